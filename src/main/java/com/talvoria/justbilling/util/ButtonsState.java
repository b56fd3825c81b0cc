/*
 * Package-private enum of three states: gone, left visible, right visible.
 */
package com.talvoria.justbilling.util;

enum ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
