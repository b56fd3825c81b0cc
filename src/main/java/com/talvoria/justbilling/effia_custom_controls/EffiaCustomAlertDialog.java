package com.talvoria.justbilling.effia_custom_controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.interfaces.OnSingleClickListener;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Static helpers that build dialogs on the effia_custom_alert_dialog layout. Every overload ends
 * in the String-based createDialog, which creates the dialog and shows it before returning.
 */
public class EffiaCustomAlertDialog {

    // Define an interface to handle callback
    public interface CustomAlertInterface {
        /**
         * Receives the inflated root view and the created dialog. showCustomAlertDialog never
         * calls show(), so this callback has to show the dialog itself and wire up its own
         * listeners.
         */
        void setListenerCustomAlert(View view, AlertDialog mDialog2);
    }

    // Function to display a custom alert dialog with a generic view layout
    public static void showCustomAlertDialog(Context mContext, int resource,
                                             boolean setCancelable, CustomAlertInterface customAlertInterface){
        // Create the AlertDialog with a transparent theme
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertDialogTransparent);

        // Inflate the custom layout
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If no inflater is returned, nothing is built and the callback is never invoked.
        if (inflater != null) {
            // The layout is inflated with no parent, so the root's layout_ attributes are not
            // resolved against a container. The dialog window becomes the container once setView
            // is applied.
            View view = inflater.inflate(resource, null);

            // Set the custom view to the dialog
            builder.setView(view);

            //Finaly create the Dialog
            AlertDialog mDialog2 = builder.create();
            mDialog2.setCancelable(setCancelable);

            // Set the background drawable to transparent
            mDialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            //Call for the callback function
            customAlertInterface.setListenerCustomAlert(view,mDialog2);
        }
    }

    // Define an interface to handle callback for dialog button clicks
    public interface DialogClick {
        void onButtonClick(View v, AlertDialog dialog);
    }

    // Function to create a customized alert dialog with positive, negative, and neutral actions
    public static AlertDialog createDialog(final Context context,
                                           String title, // title to set on dialog
                                           String message, //message of dialog
                                           boolean cancelable,
                                           int icon, // title icon
                                           String positiveButtonText, // positive button text
                                           final DialogClick positiveListener,
                                           String negativeButtonText, // negative button text
                                           final DialogClick negativeListener,
                                           String neutralButtonText, // neutral button text
                                           final DialogClick neutralListener,
                                           int positiveDrawableINT, // custom icon resource for positive button
                                           int neutralDrawableINT , // custom icon resource for neutral button
                                           int negativeDrawableINT,// custom icon resource for negative button
                                           View viewProperty) {

        // Initialize Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialogTransparent);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.effia_custom_alert_dialog, null);
        // inflate custom layout

        // Get references to UI elements in the custom layout
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMsg = view.findViewById(R.id.tvMsg);
        LinearLayout llAccept = view.findViewById(R.id.ll_ok);
        LinearLayout llNeutral = view.findViewById(R.id.ll_neutral);
        LinearLayout llCancel = view.findViewById(R.id.ll_negative);
        TextView txtPositive = view.findViewById(R.id.txtPositive);
        TextView txtNegative = view.findViewById(R.id.txtNegative);
        TextView txtNeutral = view.findViewById(R.id.txtNeutral);
        FloatingActionButton fbPositive = view.findViewById(R.id.fbPositive);
        FloatingActionButton fbNegative = view.findViewById(R.id.fbNegative);
        ImageView fbNeutral = view.findViewById(R.id.fbNeutral);
        LinearLayout normalView = view.findViewById(R.id.normalView);
        LinearLayout customView = view.findViewById(R.id.customView);
        ConstraintLayout buttonViews = view.findViewById(R.id.buttonViews);

        // Set the title icon
        if (icon != 0) {
            // ContextCompat resolves the drawable against the context's theme. It can return null,
            // in which case the null is passed on and clears the left drawable.
            Drawable img = ContextCompat.getDrawable(context, icon);
            if (img != null) {
                // setCompoundDrawables draws nothing for a drawable without bounds. The size is a
                // fixed 90x90 pixels, so it does not scale with screen density.
                img.setBounds(0, 0, 90, 90);
            }
            tvTitle.setCompoundDrawables(img, null, null, null);
        } else {
            tvTitle.setCompoundDrawables(null, null, null, null);
        }

        // Set the positive button icon
        if(positiveDrawableINT!=0) {
            Drawable img = ContextCompat.getDrawable(context, positiveDrawableINT);
            if (img != null) {
                fbPositive.setImageDrawable(img);
            }
        }

        // Set the negative button icon
        if(negativeDrawableINT!=0) {
            Drawable img = ContextCompat.getDrawable(context, negativeDrawableINT);
            if (img != null) {
                fbNegative.setImageDrawable(img);
            }
        }

        // Set the neutral button icon
        if(neutralDrawableINT!=0) {
            Drawable img = ContextCompat.getDrawable(context, neutralDrawableINT);
            if (img != null) {
                fbNeutral.setImageDrawable(img);
            }
        }

        // Set the cancelable flag
        builder.setCancelable(cancelable);

        // Set the positive button text
        if (positiveButtonText != null) {
            // A null text leaves this button's visibility as the layout defines it. An empty
            // string still shows the button.
            llAccept.setVisibility(View.VISIBLE);
            txtPositive.setText(positiveButtonText);
        }

        // Set the negative button text
        if (negativeButtonText != null) {
            llCancel.setVisibility(View.VISIBLE);
            txtNegative.setText(negativeButtonText);
        }

        // Set the neutral button text
        if (neutralButtonText != null) {
            // For the neutral action, visibility is switched on the fbNeutral image itself, not on
            // its ll_neutral container.
            fbNeutral.setVisibility(View.VISIBLE);
            txtNeutral.setText(neutralButtonText);
        }

        // Set the custom layout
        builder.setView(view);

        // Create the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(cancelable);

        // Handle click events using the single click listener which uses OnClickListener.
        fbPositive.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onButtonClick(v, alertDialog);
                } else {
                    alertDialog.dismiss();
                }
            }
        });

        // Handle click events using the single click listener which uses OnClickListener.
        fbNegative.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onButtonClick(v, alertDialog);
                } else {
                    alertDialog.dismiss();
                }
            }
        });

        // Handle click events using the single click listener which uses OnClickListener.
        fbNeutral.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (neutralListener != null) {
                    neutralListener.onButtonClick(v, alertDialog);
                } else {
                    alertDialog.dismiss();
                }
            }
        });

        // Show the title if it is not null or empty
        if (!ValidationHelper.isNullOrEmpty(title)) {
            // A null or empty title leaves the title's visibility as the layout defines it.
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        // Show the custom layout if provided, hide the normal view layout
        if (viewProperty != null) {
            // The caller's view is attached here. Android's addView throws IllegalStateException
            // if viewProperty already has a parent, so a view cannot be reused across two dialogs
            // without detaching it first.
            customView.addView(viewProperty);
            customView.setVisibility(View.VISIBLE);
            normalView.setVisibility(View.GONE);
            // MeasureSpec.UNSPECIFIED is 0, the same value as makeMeasureSpec(0, UNSPECIFIED).
            // This gives the view's natural height before it is laid out in the window.
            viewProperty.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int contentHeight = viewProperty.getMeasuredHeight();
            // This is the full device display height in pixels, not the dialog window height.
            int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            // Example: on a screen 2000 px tall the limit is 1400. Content measuring 1500 pins the
            // buttons to the bottom and places the content above them, so the buttons stay on
            // screen.
            if (screenHeight * 0.7 < contentHeight) {
                // These casts require the parent of buttonViews and customView to be a
                // RelativeLayout. Any other parent throws ClassCastException, which is caught
                // nowhere here.
                RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) buttonViews.getLayoutParams();
                // BELOW must be removed first. If customView is ABOVE buttonViews while
                // buttonViews is still BELOW customView, the RelativeLayout has a circular
                // dependency.
                rel.removeRule(RelativeLayout.BELOW);
                rel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonViews.setLayoutParams(rel);
                RelativeLayout.LayoutParams rel2 = (RelativeLayout.LayoutParams) customView.getLayoutParams();
                rel2.addRule(RelativeLayout.ABOVE, buttonViews.getId());
                customView.setLayoutParams(rel2);
            } else {
                RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) buttonViews.getLayoutParams();
                rel.addRule(RelativeLayout.BELOW, customView.getId());
                buttonViews.setLayoutParams(rel);
            }
        } else {
            // Display text views instead
            normalView.setVisibility(View.VISIBLE);
            customView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) buttonViews.getLayoutParams();
            rel.addRule(RelativeLayout.BELOW, normalView.getId());
            // The message is used only when there is no custom view. When viewProperty is given,
            // the message is ignored.
            if (!ValidationHelper.isNullOrEmpty(message)) {
                tvMsg.setText(message);
                tvMsg.setVisibility(View.VISIBLE);
            }
        }
        // Display the dialog
        alertDialog.show();

        // Return the dialog
        return alertDialog;
    }

    // Define a static method to create an AlertDialog
    private static AlertDialog createDialog(Context context, int title, int message, boolean cancelable, int icon,
                                           int positiveButtonText,
                                           DialogClick positiveListener,
                                           int negativeButtonText,
                                           DialogClick negativeListener,View viewProperty) {
        // Create the AlertDialog using the provided parameters
        return createDialog(context, title != 0 ? context.getResources().getString(title) : null,
                message != 0 ? context.getResources().getString(message) : null, cancelable, icon,
                positiveButtonText != 0 ? context.getResources().getString(positiveButtonText) : null,
                positiveListener,
                negativeButtonText != 0 ? context.getResources().getString(negativeButtonText) : null, negativeListener, null, null, 0, 0, 0,viewProperty);
    }

    /**
     * Mixes String title and message with resource-id button labels. The dialog is never
     * cancelable.
     */
    private static AlertDialog createDialog1(Context context, String title, String message, int icon,
                                             int positiveButtonText,
                                             DialogClick positiveListener,
                                             int negativeButtonText,
                                             DialogClick negativeListener) {
        // Create the AlertDialog using the provided parameters
        return createDialog(context, title, message, false, icon,
                positiveButtonText != 0 ? context.getResources().getString(positiveButtonText) : null,
                positiveListener,
                negativeButtonText != 0 ? context.getResources().getString(negativeButtonText) : null,
                negativeListener,
                null, null, 0, 0, 0,null);
    }

    /**
     * OK-only dialog with no listener, so OK simply dismisses it. Back and outside touches do not
     * close it.
     */
    public static AlertDialog createSimpleOkErrorDialog(Context context, int title, int message) {
        // Create an AlertDialog with the provided title and message
        return createDialog(context, title, message, false, 0, R.string.Ok, null, 0, null,null);
    }

    public static AlertDialog createSimpleOkErrorDialog(Context context, String title, String message){
        // Create an AlertDialog with the provided title and message
        return createDialog(context, title, message, false, 0, context.getResources().getString(R.string.Ok), null, null, null, null, null, 0,0, 0,null);
    }

    /**
     * Shows only the negative button, labelled with R.string.no. With no listener, tapping it just
     * dismisses.
     */
    public static AlertDialog createSimpleCancelErrorDialog(Context context, String title, String message){
        // Create an AlertDialog with the provided title and message
        return createDialog(context, title, message, false, 0, null, null, context.getResources().getString(R.string.no), null, null, null, 0, 0, 0, null);
    }

    /**
     * A null okListener makes OK dismiss. A non-null one must dismiss the dialog itself.
     */
    public static void showOKDialog(Context context, int title, int message, boolean cancelable, int icon,
                                    DialogClick okListener) {
        // Create and show an AlertDialog with the provided title, message, icon, and OK button
        createDialog(context, title, message, cancelable, icon, R.string.Ok, okListener, 0, null,null).show();

    }

    public static void showOKDialog(Context context, String title, String message, boolean cancelable, int icon,
                                    DialogClick okListener) {
        // Create and show an AlertDialog with the provided title, message, icon, and OK button
        createDialog(context, title, message, cancelable, icon, context.getResources().getString(R.string.Ok), okListener, null, null, null, null, 0, 0, 0, null).show();
    }

    /**
     * OK only dismisses, and cancelable decides whether back and outside touches close it.
     */
    public static void showOKDialog(Context context, int title, int message, boolean cancelable, int icon) {
        // Create and show an AlertDialog with the provided title, message, icon, and no button listeners
        createDialog(context, title, message, cancelable, icon, R.string.Ok, null, 0, null,null).show();
    }

    /**
     * Not cancelable, so the dialog closes only through the buttons or their listeners.
     */
    public static void showOkCancelDialog(Context context, int title, int message, int icon,
                                          DialogClick okListener,
                                          DialogClick cancelListener) {
        // Create and show an AlertDialog with the provided title, message, icon, and OK and cancel buttons
        createDialog(context, title, message, false, icon, R.string.Ok, okListener, R.string.cancel, cancelListener,null).show();

    }

    public static void showOkCancelDialog(Context context, String title, String message, int icon,
                                          DialogClick okListener,
                                          DialogClick cancelListener,View viewProperty) {
        // Create and show an AlertDialog with the provided title, message, icon, and OK and cancel buttons
        createDialog(context, title, message, false, icon, context.getResources().getString(R.string.Ok), okListener, context.getResources().getString(R.string.cancel), cancelListener, null, null, 0, 0, 0,viewProperty).show();
    }

    /**
     * Positive text 0 becomes null, so only the cancel button is set up. The view, when given,
     * replaces the message area.
     */
    public static void showCancelDialog(Context context, int title, int message, int icon,
                                        DialogClick cancelListener,View view) {
        // Create and show an AlertDialog with the provided title, message, icon, and no positive button listener,
        // but a cancel button with the specified cancel listener
        createDialog(context, title, message, false, icon, 0, null, R.string.cancel, cancelListener,view).show();
    }

    public static void showYesNoDialog(Context context, int title, int message, int icon,
                                       DialogClick yesListener,
                                       DialogClick noListener) {
        // Create and show an AlertDialog with the provided title, message, icon, and Yes and No buttons
        createDialog(context, title, message, false, icon, R.string.yes, yesListener, R.string.no, noListener,null).show();
    }

    /**
     * Goes through createDialog1, so the title and message are plain strings while Yes/No come
     * from resources.
     */
    public static void showYesNoDialog1(Context context, String title, String message, int icon,
                                        DialogClick yesListener,
                                        DialogClick noListener) {
        // Create and show an AlertDialog with the provided title, message, icon, and Yes and No buttons
        createDialog1(context, title, message, icon, R.string.yes, yesListener, R.string.no, noListener).show();
    }

    /**
     * Only the positive button is set. A null positiveListener makes it dismiss.
     */
    public static void showCustomPositiveDialog(Context context, String title, String message, int icon,
                                                String positiveButtonText,
                                                DialogClick positiveListener) {
        // Create and show an AlertDialog with the provided title, message, icon, and a positive button
        createDialog(context, title, message, false, icon, positiveButtonText, positiveListener, null, null, null, null, 0,  0,0, null).show();
    }

    /**
     * The icon arguments are positional: positive icon, then neutral as 0, then negative icon.
     * Swapping them would put an icon on the wrong button.
     */
    public static void showCustomPositiveNegativeDialog(Context context, String title, String message, int icon,
                                                        String positiveButtonText,
                                                        DialogClick positiveListener,
                                                        String negativeButtonText,
                                                        DialogClick negativeListener,
                                                        int positiveIconResource,
                                                        int negativeIconResource,
                                                        View viewProperty) {
        // Create and show an AlertDialog with the provided title, message, icon, Yes and No buttons, and it's views
        createDialog(context, title, message, false, icon, positiveButtonText, positiveListener, negativeButtonText, negativeListener,null, null, positiveIconResource,  0, negativeIconResource,viewProperty).show();
    }

    /**
     * The returned dialog has already been shown by createDialog.
     */
    public static AlertDialog showCustomPositiveNegativeDialogReturnDialog(Context context, String title, String message, int icon,
                                                                   String positiveButtonText,
                                                                   DialogClick positiveListener,
                                                                   String negativeButtonText,
                                                                   DialogClick negativeListener,
                                                                   int positiveIconResource,
                                                                   int negativeIconResource,
                                                                           View viewProperty) {
        // Create and show an AlertDialog with the provided title, message, icon, Yes and No buttons, and it's views
        return createDialog(context, title, message, false, icon, positiveButtonText, positiveListener, negativeButtonText, negativeListener,null, null, positiveIconResource,  0, negativeIconResource,viewProperty);
    }
}
