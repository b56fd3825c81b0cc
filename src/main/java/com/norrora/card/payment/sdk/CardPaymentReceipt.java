/*
 * Builds a payment receipt as an Android view tree from a JSON object of payment details and
 * renders it to a bitmap. The constructor does all the work. It adds rows top to bottom in a
 * vertical root layout: logo, optional merchant lines, transaction, card and amount rows, then
 * authorization text and a second logo. It then stores the drawn image in receipt. Each section
 * reads its JSON keys in its own try block, so a missing key drops the rest of that section but
 * keeps earlier rows and lets later sections run.
 */
package com.norrora.card.payment.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

// creating class manually for receipt with static param
class CardPaymentReceipt {

    private JSONObject paymentDetails;
    public Bitmap receipt;
    private Context mContext;
    /**
     * One params object for every full-width centered text line: match width, wrap height, no
     * margins.
     */
    private LinearLayout.LayoutParams merchantDetailParam;
    private LinearLayout rootView;
    /**
     * String tags select a width/height combination in textViewLayoutParams. They must equal the
     * literals callers pass, such as "match_wrap".
     */
    private static class Constants {
        private static final String ZERO_MATCH = "zero_match";
        private static final String WARP_WRAP = "wrap_wrap";
        private static final String MATCH_WRAP = "match_wrap";
        private static final String MATCH_MATCH = "match_match";

        /**
         * Uses the system display density and truncates: at density 2.75, 3 dp gives 8 px.
         */
        private static int dpToPx(int dp) {
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        }

        /**
         * Returns null for a tag outside the four constants. Margins are left, top and right in
         * dp; the bottom margin is always zero.
         */
        private static LinearLayout.LayoutParams textViewLayoutParams(String tag, int left, int top, int right) {
            LinearLayout.LayoutParams params = null;
            switch (tag) {
                case ZERO_MATCH:
                    // Full width with weight 1.0. Two such sections in one horizontal row each get
                    // half the row, because the negative leftover space is split equally by
                    // weight.
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    break;
                case MATCH_WRAP:
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    break;
                case WARP_WRAP:
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    break;
                case MATCH_MATCH:
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    break;
            }
            if (params != null) {
                params.setMargins(Constants.dpToPx(left), Constants.dpToPx(top), Constants.dpToPx(right), Constants.dpToPx(0));
            }
            return (params);
        }
    }

    public CardPaymentReceipt(Context context, JSONObject paymentDetails) {
        this.mContext = context;
        this.merchantDetailParam = Constants.textViewLayoutParams("match_wrap", 0, 0, 0);
        this.paymentDetails = paymentDetails;
        this.createDynamicForm();
    }

