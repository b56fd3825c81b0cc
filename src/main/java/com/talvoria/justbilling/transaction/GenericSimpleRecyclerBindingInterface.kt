/*
 * Defines a single callback for binding one string item onto a supplied view.
 */
package com.talvoria.justbilling.transaction

import android.view.View

interface GenericSimpleRecyclerBindingInterface {
    fun bindData(item: String, view: View)
}
