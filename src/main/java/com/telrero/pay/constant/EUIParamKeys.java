package com.telrero.pay.constant;

/**
 * Keys of the parameters handed to the card screens.
 */
public enum EUIParamKeys {
    /** byte: reader mask of EReaderType values (1 mag, 2 chip, 4 contactless), plus 8 for manual entry. */
    CARD_SEARCH_MODE
}