    private void createDynamicForm() {
        rootViewCreate();
        rootView.addView(imageViewCreate(R.drawable.cub_logo, 100));
        // Merchant lines appear only when the details hold a merchant_detail object.
        if (paymentDetails.has("merchant_detail"))
            merchantDetailsUpdate();
        transactionDetails();
        cardDetails();
        try {
            // The format yields the label "AMOUNT : ". The amount is right-aligned at text size 16
            // with 8 dp above it, and a missing amount key skips only this row.
            rootView.addView(titleValuePair(String.format("%s %s ", "AMOUNT", ":"), paymentDetails.getString("amount"), Gravity.END, null, null, Gravity.END,8, 16));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        authDetails();
        // Must run last: the bitmap captures only the views already added to rootView.
        receipt = createLayoutBitmap();
    }

    private void rootViewCreate() {
        rootView = linearLayoutViewCreate(LinearLayout.VERTICAL, Constants.textViewLayoutParams("match_match", 0, 0, 0));
    }

    private void authDetails() {
        LinearLayout.LayoutParams layoutParams = Constants.textViewLayoutParams("match_wrap", 0, 10, 0);
        // These two lines are fixed text, added to every receipt whatever the details contain;
        // only the first gets 10 dp of top spacing.
        rootView.addView(textViewCreate("PIN VERIFIED OK", 10, layoutParams, Gravity.CENTER_HORIZONTAL));
        rootView.addView(textViewCreate("SIGNATURE NOT REQUIRED", 10, merchantDetailParam, Gravity.CENTER_HORIZONTAL));
        // The customer name is optional; without the key the line is simply omitted.
        if (paymentDetails.has("customer_name")) {
            try {
                rootView.addView(textViewCreate(paymentDetails.getString("customer_name"), 10, merchantDetailParam, Gravity.CENTER_HORIZONTAL));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        rootView.addView(imageViewCreate(R.drawable.norrora_logo, 100));
        rootView.addView(textViewCreate("I AGREE TO PAY THE ABOVE TOTAL AMOUNT ACCORDING TO CARD ISSUER AGREEMENT", 10, merchantDetailParam, Gravity.CENTER_HORIZONTAL));
    }

    private void cardDetails() {
        try {
            // APPL NAME and TC are optional. aid, card_num, exp_date, card_type, appr_code, rrn,
            // tvr and tsi are read with getString, which throws when one is absent and ends this
            // section there. So a missing rrn also drops the TVR/TSI and TC rows.
            if (paymentDetails.has("appl_name"))
                rootView.addView(titleValuePair(String.format("%s %s ", "APPL NAME", ":"), paymentDetails.getString("appl_name"), Gravity.START, null, null, Gravity.END,8, 10));
            rootView.addView(titleValuePair(String.format("%s %s ", "AID", ":"), paymentDetails.getString("aid"), Gravity.START, null, null, Gravity.END,0, 10));
            rootView.addView(titleValuePair(String.format("%s %s ", "CARD NUM", ":"), paymentDetails.getString("card_num"), Gravity.START, null, null, Gravity.END,8, 10));
            rootView.addView(titleValuePair(String.format("%s %s ", "EXP DATE", ":"), paymentDetails.getString("exp_date"), Gravity.START, String.format("%s %s ", "CARD TYPE", ":"), paymentDetails.getString("card_type"), Gravity.START, 8, 8));
            rootView.addView(titleValuePair(String.format("%s %s ", "APPR CODE", ":"), paymentDetails.getString("appr_code"), Gravity.START, String.format("%s %s ", "RRN", ":"), paymentDetails.getString("rrn"), Gravity.START, 0, 8));
            rootView.addView(titleValuePair(String.format("%s %s ", "TVR", ":"), paymentDetails.getString("tvr"), Gravity.START, String.format("%s %s ", "TSI", ":"), paymentDetails.getString("tsi"), Gravity.START, 0, 8));
            if (paymentDetails.has("tc"))
                rootView.addView(titleValuePair(String.format("%s %s ", "TC", ":"), paymentDetails.getString("tc"), Gravity.START, null, null, Gravity.END,0, 10));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void transactionDetails() {
        try {
            // Passes an empty title and a null value for the second column, so titleValuePair
            // builds a single-column row.
            rootView.addView(titleValuePair(String.format("%s %s ", "Date/Time", ":"), paymentDetails.getString("transaction_date_time"), Gravity.START, "", null, Gravity.END, 8, 10));
            rootView.addView(titleValuePair(String.format("%s %s ", "MID", ":"), paymentDetails.getString("mid"), Gravity.START, String.format("%s %s ", "TID", ":"), paymentDetails.getString("tid"), Gravity.START, 3, 8));
            // If batch_no is missing, the Date/Time and MID/TID rows stay on the receipt and only
            // the BATCH/INVOICE row is lost.
            rootView.addView(titleValuePair(String.format("%s %s ", "BATCH NO", ":"), paymentDetails.getString("batch_no"), Gravity.START, String.format("%s %s ", "INVOICE No", ":"), paymentDetails.getString("invoice_no"), Gravity.START, 3, 8));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void merchantDetailsUpdate() {
        try {
            // getJSONObject throws if merchant_detail holds something other than an object. name,
            // address and locality are each required and are added in that order.
            JSONObject merchantDetails = paymentDetails.getJSONObject("merchant_detail");
            rootView.addView(textViewCreate(merchantDetails.getString("name"), 10, merchantDetailParam, Gravity.CENTER_HORIZONTAL));
            rootView.addView(textViewCreate(merchantDetails.getString("address"), 10, merchantDetailParam, Gravity.CENTER_HORIZONTAL));
            rootView.addView(textViewCreate(merchantDetails.getString("locality"), 10, merchantDetailParam, Gravity.CENTER_HORIZONTAL));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one horizontal row: a first section with title1 and value1, and a second section only
     * when value2 is non-null and non-empty, otherwise title2 is ignored. top is the row's top
     * margin in dp, and textSize applies to all four texts.
     */
    private LinearLayout titleValuePair(String title1, String value1, int value1Layout, String title2, String value2, int value2Layout, int top, int textSize) {
        LinearLayout.LayoutParams defaultParams = Constants.textViewLayoutParams("match_wrap", 0, top, 0);
        LinearLayout.LayoutParams titleParams = Constants.textViewLayoutParams("wrap_wrap", 0, 0, 0);
        LinearLayout.LayoutParams valueParams = Constants.textViewLayoutParams("match_wrap", 0, 0, 0);

        LinearLayout mainPair = linearLayoutViewCreate(LinearLayout.HORIZONTAL, defaultParams);
        // The 6 dp right margin here and the 6 dp left margin on the second section leave a 12 dp
        // gap between the columns.
        LinearLayout firstSection = linearLayoutViewCreate(LinearLayout.HORIZONTAL, Constants.textViewLayoutParams("zero_match", 0, 0, 6));
        firstSection.addView(textViewCreate(title1, textSize, titleParams, Gravity.START));
        firstSection.addView(textViewCreate(value1, textSize, valueParams, value1Layout));
        mainPair.addView(firstSection);

        if (value2 != null && value2.length() > 0) {
            LinearLayout secondSection = linearLayoutViewCreate(LinearLayout.HORIZONTAL, Constants.textViewLayoutParams("zero_match", 6, 0, 0));
            secondSection.addView(textViewCreate(title2, textSize, titleParams, Gravity.START));
            secondSection.addView(textViewCreate(value2, textSize, valueParams, value2Layout));
            mainPair.addView(secondSection);
        }
        return mainPair;
    }

    private LinearLayout linearLayoutViewCreate(int layoutType, LinearLayout.LayoutParams layoutParams) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(layoutType);
        linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        return linearLayout;
    }

    private TextView textViewCreate(String val, int textSize, LinearLayout.LayoutParams layoutParams, int textAlignment) {
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(layoutParams);
        textView.setText(val);
        textView.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        textView.setTextSize(textSize);
        textView.setGravity(textAlignment);
        return textView;
    }

    private ImageView imageViewCreate(int resource, int height) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(resource);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height and bottom margin are set in pixels directly, unlike the dp margins of the text
        // rows.
        layoutParams.height = height;
        layoutParams.bottomMargin = 8;
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private Bitmap createLayoutBitmap() {
        int receiptLayoutWidth = 385;
        // An exact width of 385 px with an unspecified height lets the layout grow to fit all
        // rows. layout must follow measure so that getWidth and getHeight are set before the
        // bitmap is sized.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(receiptLayoutWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rootView.draw(canvas);
        // The measured width is exactly 385, so the factor is 1.0: a drawn height of 900 px yields
        // a 385 x 900 result.
        Float scaleFactor = bitmap.getWidth() / (float) receiptLayoutWidth;
        return Bitmap.createScaledBitmap(bitmap, receiptLayoutWidth, Math.round(bitmap.getHeight() / scaleFactor), false);
    }
}
