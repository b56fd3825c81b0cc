/*
 * Click listener that drops taps arriving within 3000 ms of the last accepted one, measured on the
 * uptime clock.
 */
package com.talvoria.justbilling.interfaces

import android.os.SystemClock
import android.view.View

abstract class OnSingleClickListener(private  var mLastClickTime: Long = 3000) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = SystemClock.uptimeMillis()
        val elapsedTime = currentTime - mLastClickTime
        // Example: after a tap is accepted at 10000 ms, a tap at 12500 ms is dropped and one at
        // 13001 ms goes through.
        if (elapsedTime <= 3000)
            return
        mLastClickTime = currentTime
        onSingleClick(v)
    }

    abstract fun onSingleClick(v: View?)
}
