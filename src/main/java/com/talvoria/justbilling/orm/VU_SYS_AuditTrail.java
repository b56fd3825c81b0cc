/*
 * Subclass of SYS_AuditTrail that adds no fields or methods of its own.
 */
package com.talvoria.justbilling.orm;

public class VU_SYS_AuditTrail extends SYS_AuditTrail {
}
