/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal;

public interface ISys {
    /** Terminal clock as yyyyMMddHHmmss. */
    String getDate();
}
