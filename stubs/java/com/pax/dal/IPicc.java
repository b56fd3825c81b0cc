/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served): contactless reader.
 */
package com.pax.dal;

import com.pax.dal.exceptions.PiccDevException;

public interface IPicc {
    void open() throws PiccDevException;
    void close() throws PiccDevException;
    /** True while a contactless card is in the field (the reader must be open). */
    boolean detect() throws PiccDevException;
}
