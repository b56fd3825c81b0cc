/*
 * Base fragment that locks the activity to portrait on resume unless UiHelper reports a tablet,
 * and wraps the permission check.
 */
package com.talvoria.justbilling.base

import android.content.Context
import android.content.pm.ActivityInfo
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.talvoria.justbilling.util.UiHelper

open class BaseFragment : Fragment() {
    /**
     * Returns the raw ContextCompat result, so callers compare it against
     * PackageManager.PERMISSION_GRANTED themselves.
     */
    fun checkPermission(context: Context, permission: String): Int {
        return ContextCompat.checkSelfPermission(context, permission)
    }

    override fun onResume() {
        super.onResume()

        //To make the app in portrait mode for non-tablets
        if (!UiHelper.isTablet(requireActivity())) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    companion object {
        @JvmField
        var sDisableFragmentAnimations = false
    }
}
