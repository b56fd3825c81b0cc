/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal.entity;

public enum EFontTypeExtCode {
    FONT_16_16, FONT_24_24, FONT_16_32, FONT_24_48, FONT_32_32, FONT_48_24, FONT_48_48
}
