/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served): contact chip reader.
 */
package com.pax.dal;

import com.pax.dal.exceptions.IccDevException;

public interface IIcc {
    /** Powers the card up and answers its ATR. */
    byte[] init(byte slot) throws IccDevException;
    boolean detect(byte slot) throws IccDevException;
    void close(byte slot) throws IccDevException;
}
