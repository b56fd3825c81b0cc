/*
 * Builds a spinner whose rows are SpinnerData display/value pairs. The rows come either from a
 * caller's list or from records loaded through BL_APP_Management.GetSpinnerData and read by
 * reflection. The data-source bind methods look up the display and return fields by name, turn
 * each record into a SpinnerData, optionally prepend a "select" row with value "-1", and install a
 * SpinAdapter on the spinner passed in, which need not be this one. Every bind that passes its
 * argument checks replaces the shared spinnerDataList, and most also replace the adapter field.
 * SpinnerTask runs the same reflection off the UI thread and binds the result in onPostExecute,
 * while setSpinnerValue and setSpinnerDisplay later pick a row by matching value or display text.
 */
package com.talvoria.justbilling.effia_custom_controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.CacheHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements OnCancelListener so that a cancelled dialog resets the spinner to a single row
 * showing defaultText.
 */
public class EffiaCustomSpinner extends AppCompatSpinner implements AlertDialog.OnCancelListener {

	public AlertDialog.Builder builder;
	public AlertDialog alertDialog;

	private final String emptyTitle = "No Data!";
	private final String searchHint = "Type to search";
	private boolean isSearchEnabled = false;

	/**
	 * Shown as the only row by onCancel; setHintText and the styled-attribute constructor
	 * overwrite it with the hint text.
	 */
	private String defaultText = "iam the other";
	private String spinnerTitle = "Im the title";

	private boolean colorSeparation = false;
	private final int limit = -1;

	private final boolean isShowSelectAllButton = false;
	/**
	 * Set by performClick before the list opens; SpinAdapter.getView reads it to choose the row
	 * padding.
	 */
	private boolean isListPopupVisible = false;

	/**
	 * Last SpinAdapter built by a bind method; it may be attached to a spinner other than this
	 * one, because the bind methods take the target spinner as a parameter.
	 */
	SpinAdapter adapter;

	/**
	 * Captured once in the attribute constructor so setEnabled(true) can put it back after a
	 * disable replaced it with a transparent colour; the other two constructors leave it null.
	 */
	private Drawable bgDrawable;

	public EffiaCustomSpinner(Context context) {
		super(context);
	}

