/*
 * Callback for a tap on a bottom sheet entry, given the entry's position.
 */
package com.talvoria.justbilling.interfaces

interface BottomSheetListener {
    fun listenClick(position: Int)
}
