package com.talvoria.justbilling.effia_custom_controls;

import android.content.Context;
import android.util.Log;
import android.widget.Spinner;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.adapters.SpinnerAdapter;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.util.CacheHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Binds Spinners to SpinnerData rows through SpinnerAdapter. Label and value are read from entity
 * fields by reflection, matched by exact field name.
 */
public class EffiaSpinner{
    /**
     * Returns null when any required argument is null or empty. Otherwise it returns the list as
     * fetched, including rows left out of the spinner. Errors are logged, not thrown.
     */
    public static <T> ArrayList<T> bindSpinner(Context contextMainActivity, Spinner spinnerLevelGroup, String tableName, String displayColum, String valueColum, String condition, Class<T> classType, boolean mandotory) {
        //check valudities of the arguments
        if (contextMainActivity == null || spinnerLevelGroup == null || ValidationHelper.isNullOrEmpty(tableName) || ValidationHelper.isNullOrEmpty(displayColum) || ValidationHelper.isNullOrEmpty(valueColum)) {
            return null;
        }

        // Stays null if GetSpinnerData throws, and null is then returned.
        ArrayList<T> lstBindingData = null;
        try {
            ArrayList<SpinnerData> lstItems = new ArrayList<>();
            //Get the spinner data
            lstBindingData = (ArrayList<T>) BL_APP_Management.GetSpinnerData(contextMainActivity, tableName, condition, displayColum, classType);
            // When not mandatory, a placeholder with value "-1" is put at position 0, which shifts
            // every data row down by one.
            if (!mandotory) {
                //Add select in case of popup spinners because they are nullable
                SpinnerData spinnerData = new SpinnerData();
                spinnerData.setDisplay(contextMainActivity.getResources().getString(R.string.spn_select));
                spinnerData.setValue("-1");
                lstItems.add(spinnerData);
            }

            //Find the declared field of the class and the super class
            Field[] declaredFields = CacheHelper.getDeclaredFields(classType);
            Field[] superclasFields = null;
            // Only the class and its direct superclass are searched. Fields declared higher up are
            // never found.
            if (!Objects.equals(classType.getSuperclass(), Object.class)) {
                superclasFields = CacheHelper.getDeclaredFields(classType.getSuperclass());
            }

            Field customerFieldDisplay = null; //Display value
            Field customerFieldValue = null; //Selected value

            //Display
            for (final Field field : declaredFields) {
                if (field.getName().equals(displayColum)) {
                    customerFieldDisplay = field;
                    break;
                }
            }
            //Display from super class
            if (customerFieldDisplay == null) {
                if (superclasFields != null) {
                    for (final Field field : superclasFields) {
                        if (field.getName().equals(displayColum)) {
                            customerFieldDisplay = field;
                            break;
                        }
                    }
                }
            }
            //Selected value
            for (final Field field : declaredFields) {
                if (field.getName().equals(valueColum)) {
                    customerFieldValue = field;
                    break;
                }
            }
            //Selected value from super class
            if (customerFieldValue == null) {
                if (superclasFields != null) {
                    for (final Field field : superclasFields) {
                        if (field.getName().equals(valueColum)) {
                            customerFieldValue = field;
                            break;
                        }
                    }
                }
            }
            //Make the fields accessible
            if (customerFieldDisplay != null) {
                // Needed so that private entity fields can be read with get().
                customerFieldDisplay.setAccessible(true);
            }
            if (customerFieldValue != null) {
                customerFieldValue.setAccessible(true);
            }
            //Loop through the objects
            for (Object value : lstBindingData) {
                try {
                    SpinnerData spinnerData = new SpinnerData();
                    //display value
                    Object displayValue = customerFieldDisplay.get(value);
                    // A null display value throws and skips that row.
                    spinnerData.setDisplay(displayValue.toString());
                    spinnerData.setSourceObject(value);
                    //Selected value
                    Object valueValue = customerFieldValue.get(value);
                    // Rows with a null value are left out. Because of this, spinner positions do
                    // not line up with indexes in the returned list.
                    if (valueValue != null) {
                        spinnerData.setValue(valueValue.toString());
                        lstItems.add(spinnerData);
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }
            SpinnerAdapter deptAdapter = new SpinnerAdapter(contextMainActivity, spinnerLevelGroup.getId(), lstItems);
            spinnerLevelGroup.setAdapter(deptAdapter);
            spinnerLevelGroup.setSelection(0, true);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return lstBindingData;
    }

    // Bind custom spinner with a provided list of SpinnerData
    public static void bindSpinner(Context contextMainActivity, Spinner spinnerLevelGroup, ArrayList<SpinnerData> spinnerData, boolean mandotory) {
        if (spinnerData == null) {
            // Ensure the list is not null, create an empty list if needed
            spinnerData = new ArrayList<>();
        }
        if (!mandotory) {
            // Add an optional "Select" option for popup spinners which are nullable
            SpinnerData spinnerData1 = new SpinnerData();
            spinnerData1.setDisplay(contextMainActivity.getResources().getString(R.string.spn_select));
            spinnerData1.setValue("-1");
            // The placeholder is inserted into the caller's own list. Binding the same list twice
            // adds a second "-1" entry.
            spinnerData.add(0, spinnerData1);
        }
        // Create a SpinnerAdapter and set it to the custom spinner
        SpinnerAdapter spinnerAdapterCustom = new SpinnerAdapter(contextMainActivity, spinnerLevelGroup.getId(), spinnerData);
        spinnerLevelGroup.setAdapter(spinnerAdapterCustom);
        spinnerLevelGroup.setSelection(0, true);
    }


    // Overload the bindSpinner method with additional parameters
    public static <T> void bindSpinner(Context contextMainActivity, Spinner spinnerLevelGroup, String tableName, String displayColum, String valueColum, String condition, Class<T> classType, boolean mandotory, boolean setDefaultSelection) {
        if (contextMainActivity == null || spinnerLevelGroup == null || ValidationHelper.isNullOrEmpty(tableName) || ValidationHelper.isNullOrEmpty(displayColum) || ValidationHelper.isNullOrEmpty(valueColum)) {
            // Check for null parameters
            return; // Null parameters, no action taken
        }
        try {
            // Create an ArrayList to store spinner items
            ArrayList<SpinnerData> lstItems = new ArrayList<>();
            // Retrieve the list of spinner data from a data source
            ArrayList<T> lstBindingData = (ArrayList<T>)  BL_APP_Management.GetSpinnerData(contextMainActivity, tableName, condition, displayColum, classType);
            if (!mandotory) {
                // Add an optional "Select" option for the spinner
                SpinnerData spinnerData = new SpinnerData();
                spinnerData.setDisplay(contextMainActivity.getResources().getString(R.string.spn_select));
                spinnerData.setValue("-1");
                lstItems.add(spinnerData);
            }
            // Find the declared fields of the class and its superclass
            Field[] declaredFields = CacheHelper.getDeclaredFields(classType);
            Field[] superclasFields = null;

            if (!Objects.equals(classType.getSuperclass(), Object.class)) {
                // Get the fields of the superclass if it's not just the Object class
                superclasFields = CacheHelper.getDeclaredFields(classType.getSuperclass());
            }
            Field customerFieldDisplay = null; // Display value
            Field customerFieldValue = null; // Selected value
            if (declaredFields != null) {
                for (final Field field : declaredFields) {
                    // Find the field for displaying data
                    if (field.getName().equals(displayColum)) {
                        customerFieldDisplay = field;
                        break;
                    }
                }
            }
            if (customerFieldDisplay == null) {
                if (superclasFields != null) {
                    for (final Field field : superclasFields) {
                        // If not found in the current class, search in the superclass
                        if (field.getName().equals(displayColum)) {
                            customerFieldDisplay = field;
                            break;
                        }
                    }
                }
            }
            if (declaredFields != null) {
                for (final Field field : declaredFields) {
                    // Find the field to set the value
                    if (field.getName().equals(valueColum)) {
                        customerFieldValue = field;
                        break;
                    }
                }
            }
            if (customerFieldValue == null) {
                if (superclasFields != null) {
                    for (final Field field : superclasFields) {
                        // If not found in the current class, search in the superclass
                        if (field.getName().equals(valueColum)) {
                            customerFieldValue = field;
                            break;
                        }
                    }
                }
            }
            // Set accessibility for the fields to enable reflection
            if (customerFieldDisplay != null) {
                customerFieldDisplay.setAccessible(true);
            }
            if (customerFieldValue != null) {
                customerFieldValue.setAccessible(true);
            }
            for (Object value : lstBindingData) {
                try {
                    SpinnerData spinnerData = new SpinnerData();
                    // Retrieve the display value and set it in the spinner data
                    Object displayValue = customerFieldDisplay.get(value);
                    // Set the display value
                    spinnerData.setDisplay(displayValue.toString());
                    // Retrieve the selected value and set it in the spinner data
                    Object valueValue = customerFieldValue.get(value);
                    if (valueValue != null) {
                        spinnerData.setValue(valueValue.toString());
                        lstItems.add(spinnerData);
                    }
                    // Setting the source after the add still reaches the item, because the list
                    // holds this same object.
                    spinnerData.setSourceObject(value);
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }
            // Create an adapter for the spinner
            SpinnerAdapter deptAdapter = new SpinnerAdapter(contextMainActivity, spinnerLevelGroup.getId(), lstItems);
            spinnerLevelGroup.setAdapter(deptAdapter);
            if (setDefaultSelection) {
                // Set the selection to the first item if setDefaultSelection is true
                spinnerLevelGroup.setSelection(0, true);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    // Overloaded bindSpinner method for SpinnerData
    public static void bindSpinner(Context contextMainActivity, Spinner spinnerLevelGroup, ArrayList<SpinnerData> spinnerData, boolean mandotory, boolean setDefaultSelection) {
        if (spinnerData == null) {
            // Ensure the list is not null, create an empty list if needed
            spinnerData = new ArrayList<>();
        }
        if (!mandotory) {
            // Add an optional "Select" option for popup spinners which are nullable
            SpinnerData spinnerData1 = new SpinnerData();
            spinnerData1.setDisplay(contextMainActivity.getResources().getString(R.string.spn_select));
            spinnerData1.setValue("-1");
            spinnerData.add(0, spinnerData1);
        }
        SpinnerAdapter spinnerAdapterCustom = new SpinnerAdapter(contextMainActivity, spinnerLevelGroup.getId(), spinnerData);
        spinnerLevelGroup.setAdapter(spinnerAdapterCustom);
        if (setDefaultSelection) {
            // Set the selection to the first item if setDefaultSelection is true
            spinnerLevelGroup.setSelection(0, true);
        }
    }

    // Set the value of a spinner based on a provided value
    public static void setSpinnerValue(Context contextMainActivity, Spinner spinnerLevelGroup, String valueToSet) {
        if (contextMainActivity == null || spinnerLevelGroup == null) {
            return; //Null arguments, no action taken
        }
        // Resets to position 0 first. An empty value or no match leaves the first entry selected,
        // which is the placeholder when one was added.
        spinnerLevelGroup.setSelection(0);
        if (ValidationHelper.isNullOrEmpty(valueToSet)) {
            return; //Not a valid condition, no action taken
        }
        for (int i = 0; i < spinnerLevelGroup.getCount(); i++) {
            // Requires the adapter items to be SpinnerData, or the cast throws.
            SpinnerData obj = (SpinnerData) spinnerLevelGroup.getItemAtPosition(i);
            // Exact string match and the first hit wins, so "5" and "05" do not match.
            if (obj != null && valueToSet.equals(obj.getValue())) {
                Log.e("this is value sent", ">>>>>>>." + valueToSet);
                Log.e("Iterator val", ">>>>>>>." + obj.getValue());
                spinnerLevelGroup.setSelection(i);
                break;
            }
        }
    }

    // Set the selected price item based on a provided price list code
    public static void setSpinnerPriceValue(Context contextMainActivity, Spinner spinnerLevelGroup, String value) {
        if (contextMainActivity == null || spinnerLevelGroup == null) {
            return;// Null arguments, no action taken
        }
        spinnerLevelGroup.setSelection(0);
        if (ValidationHelper.isNullOrEmpty(value)) {
            return;// Not a valid condition, no action taken
        }
        for (int i = 0; i < spinnerLevelGroup.getCount(); i++) {
            SpinnerData obj = (SpinnerData) spinnerLevelGroup.getItemAtPosition(i);
            // The placeholder has no source object and is skipped. Other source objects must be
            // INV_ProductPriceList, or the cast throws.
            if (obj.getSourceObject() != null) {
                INV_ProductPriceList priceList = (INV_ProductPriceList) obj.getSourceObject();
                if (priceList != null && value.equals(priceList.getPriceListCode())) {
                    spinnerLevelGroup.setSelection(i);
                    break;
                }
            }
        }
    }

    // Set the value of a spinner based on a provided display text
    public static void setSpinnerDisplay(Context contextMainActivity, Spinner spinnerLevelGroup, String display) {
        if (contextMainActivity == null || spinnerLevelGroup == null) {
            return;// Null arguments, no action taken
        }
        spinnerLevelGroup.setSelection(0);
        if (ValidationHelper.isNullOrEmpty(display)) {
            return;// Not a valid condition, no action taken
        }
        for (int i = 0; i < spinnerLevelGroup.getCount(); i++) {
            SpinnerData obj = (SpinnerData) spinnerLevelGroup.getItemAtPosition(i);
            // Exact, case-sensitive match on the shown text. The first hit wins.
            if (obj != null && display.equals(obj.getDisplay())) {
                spinnerLevelGroup.setSelection(i);
                break;
            }
        }
    }
}
