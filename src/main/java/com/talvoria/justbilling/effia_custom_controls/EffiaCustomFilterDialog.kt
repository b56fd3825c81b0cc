/*
 * Builds a filter-style AlertDialog from a data-bound layout, with an optional title, icon,
 * message or caller-supplied content view, and up to three buttons: positive, negative and clear.
 * The public createDialog that takes strings does all the building. A private overload takes
 * string resource IDs, turns each nonzero ID into text and each zero into null, then delegates.
 * Every other function fixes a set of buttons and passes through to one of the two. The main
 * builder shows the dialog itself before changing window attributes, so width, gravity, inset and
 * background follow the orientation at the moment of creation.
 */
package com.talvoria.justbilling.effia_custom_controls

import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.talvoria.justbilling.R
import com.talvoria.justbilling.databinding.LayoutCustomFilterDialogBinding
import com.talvoria.justbilling.util.UiHelper
import com.talvoria.justbilling.util.ValidationHelper

/**
 * Holds no state; each call inflates a new binding and builds a new dialog, so dialogs never share
 * views or listeners.
 */
object EffiaCustomFilterDialog {
    @JvmStatic
    fun createDialog(
        context: Context,
        titleOptional: String?,
        message: String?,
        cancelable: Boolean,
        iconOptional: Int,
        positiveButtonText: String?,
        positiveListener: EffiaCustomAlertDialog.DialogClick?,
        negativeButtonText: String?,
        negativeListener: EffiaCustomAlertDialog.DialogClick?,
        neutralButtonText: String?,
        neutralListener: EffiaCustomAlertDialog.DialogClick?,
        clearListener: EffiaCustomAlertDialog.DialogClick?,
        positiveDrawableInt: Int,
        neutralDrawableInt: Int,
        negativeDrawableInt: Int,
        view: View?
    ): AlertDialog {
        // The custom style is paired with the transparent window background set after showing, so
        // only the layout's own background is drawn.
        val builder = AlertDialog.Builder(context, R.style.CustomFilterDialogTransparent)
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent and no attach, because the root is handed to the builder as its
        // whole content view.
        val v = DataBindingUtil.inflate<LayoutCustomFilterDialogBinding>(
            inflater,
            R.layout.layout_custom_filter_dialog,
            null,
            false
        )

        // In landscape the header's children are shown in reverse order
        if (UiHelper.isOrientationLandscape(context)) {
            // Children are copied out first because removing views while reading by index would
            // shift the positions; for children A, B, C the header is rebuilt as C, B, A.
            val wrapper = v.topHeaderView
            val content: MutableList<View> = ArrayList()
            val childCount = wrapper.childCount
            for (i in 0 until childCount) content += wrapper.getChildAt(i)
            wrapper.removeAllViews()
            for (i in content.indices.reversed()) wrapper.addView(content[i])
        }

        // setCompoundDrawables draws with the bounds already on the drawable, so they are set to a
        // 90 by 90 pixel square first; a zero icon clears any start drawable the layout had.
        if (iconOptional != 0) {
            val drawable = ContextCompat.getDrawable(context, iconOptional)
            drawable?.setBounds(0, 0, 90,  90)
            v.tvTitle.setCompoundDrawables(drawable, null, null, null)
        } else {
            v.tvTitle.setCompoundDrawables(null, null, null, null)
        }

        // The positive button's image is replaced only when the ID is nonzero and resolves to a
        // drawable; otherwise the layout's image stays.
        if(positiveDrawableInt != 0){
            val positiveIcon = ContextCompat.getDrawable(context, positiveDrawableInt)
            if(positiveIcon != null){
                v.fbPositive.setImageDrawable(positiveIcon)
            }
        }

        // The same flag is set again on the created dialog once the window is set up.
        builder.setCancelable(cancelable)

        // The row is only ever switched to visible here, never hidden, so with null text it keeps
        // the visibility the layout gives it.
        if (positiveButtonText != null) {
            v.llOk.visibility = View.VISIBLE
            v.txtPositive.text = positiveButtonText
        }

        // The text acts only as a switch; the row's parent is made visible too, since a visible
        // row inside a hidden parent would still not show.
        if (negativeButtonText != null) {
            v.llNegative.visibility = View.VISIBLE
            (v.llNegative.parent as View).visibility = View.VISIBLE
        }

        builder.setView(v.root)

	    // The dialog is created before the listeners are attached so each click lambda can capture
	    // it and pass it on.
	    val dialog = builder.create()

        // With a listener, the listener gets the clicked view and the dialog and decides whether
        // to dismiss; without one, a tap just dismisses.
        v.fbPositive.setOnClickListener { f ->
            if (positiveListener != null) {
                positiveListener.onButtonClick(f, dialog)
            } else {
                dialog.dismiss()
            }
        }

	    // Same rule as the positive button: the listener owns dismissal, otherwise the tap closes
	    // the dialog.
	    v.llNegative.setOnClickListener { f ->
            if (negativeListener != null) {
                negativeListener.onButtonClick(f, dialog)
            } else {
                dialog.dismiss()
            }
        }

        // The clear row appears and gets a click handler only when a listener is given; there is
        // no default dismiss for it.
        if(clearListener != null){
            v.llClear.visibility = View.VISIBLE
            v.fbClear.setOnClickListener { f ->
                clearListener.onButtonClick(f, dialog)
            }
        }

        // The title is shown only when ValidationHelper.isNullOrEmpty returns false for it.
        if (!ValidationHelper.isNullOrEmpty(titleOptional)){
            v.tvTitle.text = titleOptional
            v.tvTitle.visibility =  View.VISIBLE
        }

        // A caller view replaces the standard message area, and the message argument is then not
        // used.
        if(view != null){
            v.customView.addView(view)
            v.customView.visibility = View.VISIBLE
            v.normalView.visibility = View.GONE
            // A measure spec of 0 means UNSPECIFIED with size 0, so the view reports the height it
            // wants without any limit.
            view.measure(0,0)
            val height = view.measuredHeight
            // Despite the name, this holds the screen height in pixels from the system display
            // metrics.
            val densityDpi = Resources.getSystem().displayMetrics.heightPixels
            // Content taller than 70% of the screen: pin the buttons to the bottom
            if(densityDpi * 0.7 < height) {
                // With a 2000 pixel tall screen the limit is 1400; a view measuring 1500 takes
                // this branch, the buttons are pinned to the bottom and the content is laid out
                // above them, so the buttons stay on screen.
                var lp = v.buttonViews.layoutParams as RelativeLayout.LayoutParams
                lp.removeRule(RelativeLayout.BELOW)
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                v.buttonViews.layoutParams = lp

                lp = v.customView.layoutParams as RelativeLayout.LayoutParams
                lp.addRule(RelativeLayout.ABOVE, v.buttonViews.id)
                v.customView.layoutParams = lp
            }else{
                // Content that fits keeps the buttons directly under it.
                val lp = v.buttonViews.layoutParams as RelativeLayout.LayoutParams
                lp.addRule(RelativeLayout.BELOW, v.customView.id)
                v.buttonViews.layoutParams = lp
            }
        }
        else{
            // Without a caller view, the buttons are ordered below the standard message area.
            v.normalView.visibility = View.VISIBLE
            v.customView.visibility = View.GONE
            val lp = v.buttonViews.layoutParams as RelativeLayout.LayoutParams
            lp.addRule(RelativeLayout.BELOW, v.normalView.id)
            // The message view is made visible only when ValidationHelper.isNullOrEmpty returns
            // false for the message.
            if (!ValidationHelper.isNullOrEmpty(message)) {
                v.tvMsg.text = message
                v.tvMsg.visibility = View.VISIBLE
            }
        }
        // The dialog is shown before its window is tuned, so the window attributes below are
        // applied to a live window.
        dialog.show()
        dialog.window?.setWindowAnimations(R.style.DialogAnimationTop)
        val wlp: WindowManager.LayoutParams? = dialog.window?.attributes
        // Dims what lies behind the dialog to half strength.
        wlp?.dimAmount = 0.5f
        dialog.window?.attributes = wlp
        val d: Drawable = ColorDrawable(Color.TRANSPARENT)
        // Outside portrait, the transparent background is inset by 50 pixels on every side,
        // leaving a margin around the card; in portrait the inset is 0.
        var insetSize = 0
        if (!UiHelper.isOrientationPortrait(context)) {
            insetSize = 50
        }
        val insetDrawable = InsetDrawable(d, insetSize)
        dialog.window?.setBackgroundDrawable(insetDrawable)
        if (UiHelper.isOrientationPortrait(context)) {
            // Portrait uses the full screen width, falling back to WRAP_CONTENT only if resources
            // or metrics are null, and anchors to the top.
            wlp?.width = context.resources?.displayMetrics?.widthPixels ?: ViewGroup.LayoutParams.WRAP_CONTENT
            wlp?.gravity = Gravity.TOP
            v.mainView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        } else {
            // Otherwise the dialog takes half the width and sits at the top end; a 2400 pixel wide
            // screen gives 1200, truncated by toInt.
            wlp?.width = (context.resources?.displayMetrics?.widthPixels?.times(0.5))?.toInt() ?: ViewGroup.LayoutParams.WRAP_CONTENT
            wlp?.gravity = Gravity.END or Gravity.TOP
            // The rounded-corner shape is used only in this branch, since the portrait sheet fills
            // the width.
            v.mainView.background = ContextCompat.getDrawable(context, R.drawable.shape_white_large_corners)
        }
        wlp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The modified attributes are written back so the window picks up the new width, gravity
        // and height.
        dialog.window?.attributes = wlp
        dialog.setCancelable(cancelable)
	    return dialog
    }

