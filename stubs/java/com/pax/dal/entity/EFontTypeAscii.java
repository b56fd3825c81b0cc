/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal.entity;

public enum EFontTypeAscii {
    FONT_8_16, FONT_16_24, FONT_12_24, FONT_8_32, FONT_16_32, FONT_12_48, FONT_16_48, FONT_24_48
}
