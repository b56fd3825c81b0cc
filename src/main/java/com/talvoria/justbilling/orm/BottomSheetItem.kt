/*
 * Holds one bottom sheet entry as an id and a display name.
 */
package com.talvoria.justbilling.orm

data class BottomSheetItem (
    var id: String?,
    var name: String?
)