    /**
     * Treats 0 as "absent" for every resource argument; for example, title 0 becomes null, so the
     * title view is left as the layout has it. It always passes no clear listener and 0 for all
     * button drawables.
     */
    private fun createDialog(
        context: Context,
        titleOptional: Int,
        message: Int,
        cancelable: Boolean,
        iconOptional: Int,
        positiveButtonText: Int,
        positiveListener: EffiaCustomAlertDialog.DialogClick?,
        negativeButtonText: Int,
        negativeListener: EffiaCustomAlertDialog.DialogClick?,
        neutralButtonText: Int,
        neutralListener: EffiaCustomAlertDialog.DialogClick?,
        view: View?
    ): AlertDialog {
        return createDialog(
            context,
            if (titleOptional != 0) context.resources.getString(titleOptional) else null,
            if (message != 0) context.resources.getString(message) else null,
            cancelable,
            iconOptional,
            if (positiveButtonText != 0) context.resources.getString(positiveButtonText) else null,
            positiveListener,
            if (negativeButtonText != 0) context.resources.getString(negativeButtonText) else null,
            negativeListener,
            if (neutralButtonText != 0) context.resources.getString(neutralButtonText) else null,
            neutralListener,
            null,
            0,
            0,
            0,
            view
        )
    }

    /**
     * OK-only dialog that cannot be cancelled; with no listener, tapping OK just dismisses.
     */
    @JvmStatic
    fun createSimpleOkErrorDialog(context: Context, titleOptional: Int, message: Int): AlertDialog {
        return createDialog(
            context, titleOptional, message,
            cancelable = false, iconOptional = 0, positiveButtonText = R.string.Ok, positiveListener = null,
            negativeButtonText = 0, negativeListener = null,
            neutralButtonText = 0, neutralListener = null,
            view = null
        )
    }

