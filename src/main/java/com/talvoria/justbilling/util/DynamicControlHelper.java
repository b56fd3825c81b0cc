/*
 * Builds Android views at run time for billing screens: subscription choice cards, payment mode
 * buttons and settings rows, wallet radio choices, customer and customization radio options, and
 * entry cards for stock transfers and goods received. Each static method takes a Context or
 * Activity and usually reads rows through the business-logic managers (application preferences,
 * payment modes, transaction types, products, stock and units). It then turns each qualifying row
 * into a small view tree and stores the row object or its code as a view tag, so the calling
 * screen can tell which record a tapped or edited view belongs to. Some methods add into a
 * container passed in; the subscription ones clear it first. The others return a list of new views
 * or payment modes, or null when the query found nothing. For payment buttons, enabled preference
 * flags decide which mode codes may appear, and only the active modes among those codes are
 * queried.
 */
package com.talvoria.justbilling.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentMode;
import com.talvoria.justbilling.orm.APP_SubscriptionCategory;
import com.talvoria.justbilling.orm.APP_SubscriptionProduct;
import com.talvoria.justbilling.orm.COM_TransactionTypes;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_PUR_PendingRequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_PUR_PendingTransferOutLines;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Holds only static view factories and declares no fields, so no state is shared between calls.
 * Every call builds fresh views, and those views belong to the caller once they are added or
 * returned.
 */
public class DynamicControlHelper {

    /**
     * The package-private constructor keeps classes outside this package from creating instances,
     * and every member is static, so an instance would serve no purpose.
     */
    DynamicControlHelper(){

    }

    /**
     * Replaces the contents of layout with one clickable card per subscription category. Each card
     * holds a radio button titled with the category and a description line below it. Nothing
     * happens when layout or the list is null. The radio buttons are not placed in a RadioGroup,
     * so any single-choice behaviour has to come from the caller, which can read the category back
     * from each button's tag.
     */
    public static void generateSubscriptionSelection(Context context, LinearLayout layout, ArrayList<APP_SubscriptionCategory> subscriptionCategories) {
        if (layout != null && subscriptionCategories != null) {
            // Clearing first lets the method be called again with a new list without piling new
            // cards on top of old ones.
            layout.removeAllViews();

            // getDimension returns pixels as a float. The value is rounded once here because
            // setPadding and setMargins take whole pixels, and the same value is reused for the
            // card padding and the gap under each title.
            int padding = Math.round(context.getResources().getDimension(R.dimen.padding_medium));

            APP_SubscriptionCategory category;
            CardView card;
            LinearLayout cardLayout;
            TextView cardDescription;
            AppCompatRadioButton cardTitle;

            for (int i = 0; i < subscriptionCategories.size(); i++) {
                category = subscriptionCategories.get(i);

                // Null categories and categories with an ID of zero or less get no card, so the
                // number of cards can be smaller than the list size.
                if (category != null && category.getCategoryID() > 0) {

                    card = new CardView(context);
                    // Compat padding makes the CardView reserve room for its shadow inside its
                    // bounds, which keeps stacked cards from overlapping their shadows.
                    card.setUseCompatPadding(true);
                    card.setClickable(true);

                    cardLayout = new LinearLayout(context);
                    cardLayout.setOrientation(LinearLayout.VERTICAL);

                    cardLayout.setPadding(padding, padding, padding, padding);
                    // The theme's selectableItemBackground attribute is resolved to a resource ID
                    // and used as the inner layout's background, so tapping the card shows the
                    // theme's touch feedback. Passing true makes resolveAttribute follow
                    // references through to the final resource.
                    TypedValue outValue = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    cardLayout.setBackgroundResource(outValue.resourceId);

                    cardDescription = new TextView(context);

                    // A category with a null or empty description still gets a text view, set to
                    // GONE, so every card keeps the same two-child shape: title at index 0 and
                    // description at index 1.
                    if (ValidationHelper.isNullOrEmpty(category.getDescription())) {
                        cardDescription.setVisibility(View.GONE);
                    } else {
                        cardDescription.setText(category.getDescription());
                    }

                    // The radio button is the card's title and carries the category as its tag, so
                    // a click or check handler can recover the APP_SubscriptionCategory without
                    // another lookup.
                    cardTitle = new AppCompatRadioButton(context);
                    cardTitle.setText(category.getCategory());
                    cardTitle.setTag(category);
                    // The view ID is the list index, not a generated ID, so a caller can map a
                    // checked ID straight back to subscriptionCategories.get(id). Skipped entries
                    // leave gaps: if index 1 is skipped, the cards carry IDs 0 and 2.
                    cardTitle.setId(i);
                    // The size is given in raw pixels taken from the list_item dimension.
                    // getDimension has already converted the resource to pixels, so
                    // COMPLEX_UNIT_PX applies no further scaling.
                    cardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));
                    cardTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
                    LinearLayout.LayoutParams radioLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // This one-padding bottom margin is the only spacing between the radio title
                    // and the description line below it.
                    radioLayoutParams.setMargins(0, 0, 0, padding);
                    radioLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    cardTitle.setLayoutParams(radioLayoutParams);
                    cardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));

                    // The title is added before the description so it sits on top in the vertical
                    // inner layout.
                    cardLayout.addView(cardTitle);
                    cardLayout.addView(cardDescription);

