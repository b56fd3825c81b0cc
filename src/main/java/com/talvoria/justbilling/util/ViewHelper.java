package com.talvoria.justbilling.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * This ViewHelper class contains helper methods for view-related operations,
 * including validation helpers, UI adjustments, and view manipulations.
 *
 * <p>Helper methods provide utilities to adjust the appearance and behavior
 * of UI components based on specific requirements or validation results.</p>
 */
public class ViewHelper {

    /**
     * Package-private constructor; this helper class only has static members.
     */
    ViewHelper() {
    }

    /**
     * Sets the maximum input length for an EditText field based on the specified table and column.
     * This method uses a switch-case structure to match the table and column names to their
     * respective character limits.
     *
     * <p>If the table or column name does not match any predefined values, a default maximum
     * length of 0 is set.</p>
     *
     * @param context   The context in which the method is being called. Nothing is applied when it is null.
     * @param editText  The EditText view to which the maximum length will be applied.
     * @param tableName The name of the table associated with the EditText field.
     * @param fieldName The name of the column associated with the EditText field.
     */
    public static void setMaxLength(Context context, EditText editText, String tableName, String fieldName) {
        // A null context or EditText leaves the field untouched; the context is only checked here,
        // never read.
        if (context != null && editText != null) {
            // A null or empty table or field name returns before setFilters, leaving the field's
            // existing filters in place.
            if (!ValidationHelper.isNullOrEmpty(tableName) && !ValidationHelper.isNullOrEmpty(fieldName)) {

                // None of the inner switches has a default, so a known table with an unknown field
                // keeps 0, just as an unknown table does.
                int maxLength = 0;
                // The EffiaEditText overload below keeps its own copy of this table with some
                // different values, so an edit here does not change it. Names are matched exactly
                // and case-sensitively.
                switch (tableName) {
                    case "INV_MeasurementUnits":
                        switch (fieldName) {
                            case "UnitCode":
                                maxLength = 5;
                                break;
                            case "UnitName":
                                maxLength = 30;
                                break;
                        }
                        break;
                    case "ACC_PaymentByBankTransfer":
                        switch (fieldName) {
                            case "BankName":
                            case "PaymentReferenceNo":
                                maxLength = 20;
                                break;
                        }
                        break;
                    case "SR_Tables":
                        switch (fieldName) {
                            case "MaximumCapacity":
                                maxLength = 10;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                            case "TableNo":
                                maxLength = 9;
                                break;
                        }
                        break;
                    case "CRM_CustomerSegments":
                        switch (fieldName) {
                            case "Segment":
                                maxLength = 30;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                        }
                        break;
                    case "AdvanceReceived":
                        switch (fieldName) {
                            case "NetReceivable":
                                maxLength = 12;
                                break;
                        }
                        break;
                    case "CRM_Agents":
                        switch (fieldName) {
                            case "FirstName":
                            case "LastName":
                                maxLength = 30;
                                break;
                            case "Phone":
                                maxLength = 16;
                                break;
                            case "Email":
                                maxLength = 254;
                                break;
                            case "Address":
                                maxLength = 250;
                                break;
                        }
                        break;
                    case "SYS_ApplicationPreferences":
                        switch (fieldName) {
                            case "ParameterValue":
                                maxLength = 500;
                                break;
                        }
                        break;
                    case "SAL_SalesOrders":
                        switch (fieldName) {
                            case "Remarks":
                                maxLength = 500;
                                break;
                        }
                        break;
                    case "CRM_Organizations":
                        switch (fieldName) {
                            case "PosID":
                                maxLength = 6;
                                break;
                            case "AccountID":
                                maxLength = 12;
                                break;
                            case "Domain":
                                maxLength = 50;
                                break;
                        }
                        break;
                    case "COM_RoundingMethods":
                        switch (fieldName) {
                            case "RoundingMethod":
                                maxLength = 30;
                                break;
                            case "RoundingPlace":
                                maxLength = 12;
                                break;
                        }
                        break;
                    case "SAL_DeliveryNotes":
                        switch (fieldName) {
                            case "VehicleNo":
                            case "EWayBillNo":
                                maxLength = 30;
                                break;
                        }
                        break;
                    case "INV_ProductBrands":
                        switch (fieldName) {
                            case "Brand":
                                maxLength = 30;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                            case "Manufacturer":
                                maxLength = 50;
                                break;
                        }
                        break;
                    case "SAL_DiscountRules":
                        switch (fieldName) {
                            case "PromoCode":
                                maxLength = 20;
                                break;
                            case "DiscountName":
                                maxLength = 30;
                                break;
                            case "Percentage":
                            case "SalesQuantity":
                                maxLength = 5;
                                break;
                        }
                        break;
                    case "CRM_CustomerPromotions":
                        switch (fieldName) {
                            case "EmailContent":
                                maxLength = 140;
                                break;
                        }
                        break;
                    case "CRM_Customers":
                        switch (fieldName) {
                            case "FirstName":
                            case "LastName":
                            case "JobTitle":
                            case "Designation":
                            case "CustomerSource":
                            case "SalesPerson":
                            case "StreetName":
                            case "ContactPerson":
                                maxLength = 50;
                                break;
                            case "Company":
                            case "Area":
                                maxLength = 100;
                                break;
                            case "Phone":
                            case "Mobile":
                                maxLength = 16;
                                break;
                            case "Email":
                                maxLength = 254;
                                break;
                            case "BillingAddress":
                            case "DeliveryAddress":
                                maxLength = 250;
                                break;
                            case "GroupIdentificationNo":
                            case "VATNo":
                            case "GSTNo":
                            case "VehicleNumber":
                                maxLength = 30;
                                break;
                            case "PAN":
                                maxLength = 20;
                                break;
                            case "DoorNo":
                                maxLength = 50;
                                break;
                            case "Name":
                                maxLength = 60;
                                break;
                            case "Organization":
                                maxLength = 75;
                                break;
                            case "CreditDays":
                                maxLength = 10;
                                break;
                            case "InitialOutstanding":
                                maxLength = 12;
                                break;
                            case "Remarks":
                                maxLength = 1000;
                                break;
                        }
                        break;
                    case "CRM_Feedback":
                        switch (fieldName) {
                            case "Phone":
                                maxLength = 16;
                                break;
                            case "Subject":
                                maxLength = 250;
                                break;
                            case "StatusCode":
                                maxLength = 81;
                                break;
                            case "Description":
                                maxLength = 2000;
                                break;
                            case "Action":
                                maxLength = 1000;
                                break;
                        }
                        break;
                    case "INV_ProductCategories":
                        switch (fieldName) {
                            case "Category":
                                maxLength = 30;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                        }
                        break;
                    case "UMX_Users":
                        switch (fieldName) {
                            case "Name":
                                maxLength = 75;
                                break;
                            case "UserID":
                                maxLength = 254;
                                break;
                            case "Email":
                                maxLength = 254;
                                break;
                            case "Phone":
                            case "Mobile":
                                maxLength = 16;
                                break;
                            case "Password":
                                maxLength = 400;
                                break;
                            case "RoleCode":
                                maxLength = 20;
                                break;
                            case "Particulars":
                                maxLength = 500;
                                break;
                        }
                        break;
                    case "ACC_OperatingExpenses":
                        switch (fieldName) {
                            case "PaymentTo":
                                maxLength = 50;
                                break;
                            case "ReferenceNo":
                                maxLength = 30;
                                break;
                            case "ExpenseAmount":
                                maxLength = 12;
                                break;
                            case "ExpenseDetails":
                                maxLength = 250;
                                break;
                        }
                        break;
                    case "CRM_LoyaltyTypes":
                        switch (fieldName) {
                            case "LoyaltyType":
                                maxLength = 30;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                            case "OrderAmountPerPoint":
                            case "RedeemAmountPerPoint":
                                maxLength = 12;
                                break;
                        }
                        break;
                    case "INV_Products":
                        switch (fieldName) {
                            case "Product":
                                maxLength = 50;
                                break;
                            case "ProductCode":
                            case "UPC":
                                maxLength = 30;
                                break;
                            case "DefaultPrice":
                            case "SafetyStock":
                            case "MinimumStock":
                            case "OverStock":
                            case "StockInHand":
                                maxLength = 12;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                            case "ModelNo":
                                maxLength = 20;
                                break;
                            case "ProductManageByCode":
                                maxLength = 2;
                                break;
                        }
                        break;
                    case "ACC_PaymentByVoucher":
                        switch (fieldName) {
                            case "VoucherNo":
                                maxLength = 20;
                                break;
                        }
                        break;
                    case "COM_TaxRateMaster":
                        switch (fieldName) {
                            case "TaxName":
                                maxLength = 30;
                                break;
                            case "TaxRate":
                                maxLength = 5;
                                break;
                        }
                        break;
                    case "ACC_PaymentByCheques":
                        switch (fieldName) {
                            case "BankName":
                                maxLength = 20;
                                break;
                            case "ChequeNo":
                                maxLength = 12;
                                break;
                        }
                        break;
                    case "GenericAddDocument":
                        switch (fieldName) {
                            case "DocumentNo":
                                maxLength = 30;
                                break;
                        }
                        break;
                }

                // setFilters replaces every filter already on the field, so a MinMaxFilter or any
                // other filter set before this call is removed. When the table and field matched
                // no case, maxLength is still 0, and a LengthFilter of 0 accepts no typed
                // characters.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
        }
    }

    /**
     * Sets the mandatory color for a given EditText field.
     * This method updates the background tint of the EditText view to the mandatory fields color defined in resources.
     *
     * @param context  The context in which the method is called. Used to access resources.
     * @param editText The EditText view to which the mandatory color will be applied.
     */
    public static void setControlMandatoryColor(Context context, EditText editText) {

        // setBackgroundTintList exists from API 21, so on older versions only the hint is changed.
        // A ColorStateList with a single empty state set matches every state, so the same color
        // applies whether the field is focused, pressed or disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting the background tint to mandatory fields color
            editText.setBackgroundTintList(new ColorStateList(
                    new int[][]{new int[]{}},
                    new int[]{ContextCompat.getColor(context, R.color.mandatoryFields)}));
        }

        // The TextInputLayout is looked for two levels up because the layout places its EditText
        // inside an inner FrameLayout, so the direct parent is not the layout itself.
        // getClass().equals matches TextInputLayout exactly and skips subclasses. The EditText
        // must already have a parent, otherwise the first getParent() returns null and this line
        // throws NullPointerException.
        if ((editText.getParent().getParent() != null) && editText.getParent().getParent().getClass().equals(TextInputLayout.class)) {
            // A layout without a hint throws NullPointerException here, after the tint above has
            // already been applied.
            Objects.requireNonNull(((TextInputLayout) editText.getParent().getParent()).getHint());

            // Any "*" anywhere in the hint counts as already marked. Repeated calls therefore add
            // " *" only once, and a hint that contains "*" for another reason never gets the
            // suffix.
            if (!((TextInputLayout) editText.getParent().getParent()).getHint().toString().contains("*")) {
                ((TextInputLayout) editText.getParent().getParent())
                        .setHint(((TextInputLayout) editText.getParent().getParent()).getHint() + " *");
            }
        }
    }