    /**
     * String version of the OK-only dialog, with the OK label read from resources before
     * delegating.
     */
    @JvmStatic
    fun createSimpleOkErrorDialog(context: Context, titleOptional: String?, message: String?): AlertDialog {
        return createDialog(
            context, titleOptional, message,
            cancelable = false, iconOptional = 0, positiveButtonText = context.resources.getString(R.string.Ok), positiveListener = null,
            negativeButtonText = null, negativeListener = null,
            neutralButtonText = null, clearListener = null, neutralListener = null,
            positiveDrawableInt = 0, neutralDrawableInt = 0, negativeDrawableInt = 0,
            view = null
        )
    }

    /**
     * Shows only the negative row, whose text comes from the "no" string; with no listener,
     * tapping it dismisses.
     */
    @JvmStatic
	fun createSimpleCancelErrorDialog(context: Context, titleOptional: String?, message: String?): AlertDialog {
		return createDialog(
			context, titleOptional, message,
			cancelable = false, iconOptional = 0, positiveButtonText = null, positiveListener = null,
			negativeButtonText = context.resources.getString(R.string.no), negativeListener = null,
			neutralButtonText = null, neutralListener = null, clearListener = null,
			positiveDrawableInt = 0, neutralDrawableInt = 0, negativeDrawableInt = 0,
			view = null
		)
    }