                    card.addView(cardLayout);
                    // Cards are appended in list order, so the order on screen follows
                    // subscriptionCategories apart from the skipped entries.
                    layout.addView(card);
                }
            }
        }
    }
    /**
     * Builds the same card shape as the category picker, but for subscription products. It clears
     * layout, then adds one card per product with a radio title taken from getProduct(), a
     * description line, and the product as the radio's tag. Nothing happens when layout or the
     * list is null.
     */
    public static void generateSubsProductSelection(Context context, LinearLayout layout, ArrayList<APP_SubscriptionProduct> subscriptionProducts) {
        if (layout != null && subscriptionProducts != null) {
            layout.removeAllViews();

            int padding = Math.round(context.getResources().getDimension(R.dimen.padding_medium));

            APP_SubscriptionProduct product;
            CardView card;
            LinearLayout cardLayout;
            TextView cardDescription;
            AppCompatRadioButton cardTitle;

            for (int i = 0; i < subscriptionProducts.size(); i++) {
                product = subscriptionProducts.get(i);

                // A product gets a card only when it is non-null and its product code has at least
                // one character. An empty code skips the product and leaves a gap in the ID
                // sequence.
                if (product != null && product.getProductCode().length() > 0) {

                    card = new CardView(context);
                    card.setUseCompatPadding(true);
                    card.setClickable(true);

                    cardLayout = new LinearLayout(context);
                    cardLayout.setOrientation(LinearLayout.VERTICAL);

                    cardLayout.setPadding(padding, padding, padding, padding);
                    TypedValue outValue = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    cardLayout.setBackgroundResource(outValue.resourceId);

                    // A description view is created for every accepted product, whatever its
                    // description holds.
                    cardDescription = new TextView(context);

                    // Unlike the category cards, the description is set without an emptiness
                    // check, so an empty description still leaves a visible text view in the
                    // second slot.
                    cardDescription.setText(product.getDescription());

                    cardTitle = new AppCompatRadioButton(context);
                    cardTitle.setText(product.getProduct());
                    cardTitle.setTag(product);
                    // As with categories, the ID is the list index. A listener can resolve the
                    // product either from this ID or from the tag set just above.
                    cardTitle.setId(i);
                    cardTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
                    LinearLayout.LayoutParams radioLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    radioLayoutParams.setMargins(0, 0, 0, padding);
                    radioLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    cardTitle.setLayoutParams(radioLayoutParams);
                    cardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));

                    cardLayout.addView(cardTitle);
                    // Title first, then description, so the vertical layout shows the product name
                    // above its text.
                    cardLayout.addView(cardDescription);

                    card.addView(cardLayout);
                    layout.addView(card);

                }
            }
        }
    }

    /**
     * Variant of the product picker for use after sign-in. It clears layout and adds a card,
     * holding only a radio title, for each product whose isCloud() is true. Every other accepted
     * product gets no card, so the visible choices are a subset of the list.
     */
    public static void generateSubsProductSelectionAfterLogin(Context context, LinearLayout layout, ArrayList<APP_SubscriptionProduct> subscriptionProducts) {
        JustBillingApplication.getJbContext().getProductName();
            // When layout or the list is null, nothing is built and the existing children of
            // layout are kept.
            if (layout != null && subscriptionProducts != null) {
                layout.removeAllViews();

                int padding = Math.round(context.getResources().getDimension(R.dimen.padding_medium));

                APP_SubscriptionProduct product;
                CardView card;
                LinearLayout cardLayout;
                AppCompatRadioButton cardTitle;

                for (int i = 0; i < subscriptionProducts.size(); i++) {
                    product = subscriptionProducts.get(i);

                    // As in the other product picker, a product needs to be non-null and have a
                    // non-empty product code before any views are built for it.
                    if (product != null && product.getProductCode().length() > 0) {
                        card = new CardView(context);
                        card.setUseCompatPadding(true);
                        card.setClickable(true);

                        cardLayout = new LinearLayout(context);
                        cardLayout.setOrientation(LinearLayout.VERTICAL);

                        // Bottom padding is zero here because each card holds only the title, and
                        // the title's own bottom margin already supplies that spacing.
                        cardLayout.setPadding(padding, padding, padding, 0);

                        TypedValue outValue = new TypedValue();
                        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        cardLayout.setBackgroundResource(outValue.resourceId);

                        // Only cloud products reach the screen. For any other product, the card
                        // and inner layout created above are never attached to layout.
                        if (product.isCloud()) {
                            cardTitle = new AppCompatRadioButton(context);

                            cardTitle.setText(product.getProduct());
                            cardTitle.setTag(product);

                            // Radio IDs keep the original list indices even though some products
                            // are filtered out. For example, if only index 2 is a cloud product,
                            // the single radio shown has ID 2.
                            cardTitle.setId(i);

                            cardTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
                            LinearLayout.LayoutParams radioLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            radioLayoutParams.setMargins(0, 0, 0, padding);
                            radioLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            cardTitle.setLayoutParams(radioLayoutParams);
                            cardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));

                            cardLayout.addView(cardTitle);

                            // Attaching the card inside the isCloud branch is what keeps non-cloud
                            // products off the screen; moving these two lines out would show empty
                            // cards for them.
                            card.addView(cardLayout);
                            layout.addView(card);
                        }
                    }
                }
            }
        }

    //------------------------- Generate payment buttons
    public static ArrayList<LinearLayout> generatePaymentButtons(Activity activity) {

        // Builds one tappable tile per enabled payment mode. Preference flags decide which mode
        // codes are allowed, those codes are queried as active payment modes, and each mode with
        // an icon becomes an icon-plus-label layout tagged with its ACC_PaymentMode. The result
        // starts as null and stays null unless active modes are found. When modes exist but none
        // of their icons resolves, the result is an empty list, so callers need to handle both
        // cases.
        ArrayList<LinearLayout> paymentButtons = null;

        String filter;
        ArrayList<String> paymentModeCodes = new ArrayList<>();

        // Gas station setups consider only the cash, card and gateway flags, so the other modes
        // cannot appear there whatever their own settings are.
        if (JustBillingApplication.getJbContext().isGasStation())
            filter = "ParameterCode IN('PAY_CASH_ACTIVE','PAY_CARD_ACTIVE','PAY_GATEWAY_ACTIVE')";
        else
            filter = "ParameterCode IN('PAY_CASH_ACTIVE','PAY_CARD_ACTIVE','PAY_CHEQUE_ACTIVE','PAY_GATEWAY_ACTIVE','PAY_BANK_TRANSFER','PAY_VOUCHER_ACTIVE','PAY_DEBIT_NOTE_ACTIVE','PAY_CREDIT_NOTE_ACTIVE','PAY_ADVANCE_RECEIVED', 'PAY_ADVANCE_PAID')";

        // Reads the preference rows whose codes are in the filter. IFNULL turns a null
        // ParameterValue into an empty string before it reaches the switch below.
        ArrayList<SYS_ApplicationPreference> paymentRules = BL_APP_Management.getSYSAppPreferences(activity, "IFNULL(ParameterValue,'') AS ParameterValue,ParameterCode", filter, null);

        // If no preference rows come back, payment modes are never queried and the method returns
        // null.
        if (paymentRules != null && !paymentRules.isEmpty()) {
            String parameterCode;
            for (int i = 0; i < paymentRules.size(); i++) {
                parameterCode = paymentRules.get(i).getParameterCode();

                // Each flag whose value is exactly "Y" (case-sensitive) adds its mode code already
                // wrapped in single quotes, ready to be joined into an SQL IN list. Codes not
                // handled by the switch are ignored. For example, PAY_CASH_ACTIVE=Y with
                // PAY_CARD_ACTIVE=N yields the single entry 'CASH'.
                switch (parameterCode) {
                    case "PAY_CASH_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'CASH'");
                        break;

                    case "PAY_CARD_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'CARD'");
                        break;

                    case "PAY_CHEQUE_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'CHEQUE'");
                        break;

                    case "PAY_VOUCHER_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'VOUCHER'");
                        break;

                    case "PAY_GATEWAY_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'GATEWAY'");
                        break;

                    case "PAY_BANK_TRANSFER":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'BANK'");
                        break;

                    case "PAY_DEBIT_NOTE_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'DEBITNOTE'");
                        break;

                    case "PAY_ADVANCE_RECEIVED":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'ADVANCE_RECEIVED'");
                        break;

                    case "PAY_CREDIT_NOTE_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'CREDITNOTE'");
                        break;

                    case "PAY_ADVANCE_PAID":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'ADVANCE_PAID'");
                        break;
                }
            }

            // TextUtils.join puts commas between the quoted codes. For example, 'CASH' and 'CARD'
            // give the clause Active = 'Y' AND PaymentModeCode IN('CASH','CARD'), so only active
            // modes whose codes were enabled above are returned.
            ArrayList<ACC_PaymentMode> paymentModes = BL_SAL_Management.getPaymentModes(activity, " Active = 'Y' AND PaymentModeCode IN(" + TextUtils.join(",", paymentModeCodes) + ")", null);

            LinearLayout buttonLayout;
            LinearLayout.LayoutParams buttonLayoutParams;

            // The output list is created only when the query returns at least one mode. A null or
            // empty result leaves paymentButtons null.
            if (paymentModes != null && !paymentModes.isEmpty()) {
                paymentButtons = new ArrayList<>();

                // The two in-memory modes below are appended after the queried ones, so they come
                // last. They bypass both the preference flags and the Active column. Gas station
                // setups get neither of them, and distribution setups get only on-account.
                if (!JustBillingApplication.getJbContext().isGasStation()) {

                    //Loyalty payment
                    if (!JustBillingApplication.getJbContext().isDistribution()){
                        // The loyalty entry exists only in memory. Its code is LOYALTYPOINTS, and
                        // its label comes from the payment_redeem_text string resource.
                        ACC_PaymentMode loyaltyPayment = new ACC_PaymentMode();
                        loyaltyPayment.setPaymentMode(activity.getResources().getString(R.string.payment_redeem_text));
                        loyaltyPayment.setPaymentModeCode("LOYALTYPOINTS");
                        // Both in-memory modes use the same icon name. That name has to match a
                        // drawable field for the reflection lookup further down; otherwise the
                        // mode is logged and left out of the result.
                        loyaltyPayment.setIconName("ico_loyalty_payment");

                        // This appends to the list returned by getPaymentModes, so that list has
                        // to accept additions.
                        paymentModes.add(loyaltyPayment);
                    }

                    //On Account payment
                    ACC_PaymentMode onAccountPayment = new ACC_PaymentMode();
                    // The on-account entry is labelled from a string resource and uses the code
                    // ONACCOUNT, which a click handler can read from the tags.
                    onAccountPayment.setPaymentMode(activity.getResources().getString(R.string.payment_on_account));
                    onAccountPayment.setPaymentModeCode("ONACCOUNT");
                    onAccountPayment.setIconName("ico_loyalty_payment");

                    paymentModes.add(onAccountPayment);

                }

                // Modes with a null or empty icon name are skipped entirely, and no tile is built
                // for them.
                for (ACC_PaymentMode paymentMode : paymentModes) {
                    if (!ValidationHelper.isNullOrEmpty(paymentMode.getIconName())) {
                        LinearLayout.LayoutParams paymentButtonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        ImageView paymentButton = new ImageView(activity);
                        paymentButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.transperent_black));
                        // The image view carries the payment mode code as its tag, while the outer
                        // layout carries the whole ACC_PaymentMode, so a handler on either view
                        // can tell which mode was picked.
                        paymentButton.setTag(paymentMode.getPaymentModeCode());

                        TextView buttonTitle = new TextView(activity);
                        // A mode named "Advance Received", compared ignoring case, shows the
                        // advance-received string resource; every other mode shows its stored
                        // name. getPaymentMode() is dereferenced here, so each mode reaching this
                        // point needs a non-null name.
                        if(paymentMode.getPaymentMode().equalsIgnoreCase("Advance Received"))
                            buttonTitle.setText(R.string.nav_menu_advance_received);
                        else
                            buttonTitle.setText(paymentMode.getPaymentMode());

                        buttonTitle.setTypeface(Typeface.SANS_SERIF);
                        buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.list_item));
                        buttonTitle.setTextColor(ContextCompat.getColor(activity, R.color.textColorPrimaryDark));
                        // Ellipsizing at the end with at most one line keeps long mode names from
                        // wrapping and changing the tile height.
                        buttonTitle.setEllipsize(TextUtils.TruncateAt.END);
                        buttonTitle.setLayoutParams(paymentButtonsParams);
                        buttonTitle.setGravity(Gravity.CENTER_VERTICAL);
                        buttonTitle.setMaxLines(1);

                        // The separator is a one-pixel line. In landscape, where tiles stack
                        // vertically, it spans the full width under each tile. In portrait, where
                        // tiles sit side by side, it spans the full height beside each tile.
                        if (UiHelper.isOrientationLandscape(activity)) {
                            buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

                        } else
                            buttonLayoutParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);

                        View buttonSeparator = new View(activity);
                        buttonSeparator.setBackgroundColor(ContextCompat.getColor(activity, R.color.layoutBackgroundLight));
                        buttonSeparator.setLayoutParams(buttonLayoutParams);
                        if (!UiHelper.isOrientationLandscape(activity)) {
                            buttonSeparator.setPadding(16, 0, 5, 0);
                        }

                        buttonLayout = new LinearLayout(activity);
                        buttonLayout.setTag(paymentMode);
                        // In landscape the outer layout is vertical and wraps its height, so tiles
                        // form a column. In portrait it is horizontal and fills its parent, so the
                        // separator sits to the right of each tile.
                        if (UiHelper.isOrientationLandscape(activity)) {
                            buttonLayout.setOrientation(LinearLayout.VERTICAL);
                            buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        } else {
                            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                            buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        }
                        buttonLayout.setLayoutParams(buttonLayoutParams);

                        LinearLayout buttonAndTextLayout = new LinearLayout(activity);
                        // Portrait stacks the icon above a centred label, with a minimum width of
                        // 180 so short labels still give evenly sized tiles. Landscape puts the
                        // icon and label side by side with vertical padding. These numbers are raw
                        // pixels and are not scaled by screen density.
                        if (!UiHelper.isOrientationLandscape(activity)) {
                            buttonAndTextLayout.setOrientation(LinearLayout.VERTICAL);
                            buttonAndTextLayout.setPadding(20, 0, 20, 0);
                            buttonAndTextLayout.setMinimumWidth(180);
                            buttonAndTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            buttonTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                        } else {
                            buttonAndTextLayout.setOrientation(LinearLayout.HORIZONTAL);
                            buttonAndTextLayout.setPadding(0, 10, 0, 10);
                        }

                        // The order of children is icon, then label, and finally the separator
                        // after the whole icon-and-label group.
                        buttonAndTextLayout.addView(paymentButton);
                        buttonAndTextLayout.addView(buttonTitle);

                        buttonLayout.addView(buttonAndTextLayout);
                        buttonLayout.addView(buttonSeparator);

                        // The icon name is resolved at run time by reflection. getField looks up a
                        // public field with that exact name on the R.drawable class, and
                        // getInt(null) reads its static int value, which setImageResource then
                        // uses. If the field is missing or cannot be read, the exception is logged
                        // and this mode's layout is left out.
                        Field f;
                        try {
                            f = R.drawable.class.getField(paymentMode.getIconName());
                            int r = f.getInt(null);
                            paymentButton.setImageResource(r);
                            paymentButton.setPadding(6, 6, 6, 6);

                            // A layout is added only after its image has resolved, so every layout
                            // in the returned list has an icon set.
                            paymentButtons.add(buttonLayout);
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                }
            }

        }

        // Returns null when no preference rows or no active modes were found, and otherwise a list
        // in the order of the queried modes followed by the in-memory ones.
        return paymentButtons;
    }
    //------------------------- Generate payment modes
   public static ArrayList<ACC_PaymentMode> generatePaymentModes(Activity activity) {

        // Returns the active payment modes allowed by the preference flags, plus the in-memory
        // loyalty and on-account entries for setups that are not gas stations. Returns null when
        // no preference rows are found or the mode query yields nothing. The flag handling matches
        // generatePaymentButtons, except that the non-gas-station filter also asks for a QRCODE
        // row.
        ArrayList<ACC_PaymentMode> paymentModes = null;

        String filter;
        ArrayList<String> paymentModeCodes = new ArrayList<>();

        // As in the button method, gas station setups read only the cash, card and gateway flags,
        // so the QRCODE case below can match only in other setups.
        if (JustBillingApplication.getJbContext().isGasStation())
            filter = "ParameterCode IN('PAY_CASH_ACTIVE','PAY_CARD_ACTIVE','PAY_GATEWAY_ACTIVE')";
        else
            filter = "ParameterCode IN('PAY_CASH_ACTIVE','PAY_CARD_ACTIVE','PAY_CHEQUE_ACTIVE','PAY_GATEWAY_ACTIVE','PAY_BANK_TRANSFER','PAY_VOUCHER_ACTIVE','PAY_DEBIT_NOTE_ACTIVE','PAY_CREDIT_NOTE_ACTIVE','QRCODE','','PAY_ADVANCE_RECEIVED','PAY_ADVANCE_PAID')";

        ArrayList<SYS_ApplicationPreference> paymentRules = BL_APP_Management.getSYSAppPreferences(activity, "IFNULL(ParameterValue,'') AS ParameterValue,ParameterCode", filter, null);

        if (paymentRules != null && !paymentRules.isEmpty()) {
            String parameterCode;
            for (int i = 0; i < paymentRules.size(); i++) {
                parameterCode = paymentRules.get(i).getParameterCode();

                switch (parameterCode) {
                    case "PAY_CASH_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'CASH'");
                        break;

                    case "PAY_CARD_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'CARD'");
                        break;

                    case "PAY_CHEQUE_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'CHEQUE'");
                        break;

                    case "PAY_VOUCHER_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'VOUCHER'");
                        break;

                    case "PAY_GATEWAY_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'GATEWAY'");
                        break;

                    case "PAY_BANK_TRANSFER":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'BANK'");
                        break;

                    case "PAY_DEBIT_NOTE_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'DEBITNOTE'");
                        break;

                    case "PAY_ADVANCE_RECEIVED":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'ADVANCE_RECEIVED'");
                        break;

                    case "PAY_CREDIT_NOTE_ACTIVE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'CREDITNOTE'");
                        break;

                    // QRCODE can enter the code list only here. generatePaymentButtons has no such
                    // case, so a mode can be present in this result without having a tile from
                    // that method.
                    case "QRCODE":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'QRCODE'");
                        break;

                    case "PAY_ADVANCE_PAID":
                        if (!ValidationHelper.isNullOrEmpty(paymentRules.get(i).getParameterValue()) && paymentRules.get(i).getParameterValue().equals("Y"))
                            paymentModeCodes.add("'ADVANCE_PAID'");
                        break;
                }
            }

            // This assignment becomes the return value. When the query returns null, the method
            // returns null even though preference rows existed.
            paymentModes = BL_SAL_Management.getPaymentModes(activity, " Active = 'Y' AND PaymentModeCode IN(" + TextUtils.join(",", paymentModeCodes) + ")", null);

                LinearLayout buttonLayout;
                LinearLayout.LayoutParams buttonLayoutParams;

            if (paymentModes != null && !paymentModes.isEmpty()) {

                // Layouts are built here but not returned
                ArrayList<LinearLayout> paymentButtons = new ArrayList<>();

                // paymentModes is the list being returned, so the loyalty and on-account entries
                // appended below become part of the result, not just of the view list.
                if (!JustBillingApplication.getJbContext().isGasStation()) {

                    //Loyalty payment
                    if (!JustBillingApplication.getJbContext().isDistribution()){
                        ACC_PaymentMode loyaltyPayment = new ACC_PaymentMode();
                        loyaltyPayment.setPaymentMode(activity.getResources().getString(R.string.payment_redeem_text));
                        loyaltyPayment.setPaymentModeCode("LOYALTYPOINTS");
                        loyaltyPayment.setIconName("ico_loyalty_payment");

                        paymentModes.add(loyaltyPayment);
                    }

                        //On Account payment
                        ACC_PaymentMode onAccountPayment = new ACC_PaymentMode();
                        onAccountPayment.setPaymentMode(activity.getResources().getString(R.string.payment_on_account));
                        onAccountPayment.setPaymentModeCode("ONACCOUNT");
                        onAccountPayment.setIconName("ico_loyalty_payment");

                        paymentModes.add(onAccountPayment);

                }

                // Views are built for each mode with the same icon and orientation rules as the
                // tile method. A mode whose icon cannot be resolved is logged but stays in the
                // returned paymentModes, because only the view list leaves it out.
                for (ACC_PaymentMode paymentMode : paymentModes) {
                    if (!ValidationHelper.isNullOrEmpty(paymentMode.getIconName())) {
                        LinearLayout.LayoutParams paymentButtonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        ImageView paymentButton = new ImageView(activity);
                        paymentButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.transperent_black));
                        paymentButton.setTag(paymentMode.getPaymentModeCode());

                        TextView buttonTitle = new TextView(activity);
                        // The same label rule as the tile method applies: "Advance Received" in
                        // any letter case is replaced by its string resource.
                        if(paymentMode.getPaymentMode().equalsIgnoreCase("Advance Received"))
                            buttonTitle.setText(R.string.nav_menu_advance_received);
                        else
                            buttonTitle.setText(paymentMode.getPaymentMode());

                        buttonTitle.setTypeface(Typeface.SANS_SERIF);
                        buttonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.list_item));
                        buttonTitle.setTextColor(ContextCompat.getColor(activity, R.color.textColorPrimaryDark));
                        buttonTitle.setEllipsize(TextUtils.TruncateAt.END);
                        buttonTitle.setLayoutParams(paymentButtonsParams);
                        buttonTitle.setGravity(Gravity.CENTER_VERTICAL);
                        buttonTitle.setMaxLines(1);

                        if (UiHelper.isOrientationLandscape(activity)) {
                            buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

                        } else
                            buttonLayoutParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);

                        View buttonSeparator = new View(activity);
                        buttonSeparator.setBackgroundColor(ContextCompat.getColor(activity, R.color.layoutBackgroundLight));
                        buttonSeparator.setLayoutParams(buttonLayoutParams);
                        if (!UiHelper.isOrientationLandscape(activity)) {
                            buttonSeparator.setPadding(16, 0, 5, 0);
                        }

                        buttonLayout = new LinearLayout(activity);
                        buttonLayout.setTag(paymentMode);
                        if (UiHelper.isOrientationLandscape(activity)) {
                            buttonLayout.setOrientation(LinearLayout.VERTICAL);
                            buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        } else {
                            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                            buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        }
                        buttonLayout.setLayoutParams(buttonLayoutParams);

                        LinearLayout buttonAndTextLayout = new LinearLayout(activity);
                        if (!UiHelper.isOrientationLandscape(activity)) {
                            buttonAndTextLayout.setOrientation(LinearLayout.VERTICAL);
                            buttonAndTextLayout.setPadding(20, 0, 20, 0);
                            buttonAndTextLayout.setMinimumWidth(180);
                            buttonAndTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            buttonTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                        } else {
                            buttonAndTextLayout.setOrientation(LinearLayout.HORIZONTAL);
                            buttonAndTextLayout.setPadding(0, 10, 0, 10);
                        }

                        buttonAndTextLayout.addView(paymentButton);
                        buttonAndTextLayout.addView(buttonTitle);

                        buttonLayout.addView(buttonAndTextLayout);
                        buttonLayout.addView(buttonSeparator);

                        // Any exception from the reflection lookup, including a missing field, is
                        // caught and logged, so one bad icon name does not stop the remaining
                        // modes from being processed.
                        Field f = null;
                        try {
                            f = R.drawable.class.getField(paymentMode.getIconName());
                            int r = f.getInt(null);
                            paymentButton.setImageResource(r);
                            paymentButton.setPadding(6, 6, 6, 6);

                            paymentButtons.add(buttonLayout);
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                }
            }

        }

        // The caller receives ACC_PaymentMode objects, including the in-memory entries, not views.
        return paymentModes;
    }
    //------------------------- Generate Doccument upload buttons
    public static ArrayList<LinearLayout> generateDoccumentUpload(Context context) {

        // Builds one settings row per transaction type returned for document upload. Each row
        // holds a title, a Configure button and a switch that shows whether upload is enabled.
        // Returns null when the query gives null or no rows.
        ArrayList<LinearLayout> docDocuments = null;

        LinearLayout.LayoutParams docLayoutParams;

        // The transaction types come from a dedicated query, and the second argument is passed as
        // null.
        ArrayList<COM_TransactionTypes> types = BL_SAL_Management.getTransactionTypesForDocumentUpload(context, null);

        if (types != null && !types.isEmpty()) {
            docDocuments = new ArrayList<>();

            for (COM_TransactionTypes type : types) {
                if (!ValidationHelper.isNullOrEmpty(type.getTransactionType())) {

                    // A single LayoutParams object with weight 0.3 is shared by the title and the
                    // switch, so changing it later changes both views. The button gets no params
                    // of its own and takes the parent's defaults when added.
                    docLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    docLayoutParams.weight = 0.3f;

                    Button button = new Button(context);
                    button.setText(context.getResources().getString(R.string.configure));
                    button.setBackgroundColor(Color.TRANSPARENT);
                    // The button's tag is the transaction type name, the switch's tag is the
                    // transaction type code, and the row's tag is the whole COM_TransactionTypes.
                    // This lets a handler identify the row from whichever view fired.
                    button.setTag(type.getTransactionType());

                    SwitchCompat switchDocDocument = new SwitchCompat(context);
                    switchDocDocument.setTag(type.getTransactionTypeCode());

                    switchDocDocument.setLayoutParams(docLayoutParams);
                    // The switch starts from the stored isDocumetUploadEnabled flag. No listener
                    // is attached here, so the caller has to add one for a toggle to have any
                    // effect.
                    switchDocDocument.setChecked(type.isDocumetUploadEnabled());

                    TextView textTitle = new TextView(context);
                    textTitle.setEllipsize(TextUtils.TruncateAt.END);
                    textTitle.setGravity(Gravity.START);
                    textTitle.setMaxLines(1);
                    textTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
                    textTitle.setLayoutParams(docLayoutParams);
                    textTitle.setText(type.getTransactionType());

                    LinearLayout.LayoutParams docLayoutParamss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout docLayout = new LinearLayout(context);
                    docLayout.setPadding(10, 10, 10, 10);
                    docLayout.setTag(type);
                    docLayout.setGravity(Gravity.CENTER);
                    docLayout.setLayoutParams(docLayoutParamss);
                    docLayout.setOrientation(LinearLayout.HORIZONTAL);

                    // The order of children fixes the row layout from left to right: title,
                    // Configure button, switch.
                    docLayout.addView(textTitle);
                    docLayout.addView(button);
                    docLayout.addView(switchDocDocument);

                    docDocuments.add(docLayout);
                }
            }
        }

        // Types with a null or empty name are skipped, so the list can be shorter than the query
        // result. It is null when the query found nothing.
        return docDocuments;
    }
    //------------------------- Generate payment buttons
    public static ArrayList<LinearLayout> generatePaymentItems(Context context) {

        // Builds the payment settings rows. There is one row per active payment mode with an icon,
        // holding a title, a Configure text and a switch tagged with the mode code. The Configure
        // text is hidden unless the mode is one of those matched below. Returns null when no mode
        // matches the filter.
        ArrayList<LinearLayout> paymentItems = null;
        String filter;
        // The two white-label build types checked here use a code list that adds a few terminal
        // and QR codes and drops three others. Every other build uses the second list. Only modes
        // whose Active column is 'Y' are queried.
        if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.NovaStore) ||  Constants.BuildType.equals(Enumerators.WhiteLabelBuild.Sathapana))
            filter = " Active = 'Y' AND PaymentModeCode IN('CASH','CARD','GATEWAY','VOUCHER','CHEQUE','BANK','CREDITNOTE','DEBITNOTE', 'ADVANCE_RECEIVED', 'ADVANCE_PAID','BP5000','BP50', 'PAXA920','BT_Novapay','CIMB','QRCODE')";
        else
            filter = " Active = 'Y' AND PaymentModeCode IN('CASH','CARD','GATEWAY','VOUCHER','CHEQUE','BANK','CREDITNOTE','DEBITNOTE', 'ADVANCE_RECEIVED', 'ADVANCE_PAID','BP5000','BP50', 'PAXA920', 'NORRORA','MSWIPE','MSWIPENEO')";


        // The filter string is passed straight to the payment mode query, and the third argument
        // is null.
        ArrayList<ACC_PaymentMode> paymentModes = BL_SAL_Management.getPaymentModes(context, filter, null);

        LinearLayout.LayoutParams paymentLayoutParams;

        if (paymentModes != null && !paymentModes.isEmpty()) {
            paymentItems = new ArrayList<>();

            for (ACC_PaymentMode paymentMode : paymentModes) {
                if (!ValidationHelper.isNullOrEmpty(paymentMode.getIconName())) {

                    paymentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // One LayoutParams object with weight 0.33 is shared by the switch, the title
                    // and the Configure text, so all three views point at the same object.
                    paymentLayoutParams.weight = 0.33f;

                    // The switch's checked state is not set here, so it starts unchecked until the
                    // caller sets it from stored data.
                    SwitchCompat switchPaymentModeActive = new SwitchCompat(context);
                    switchPaymentModeActive.setTag(paymentMode.getPaymentModeCode());

                    switchPaymentModeActive.setLayoutParams(paymentLayoutParams);

                    TextView textPaymentModeTitle = new TextView(context);
                    // The title mapping works as follows. Exactly "Advance Received"
                    // (case-sensitive here, unlike the tile methods) shows the advance-received
                    // string resource. "Wallet" in any letter case shows the fixed text Payment
                    // Wallet. Any other name shows as stored.
                    if(paymentMode.getPaymentMode().equals("Advance Received"))
                        textPaymentModeTitle.setText(R.string.nav_menu_advance_received);
                    else
                        if(paymentMode.getPaymentMode().equalsIgnoreCase("Wallet"))
                            textPaymentModeTitle.setText("Payment Wallet");
                        else
                            textPaymentModeTitle.setText(paymentMode.getPaymentMode());
                    textPaymentModeTitle.setEllipsize(TextUtils.TruncateAt.END);
                    textPaymentModeTitle.setGravity(Gravity.START);
                    textPaymentModeTitle.setMaxLines(1);
                    textPaymentModeTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
                    textPaymentModeTitle.setLayoutParams(paymentLayoutParams);

                    TextView textPaymentModeConfigure = new TextView(context);
                    textPaymentModeConfigure.setText(R.string.configure);
                    textPaymentModeConfigure.setLayoutParams(paymentLayoutParams);
                    // setTextAppearance applies the style first and the color is set after it, so
                    // the explicit color overrides any color defined by the style.
                    TextViewCompat.setTextAppearance(textPaymentModeConfigure, R.style.Text_appSettings);

                    textPaymentModeConfigure.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
                    textPaymentModeConfigure.setGravity(Gravity.START);
                    // The Configure text's tag is the mode name repeated twice; for example, a
                    // mode named Card gets the tag CardCard. A caller looking this view up with
                    // findViewWithTag has to build the same doubled string.
                    textPaymentModeConfigure.setTag(paymentMode.getPaymentMode() + paymentMode.getPaymentMode());
                    // Hidden by default, so only the modes matched below offer a Configure link.
                    textPaymentModeConfigure.setVisibility(View.GONE);

                    // Configure is shown when the mode name is BP50 or BP5000, when the mode code
                    // is one of the listed terminal, wallet or QR codes, or when the code is
                    // GATEWAY and the CustomizationHelper build check returns false. The first two
                    // tests compare the name and the rest compare the code.
                    if ((paymentMode.getPaymentMode().equals("BP50") || paymentMode.getPaymentMode().equals("BP5000")) || (paymentMode.getPaymentModeCode().equals("PAXA920"))
                            || (paymentMode.getPaymentModeCode().equals("PAX_CIMB")) || (paymentMode.getPaymentModeCode().equals("BT_Novapay")) || (paymentMode.getPaymentModeCode().equals("MSWIPE")) || (paymentMode.getPaymentModeCode().equals("QRCODE"))
                            || (paymentMode.getPaymentModeCode().equals("GATEWAY") && !CustomizationHelper.isNovaStoreBuild())){

                        textPaymentModeConfigure.setVisibility(View.VISIBLE);
                    }
                    // paymentModeLayout3 is the returned row and is tagged with the
                    // ACC_PaymentMode. paymentModeLayout2 stacks the title over the Configure text
                    // on its left, and the switch sits to its right.
                    LinearLayout.LayoutParams paymentModeLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout paymentModeLayout3 = new LinearLayout(context);
                    paymentModeLayout3.setPadding(10, 10, 10, 10);
                    paymentModeLayout3.setTag(paymentMode);
                    paymentModeLayout3.setGravity(Gravity.CENTER);
                    paymentModeLayout3.setLayoutParams(paymentModeLayoutParams3);
                    paymentModeLayout3.setOrientation(LinearLayout.HORIZONTAL);


                    LinearLayout paymentModeLayout2 = new LinearLayout(context);
                    paymentModeLayout2.setOrientation(LinearLayout.VERTICAL);
                    paymentModeLayout2.addView(textPaymentModeTitle);
                    // The five-pixel top padding separates the Configure text from the title only
                    // when it is visible, since a GONE view takes no space.
                    textPaymentModeConfigure.setPadding(0, 5, 0, 0);
                    paymentModeLayout2.addView(textPaymentModeConfigure);

                    paymentModeLayout3.addView(paymentModeLayout2);
                    paymentModeLayout3.addView(switchPaymentModeActive);

                    paymentItems.add(paymentModeLayout3);
                }
            }
        }

        // Modes without an icon name are skipped, so the list may hold fewer rows than the query
        // returned. It is null when the query returned nothing.
        return paymentItems;
    }


    //------------------------- Generate payment buttons
    public static ArrayList<LinearLayout> generatePaymentItems1(Context context) {

        // Builds the same rows as generatePaymentItems, but with a narrower code list for the two
        // white-label builds. For all other builds the code list is identical to the one in
        // generatePaymentItems, so both methods produce the same rows there.
        ArrayList<LinearLayout> paymentItems = null;
        String filter;
        // For the two white-label builds only cash, card and QR code modes are queried, so of the
        // Configure rules below only QRCODE can ever apply.
        if (Constants.BuildType.equals(Enumerators.WhiteLabelBuild.NovaStore)  ||  Constants.BuildType.equals(Enumerators.WhiteLabelBuild.Sathapana)) {
            filter = " Active = 'Y' AND PaymentModeCode IN('CASH','CARD','QRCODE')";
        }
        else {
            filter = " Active = 'Y' AND PaymentModeCode IN('CASH','CARD','GATEWAY','VOUCHER','CHEQUE','BANK','CREDITNOTE','DEBITNOTE', 'ADVANCE_RECEIVED', 'ADVANCE_PAID','BP5000','BP50', 'PAXA920', 'NORRORA','MSWIPE','MSWIPENEO')";
        }

        ArrayList<ACC_PaymentMode> paymentModes = BL_SAL_Management.getPaymentModes(context, filter, null);

        LinearLayout.LayoutParams paymentLayoutParams;

        if (paymentModes != null && !paymentModes.isEmpty()) {
            paymentItems = new ArrayList<>();

            for (ACC_PaymentMode paymentMode : paymentModes) {
                if (!ValidationHelper.isNullOrEmpty(paymentMode.getIconName())) {

                    paymentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // As in generatePaymentItems, the title, switch and Configure text share this
                    // single weighted params object.
                    paymentLayoutParams.weight = 0.33f;

                    SwitchCompat switchPaymentModeActive = new SwitchCompat(context);
                    switchPaymentModeActive.setTag(paymentMode.getPaymentModeCode());

                    switchPaymentModeActive.setLayoutParams(paymentLayoutParams);

                    TextView textPaymentModeTitle = new TextView(context);
                    // The label rules match generatePaymentItems: an exact "Advance Received" maps
                    // to the string resource, and "Wallet" in any letter case maps to Payment
                    // Wallet.
                    if(paymentMode.getPaymentMode().equals("Advance Received"))
                        textPaymentModeTitle.setText(R.string.nav_menu_advance_received);
                    else
                        if(paymentMode.getPaymentMode().equalsIgnoreCase("Wallet"))
                            textPaymentModeTitle.setText("Payment Wallet");
                        else
                            textPaymentModeTitle.setText(paymentMode.getPaymentMode());
                    textPaymentModeTitle.setEllipsize(TextUtils.TruncateAt.END);
                    textPaymentModeTitle.setGravity(Gravity.START);
                    textPaymentModeTitle.setMaxLines(1);
                    textPaymentModeTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
                    textPaymentModeTitle.setLayoutParams(paymentLayoutParams);

                    TextView textPaymentModeConfigure = new TextView(context);
                    textPaymentModeConfigure.setText(R.string.configure);
                    textPaymentModeConfigure.setLayoutParams(paymentLayoutParams);
                    TextViewCompat.setTextAppearance(textPaymentModeConfigure, R.style.Text_appSettings);

                    textPaymentModeConfigure.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
                    textPaymentModeConfigure.setGravity(Gravity.START);
                    // The tag is the mode name doubled, exactly as in generatePaymentItems, so the
                    // same lookup code works for rows from either method.
                    textPaymentModeConfigure.setTag(paymentMode.getPaymentMode() + paymentMode.getPaymentMode());
                    textPaymentModeConfigure.setVisibility(View.GONE);

                    // The Configure visibility test is the same as in generatePaymentItems, so a
                    // mode gets the link under the same conditions in both lists.
                    if ((paymentMode.getPaymentMode().equals("BP50") || paymentMode.getPaymentMode().equals("BP5000")) || (paymentMode.getPaymentModeCode().equals("PAXA920"))
                            || (paymentMode.getPaymentModeCode().equals("PAX_CIMB")) || (paymentMode.getPaymentModeCode().equals("BT_Novapay")) || (paymentMode.getPaymentModeCode().equals("MSWIPE")) || (paymentMode.getPaymentModeCode().equals("QRCODE"))
                            || (paymentMode.getPaymentModeCode().equals("GATEWAY") && !CustomizationHelper.isNovaStoreBuild())){

                        textPaymentModeConfigure.setVisibility(View.VISIBLE);
                    }
                    LinearLayout.LayoutParams paymentModeLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout paymentModeLayout3 = new LinearLayout(context);
                    paymentModeLayout3.setPadding(10, 10, 10, 10);
                    paymentModeLayout3.setTag(paymentMode);
                    paymentModeLayout3.setGravity(Gravity.CENTER);
                    paymentModeLayout3.setLayoutParams(paymentModeLayoutParams3);
                    paymentModeLayout3.setOrientation(LinearLayout.HORIZONTAL);


                    LinearLayout paymentModeLayout2 = new LinearLayout(context);
                    paymentModeLayout2.setOrientation(LinearLayout.VERTICAL);
                    paymentModeLayout2.addView(textPaymentModeTitle);
                    textPaymentModeConfigure.setPadding(0, 5, 0, 0);
                    paymentModeLayout2.addView(textPaymentModeConfigure);

                    paymentModeLayout3.addView(paymentModeLayout2);
                    paymentModeLayout3.addView(switchPaymentModeActive);

                    // Each row is tagged with its ACC_PaymentMode, and its switch is tagged with
                    // the mode code, so the caller can save the switch state per mode.
                    paymentItems.add(paymentModeLayout3);
                }
            }
        }

        // Returns null when the filtered query returns no modes.
        return paymentItems;
    }



    /**
     * Adds one radio button to radioGroup for each gateway or wallet payment mode that has an
     * icon. The group is not cleared first, so a second call adds the buttons again. A mode is
     * added when its preference flag is "Y", or, when no preference row exists for it, when its
     * SeqNo is below 34.
     */
    public static void generateGatewayWalletPaymentItems(Context context, RadioGroup radioGroup, boolean isNovaQRCodePayment) {
        ArrayList<ACC_PaymentMode> paymentModes = BL_SAL_Management.getGatewayWalletPaymentModes(context, null, isNovaQRCodePayment, null);

        LinearLayout.LayoutParams radioGroupLayoutParams;

        AppCompatRadioButton radioPaymentModeActive;

        if (paymentModes != null && !paymentModes.isEmpty()) {

            for (ACC_PaymentMode paymentMode : paymentModes) {
                if (!ValidationHelper.isNullOrEmpty(paymentMode.getIconName())) {

                    // These are reset for each mode so a flag code or rule list found for one mode
                    // never carries over to the next.
                    String QRCode_Active = "";
                    ArrayList<SYS_ApplicationPreference> QRCode_Rules = null;
                    // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, which is why it
                    // can be stored in this variable declared with the wider type.
                    radioGroupLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

                    radioGroupLayoutParams.gravity = Gravity.CENTER_VERTICAL;

                    radioPaymentModeActive = new AppCompatRadioButton(context);
                    radioPaymentModeActive.setTag(paymentMode);

                    radioPaymentModeActive.setLayoutParams(radioGroupLayoutParams);
                    radioPaymentModeActive.setText(paymentMode.getPaymentMode());
                    // The checkbox_selector drawable replaces the default radio circle, and the
                    // tag holds the whole ACC_PaymentMode for the caller's check-change handler.
                    radioPaymentModeActive.setButtonDrawable(R.drawable.checkbox_selector);
                    radioPaymentModeActive.setTextColor(ContextCompat.getColor(context,R.color.textColorPrimaryDark));

                    radioPaymentModeActive.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));

                    // Maps the mode code to the preference code that switches the mode on. Codes
                    // not listed leave QRCode_Active empty, so no preference is read and only the
                    // sequence-number rule below applies.
                    switch (paymentMode.getPaymentModeCode()) {
                        case "BHIM":
                            QRCode_Active = "PAY_BHIM_ACTIVE_ACTIVE";
                            break;
                        case "GHQR":
                            QRCode_Active = "PAY_GHQR_ACTIVE";
                            break;
                        case "GPAY":
                            QRCode_Active = "PAY_GPAY_ACTIVE";
                            break;
                        case "FREECHARGE":
                            QRCode_Active = "PAY_FREECHARGE_ACTIVE";
                            break;
                        case "PAYTM":
                            QRCode_Active = "PAY_PAYTM_ACTIVE";
                            break;
                        case "MOBIKWIK":
                            QRCode_Active = "PAY_MOBIKWIK_ACTIVE";
                            break;
                        case "OLAMONEY":
                            QRCode_Active = "PAY_OLAMONEY_ACTIVE";
                            break;
                        case "QRCODE":
                            QRCode_Active = "PAY_QRCODE_ACTIVE";
                            break;
                        case "AIRTELMONEY":
                            QRCode_Active = "PAY_AIRTELMONEY_ACTIVE";
                            break;
                        case "AIRTELTIGOMONEY":
                            QRCode_Active = "PAY_AIRTELTIGOMONEY_ACTIVE";
                            break;
                        case "MTNMOBILEMONEY":
                            QRCode_Active = "PAY_MTNMOBILEMONEY_ACTIVE";
                            break;
                        case "VODACASH":
                            QRCode_Active = "PAY_VODACASH_ACTIVE";
                            break;
                        case "VODAFONE":
                            QRCode_Active = "PAY_VODAFONE_ACTIVE";
                            break;
                        case "ZEEPAY":
                            QRCode_Active = "PAY_ZEEPAY_ACTIVE";
                            break;
                        case "E-ZWICH":
                            QRCode_Active = "PAY_EZWICH_ACTIVE";
                            break;
                        case "G-MONEY":
                            QRCode_Active = "PAY_G_MONEY_ACTIVE";
                            break;
                        case "AADHAARPAYMENT":
                            QRCode_Active = "PAY_AADHAARPAYMENT_ACTIVE";
                            break;
                        case "THAWANI_WALLET":
                            QRCode_Active = "PAY_THAWANI_WALLET_ACTIVE";
                            break;
                    }

                    // One preference query is made per mode that has a known flag, with the code
                    // wrapped in quotes inside an IN clause.
                    if (!ValidationHelper.isNullOrEmpty(QRCode_Active)) {
                        QRCode_Rules = BL_APP_Management.getSYSAppPreferences(context, "IFNULL(ParameterValue,'') AS ParameterValue,ParameterCode", "ParameterCode IN('" + QRCode_Active + "')", null);
                    }

                    // Only the first returned row is checked, and only the exact value "Y" adds
                    // the button. Because IFNULL in the query turns a null value into an empty
                    // string, a null value counts as off.
                    if (QRCode_Rules != null && !QRCode_Rules.isEmpty()) {
                        if (QRCode_Rules.get(0).getParameterValue().equals("Y")) {
                            radioGroup.addView(radioPaymentModeActive);
                        }
                    } else {
                        // With no preference row to consult, the sequence number decides. For
                        // example, a mode with SeqNo 10 is added, while one with SeqNo 34 or
                        // higher is not.
                        if (paymentMode.getSeqNo() < 34) {
                            radioGroup.addView(radioPaymentModeActive);
                        }
                    }

                }
            }
        }
    }

    /**
     * Adds one radio button to radioGroup for every ScreenCustomization value, in declaration
     * order, tagged with that enum value. The group is not cleared first.
     */
    public static void generateCustomizationButtons(Context context, RadioGroup radioGroup) {
        RadioGroup.LayoutParams radioGroupLayoutParams;

        AppCompatRadioButton radioCustomizationButton;

        for (Enumerators.ScreenCustomization customizationmode : Enumerators.ScreenCustomization.values()) {
            radioGroupLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            radioGroupLayoutParams.gravity = Gravity.CENTER_VERTICAL;

            radioCustomizationButton = new AppCompatRadioButton(context);
            radioCustomizationButton.setTag(customizationmode);

            radioCustomizationButton.setLayoutParams(radioGroupLayoutParams);
            // getDimensionPixelOffset truncates to whole pixels. Small padding goes on the left
            // and right, and medium padding on the top and bottom.
            radioCustomizationButton.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.padding_small), context.getResources().getDimensionPixelOffset(R.dimen.padding_medium),
                    context.getResources().getDimensionPixelOffset(R.dimen.padding_small), context.getResources().getDimensionPixelOffset(R.dimen.padding_medium));
            // The CustomerB2B and CustomerB2C values, compared by their getValue strings ignoring
            // case, get labels from string resources. Any other value gets an empty label, and its
            // button is still added and can be selected.
            if (customizationmode.getValue().equalsIgnoreCase(Enumerators.ScreenCustomization.CustomerB2B.getValue())) {
                radioCustomizationButton.setText(context.getResources().getString(R.string.nav_menu_customers_b2b));
            } else if (customizationmode.getValue().equalsIgnoreCase(Enumerators.ScreenCustomization.CustomerB2C.getValue())) {
                radioCustomizationButton.setText(context.getResources().getString(R.string.nav_menu_customer_b2c));
            } else {
                radioCustomizationButton.setText("");
            }
            radioCustomizationButton.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));

            radioCustomizationButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));
            // Buttons are added in enum order, so the group's visual order follows the
            // ScreenCustomization declaration.
            radioGroup.addView(radioCustomizationButton);
        }
    }

    /**
     * Adds one radio button to radioGroup for each CustomerType value, in declaration order,
     * tagged with that enum value. The group is not cleared first.
     */
    public static void generateCustomerButtons(Context context, RadioGroup radioGroup) {
        RadioGroup.LayoutParams radioGroupLayoutParams;

        AppCompatRadioButton radioCustomerButton;

        for (Enumerators.CustomerType customerType : Enumerators.CustomerType.values()) {
            radioGroupLayoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            radioCustomerButton = new AppCompatRadioButton(context);
            radioCustomerButton.setTag(customerType);

            radioCustomerButton.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.padding_small), context.getResources().getDimensionPixelOffset(R.dimen.padding_medium),
                    context.getResources().getDimensionPixelOffset(R.dimen.padding_small), context.getResources().getDimensionPixelOffset(R.dimen.padding_medium));
            radioCustomerButton.setLayoutParams(radioGroupLayoutParams);

            // B2B shows its string resource; every other type shows its raw getValue() text.
            if (customerType.getValue().equalsIgnoreCase(Enumerators.CustomerType.B2B.getValue()))
                radioCustomerButton.setText(context.getResources().getString(R.string.nav_menu_customers_b2b));
            else
                radioCustomerButton.setText(customerType.getValue());

            radioCustomerButton.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));

            radioCustomerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));
            // Unlike the customization buttons, no gravity is set on these params, so the group's
            // default vertical alignment applies.
            radioGroup.addView(radioCustomerButton);

        }
    }

    /**
     * Builds one card per pending requisition order line for entering the quantity to send. Each
     * card shows the product name, the requested quantity and the stock in hand, then an input
     * prefilled with the pending quantity, plus a batch button when the product is managed by
     * code. Returns null for a null or empty list. Each line runs its own product, stock and unit
     * queries.
     */
    public static ArrayList<CardView> generateStockTransferEntry(Activity context, ArrayList<VU_PUR_PendingRequisitionOrderLine> requisitionOrderLines) {
        ArrayList<CardView> listInputCardViews;

        if (requisitionOrderLines != null && !requisitionOrderLines.isEmpty()) {
            listInputCardViews = new ArrayList<>();

            VU_PUR_PendingRequisitionOrderLine requisitionOrderLine;
            CardView card;
            LinearLayout cardLayout;
            TextView productNameTextView;
            TextView productRequestedQuantity;
            TextView productAvailableQuantity;
            TextView sendingTextView;
            LinearLayout sendingQuantityLayout;
            EditText sendingQuantityEditText;
            ImageButton productBatchNumberButton;
            String productDisplayName = "";
            String requestQuantityDisplayText;
            String availableQuantityDisplayText;
            ArrayList<INV_Product> products;

            // Width
            Display display = context.getDisplay();
            Point size = new Point();
            // getSize fills size with the display size in pixels. Halving the width, for example
            // 1920 to 960, gives each landscape card half the screen width.
            display.getSize(size);
            int width = size.x;
            width = width / 2; // Half of the screen width

            // Requested to transfer quantity
            for (int i = 0; i < requisitionOrderLines.size(); i++) {
                requisitionOrderLine = requisitionOrderLines.get(i);

                // The product code goes through String.valueOf and then has each single quote
                // doubled, which escapes it inside the quoted SQL literal; for example, AB'C
                // becomes AB''C. A null code becomes the text null.
                products = BL_INV_Management.getProducts(context, "ProductCode='" + String.valueOf(requisitionOrderLine.getProductCode()).replace("'", "''") + "'", null);

                card = new CardView(context);
                card.setUseCompatPadding(true);
                // Only landscape gets an explicit half-width card. In portrait no params are set
                // here, so the parent's defaults decide the width.
                if (UiHelper.isOrientationLandscape(context)) {
                    LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                    card.setLayoutParams(cardLayoutParams);
                }

                cardLayout = new LinearLayout(context);
                cardLayout.setPadding(10, 10, 10, 10);
                cardLayout.setOrientation(LinearLayout.VERTICAL);

                // Product name text
                productNameTextView = new TextView(context);
                // Product Requested Quantity
                productRequestedQuantity = new TextView(context);
                // Product Available Quantity
                productAvailableQuantity = new TextView(context);
                // Sending Quantity
                sendingTextView = new TextView(context);
                sendingQuantityLayout = new LinearLayout(context);
                sendingQuantityLayout.setPadding(10, 10, 10, 10);
                sendingQuantityLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Sending Quantity Text
                sendingQuantityEditText = new EditText(context);
                LinearLayout.LayoutParams sendingQuantityEditTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sendingQuantityEditTextLayoutParams.weight = 1f;
                sendingQuantityEditText.setLayoutParams(sendingQuantityEditTextLayoutParams);
                sendingQuantityLayout.addView(sendingQuantityEditText);
                // Product Batch Number
                if (products != null && !products.isEmpty() && !ValidationHelper.isNullOrEmpty(products.get(0).getProductManageByCode())) {
                    // The batch button exists only when a product row was found and its
                    // ProductManageByCode is non-empty. Its tag is the requisition order line ID,
                    // so a handler can tie the batch choice to this line.
                    productBatchNumberButton = new ImageButton(context);
                    productBatchNumberButton.setImageResource(R.drawable.ic_package);
                    productBatchNumberButton.setBackgroundColor(Color.TRANSPARENT);
                    productBatchNumberButton.setTag(requisitionOrderLine.getRequisitionOrderLineID());
                    sendingQuantityLayout.addView(productBatchNumberButton);
                }

                // Set Product name
                if (!ValidationHelper.isNullOrEmpty(requisitionOrderLine.getDescription()))
                    productDisplayName = requisitionOrderLine.getDescription() + " (" + requisitionOrderLine.getProductCode() + ")";
                else
                    productDisplayName = requisitionOrderLine.getProductCode();

                // Without a variant, the name is "description (code)" when a description exists,
                // for example Sugar (P001), and otherwise just the code. With a variant code, the
                // product master name with the variant in brackets is shown instead. If no product
                // row was found, the name view stays empty.
                if (!ValidationHelper.isNullOrEmpty(requisitionOrderLine.getVariantCode())) {
                    if (products != null) {
                        if (!products.isEmpty())
                            productNameTextView.setText(products.get(0).getProduct() + " (" + requisitionOrderLine.getVariant() + ")");
                    }
                } else
                    productNameTextView.setText(productDisplayName);

                sendingTextView.setText(context.getString(R.string.txt_sending_qty));

                // Set Requested Quantity
                requestQuantityDisplayText = context.getString(R.string.txt_requested_qty) + " " + requisitionOrderLine.getQuantity() + " " + requisitionOrderLine.getUnit();

                // Set Available Quantity
                String availableQuantity = BL_INV_Management.getStockInHand(
                        context,
                        requisitionOrderLine.getProductCode(),
                        requisitionOrderLine.getBinLocationID(),
                        null,
                        requisitionOrderLine.getVariantCode());

                // Stock in hand is fetched for the line's product, bin location and variant, with
                // the third argument null. It is shown as returned, between the available-quantity
                // label and the line's unit.
                availableQuantityDisplayText = context.getString(R.string.txt_available_qty) + " " + availableQuantity + " " + requisitionOrderLine.getUnit();

                productRequestedQuantity.setText(requestQuantityDisplayText);
                productAvailableQuantity.setText(availableQuantityDisplayText);

                // The unit row is looked up by its Unit name. It decides both how the prefilled
                // quantity is formatted and whether the field accepts decimals.
                INV_MeasurementUnit unit = BL_INV_Management.getUnit("Unit", requisitionOrderLine.getUnit(), null);

                // Set Sending Quantity
                double sendingQuantity = Double.parseDouble(String.valueOf(requisitionOrderLine.getPendingQuantity()));
                // The pending quantity passes through String.valueOf and Double.parseDouble, so it
                // becomes a double whatever numeric type the getter returns. It is then formatted
                // with the unit's fractional-quantity flag.
                sendingQuantityEditText.setText(UiHelper.convertDoubleToDisplayString(sendingQuantity, unit.isAllowFractionalQuantity()));

                // Set text view styles
                productNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_header));
                productNameTextView.setTextColor(ContextCompat.getColor(context, R.color.list_header));
                productNameTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                productRequestedQuantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));
                productRequestedQuantity.setTextColor(ContextCompat.getColor(context, R.color.list_item));
                productRequestedQuantity.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

                productAvailableQuantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));
                productAvailableQuantity.setTextColor(ContextCompat.getColor(context, R.color.list_item));
                productAvailableQuantity.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);

                sendingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));
                sendingTextView.setTextColor(ContextCompat.getColor(context, R.color.mandatoryFields));
                sendingTextView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

                // EditText styles
                sendingQuantityEditText.setId(i);
                // The input's ID was set just above to the line index i, so the caller can map a
                // field ID back to requisitionOrderLines.get(i). Gravity END right-aligns the
                // number.
                sendingQuantityEditText.setGravity(Gravity.END);

                // Decimal input is allowed only for units that permit fractional quantities;
                // otherwise the keyboard offers digits only. Without the signed flag, neither
                // branch accepts a minus sign.
                if (unit.isAllowFractionalQuantity())
                    sendingQuantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                else
                    sendingQuantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

                // Add items to layouts
                cardLayout.addView(productNameTextView);
                // Children are added top to bottom: name, requested quantity, available quantity,
                // the sending label, then the input row with the optional batch button.
                cardLayout.addView(productRequestedQuantity);
                cardLayout.addView(productAvailableQuantity);
                cardLayout.addView(sendingTextView);
                cardLayout.addView(sendingQuantityLayout);
                card.addView(cardLayout);

                // Cards are returned in line order, so card i matches input ID i and
                // requisitionOrderLines.get(i).
                listInputCardViews.add(card);
            }
        } else
            listInputCardViews = null;

        // Null when no lines were passed in; otherwise one card per line, because this method
        // skips none.
        return listInputCardViews;
    }

    /**
     * Builds goods-received entry cards from pending transfer-out lines with the same layout as
     * the stock transfer cards. Here the first quantity line uses the transfer-quantity label, and
     * the second shows getTransferedQuantity() under the available-quantity label. The input is
     * labelled as received quantity and prefilled with the pending quantity. Returns null for a
     * null or empty list.
     */
    public static ArrayList<CardView> generateGRNLinesEntry(Activity context, ArrayList<VU_PUR_PendingTransferOutLines> pendingTransferOutLines) {
        ArrayList<CardView> listInputCardViews;

        if (pendingTransferOutLines != null && !pendingTransferOutLines.isEmpty()) {
            listInputCardViews = new ArrayList<>();

            VU_PUR_PendingTransferOutLines pendingTransferOutLine;
            CardView card;
            LinearLayout cardLayout;
            TextView productNameTextView;
            TextView productRequestedQuantity;
            TextView productAvailableQuantity;
            TextView sendingTextView;
            LinearLayout sendingQuantityLayout;
            EditText sendingQuantityEditText;
            ImageButton productBatchNumberButton;
            String productDisplayName = "";
            String requestQuantityDisplayText;
            String availableQuantityDisplayText;
            ArrayList<INV_Product> products;

            // Width
            Display display = context.getDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            width = width / 2; // Half of the screen width

            // Requested to transfer quantity
            for (int i = 0; i < pendingTransferOutLines.size(); i++) {
                pendingTransferOutLine = pendingTransferOutLines.get(i);

                // The product code is quoted and escaped in the same way as in
                // generateStockTransferEntry.
                products = BL_INV_Management.getProducts(context, "ProductCode='" + String.valueOf(pendingTransferOutLine.getProductCode()).replace("'", "''") + "'", null);

                card = new CardView(context);
                card.setUseCompatPadding(true);
                if (UiHelper.isOrientationLandscape(context)) {
                    LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                    card.setLayoutParams(cardLayoutParams);
                }

                cardLayout = new LinearLayout(context);
                cardLayout.setPadding(10, 10, 10, 10);
                cardLayout.setOrientation(LinearLayout.VERTICAL);

                // Product name text
                productNameTextView = new TextView(context);
                // Product Requested Quantity
                productRequestedQuantity = new TextView(context);
                // Product Available Quantity
                productAvailableQuantity = new TextView(context);
                // Sending Quantity
                sendingTextView = new TextView(context);
                sendingQuantityLayout = new LinearLayout(context);
                sendingQuantityLayout.setPadding(10, 10, 10, 10);
                sendingQuantityLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Sending Quantity Text
                sendingQuantityEditText = new EditText(context);
                LinearLayout.LayoutParams sendingQuantityEditTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sendingQuantityEditTextLayoutParams.weight = 1f;
                sendingQuantityEditText.setLayoutParams(sendingQuantityEditTextLayoutParams);
                sendingQuantityLayout.addView(sendingQuantityEditText);
                // Product Batch Number
                if (products != null && !products.isEmpty() && !ValidationHelper.isNullOrEmpty(products.get(0).getProductManageByCode())) {
                    productBatchNumberButton = new ImageButton(context);
                    productBatchNumberButton.setImageResource(R.drawable.ic_package);
                    productBatchNumberButton.setBackgroundColor(Color.TRANSPARENT);
                    // The batch button is tagged with the transfer-out line ID rather than a
                    // requisition line ID.
                    productBatchNumberButton.setTag(pendingTransferOutLine.getTransferOutLineID());
                    sendingQuantityLayout.addView(productBatchNumberButton);
                }

                // Set Product name
                if (!ValidationHelper.isNullOrEmpty(pendingTransferOutLine.getDescription()))
                    productDisplayName = pendingTransferOutLine.getDescription() + " (" + pendingTransferOutLine.getProductCode() + ")";
                else
                    productDisplayName = pendingTransferOutLine.getProductCode();

                // String.format builds the same "product (variant)" text as the stock transfer
                // cards. The name view stays empty when no product row was found.
                if (!ValidationHelper.isNullOrEmpty(pendingTransferOutLine.getVariantCode())) {
                    if (products != null) {
                        if (!products.isEmpty())
                            productNameTextView.setText(String.format("%s (%s)", products.get(0).getProduct(), pendingTransferOutLine.getVariant()));
                    }
                } else
                    productNameTextView.setText(productDisplayName);

                // The input label says received quantity, marking this card as a receiving entry
                // rather than a sending one.
                sendingTextView.setText(context.getString(R.string.txt_received_qty));

                // Set Requested Quantity
                requestQuantityDisplayText = context.getString(R.string.txt_transfer_qty) + " " + pendingTransferOutLine.getQuantity() + " " + pendingTransferOutLine.getUnit();

                // Set Available Quantity
                availableQuantityDisplayText = context.getString(R.string.txt_available_qty) + " " + pendingTransferOutLine.getTransferedQuantity() + " " + pendingTransferOutLine.getUnit();

                // No stock query is made here; the second line comes from the line's transferred
                // quantity. The input then gets String.valueOf of the pending quantity with no
                // unit-based formatting, so it appears in Java's default string form for its type.
                productRequestedQuantity.setText(requestQuantityDisplayText);
                productAvailableQuantity.setText(availableQuantityDisplayText);

                // Set Sending Quantity
                sendingQuantityEditText.setText(String.valueOf(pendingTransferOutLine.getPendingQuantity()));

                // Set text view styles
                productNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_header));
                productNameTextView.setTextColor(ContextCompat.getColor(context, R.color.list_header));
                productNameTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

                productRequestedQuantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));
                productRequestedQuantity.setTextColor(ContextCompat.getColor(context, R.color.list_item));
                productRequestedQuantity.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

                productAvailableQuantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));
                productAvailableQuantity.setTextColor(ContextCompat.getColor(context, R.color.list_item));
                // Unlike the stock transfer cards, the available line here uses a normal style
                // rather than italic.
                productAvailableQuantity.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

                sendingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.list_item));
                sendingTextView.setTextColor(ContextCompat.getColor(context, R.color.mandatoryFields));
                sendingTextView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

                // EditText styles
                sendingQuantityEditText.setId(i);
                sendingQuantityEditText.setGravity(Gravity.END);

                // The unit lookup comes after the texts are set and only controls whether the
                // input accepts decimals.
                INV_MeasurementUnit measurementUnit = BL_INV_Management.getUnit("Unit", pendingTransferOutLine.getUnit(), null);

                if (measurementUnit.isAllowFractionalQuantity())
                    sendingQuantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                else
                    sendingQuantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

                // Add items to layouts
                cardLayout.addView(productNameTextView);
                cardLayout.addView(productRequestedQuantity);
                cardLayout.addView(productAvailableQuantity);
                cardLayout.addView(sendingTextView);
                cardLayout.addView(sendingQuantityLayout);
                card.addView(cardLayout);

                // The card order follows pendingTransferOutLines, and the input IDs equal the line
                // indices.
                listInputCardViews.add(card);
            }
        } else
            listInputCardViews = null;

        return listInputCardViews;
    }

    /**
     * Builds one settings row per gateway or wallet payment mode that has an icon: the mode name
     * on the left and a switch tagged with the mode code on the right, inside a layout tagged with
     * the ACC_PaymentMode. Unlike generateGatewayWalletPaymentItems, no preference or
     * sequence-number filter is applied. Returns null when the query yields null or nothing.
     */
    public static ArrayList<LinearLayout> generateWalletPaymentItems(Context context) {
        ArrayList<LinearLayout> walletItems = null;
        // The third argument is false, the value generateGatewayWalletPaymentItems passes through
        // from isNovaQRCodePayment.
        ArrayList<ACC_PaymentMode> paymentModes = BL_SAL_Management.getGatewayWalletPaymentModes(context, null, false, null);

        LinearLayout.LayoutParams paymentLayoutParams;

        if (paymentModes != null && !paymentModes.isEmpty()) {
            walletItems = new ArrayList<>();

            for (ACC_PaymentMode paymentMode : paymentModes) {
                if (!ValidationHelper.isNullOrEmpty(paymentMode.getIconName())) {

                    paymentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // The title and switch share this weighted params object, so changing it
                    // affects both views.
                    paymentLayoutParams.weight = 0.33f;

                    SwitchCompat switchPaymentModeActive = new SwitchCompat(context);
                    // The switch is tagged with the mode code and starts unchecked; the caller has
                    // to set its state and listener.
                    switchPaymentModeActive.setTag(paymentMode.getPaymentModeCode());

                    switchPaymentModeActive.setLayoutParams(paymentLayoutParams);

                    TextView textPaymentModeTitle = new TextView(context);
                    // The stored name is shown as is, without the label substitutions the other
                    // payment row builders apply.
                    textPaymentModeTitle.setText(paymentMode.getPaymentMode());
                    textPaymentModeTitle.setEllipsize(TextUtils.TruncateAt.END);
                    textPaymentModeTitle.setGravity(Gravity.START);
                    textPaymentModeTitle.setMaxLines(1);
                    textPaymentModeTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryDark));
                    textPaymentModeTitle.setLayoutParams(paymentLayoutParams);

                    LinearLayout.LayoutParams paymentModeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout paymentModeLayout = new LinearLayout(context);
                    paymentModeLayout.setPadding(10, 10, 10, 10);
                    paymentModeLayout.setTag(paymentMode);
                    paymentModeLayout.setGravity(Gravity.CENTER);
                    paymentModeLayout.setLayoutParams(paymentModeLayoutParams);
                    paymentModeLayout.setOrientation(LinearLayout.HORIZONTAL);

                    // Title first and switch second gives the same left-to-right order as the
                    // other payment settings rows.
                    paymentModeLayout.addView(textPaymentModeTitle);
                    paymentModeLayout.addView(switchPaymentModeActive);

                    walletItems.add(paymentModeLayout);
                }
            }
        }

        // Modes without an icon name are skipped, so the list can be shorter than the query
        // result. It is null when the query returned nothing.
        return walletItems;
    }

}
