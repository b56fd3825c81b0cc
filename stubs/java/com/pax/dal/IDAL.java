/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal;

import com.pax.dal.entity.EPiccType;

public interface IDAL {
    IPrinter getPrinter();
    ISys getSys();
    IPicc getPicc(EPiccType type);
    IPed getPed();
    IMag getMag();
    IIcc getIcc();
}
