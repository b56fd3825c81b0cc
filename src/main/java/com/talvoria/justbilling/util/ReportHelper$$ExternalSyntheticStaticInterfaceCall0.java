/*
 * Declares an empty final class with no members, so nothing in it runs.
 */
package com.talvoria.justbilling.util;

public final class ReportHelper$$ExternalSyntheticStaticInterfaceCall0 {
}
