/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal;

import com.pax.dal.exceptions.PiccDevException;

public interface IPicc {
    void open() throws PiccDevException;
    void close() throws PiccDevException;
}
