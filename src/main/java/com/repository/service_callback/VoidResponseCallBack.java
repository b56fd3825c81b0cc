package com.repository.service_callback;

import com.repository.model.VoidResponseData;

import java.util.ArrayList;

public interface VoidResponseCallBack {
    public void voidResponseCallBack(ArrayList<VoidResponseData> arrayListVoidResponseData, boolean isSuccess);
}
