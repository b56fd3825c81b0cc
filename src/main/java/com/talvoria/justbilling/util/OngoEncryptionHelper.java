/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talvoria.justbilling.util;

class OngoEncryptionHelper {
}