    /**
     * createDialog already shows the dialog; okListener, when given, takes over dismissal of the
     * OK button.
     */
    @JvmStatic
    fun showOKDialog(context: Context, titleOptional: Int, message: Int, cancelable: Boolean, iconOptional: Int, okListener: EffiaCustomAlertDialog.DialogClick?) {
        val dialog : AlertDialog = createDialog(
            context, titleOptional, message, cancelable, iconOptional,
            positiveButtonText = R.string.Ok, positiveListener = okListener,
            negativeButtonText = 0, negativeListener = null,
            neutralButtonText = 0, neutralListener = null,
            view = null
        )
        dialog.show()
    }

    /**
     * String-argument version of the OK dialog with an optional OK listener.
     */
    @JvmStatic
    fun showOKDialog(context: Context, titleOptional: String?, message: String?, cancelable: Boolean, iconOptional: Int, okListener: EffiaCustomAlertDialog.DialogClick?) {
        val dialog : AlertDialog = createDialog(
            context, titleOptional, message, cancelable, iconOptional,
            positiveButtonText = context.resources.getString(R.string.Ok), positiveListener = okListener,
            negativeButtonText = null, negativeListener = null,
            neutralButtonText = null, clearListener = null, neutralListener = null,
            positiveDrawableInt = 0, neutralDrawableInt = 0, negativeDrawableInt = 0,
            view = null
        )
        dialog.show()
    }

    /**
     * Same as the listener version but OK always just dismisses.
     */
    @JvmStatic
    fun showOKDialog(context: Context, titleOptional: Int, message: Int, cancelable: Boolean, iconOptional: Int) {
        val dialog : AlertDialog = createDialog(
            context, titleOptional, message, cancelable, iconOptional,
            positiveButtonText = R.string.Ok, positiveListener = null,
            negativeButtonText = 0, negativeListener = null,
            neutralButtonText = 0, neutralListener = null,
            view = null
        )
        dialog.show()
    }

    /**
     * Never cancellable, so the dialog closes only through the listeners or the default dismiss of
     * OK and Cancel.
     */
    @JvmStatic
    fun showOkCancelDialog(context: Context, titleOptional: Int, message: Int, iconOptional: Int, okListener: EffiaCustomAlertDialog.DialogClick?, cancelListener: EffiaCustomAlertDialog.DialogClick?) {
        val dialog : AlertDialog = createDialog(
            context, titleOptional, message, false, iconOptional,
            positiveButtonText = R.string.Ok, positiveListener = okListener,
            negativeButtonText = R.string.cancel, negativeListener = cancelListener,
            neutralButtonText = 0, neutralListener = null,
            view = null
        )
        dialog.show()
    }

    /**
     * Labels the positive button from the apply string and can host a caller view, which takes the
     * tall-content layout path when it exceeds 70% of the screen height.
     */
    @JvmStatic
    fun showOkCancelDialog(context: Context, titleOptional: String?, message: String?, iconOptional: Int, okListener: EffiaCustomAlertDialog.DialogClick?, cancelListener: EffiaCustomAlertDialog.DialogClick?, view: View?) {
        val dialog : AlertDialog = createDialog(
            context, titleOptional, message, false, iconOptional,
            positiveButtonText = context.resources.getString(R.string.txt_apply), positiveListener = okListener,
            negativeButtonText = context.resources.getString(R.string.cancel), negativeListener = cancelListener,
            neutralButtonText = null, neutralListener = null, clearListener = null,
            positiveDrawableInt = 0, neutralDrawableInt = 0, negativeDrawableInt = 0,
            view = view
        )
	    dialog.show()
    }

    /**
     * Same as the apply/cancel dialog plus the clear row; the clear row is only visible when
     * clearListener is not null.
     */
    @JvmStatic
    fun showOkCancelClearDialog(context: Context, titleOptional: String?, message: String?, iconOptional: Int, okListener: EffiaCustomAlertDialog.DialogClick?, cancelListener: EffiaCustomAlertDialog.DialogClick?, clearListener: EffiaCustomAlertDialog.DialogClick?, view: View?) {
        val dialog : AlertDialog = createDialog(
            context = context,
            titleOptional = titleOptional,
            message = message,
            cancelable = false,
            iconOptional = iconOptional,
            positiveButtonText = context.resources.getString(R.string.txt_apply),
            positiveListener = okListener,
            negativeButtonText = context.resources.getString(R.string.cancel),
            negativeListener = cancelListener,
            neutralButtonText = null,
            clearListener = clearListener,
            neutralListener = null,
            positiveDrawableInt = 0,
            neutralDrawableInt = 0,
            negativeDrawableInt = 0,
            view = view
        )
        dialog.show()
    }

