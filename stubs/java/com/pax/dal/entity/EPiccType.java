/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal.entity;

public enum EPiccType {
    INTERNAL, EXTERNAL
}