	public EffiaCustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public EffiaCustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs, 0, 0);
		// No default style applies (keeping the layouts' look and dialog list), so a tap needs this.
		setClickable(true);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.EffiaCustomSpinner);

		// getIndexCount counts only the attributes that actually have values, so the loop visits
		// just those and not every entry of the styleable.
		int indexCount = a.getIndexCount();

		// attr values are indices into R.styleable.EffiaCustomSpinner
		for (int i = 0; i < indexCount; ++i) {
			int attr = a.getIndex(i);

			// Index 3 is the hint: it sets both title and default text, and the break ends the
			// loop, so any attribute the array lists after it is not read.
			if (attr == 3) {
				setHintText(a.getString(attr));
				defaultText = spinnerTitle = getHintText();
				break;
			} else if (attr == 2) {
				a.getBoolean(attr, false);
			} else if (attr == 1) {
				int color = a.getColor(attr,
						ContextCompat.getColor(getContext(), R.color.gray));
			} else if (attr == 4) {
				int color = a.getColor(attr, Color.GRAY);
			} else if (attr == 0) {
				setClearText(a.getString(attr));
			}

		}

		// Read after super has applied the layout's background, so this is the drawable
		// setEnabled(true) restores.
		bgDrawable = getBackground();

		// Returns the TypedArray to the framework's pool; it must not be used after this call.
		a.recycle();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The background is swapped before super.setEnabled so a disabled spinner shows no frame;
		// enabling restores it only when the constructor captured one.
		if (enabled) {
			if (bgDrawable != null) {
				this.setBackground(bgDrawable);
			}
		} else {
			this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
		}
		super.setEnabled(enabled);
	}

	/**
	 * This method return the SpinnerData object which is currently selected by user from the spinner.
	 *
	 * @return SpinnerData object of the currently selected element in the Spinner.
	 */
	public SpinnerData getSelectedValue() {


		// instanceof is false for null, so an empty spinner, or one showing the plain string
		// adapter from onCancel, yields null.
		if (getSelectedItem() instanceof SpinnerData) {
			return (SpinnerData) getSelectedItem();
		} else {
			return null;
		}

	}

	/**
	 * This method returns the value of the SpinnerData object which is currently selected by user from the spinner.
	 *
	 * @return value of the currently selected element in the Spinner, or null.
	 */
	public String getDirectSelectedValue() {
		// Returns the selected row's value string, for example "-1" when the placeholder "select"
		// or no-data row is chosen, so "-1" rather than null marks that no record was picked.
		if (getSelectedItem() instanceof SpinnerData) {
			if (getSelectedItem() != null) {
				SpinnerData obj = (SpinnerData) getSelectedItem();
				// spinner has been set
				return obj.getValue();

			} else {
				// spinner not set
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * This method return the boolean value of whether the search option is enable in the spinner.
	 *
	 * @return boolean indicating whether search is enable or not.
	 */
	public boolean isSearchEnabled() {
		return isSearchEnabled;
	}

	/**
	 * This method allows the search option to be enabled in the spinner.
	 *
	 * @param isSearchEnabled Flag to enable the search.
	 */
	public void setSearchEnabled(boolean isSearchEnabled) {
		this.isSearchEnabled = isSearchEnabled;
	}

	/**
	 * This method returns the boolean value of whether color separation is enable or not.
	 *
	 * @return boolean indicating if color separation is enabled or not.
	 */
	public boolean isColorSeparation() {
		return colorSeparation;
	}

	/**
	 * This method enable color separation in the spinner.
	 *
	 * @param colorSeparation Flag to enable color separation.
	 */
	public void setColorSeparation(boolean colorSeparation) {
		this.colorSeparation = colorSeparation;
	}

	/**
	 * Rows of the most recent bind; each bind assigns a new list instead of clearing this one, so
	 * an adapter built earlier keeps its own rows.
	 */
	ArrayList<SpinnerData> spinnerDataList = new ArrayList<>();

	/**
	 * This method returns the String of hint.
	 *
	 * @return String representation of the hint text.
	 */
	public String getHintText() {
		return spinnerTitle;
	}

	/**
	 * This method allows a hint text to be displayed in the spinner.
	 *
	 * @param spinnerTitle String representation of the hint text.
	 */
	public void setHintText(String spinnerTitle) {
		// Also overwrites defaultText, so the text shown after a cancelled dialog follows the
		// latest hint.
		this.spinnerTitle = spinnerTitle;
		this.defaultText = spinnerTitle;
	}


	/**
	 * Binds this spinner to a single row with the no-data string and value "-1", so
	 * getDirectSelectedValue returns "-1" afterwards.
	 */
	public void setEmptyAdapter() {
		spinnerDataList = new ArrayList<>();
		SpinnerData sp = new SpinnerData();
		sp.setDisplay(getContext().getResources().getString(R.string.spn_no_data));
		sp.setValue("-1");
		spinnerDataList.add(sp);
		this.adapter = new SpinAdapter(getContext(), getId(), spinnerDataList, this);
		this.setAdapter(this.adapter);
	}

	/**
	 * Loads records of class T from dataSource filtered by condition, turns each one into a
	 * SpinnerData, and binds the rows to the given spinner with position 0 selected. Returns the
	 * loaded list, or null when an argument check fails or the load throws. The list is returned
	 * even when a later step such as the field lookup throws, and in that case the spinner keeps
	 * its old adapter.
	 */
	public <T> ArrayList<T> bindSpinner(Context context, Spinner spinner, String dataSource, String displayColumn, String returnColumn, String condition, Class<T> object, boolean isSelectRequired) {
		ArrayList<T> data = null;
		if (context != null && spinner != null && (!ValidationHelper.isNullOrEmpty(dataSource) && !ValidationHelper.isNullOrEmpty(displayColumn) && !ValidationHelper.isNullOrEmpty(returnColumn))) {

			try {
				spinnerDataList = new ArrayList<>();
				List<T> objects = BL_APP_Management.GetSpinnerData(context, dataSource, condition, displayColumn, object);
				// The cast needs the loader to return an ArrayList; a ClassCastException here is
				// caught below and logged, and the method returns null.
				data = (ArrayList<T>) objects;

				// In this overload the "select" row is added when isSelectRequired is false; the
				// titleText overload adds it when the flag is true.
				if (!isSelectRequired) {
					SpinnerData sp = new SpinnerData();
					sp.setDisplay(context.getResources().getString(R.string.spn_select));
					sp.setValue("-1");
					spinnerDataList.add(sp);
				}

				// Only the class's own declared fields and those of its direct superclass are
				// searched, so a field declared further up the hierarchy is not found.
				Field[] fields = CacheHelper.getDeclaredFields(object);
				Field[] super_fields = null;
				if (!Objects.equals(object.getSuperclass(), Object.class)) {
					super_fields = CacheHelper.getDeclaredFields(object.getSuperclass());
				}

				Field field_display = null;
				Field field_return = null;
				Field[] searchFields;
				int fieldCount;
				int fieldIndex;
				Field attribute;
				// The first field whose name matches exactly and case-sensitively wins, and the
				// superclass is searched only when the class itself has no match, so a subclass
				// field hides a superclass field of the same name.
				for (searchFields = fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
					attribute = searchFields[fieldIndex];
					if (attribute.getName().equals(displayColumn)) {
						field_display = attribute;
						break;
					}
				}
				if (field_display == null && super_fields != null) {
					for (searchFields = super_fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
						attribute = searchFields[fieldIndex];
						if (attribute.getName().equals(displayColumn)) {
							field_display = attribute;
							break;
						}
					}
				}

				for (searchFields = fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
					attribute = searchFields[fieldIndex];
					if (attribute.getName().equals(returnColumn)) {
						field_return = attribute;
						break;
					}
				}
				if (field_return == null && super_fields != null) {
					for (searchFields = super_fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
						attribute = searchFields[fieldIndex];
						if (attribute.getName().equals(returnColumn)) {
							field_return = attribute;
							break;
						}
					}
				}

				Field displayField = field_display;
				// If a column name matched no field, the variable is null and this throws; the
				// outer catch logs it and the spinner is left unbound.
				displayField.setAccessible(true);
				Field field_id = field_return;
				field_id.setAccessible(true);

				if (!data.isEmpty()) {
					for (Object object1 : data) {
						try {
							SpinnerData spin = new SpinnerData();

							// The PaymentActivity check comes first, so on that screen the
							// CRM_Agents and SAL_DiscountRuleTypes renames below do not apply. For
							// example, a payment-mode record whose display field is "card" is
							// shown as "Offline Card", because the match ignores case.
							if (context instanceof PaymentActivity) {
								// do additional work for payment
								if (dataSource.equalsIgnoreCase("ACC_PaymentModes")) {
                                    /*
                                    only change the name of card in Payment Mode Spinner
                                    "Card" to "Offline Card"
                                     */
									if (Objects.requireNonNull(field_display.get(object1)).toString().equalsIgnoreCase("Card")) {
										spin.setDisplay("Offline Card");
									} else {
										spin.setDisplay(Objects.requireNonNull(field_display.get(object1)).toString());
									}
								} else {
									spin.setDisplay(Objects.requireNonNull(field_display.get(object1)).toString());
								}
							} else if (dataSource.equalsIgnoreCase("CRM_Agents")) {
								// show first name and last name when a last name is set
								if (((CRM_Agent) object1).getLastName() != null) {
									spin.setDisplay(((CRM_Agent) object1).getFirstName().concat(" ").concat(((CRM_Agent) object1).getLastName()));
								} else {
									spin.setDisplay(Objects.requireNonNull(field_display.get(object1)).toString());
								}
							} else if (dataSource.equalsIgnoreCase("SAL_DiscountRuleTypes")) {
								/*
								here you have to change the "Volume" text to "ITEM"
								 */
								if (Objects.requireNonNull(field_display.get(object1)).toString().equalsIgnoreCase("Volume")) {
									spin.setDisplay("ITEM");
								} else {
									spin.setDisplay(Objects.requireNonNull(field_display.get(object1)).toString());
								}
							} else {
								spin.setDisplay(Objects.requireNonNull(field_display.get(object1)).toString());
							}
							// Keeps the record itself so callers can reach fields beyond the
							// display and value.
							spin.setSourceObject(object1);
							// Rows whose return field is null are left out, and a null display
							// field throws in requireNonNull above, so the catch skips that row.
							// Example: records with ids 4, null and 9 give rows 4 and 9, plus the
							// "select" row when it was added.
							if (field_return.get(object1) != null) {
								spin.setValue(Objects.requireNonNull(field_return.get(object1)).toString());
								spinnerDataList.add(spin);
							}

						} catch (Exception exception) {
							LogHelper.writeLog(exception, null);
						}
					}
				}
				// The adapter is stored in this object's field but attached to the spinner
				// argument.
				this.adapter = new SpinAdapter(context, spinner.getId(), spinnerDataList, spinner);
				spinner.setAdapter(this.adapter);
				// Selects position 0 with animation, which is the "select" row when it was added
				// and otherwise the first record.
				spinner.setSelection(0, true);
			} catch (Exception exception) {
				// log the exception

				LogHelper.writeLog(exception, null);
			}
		}
		return data;
	}

	/**
	 * Binds the given spinner to a lone "select" row with value "-1" and sets the adapter field to
	 * null. It returns null in every case, and the type parameter only mirrors the other bind
	 * methods.
	 */
	public <T> ArrayList<T> bindEmptySpinner(Context context, Spinner spinner) {
		if (context != null && spinner != null) {

			try {

				SpinnerData sp = new SpinnerData();
				sp.setDisplay(context.getResources().getString(R.string.spn_select));
				sp.setValue("-1");
				spinnerDataList = new ArrayList<>();
				this.adapter = null;
				spinnerDataList.add(sp);
				spinner.setAdapter(new SpinAdapter(context, spinner.getId(), spinnerDataList, spinner));
				spinner.setSelection(0, true);

			} catch (Exception exception) {
				// log the exception

				LogHelper.writeLog(exception, null);
			}
		}
		return null;
	}

	/**
	 * Same loading and reflection as the first overload, but with no display renames.
	 */
	public <T> ArrayList<T> bindSpinner(Context context, Spinner spinner, String dataSource, String displayColumn, String returnColumn, String condition, Class<T> object, boolean isSelectRequired, String titleText) {
		ArrayList<T> data = null;
		if (context != null && spinner != null && (!ValidationHelper.isNullOrEmpty(dataSource) && !ValidationHelper.isNullOrEmpty(displayColumn) && !ValidationHelper.isNullOrEmpty(returnColumn))) {

			try {
				spinnerDataList = new ArrayList<>();
				List<T> objects = BL_APP_Management.GetSpinnerData(context, dataSource, condition, displayColumn, object);
				data = (ArrayList<T>) objects;

				if (isSelectRequired) {
					SpinnerData sp = new SpinnerData();
					sp.setDisplay(context.getResources().getString(R.string.spn_select));
					sp.setValue("-1");
					spinnerDataList.add(sp);
				}

				Field[] fields = CacheHelper.getDeclaredFields(object);
				Field[] super_fields = null;
				if (!object.getSuperclass().equals(Object.class)) {
					super_fields = CacheHelper.getDeclaredFields(object.getSuperclass());
				}

				Field field_display = null;
				Field field_return = null;
				Field[] searchFields;
				int fieldCount;
				int fieldIndex;
				Field attribute;
				for (searchFields = fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
					attribute = searchFields[fieldIndex];
					if (attribute.getName().equals(displayColumn)) {
						field_display = attribute;
						break;
					}
				}
				if (field_display == null && super_fields != null) {
					for (searchFields = super_fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
						attribute = searchFields[fieldIndex];
						if (attribute.getName().equals(displayColumn)) {
							field_display = attribute;
							break;
						}
					}
				}

				for (searchFields = fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
					attribute = searchFields[fieldIndex];
					if (attribute.getName().equals(returnColumn)) {
						field_return = attribute;
						break;
					}
				}
				if (field_return == null && super_fields != null) {
					for (searchFields = super_fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
						attribute = searchFields[fieldIndex];
						if (attribute.getName().equals(returnColumn)) {
							field_return = attribute;
							break;
						}
					}
				}

				Field displayField = field_display;
				displayField.setAccessible(true);
				Field field_id = field_return;
				field_id.setAccessible(true);
				if (!data.isEmpty()) {
					for (Object object1 : data) {
						try {
							SpinnerData spin = new SpinnerData();
							// No renaming happens here, so a "Card" or "Volume" record is shown
							// exactly as stored.
							spin.setDisplay(Objects.requireNonNull(field_display.get(object1)).toString());
							spin.setSourceObject(object1);
							if (field_return.get(object1) != null) {
								spin.setValue(Objects.requireNonNull(field_return.get(object1)).toString());
								spinnerDataList.add(spin);
							}

						} catch (Exception exception) {
							LogHelper.writeLog(exception, null);
						}
					}
				}
				this.adapter = new SpinAdapter(context, spinner.getId(), spinnerDataList, spinner);
				spinner.setAdapter(this.adapter);
				spinner.setSelection(0, true);
			} catch (Exception exception) {
				// log the exception

				LogHelper.writeLog(exception, null);
			}
		}
		return data;
	}

	/**
	 * Binds a caller-built list by copying its rows into a fresh spinnerDataList, so the caller's
	 * list is left unchanged. A null list binds only the "select" row, or no rows at all when
	 * isSelectRequired is true. Context and spinner are dereferenced with no check or catch, so
	 * null arguments throw to the caller.
	 */
	public void bindSpinner(Context context, Spinner spinner, ArrayList<SpinnerData> data_object, boolean isSelectRequired) {

		ArrayList<SpinnerData> data = data_object;
		if (data == null) {
			data = new ArrayList<SpinnerData>();
		}
		spinnerDataList = new ArrayList<>();

		if (!isSelectRequired) {
			SpinnerData sp = new SpinnerData();
			sp.setDisplay(context.getResources().getString(R.string.spn_select));
			sp.setValue("-1");
			spinnerDataList.add(0, sp);
		}

		spinnerDataList.addAll(data);
		this.adapter = new SpinAdapter(context, spinner.getId(), spinnerDataList, spinner);
		spinner.setAdapter(this.adapter);
		spinner.setSelection(0, true);
	}

	/**
	 * Void variant that can keep the current selection. The first row is selected only when
	 * setSelectedIndexToFirst is true, and an empty result is reported through the spinner's
	 * item-selected listener.
	 */
	public <T> void bindSpinner(Context context, Spinner spinner, String dataSource, String displayColumn, String returnColumn, String condition, Class<T> object, boolean isSelectRequired, boolean setSelectedIndexToFirst) {
		if (context != null && spinner != null && (!ValidationHelper.isNullOrEmpty(dataSource) && !ValidationHelper.isNullOrEmpty(displayColumn) && !ValidationHelper.isNullOrEmpty(returnColumn))) {

			try {
				List<T> objects = BL_APP_Management.GetSpinnerData(context, dataSource, condition, displayColumn, object);
				ArrayList<T> data = (ArrayList<T>) objects;

				spinnerDataList = new ArrayList<>();
				if (!isSelectRequired) {
					SpinnerData sp = new SpinnerData();
					sp.setDisplay(context.getResources().getString(R.string.spn_select));
					sp.setValue("-1");
					spinnerDataList.add(sp);
				}

				Field[] fields = CacheHelper.getDeclaredFields(object);
				Field[] super_fields = null;
				if (!object.getSuperclass().equals(Object.class)) {
					super_fields = CacheHelper.getDeclaredFields(object.getSuperclass());
				}

				Field field_display = null;
				Field field_return = null;
				Field[] searchFields;
				int fieldCount;
				int fieldIndex;
				Field attribute;
				for (searchFields = fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
					attribute = searchFields[fieldIndex];
					if (attribute.getName().equals(displayColumn)) {
						field_display = attribute;
						break;
					}
				}
				if (field_display == null && super_fields != null) {
					for (searchFields = super_fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
						attribute = searchFields[fieldIndex];
						if (attribute.getName().equals(displayColumn)) {
							field_display = attribute;
							break;
						}
					}
				}

				for (searchFields = fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
					attribute = searchFields[fieldIndex];
					if (attribute.getName().equals(returnColumn)) {
						field_return = attribute;
						break;
					}
				}
				if (field_return == null && super_fields != null) {
					for (searchFields = super_fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
						attribute = searchFields[fieldIndex];
						if (attribute.getName().equals(returnColumn)) {
							field_return = attribute;
							break;
						}
					}
				}

				Field displayField = field_display;
				displayField.setAccessible(true);
				Field field_id = field_return;
				field_id.setAccessible(true);

				if (!data.isEmpty()) {
					for (Object object1 : data) {
						try {
							SpinnerData spin = new SpinnerData();
							spin.setDisplay(Objects.requireNonNull(field_display.get(object1)).toString());
							// The source object is set after the row is added, but the list holds
							// the same object, so the added row still receives it.
							if (field_return.get(object1) != null) {
								spin.setValue(Objects.requireNonNull(field_return.get(object1)).toString());
								spinnerDataList.add(spin);
							}

							spin.setSourceObject(object1);


						} catch (Exception exception) {
							LogHelper.writeLog(exception, null);
						}
					}
				}

				this.adapter = new SpinAdapter(context, spinner.getId(), spinnerDataList, spinner);
				spinner.setAdapter(this.adapter);

				// Zero rows can occur only when isSelectRequired is true, since otherwise the
				// "select" row is present. The spinner needs an OnItemSelectedListener; with none,
				// this call throws and the outer catch logs it.
				if (spinnerDataList.size() == 0) {
					spinner.getOnItemSelectedListener().onNothingSelected(null);
				} else {
					if (setSelectedIndexToFirst) {
						spinner.setSelection(0, true);
					}
				}

			} catch (Exception exception) {
				// log the exception

				LogHelper.writeLog(exception, null);
			}
		}
	}

	/**
	 * Builds the SpinnerData rows without touching any view, so SpinnerTask can run it on its
	 * worker thread; it still replaces the shared spinnerDataList field. Returns the rows, or null
	 * when an argument check fails or a step outside the per-row catch throws, such as a missing
	 * field or a null loaded list.
	 */
	public <T> ArrayList<SpinnerData> bindSpinnerASync(Context context, Spinner spinner, String dataSource, String displayColumn, String returnColumn, String condition, Class<T> object, boolean isSelectRequired, boolean setSelectedIndexToFirst) {
		if (context != null && (!ValidationHelper.isNullOrEmpty(dataSource) && !ValidationHelper.isNullOrEmpty(displayColumn) && !ValidationHelper.isNullOrEmpty(returnColumn))) {

			try {
				List<T> objects = BL_APP_Management.GetSpinnerData(context, dataSource, condition, displayColumn, object);
				ArrayList<T> data = (ArrayList<T>) objects;

				spinnerDataList = new ArrayList<>();
				if (!isSelectRequired) {
					SpinnerData sp = new SpinnerData();
					sp.setDisplay(context.getResources().getString(R.string.spn_select));
					sp.setValue("-1");
					spinnerDataList.add(sp);
				}

				Field[] fields = CacheHelper.getDeclaredFields(object);
				Field[] super_fields = null;
				if (!object.getSuperclass().equals(Object.class)) {
					super_fields = CacheHelper.getDeclaredFields(object.getSuperclass());
				}

				Field field_display = null;
				Field field_return = null;
				Field[] searchFields;
				int fieldCount;
				int fieldIndex;
				Field attribute;
				for (searchFields = fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
					attribute = searchFields[fieldIndex];
					if (attribute.getName().equals(displayColumn)) {
						field_display = attribute;
						break;
					}
				}
				if (field_display == null && super_fields != null) {
					for (searchFields = super_fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
						attribute = searchFields[fieldIndex];
						if (attribute.getName().equals(displayColumn)) {
							field_display = attribute;
							break;
						}
					}
				}

				for (searchFields = fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
					attribute = searchFields[fieldIndex];
					if (attribute.getName().equals(returnColumn)) {
						field_return = attribute;
						break;
					}
				}
				if (field_return == null && super_fields != null) {
					for (searchFields = super_fields, fieldCount = searchFields.length, fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
						attribute = searchFields[fieldIndex];
						if (attribute.getName().equals(returnColumn)) {
							field_return = attribute;
							break;
						}
					}
				}

				Field displayField = field_display;
				displayField.setAccessible(true);
				Field field_id = field_return;
				field_id.setAccessible(true);

				// An empty loaded list simply adds no rows, leaving at most the "select" row.
				for (Object object1 : data) {
					try {
						SpinnerData spin = new SpinnerData();
						spin.setDisplay(Objects.requireNonNull(field_display.get(object1)).toString());
						if (field_return.get(object1) != null) {
							spin.setValue(Objects.requireNonNull(field_return.get(object1)).toString());
							spinnerDataList.add(spin);
						}

						spin.setSourceObject(object1);


					} catch (Exception exception) {
						// Writes to logcat under the tag "exp" as well as through LogHelper.
						Log.e("exp", ">>>" + exception.getLocalizedMessage());
						LogHelper.writeLog(exception, null);
					}
				}

				return spinnerDataList;

			} catch (Exception exception) {
				// log the exception
				Log.e("exp", ">>>" + exception.getLocalizedMessage());
				LogHelper.writeLog(exception, null);
				return null;
			}
		}

		return null;

	}

	/**
	 * Starts a SpinnerTask, which AsyncTask requires to be done on the UI thread. The method
	 * returns at once, and the spinner is bound later in onPostExecute.
	 */
	public <T> void bindSpinnerTask(Activity context, Spinner spinner, String dataSource, String displayColumn, String returnColumn, String condition, Class<T> object, boolean isSelectRequired, boolean setSelectedIndexToFirst, boolean showLoader) {
		SpinnerTask<T> spinnerTask = new SpinnerTask<>(context, spinner, dataSource, displayColumn, returnColumn, condition, object, isSelectRequired, false, showLoader);
		spinnerTask.execute();
	}

	/**
	 * Inner, non-static task: it calls bindSpinnerASync on the worker thread and writes the
	 * enclosing class's adapter field in onPostExecute.
	 */
	public class SpinnerTask<T> extends AsyncTask<Object, Void, ArrayList<SpinnerData>> {
		private final Activity context;
		private final String dataSourceName;
		private final String displayColumn;
		private final String returnColumn;
		private final String filterCondition;
		private final Class<T> type;
		private final boolean isMandatory;
		private final boolean setFirstValue;
		private final boolean isShowLoader;
		private final Spinner spinner;
		/**
		 * Created only when isShowLoader is true, and onPostExecute reads it only under the same
		 * flag.
		 */
		private ProgressDialog _dialog;

		public SpinnerTask(Activity context, Spinner spinner, String dataSourceName, String displayColumn, String returnColumn, String filterCondition, Class<T> type, boolean isMandatory, boolean setFirstValue, boolean isShowLoader) {
			this.context = context;
			this.spinner = spinner;
			this.displayColumn = displayColumn;
			this.dataSourceName = dataSourceName;
			this.returnColumn = returnColumn;
			this.filterCondition = filterCondition;
			this.type = type;
			this.isShowLoader = isShowLoader;
			this.isMandatory = isMandatory;
			this.setFirstValue = setFirstValue;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading dialog and locks orientation; both are undone in onPostExecute
			// when the dialog is still showing.
			if (isShowLoader) {
				_dialog = UiHelper.showLoading(context, context.getResources().getString(R.string.msg_getting_products_list), null);
				UiHelper.lockScreenOrientation(context);
			}
		}

		@Override
		protected ArrayList<SpinnerData> doInBackground(Object... objects) {
			// Runs on the worker thread; a null result comes from the argument checks or from an
			// exception caught in bindSpinnerASync.
			return bindSpinnerASync(context, spinner, dataSourceName, displayColumn, returnColumn, filterCondition, type, isMandatory, setFirstValue);
		}

		@Override
		protected void onPostExecute(ArrayList<SpinnerData> items) {
			super.onPostExecute(items);
			// All binding, including hiding the loader, is skipped when the activity is finishing.
			if (context != null && !context.isFinishing()) {
				adapter = new SpinAdapter(context, spinner.getId(), items, spinner);
				spinner.setAdapter(adapter);
				// As in the synchronous overload, an empty list is reported through the spinner's
				// OnItemSelectedListener, which must be set.
				if (items.isEmpty()) {
					spinner.getOnItemSelectedListener().onNothingSelected(null);
				} else {
					if (setFirstValue) {
						spinner.setSelection(0, true);
					}
				}
				if (isShowLoader) {
					if (context != null && !context.isFinishing()) {
						// Orientation is unlocked only together with hiding the dialog, so it
						// stays locked if the dialog was already dismissed.
						if (_dialog.isShowing()) {
							UiHelper.hideLoading(context, _dialog);
							UiHelper.unlockScreenOrientation(context);
						}
					}
				}
			}
		}
	}

	/**
	 * Caller-list overload with optional first-row selection. Here the "select" row is inserted
	 * into data itself before the copy, so a non-null data_object passed by the caller gains that
	 * row as its first element.
	 */
	public void bindSpinner(Context context, Spinner spinner, ArrayList<SpinnerData> data_object, boolean isSelectRequired, boolean setSelectedIndexToFirst) {
		ArrayList<SpinnerData> data = data_object;
		if (data == null) {
			data = new ArrayList<>();
		}
		spinnerDataList = new ArrayList<>();
		if (!isSelectRequired) {
			SpinnerData sp = new SpinnerData();
			sp.setDisplay(context.getResources().getString(R.string.spn_select));
			sp.setValue("-1");
			data.add(0, sp);
		}

		spinnerDataList.addAll(data);
		this.adapter = new SpinAdapter(context, spinner.getId(), spinnerDataList, spinner);
		spinner.setAdapter(this.adapter);

		if (setSelectedIndexToFirst) {
			spinner.setSelection(0, true);
		}
	}

	/**
	 * Resets to position 0 first, so an empty or unmatched value leaves the first row selected.
	 * Example: with row values "-1", "5" and "7", the value "7" selects position 2, while "9"
	 * stays on position 0. Every item is cast to SpinnerData, so the spinner must hold a
	 * SpinAdapter, not the string adapter set by onCancel.
	 */
	public void setSpinnerValue(Context context, Spinner spinner, String value) {

		if (context != null && spinner != null) {
			spinner.setSelection(0);

			if (!ValidationHelper.isNullOrEmpty(value)) {
				for (int i = 0; i < spinner.getCount(); ++i) {

					SpinnerData item_data = (SpinnerData) spinner.getItemAtPosition(i);
					if (item_data != null && value.equals(item_data.getValue())) {
						spinner.setSelection(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Same search as setSpinnerValue, but it matches the shown text exactly and case-sensitively,
	 * so a renamed row such as "Offline Card" must be looked up by that text.
	 */
	public void setSpinnerDisplay(Context context, Spinner spinner, String displayText) {

		if (context != null && spinner != null) {
			spinner.setSelection(0);

			if (!ValidationHelper.isNullOrEmpty(displayText)) {

				for (int i = 0; i < spinner.getCount(); ++i) {

					SpinnerData item_data = (SpinnerData) spinner.getItemAtPosition(i);
					if (item_data != null && displayText.equals(item_data.getDisplay())) {
						spinner.setSelection(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Replaces the adapter with a one-row string list showing defaultText, so the spinner shows
	 * the hint again. The adapter field still points at the last SpinAdapter, which is notified
	 * but is not the adapter now set on this spinner.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		String[] items = new String[]{this.defaultText};
		ArrayAdapter arrayAdapter = new ArrayAdapter(this.getContext(), R.layout.spinner_item, items);
		this.setAdapter(arrayAdapter);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean performClick() {
		// Set before super.performClick opens the list, so rows created for the popup get the
		// larger padding in getView.
		isListPopupVisible = true;
		return super.performClick();
	}

	/**
	 * To clear item selected by user.
	 */
	public void clearSpinner() {
		// Binds an empty SpinAdapter, so nothing is selected and getSelectedValue returns null;
		// spinnerDataList still holds the previous bind's rows.
		this.adapter = new SpinAdapter(this.getContext(), this.getId(), new ArrayList<>(), this);
		this.setAdapter(this.adapter);
	}

	/**
	 * Adapter over a SpinnerData list held in values; getView, getCount, getItem and getAllItems
	 * all read that list rather than ArrayAdapter's own storage.
	 */
	public class SpinAdapter extends ArrayAdapter<SpinnerData> {
		private final Context context;
		private final ArrayList<SpinnerData> values;

		public SpinAdapter(Context context, int textViewResourceId, ArrayList<SpinnerData> objects, Spinner spinner) {
			super(context, textViewResourceId);
			this.context = context;
			// The list is kept by reference, so later changes to it appear after
			// notifyDataSetChanged.
			this.values = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and reused, and the ViewHolder tag spares repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rowView = inflater.inflate(R.layout.spinner_item, parent, false);
				holder.rootView = rowView.findViewById(R.id.rootView);
				holder.tvTitle = rowView.findViewById(R.id.tvTitle);
				rowView.setTag(holder);
				convertView = rowView;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Padding is in pixels: 10, 12, 10, 12 once the list has been opened, otherwise 0, 0,
			// 10, 5 for the closed spinner.
			if (isListPopupVisible) {
				convertView.setPadding(10, 12, 10, 12);
			} else {
				convertView.setPadding(0, 0, 10, 5);
			}

			holder.tvTitle.setText(values.get(position).getDisplay());
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Drop-down rows use the same layout and padding rule as the closed view.
			return getView(position, convertView, parent);
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public SpinnerData getItem(int position) {
			return values.get(position);
		}

		public ArrayList<SpinnerData> getAllItems() {
			return values;
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so the same record can get a different id after a rebind.
			return position;
		}

		private class ViewHolder {
			RelativeLayout rootView;
			TextView tvTitle;
			TextView tvSubTitle;
		}
	}

	public void setClearText(String string){
	}
}
