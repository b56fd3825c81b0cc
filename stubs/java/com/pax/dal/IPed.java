/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal;

import com.pax.dal.entity.DUKPTResult;
import com.pax.dal.entity.EDUKPTDesMode;
import com.pax.dal.exceptions.PedDevException;

public interface IPed {
    void incDUKPTKsn(byte groupIndex) throws PedDevException;
    DUKPTResult calcDUKPTDes(byte groupIndex, byte keyVarType, byte[] iv, byte[] dataIn, EDUKPTDesMode mode) throws PedDevException;
}
