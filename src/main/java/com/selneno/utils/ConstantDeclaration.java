/*
 * Collects static helpers used across the app: service endpoint strings and flags, an email
 * pattern check, two modal message dialogs, clearing of saved user preferences, a pseudo-random
 * nine-digit number, soft keyboard hiding and a compact timestamp format. The static helpers do
 * not call each other. The only instance-level part is an account picker: selectOption fills a
 * dialog list through CustomAccountAdapter from arrayOfIdentifier and writes the tapped entry into
 * selectedOption.
 */
package com.selneno.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class ConstantDeclaration {

    /**
     * Public, non-final statics, so any class can read or reassign these settings at run time.
     */
    public static String app_build_name = "DEV-OnGo";
    public static String url = "https://pg.payments.example:7500/WebAPI/FrmMerchantPrepaidAPI.aspx";
    public static String url_REWARD_NEW = "https://pg.payments.example:8000/webapi/RewardAPI.aspx";
    public static String Url = "https://pg.payments.example:7800/webapi/FrmWebApi.aspx";
    public static String GUID  = "YOUR_API_GUID";
    public static String support_url = "https://pg.payments.example:7400/userguide.html";

    public static boolean isValid(String email) {
        Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",Pattern.CASE_INSENSITIVE);
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so OK is the only way to close it;
     * the text sits in a centred black 14sp TextView.
     */
    public static void showMessageDialog(final Context context, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        Typeface clanpro_news = Typeface.createFromAsset( context.getAssets(), "fonts/Hero.otf" );
        TextView myMsg = new TextView(context);
        myMsg.setText(message);
        myMsg.setTextColor(Color.parseColor("#000000"));
        myMsg.setPadding(10, 28, 10, 10);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextSize(14.0f);
        builder.setView(myMsg);

        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both branches only dismiss, so the message text does not change what OK does.
                if (message.equals("User Already Available!")) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same look as showMessageDialog, but OK also finishes the host, so mContext must be an
     * Activity or the cast throws ClassCastException on the click.
     */
    public static void showCancelMessageDialog(final Context mContext, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        Typeface clanpro_news = Typeface.createFromAsset( mContext.getAssets(), "fonts/Hero.otf" );
        TextView myMsg = new TextView(mContext);
        myMsg.setText(message);
        myMsg.setTextColor(Color.parseColor("#000000"));
        myMsg.setPadding(10, 28, 10, 10);
        myMsg.setGravity(Gravity.CENTER);
        myMsg.setTextSize(14.0f);
        builder.setView(myMsg);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) mContext).finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Passes null for each stored user field and false for the LOGIN flag, all in the PREFERENCE
     * store; what null does to a stored entry is decided by SaveUtils.
     */
    public static void ClearUserSavedData(Context context){
        SaveUtils.saveTransKey("PREFERENCE", context, "TRANSACTION_KEY", null);
        SaveUtils.saveUserFirstname("PREFERENCE", context, "FIRST_NAME", null);
        SaveUtils.saveUserLastName("PREFERENCE", context, "LAST_NAME", null);
        SaveUtils.saveUserDOB("PREFERENCE", context, "DOB", null);
        SaveUtils.saveUserEmailId("PREFERENCE", context, "EMAIL_ID", null);
        SaveUtils.saveUserCustomerId("PREFERENCE", context, "CUSTOMER_ID", null);
        SaveUtils.saveUserBalance("PREFERENCE", context, "BALANCE", null);
        SaveUtils.saveUserCardNumber("PREFERENCE", context, "CARD_NUMBER", null);
        SaveUtils.saveUserExpiryDate("PREFERENCE", context, "EXPIRY_DATE", null);
        SaveUtils.saveUserMobileNumber("PREFERENCE", context, "MOBILE_NUMBER", null);
        SaveUtils.saveUserPassword("PREFERENCE", context, "USER_PASSWORD", null);
        SaveUtils.saveLoginSessionPref("PREFERENCE", context, "LOGIN", false);
    }

    /**
     * The nanosecond clock is scaled by a random factor below 1000, truncated back to a long, and
     * its first nine characters are parsed. Example: 123456789012345 times 2.0 gives
     * 246913578024690, so 246913578 is returned; nine digits fit in an int.
     */
    public static int generateNumber(){
        long randomSeed = System.nanoTime();
        double multiplier = Math.random()*1000;
        randomSeed*=multiplier;
        String s = randomSeed+"";
        int number18digit= Integer.parseInt(s.substring(0, 9));
        System.out.println(number18digit);
        return  number18digit;
    }

    /**
     * Does nothing when the context is not an Activity, since the window token comes from the
     * Activity's decor view.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        if (context instanceof Activity) {
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Uses the focused view's token; if nothing has focus the resulting exception is caught and
     * printed, and the keyboard stays as it is.
     */
    public static void hideKeyboardDirect(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the picker in selectOption to the tapped entry; stays null until a choice is made.
     */
    String selectedOption;

    String[] arrayOfIdentifier = {"Current", "Saving"};

    /**
     * Builds a title-less dialog that ignores outside touches; the cancel icon and its parent are
     * hidden, so picking an entry is how it closes.
     */
    private void selectOption(final Context context){
        final Dialog optionDialog = new Dialog(context);
        optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionDialog.setContentView(R.layout.dialog_operator_circle_slection);
        optionDialog.setCanceledOnTouchOutside(false);

        TextView identifierDialogTitle = (TextView)optionDialog.findViewById(R.id.identifierDialogTitle);
        identifierDialogTitle.setText("Select Account");
        ImageView identifierCancelDialog = (ImageView)optionDialog.findViewById(R.id.identifierCancelDialog);
        identifierCancelDialog.setVisibility(View.GONE);
        ((View) identifierCancelDialog.getParent()).setVisibility(View.GONE);
        identifierCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
            }
        });
        ListView listOfIdentifier = (ListView) optionDialog.findViewById(R.id.listOfIdentifier);
        listOfIdentifier.setAdapter(new CustomAccountAdapter(context, arrayOfIdentifier));
        listOfIdentifier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                // Reads the entry back through the adapter's getItem, so it is a string from
                // arrayOfIdentifier, such as Saving.
                selectedOption = adapter.getItemAtPosition(position).toString();
                Log.e("ACCOUNT", ""+selectedOption);

                optionDialog.dismiss();
            }
        });
        optionDialog.show();

    }

    /**
     * Adapter over a String array; item ids are the positions, and each row shows one string in
     * txtAccount.
     */
    public static class CustomAccountAdapter extends BaseAdapter {
        Context mContext;
        String[] transationsList;

        public CustomAccountAdapter(Context ctx, String[] img) {
            this.transationsList = img;
            this.mContext = ctx;
        }

        @Override
        public int getCount() {
            return transationsList.length;
        }

        @Override
        public Object getItem(int i) {
            return transationsList[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View vi=convertView;
            ViewHolder holder;
            // A recycled row reuses the ViewHolder kept in its tag, so findViewById runs only when
            // a row is first inflated.
            if(convertView==null){
                LayoutInflater mInflater = (LayoutInflater) mContext
                        .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
                vi = mInflater.inflate(R.layout.account_item_view, null);
                holder = new ViewHolder();
                holder.txtAccount=(TextView) vi.findViewById(R.id.txtAccount);
                vi.setTag(holder);
            }
            else{
                holder=(ViewHolder)vi.getTag();
            }
            try {
                holder.txtAccount.setText(""+transationsList[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }
        private class ViewHolder{
            TextView txtAccount;
        }
    }
    public static boolean IS_STR_TC_SET = false;

    public static String STR_TC = "";

    /**
     * Two digits each for day, month, year, hour, minute and second, then milliseconds padded to
     * at least two digits: 45 ms gives 45 and 123 ms gives 123, so the text is 14 or 15
     * characters.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("ddMMyyHHmmssSS");

    /**
     * A null date gives an empty string instead of throwing.
     */
    public static String formatDateTime(Date date) {
        if (date == null) {
            return "";
        }
        return DATE_TIME_FORMAT.format(date);
    }

}
