/*
 * Receives the parsed sale replies along with a flag telling whether any server reply arrived.
 */
package com.repository.service_callback;

import com.repository.model.SaleResponseData;

import java.util.ArrayList;

public interface SaleResponseCallBack {
    public void saleResponseCallBack(ArrayList<SaleResponseData> arrayListSaleResponseData, boolean isSuccess);
}