    /**
     * Sets a mandatory color indicator for a given TextView.
     * This is typically used to indicate required fields in a form.
     *
     * @param textView The TextView to be marked as a mandatory field. The text will have
     *                 an asterisk ("*") appended to indicate that it is required,
     *                 if it is not already present.
     */
    public static void setControlMandatoryColor(TextView textView) {
        // Check if the text already contains the asterisk symbol
        if (!textView.getText().toString().contains("*")) {
            // Append a space and asterisk to the text
            textView.setText(textView.getText() + " *");
        }
    }

    /**
     * Resets the control color to the default color.
     * This method applies the default tint to the EditText and, when it sits inside a
     * TextInputLayout, removes the mandatory asterisk from the layout's hint.
     *
     * @param context  The context of the application, used to access resources.
     * @param editText The EditText to be set to the default color.
     */
    public static void setControlDefaultColor(Context context, EditText editText) {

        // The same API 21 condition applies here, and the single empty state set again gives one
        // color for every state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting the background tint to default color
            editText.setBackgroundTintList(new ColorStateList(
                    new int[][]{new int[]{}},
                    new int[]{ContextCompat.getColor(context, R.color.textColorHintDark)}));
        }
        // replace removes every " *" in the hint, not only the suffix added by
        // setControlMandatoryColor. A layout without a hint throws NullPointerException. On a
        // field that was never marked, the hint is set again with the same text.
        if ((editText.getParent().getParent() != null) && editText.getParent().getParent().getClass().equals(TextInputLayout.class)) {
            ((TextInputLayout) editText.getParent().getParent())
                    .setHint(Objects.requireNonNull(((TextInputLayout) editText.getParent().getParent()).getHint()).toString().replace(" *", ""));
        }

    }

    /**
     * Resets the color of a TextView to its default state by removing the mandatory asterisk (" *") from the text.
     * <p>
     * This method modifies the text of the given TextView by replacing the substring " *" with an empty string,
     * effectively removing the indication of a mandatory field.
     * </p>
     *
     * @param materialTextView The TextView whose text needs to be reset to the default color state.
     */
    public static void setControlDefaultColor(TextView materialTextView) {
        // Every " *" in the text is removed, not just a trailing one. Passing a String back to
        // setText also drops any spans, such as styling, that the old text carried.
        materialTextView.setText(materialTextView.getText().toString().replace(" *", ""));
    }

    /**
     * Sets phone number validation for an input field.
     * This method configures the EditText to have a maximum input length of 16 characters.
     *
     * @param txtPhone The EditText field to which phone number validation will be applied.
     */
    public static void setPhoneNumberValidation(EditText txtPhone) {
        // Set a maximum length filter for the EditText
        txtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }

    /**
     * Sets zip code validation for an input field based on the selected country code.
     * This method configures the maximum length of the zip code input based on
     * whether the selected country is India ("IND" or "IN") or another country.
     * For Indian zip codes, the maximum length is set to 6, while for others,
     * it is set to 14 characters.
     *
     * @param countryCode The ISO country code (e.g., "IND", "IN") to determine
     *                    the appropriate zip code format.
     * @param txtZipCode  The EditText field to which zip code validation will be applied.
     */
    public static void setZipCodeValidation(String countryCode, EditText txtZipCode) {
        // Any code other than exactly "IND" or "IN", including null, empty or lowercase codes,
        // keeps 14. The setFilters call below replaces every filter already on the field.
        int zipCodeLength = 14; // Default maximum length for zip codes

        // Check if the country code indicates India
        if (!ValidationHelper.isNullOrEmpty(countryCode) && (countryCode.equals("IND") || countryCode.equals("IN"))) {
            zipCodeLength = 6; // Maximum length for Indian zip codes
        }

        // Set a maximum length filter for the EditText
        txtZipCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(zipCodeLength)});
    }

    /**
     * Validates if the input string is a valid cell phone number.
     *
     * @param inputPhone the phone number to validate.
     * @return true if the phone number is valid, false otherwise.
     */
    public static boolean validCellPhone(String inputPhone) {
        // Patterns.PHONE is the platform's general phone-number pattern and is not specific to
        // cell phones. It allows separators such as spaces, dashes and dots between digits.
        Pattern pattern = Patterns.PHONE;
        // matches() requires the whole string to fit the pattern, not just part of it. A null
        // input throws NullPointerException.
        return pattern.matcher(inputPhone).matches();
    }

    /**
     * Converts the first letter of each word in the input sentence to uppercase.
     * Empty words (from consecutive spaces) are skipped.
     *
     * @param sentence the sentence to convert.
     * @return a new string with the first letter of each word capitalized.
     */
    public static String convertFirstLetterOfWordToCapital(String sentence) {
        // A null sentence throws NullPointerException. Only the space character separates words,
        // so tabs and newlines stay inside a word.
        String[] wordArray = sentence.split(" ");
        StringBuilder outputLetter = new StringBuilder();

        for (String word : wordArray) {
            // Each piece is trimmed. An empty piece from repeated spaces gives an empty array, so
            // the loop body never runs and the piece is skipped.
            char[] convertWordToCharArray = word.trim().toCharArray();
            // The loop runs at most once and only serves as a check that the word is not empty.
            for (int firstLetter = 0; firstLetter < convertWordToCharArray.length; ++firstLetter) {
                // Append first letter capitalized and the rest of the word as is
                outputLetter.append(word.trim().substring(0, 1).toUpperCase())
                        .append(word.trim().substring(1, word.trim().length()))
                        .append(" ");
                break; // Process only the first letter
            }
        }
        // Every kept word is followed by one space, so the result ends with a trailing space. Only
        // the first letter is changed, using the default locale for toUpperCase. For example, "
        // hello  wORLD" gives "Hello WORLD ", while an empty or all-space input gives "".
        return outputLetter.toString();
    }

    /**
     * Sets the maximum input length for a custom EditText view based on the table and field name.
     *
     * <p>This method determines the appropriate maximum length for various fields in different
     * tables and applies it to the custom EditText implementation.</p>
     *
     * @param context      The context from which this method is called.
     * @param editText     The custom EditText view to set the max length on.
     * @param tableName    The name of the table containing the field.
     * @param fieldName    The name of the field to set the max length for.
     */
    public static void setMaxLength(Context context, EffiaEditText editText, String tableName, String fieldName) {
        // A null context or EffiaEditText, or an empty table or field name, returns without
        // calling setMaxLength.
        if (context != null && editText != null) {
            // Validate table and field names
            if (!ValidationHelper.isNullOrEmpty(tableName) && !ValidationHelper.isNullOrEmpty(fieldName)) {
                // An unmatched table or field leaves 0, and that 0 is passed on to setMaxLength
                // unchanged.
                int maxLength = 0;

                // Switch based on the table name to determine the max length
                switch (tableName) {
                    // This table is separate from the one in the EditText overload, and several
                    // limits differ, so a change here does not reach that overload. CRM_Customers
                    // LastName is 30 here and 50 there, Name is 50 here and 60 there, and
                    // Organization is 30 here and 75 there. INV_Products Product is 100 here and
                    // 50 there, SAL_DiscountRules DiscountName is 50 here and 30 there, and
                    // CRM_Agents FirstName is 50 here and 30 there. CRM_Agents Area,
                    // CRM_Organizations RegistrationNo and Organization, CRM_Customers
                    // AadhaarNumber and the whole CRM_CustomerProductInterests table appear only
                    // here.
                    case "INV_MeasurementUnits":
                        switch (fieldName) {
                            case "UnitCode":
                                maxLength = 5;
                                break;
                            case "UnitName":
                                maxLength = 30;
                                break;
                        }
                        break;
                    case "ACC_PaymentByBankTransfer":
                        switch (fieldName) {
                            case "BankName":
                            case "PaymentReferenceNo":
                                maxLength = 20;
                                break;
                        }
                        break;
                    case "SR_Tables":
                        switch (fieldName) {
                            case "MaximumCapacity":
                                maxLength = 10;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                            case "TableNo":
                                maxLength = 9;
                                break;
                        }
                        break;
                    case "CRM_CustomerSegments":
                        switch (fieldName) {
                            case "Segment":
                                maxLength = 30;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                        }
                        break;
                    case "AdvanceReceived":
                        switch (fieldName) {
                            case "NetReceivable":
                                maxLength = 12;
                                break;
                        }
                        break;
                    case "CRM_Agents":
                        switch (fieldName) {
                            case "FirstName":
                                maxLength = 50;
                                break;
                            case "LastName":
                                maxLength = 30;
                                break;
                            case "Area":
                                maxLength = 100;
                                break;
                            case "Phone":
                                maxLength = 16;
                                break;
                            case "Email":
                                maxLength = 254;
                                break;
                            case "Address":
                                maxLength = 250;
                                break;
                        }
                        break;
                    case "SYS_ApplicationPreferences":
                        switch (fieldName) {
                            case "ParameterValue":
                                maxLength = 500;
                                break;
                        }
                        break;
                    case "SAL_SalesOrders":
                        switch (fieldName) {
                            case "Remarks":
                                maxLength = 500;
                                break;
                        }
                        break;
                    case "CRM_Organizations":
                        switch (fieldName) {
                            case "RegistrationNo":
                                maxLength = 20;
                                break;
                            case "PosID":
                                maxLength = 6;
                                break;
                            case "AccountID":
                                maxLength = 12;
                                break;
                            case "Organization":
                                maxLength = 75;
                                break;
                            case "Domain":
                                maxLength = 50;
                                break;
                        }
                        break;
                    case "COM_RoundingMethods":
                        switch (fieldName) {
                            case "RoundingMethod":
                                maxLength = 30;
                                break;
                            case "RoundingPlace":
                                maxLength = 12;
                                break;
                        }
                        break;
                    case "SAL_DeliveryNotes":
                        switch (fieldName) {
                            case "VehicleNo":
                            case "EWayBillNo":
                                maxLength = 30;
                                break;
                        }
                        break;
                    case "INV_ProductBrands":
                        switch (fieldName) {
                            case "Brand":
                                maxLength = 30;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                            case "Manufacturer":
                                maxLength = 50;
                                break;
                        }
                        break;
                    case "SAL_DiscountRules":
                        switch (fieldName) {
                            case "PromoCode":
                                maxLength = 20;
                                break;
                            case "DiscountName":
                                maxLength = 50;
                                break;
                            case "Percentage":
                            case "SalesQuantity":
                                maxLength = 5;
                                break;
                        }
                        break;
                    case "CRM_CustomerPromotions":
                        switch (fieldName) {
                            case "EmailContent":
                                maxLength = 140;
                                break;
                        }
                        break;
                    case "CRM_Customers":
                        switch (fieldName) {
                            case "FirstName":
                            case "Name":
                            case "JobTitle":
                            case "Designation":
                            case "CustomerSource":
                            case "SalesPerson":
                            case "StreetName":
                            case "ContactPerson":
                                maxLength = 50;
                                break;
                            case "Company":
                            case "Area":
                                maxLength = 100;
                                break;
                            case "Phone":
                            case "Mobile":
                                maxLength = 16;
                                break;
                            case "Email":
                                maxLength = 254;
                                break;
                            case "BillingAddress":
                            case "DeliveryAddress":
                                maxLength = 250;
                                break;
                            case "LastName":
                            case "GroupIdentificationNo":
                            case "VATNo":
                            case "GSTNo":
                            case "VehicleNumber":
                            case "Organization":
                                maxLength = 30;
                                break;
                            case "PAN":
                                maxLength = 20;
                                break;
                            case "DoorNo":
                                maxLength = 50;
                                break;
                            case "CreditDays":
                                maxLength = 10;
                                break;
                            case "InitialOutstanding":
                            case "AadhaarNumber":
                                maxLength = 12;
                                break;
                            case "Remarks":
                                maxLength = 1000;
                                break;
                        }
                        break;
                    case "CRM_Feedback":
                        switch (fieldName) {
                            case "Phone":
                                maxLength = 16;
                                break;
                            case "Subject":
                                maxLength = 250;
                                break;
                            case "StatusCode":
                                maxLength = 81;
                                break;
                            case "Description":
                                maxLength = 2000;
                                break;
                            case "Action":
                                maxLength = 1000;
                                break;
                        }
                        break;
                    case "INV_ProductCategories":
                        switch (fieldName) {
                            case "Category":
                                maxLength = 30;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                        }
                        break;
                    case "UMX_Users":
                        switch (fieldName) {
                            case "Name":
                                maxLength = 75;
                                break;
                            case "UserID":
                                maxLength = 254;
                                break;
                            case "Email":
                                maxLength = 254;
                                break;
                            case "Phone":
                            case "Mobile":
                                maxLength = 16;
                                break;
                            case "Password":
                                maxLength = 400;
                                break;
                            case "RoleCode":
                                maxLength = 20;
                                break;
                            case "Particulars":
                                maxLength = 500;
                                break;
                        }
                        break;
                    case "ACC_OperatingExpenses":
                        switch (fieldName) {
                            case "PaymentTo":
                                maxLength = 50;
                                break;
                            case "ReferenceNo":
                                maxLength = 30;
                                break;
                            case "ExpenseAmount":
                                maxLength = 12;
                                break;
                            case "ExpenseDetails":
                                maxLength = 250;
                                break;
                        }
                        break;
                    case "CRM_LoyaltyTypes":
                        switch (fieldName) {
                            case "LoyaltyType":
                                maxLength = 30;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                            case "OrderAmountPerPoint":
                            case "RedeemAmountPerPoint":
                                maxLength = 12;
                                break;
                        }
                        break;
                    case "INV_Products":
                        switch (fieldName) {
                            case "Product":
                                maxLength = 100;
                                break;
                            case "ProductCode":
                            case "UPC":
                                maxLength = 30;
                                break;
                            case "DefaultPrice":
                            case "SafetyStock":
                            case "MinimumStock":
                            case "OverStock":
                            case "StockInHand":
                                maxLength = 12;
                                break;
                            case "Description":
                                maxLength = 500;
                                break;
                            case "ModelNo":
                                maxLength = 20;
                                break;
                            case "ProductManageByCode":
                                maxLength = 2;
                                break;
                        }
                        break;
                    case "ACC_PaymentByVoucher":
                        switch (fieldName) {
                            case "VoucherNo":
                                maxLength = 20;
                                break;
                        }
                        break;
                    case "COM_TaxRateMaster":
                        switch (fieldName) {
                            case "TaxName":
                                maxLength = 30;
                                break;
                            case "TaxRate":
                                maxLength = 5;
                                break;
                        }
                        break;
                    case "CRM_CustomerProductInterests":
                        switch (fieldName) {
                            case "SVNumber":
                                maxLength = 30;
                                break;
                            case "SerialNo":
                                maxLength = 50;
                                break;
                            case "Quantity":
                                maxLength = 5;
                                break;
                            case "Remarks":
                                maxLength = 500;
                                break;
                            case "RefundableAmount":
                                maxLength = 12;
                                break;
                            case "OTP":
                                maxLength = 10;
                                break;
                        }
                        break;
                    case "ACC_PaymentByCheques":
                        switch (fieldName) {
                            case "BankName":
                                maxLength = 20;
                                break;
                            case "ChequeNo":
                                maxLength = 12;
                                break;
                        }
                        break;
                    case "GenericAddDocument":
                        switch (fieldName) {
                            case "DocumentNo":
                                maxLength = 30;
                                break;

                        }
                        break;
                }
                // Set the maximum length for the EditText
                editText.setMaxLength(maxLength);
            }
        }
    }

    /**
     * Sets the mandatory color indicator for an array of EffiaEditText fields.
     * This method marks each EffiaEditText as mandatory, changing its visual appearance to indicate that it is required.
     *
     * <p>To use this method, simply pass an array of EffiaEditText views as a parameter.
     * Example of usage:</p>
     *
     * <pre>{@code
     * ViewHelper.setMandatoryColor(new EffiaEditText[]{editText1, editText2, editText3});
     * }</pre>
     *
     * @param effiaEditTextArray An array of EffiaEditText views that should be marked as mandatory.
     */
    public static void setMandatoryColor(EffiaEditText... effiaEditTextArray) {

        // A null array or a null element throws NullPointerException partway through, leaving the
        // earlier fields already marked.
        for (EffiaEditText effiaEditText : effiaEditTextArray) {
            effiaEditText.setMandatory(true);
        }
    }

    /**
     * Resets the mandatory color indicator for an array of EffiaEditText fields.
     * This method sets each EffiaEditText's mandatory status to false, reverting their appearance to default.
     *
     * <p>To use this method, pass an array of EffiaEditText views that should be reset as a parameter.
     * Example of usage:</p>
     *
     * <pre>{@code
     * ViewHelper.setDefaultColor(new EffiaEditText[]{editText1, editText2, editText3});
     * }</pre>
     *
     * @param effiaEditTextArray An array of EffiaEditText views to reset to their default color.
     */
    public static void setDefaultColor(EffiaEditText... effiaEditTextArray) {
        // A null array or a null element throws NullPointerException partway through, leaving the
        // earlier fields already reset.
        for (EffiaEditText effiaEditText : effiaEditTextArray) {
            effiaEditText.setMandatory(false);
        }
    }

    /**
     * Sets the visibility of an array of EffiaEditText fields.
     * This method applies the specified visibility state to each EffiaEditText in the provided array.
     *
     * <p>To use this method, pass an array of EffiaEditText views and the desired visibility constant:</p>
     *
     * <pre>{@code
     * ViewHelper.setVisibility(new EffiaEditText[]{editText1, editText2, editText3}, View.VISIBLE);
     * }</pre>
     *
     * <p>This method should be used when you need to control the visibility of multiple EditText fields simultaneously.</p>
     *
     * @param effiaEditTextArray An array of EffiaEditText views whose visibility is to be changed.
     * @param visibility         The visibility state to set for the EffiaEditText views.
     *                           Possible values are View.VISIBLE, View.INVISIBLE, and View.GONE.
     */
    public static void setVisibility(EffiaEditText[] effiaEditTextArray, int visibility) {
        // A null array or a null element throws NullPointerException partway through, leaving the
        // earlier fields already changed.
        for (EffiaEditText effiaEditText : effiaEditTextArray) {
            effiaEditText.setVisibility(visibility);
        }
    }

    /**
     * Sets phone number validation for an EditText field by limiting the maximum input length to 16 characters.
     * This method is designed to ensure that the input for a phone number does not exceed a specified length.
     *
     * <p>Example usage:</p>
     *
     * <pre>{@code
     * ViewHelper.setPhoneNumberValidation(new EffiaEditText(context));
     * }</pre>
     *
     * @param txtPhone The EffiaEditText field to apply phone number validation to.
     */
    public static void setPhoneNumberValidation(EffiaEditText txtPhone) {
        // Set the maximum length for the phone number input field to 16 characters

        txtPhone.setMaxLength(16);
    }

    /**
     * Sets zip code validation for an EditText field based on the specified country code.
     * This method dynamically determines the maximum length for the zip code input, allowing
     * for different lengths based on whether the country code represents India or another country.
     * <p>
     * Example usage:
     * </p>
     *
     * <pre>{@code
     * ViewHelper.setZipCodeValidation("IND", new EffiaEditText(context));
     * }</pre>
     *
     * @param countryCode The country code to determine the format of the zip code. If the code is "IND" or "IN",
     *                    the maximum length for the zip code will be set to 6 characters; otherwise, it will be set to 14 characters.
     * @param txtZipCode  The EffiaEditText field to apply zip code validation to.
     */
    public static void setZipCodeValidation(String countryCode, EffiaEditText txtZipCode) {
        // The comparison is exact and case-sensitive, so "in", "ind", null and empty codes all
        // keep 14.
        int zipCodeLength = 14; // Default maximum length for most countries.

        // Determine if the country code corresponds to India.
        if (!ValidationHelper.isNullOrEmpty(countryCode) && (countryCode.equals("IND") || countryCode.equals("IN"))) {
            zipCodeLength = 6; // Maximum length for Indian zip codes.
        }

        // Set the maximum length for the zip code input field based on the determined length.
        txtZipCode.setMaxLength(zipCodeLength);
    }

    /**
     * Retrieves a list of spinner data from the specified data source.
     * This method extracts data corresponding to the given display column
     * and return column names, applying any filtering conditions provided.
     *
     * <p>To use this method, provide the context, data source name, display column,
     * return column, filter condition, and the target class type. Example usage:</p>
     *
     * <pre>{@code
     * ArrayList<String> spinnerData = ViewHelper.getSpinnerDataAsList(
     *     context,
     *     "dataSource",
     *     "displayColumn",
     *     "returnColumn",
     *     "filterCondition",
     *     YourClass.class
     * );
     * }</pre>
     *
     * @param context         The context in which the method is called.
     * @param dataSourceName  The name of the data source to query.
     * @param columnName      The name of the column to display in the spinner.
     * @param returnColumn    The name of the column to return.
     * @param filterCondition The condition to filter the data.
     * @param aClass          The class type of the data objects.
     * @param <T>             The type of the data objects.
     * @return An ArrayList containing the values from the return column.
     */
    public static <T> ArrayList<String> getSpinnerDataAsList(Context context, String dataSourceName, String columnName,
                                                             String returnColumn, String filterCondition, Class<T> aClass) {
        ArrayList<String> arrayList = new ArrayList<>();

        try {
            // A null context or an empty data source, display column or return column name skips
            // the query, and the empty list is returned. filterCondition is passed on without any
            // check.
            if (context != null && !ValidationHelper.isNullOrEmpty(dataSourceName)
                    && !ValidationHelper.isNullOrEmpty(columnName) && !ValidationHelper.isNullOrEmpty(returnColumn)) {
                ArrayList<T> list = BL_APP_Management.GetSpinnerData(context, dataSourceName, filterCondition, columnName, aClass);
                Field returnColumnObj = null, iListObj = null;
                // Fields are looked up in aClass and its direct superclass only, so a field
                // declared further up the hierarchy is not found. aClass is searched first, so a
                // field there hides a same-named superclass field. requireNonNull throws when
                // aClass has no superclass, as for an interface or a primitive type; that
                // exception is caught below and also yields an empty list.
                Field[] fieldList = CacheHelper.getDeclaredFields(aClass),
                        superClassFieldList = !Objects.requireNonNull(aClass.getSuperclass()).equals(Object.class) ? CacheHelper.getDeclaredFields(aClass.getSuperclass()) : null;

                // Java assert statements are normally not enabled on Android, so these lines do
                // not stop execution. A null they would catch instead surfaces as a
                // NullPointerException at its next use, which the outer catch logs.
                assert fieldList != null;
                for (Field field : fieldList) {
                    if (field.getName().equals(columnName)) {
                        iListObj = field;
                        break;
                    }
                }

                if (iListObj == null && superClassFieldList != null) {
                    for (Field field : superClassFieldList) {
                        if (field.getName().equals(columnName)) {
                            iListObj = field;
                            break;
                        }
                    }
                }

                for (Field field : fieldList) {
                    if (field.getName().equals(returnColumn)) {
                        returnColumnObj = field;
                        break;
                    }
                }

                if (returnColumnObj == null && superClassFieldList != null) {
                    for (Field field : superClassFieldList) {
                        if (field.getName().equals(returnColumn)) {
                            returnColumnObj = field;
                            break;
                        }
                    }
                }

                // Both the display field and the return field must be found. If either is missing,
                // setAccessible throws, the outer catch logs it, and the method returns the
                // still-empty list.
                assert iListObj != null;
                // setAccessible lets private fields be read through reflection.
                iListObj.setAccessible(true);

                assert returnColumnObj != null;
                returnColumnObj.setAccessible(true);

                // Rows whose return value is null are skipped, so the result can be shorter than
                // the row list, and its positions need not line up with the rows. A row whose read
                // throws is logged and skipped while the remaining rows are still read.
                for (T i : list) {
                    try {
                        if (returnColumnObj.get(i) != null) {
                            Object credit = returnColumnObj.get(i);
                            assert credit != null;
                            // Values are added in row order through toString, and duplicates are
                            // kept.
                            arrayList.add(credit.toString());
                        }
                    } catch (Exception exc) {
                        // Log exception
                        LogHelper.writeLog(exc, null);
                    }
                }
            }
        } catch (Exception exc) {
            // Log exception
            LogHelper.writeLog(exc, null);
        }
        // The result is never null; on failure it holds only the values collected before the
        // exception.
        return arrayList;
    }

    /**
     * Sets the mandatory text color for an array of TextView fields.
     * <p>
     * This method updates the text color of the provided TextViews to indicate that
     * they represent mandatory fields, according to the defined color resource.
     * </p>
     *
     * @param context        The context used to access resources and theme information.
     * @param textViewArray  The array of TextViews that represent mandatory fields.
     */
    public static void setMandatoryColor(Context context, TextView[] textViewArray) {
        // A null array or a null element throws NullPointerException, leaving the earlier
        // TextViews already recolored.
        for (TextView textView : textViewArray) {
            // Tint according to mandatory color scheme API version 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Context.getColor exists from API 23; ContextCompat reads the same color resource
                // on older versions.
                textView.setTextColor(context.getColor(R.color.mandatoryFields));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.mandatoryFields));
            }
        }
    }

    /**
     * <b>Min Max Filter</b>
     * <p>
     * This is an input filter class that restricts user-entered values to a specified numeric range.
     * It ensures that any input falls within a defined minimum and maximum limit, preventing invalid entries.
     * </p>
     */
    public static class MinMaxFilter implements InputFilter {

        // Minimum allowed value
        private final double mIntMin;

        // Maximum allowed value
        private final double mIntMax;

        /**
         * Constructor that initializes the filter with a minimum and maximum numeric value.
         *
         * @param minValue Minimum allowed value.
         * @param maxValue Maximum allowed value.
         */
        public MinMaxFilter(double minValue, double maxValue) {
            // The bounds are stored without reordering; isInRange accepts them either way round.
            this.mIntMin = minValue;
            this.mIntMax = maxValue;
        }

        /**
         * Constructor that initializes the filter with a minimum and maximum value in string format.
         *
         * @param minValue Minimum allowed value as a string.
         * @param maxValue Maximum allowed value as a string.
         */
        public MinMaxFilter(String minValue, String maxValue) {
            // Double.parseDouble throws NumberFormatException for a non-numeric string and
            // NullPointerException for null, so a bad bound fails here at construction rather than
            // while typing.
            this.mIntMin = Double.parseDouble(minValue);
            this.mIntMax = Double.parseDouble(maxValue);
        }

        /**
         * Filters the input text based on whether the resulting numeric value falls within the allowed range.
         *
         * @param source  The new text being input.
         * @param start   The start index of the portion of `source` to be added.
         * @param end     The end index of the portion of `source` to be added.
         * @param dest    The current text content of the input field.
         * @param dstart  The start index of the portion of `dest` being replaced.
         * @param dend    The end index of the portion of `dest` being replaced.
         * @return `null` if the new input is valid; otherwise, an empty string to reject it.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Every keystroke must leave a number inside the range, so a value can only be typed
            // if each of its prefixes is also in range. With a range of 10 to 100, the first key
            // "5" gives 5 and is rejected, so 50 cannot be entered into an empty field. A lone "-"
            // or "." cannot be parsed and is rejected the same way.
            try {
                // Compute the resulting numeric value after applying the input
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                // Clearing the field leaves no number to check and is kept.
                if (result.isEmpty()) {
                    return null;
                }
                double input = Double.parseDouble(result);

                // Check if the new value is within the allowed range
                if (isInRange(mIntMin, mIntMax, input)) {
                    // Returning null keeps the edit exactly as typed.
                    return null; // Accept the input
                }
            } catch (NumberFormatException nfe) {
                // Log any parsing errors for debugging
                Log.e("exp", ">>>" + nfe.getLocalizedMessage());
            }
            // Returning an empty string drops the typed characters and leaves dest as it was. This
            // path covers both out-of-range values and text that Double.parseDouble cannot read.
            // Double.parseDouble also accepts forms such as "1e2", surrounding spaces or a
            // trailing "d" or "f", so "12d" is read as 12 and kept when 12 is in range. "NaN"
            // parses but is never in range.
            return "";
        }

        /**
         * Helper method to check if a given value falls within a specified range.
         *
         * @param a One bound of the range.
         * @param b The other bound of the range.
         * @param c The value to be checked.
         * @return `true` if `c` falls within the range `[a, b]` (or `[b, a]` if `b < a`), otherwise `false`.
         */
        private boolean isInRange(double a, double b, double c) {
            // Both bounds are inclusive and may be given in either order. (10, 100, 50) and (100,
            // 10, 50) are both true, 100 itself is true and 100.5 is false. When a and b are
            // equal, only that one value passes.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }
}