    /**
     * Passes no button texts and is not cancellable, so no button row is switched on here; the
     * returned dialog is how the caller closes it.
     */
    @JvmStatic
    fun showOnlyDialog(context: Context, titleOptional: String?, message: String?, iconOptional: Int, view: View?): AlertDialog {
        return createDialog(
            context = context, titleOptional = titleOptional, message = message,
            cancelable = false, iconOptional = iconOptional, positiveButtonText = null, positiveListener = null,
            negativeButtonText = null, negativeListener = null,
            neutralButtonText = null, clearListener = null,  neutralListener = null,
            positiveDrawableInt = 0, neutralDrawableInt = 0, negativeDrawableInt = 0,
            view = view
        )
    }

    /**
     * Resource-ID version that shows only the cancel row and can host a caller view.
     */
    @JvmStatic
    fun showCancelDialog(context: Context, titleOptional: Int, message: Int, iconOptional: Int, negativeListener: EffiaCustomAlertDialog.DialogClick?, view: View?) {
        val dialog : AlertDialog = createDialog(
            context, titleOptional, message, false, iconOptional,
            positiveButtonText = 0, positiveListener = null,
            negativeButtonText = R.string.cancel, negativeListener = negativeListener,
            neutralButtonText = 0, neutralListener = null,
            view = view
        )
        dialog.show()
    }

    /**
     * Yes maps to the positive button and No to the negative one; neither is cancellable by back
     * or outside tap.
     */
    @JvmStatic
    fun showYesNoDialog(context: Context, titleOptional: Int, message: Int, iconOptional: Int, yesListener: EffiaCustomAlertDialog.DialogClick?, noListener: EffiaCustomAlertDialog.DialogClick?) {
        val dialog: AlertDialog = createDialog(
            context, titleOptional, message, false, iconOptional,
            positiveButtonText = R.string.yes, positiveListener = yesListener,
            negativeButtonText = R.string.no, negativeListener = noListener,
            neutralButtonText = 0, neutralListener = null,
            view = null
        )
	    dialog.show()
    }

    /**
     * Single positive button with caller-chosen text; null text leaves the OK row as the layout
     * has it.
     */
    @JvmStatic
	fun showCustomPositiveDialog(context: Context, titleOptional: String?, message: String?, iconOptional: Int, positiveButtonText: String?, positiveListener: EffiaCustomAlertDialog.DialogClick?) {
		val dialog: AlertDialog = createDialog(
			context, titleOptional, message, false, iconOptional,
			positiveButtonText = positiveButtonText, positiveListener = positiveListener,
			negativeButtonText = null, negativeListener = null,
			neutralButtonText = null, clearListener = null,  neutralListener = null,
			positiveDrawableInt = 0, neutralDrawableInt = 0, negativeDrawableInt = 0,
			view = null
		)
		dialog.show()
    }

    /**
     * Lets the caller set both labels, the positive icon and a content view; the negative drawable
     * is forwarded unchanged.
     */
    @JvmStatic
    fun showCustomPositiveNegativeDialog(
        context: Context,
	    titleOptional: String?,
        message: String?,
	    iconOptional: Int,
	    positiveButtonText: String?,
	    positiveListener: EffiaCustomAlertDialog.DialogClick?,
        negativeButtonText: String?,
        negativeListener: EffiaCustomAlertDialog.DialogClick?,
        positiveDrawableInt: Int,
        negativeDrawableInt: Int,
	    view: View?
    ) {
        val dialog: AlertDialog = createDialog(
            context, titleOptional, message, false, iconOptional,
            positiveButtonText = positiveButtonText, positiveListener = positiveListener,
            negativeButtonText = negativeButtonText, negativeListener = negativeListener,
            neutralButtonText = null, clearListener = null,  neutralListener = null,
            positiveDrawableInt = positiveDrawableInt, neutralDrawableInt = 0, negativeDrawableInt = negativeDrawableInt,
            view = view
        )
        dialog.show()
    }
}
