/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal.entity;

public enum EDUKPTDesMode {
    ECB_DECRYPTION, ECB_ENCRYPTION, CBC_DECRYPTION, CBC_ENCRYPTION
}
