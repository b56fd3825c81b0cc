/*
 * Payload for issuing an asset to a wallet, carrying an address, quantity, unit, asset name and
 * string metadata. These go under the keys "waletAdd", "qty", "unit", "astname" and "metadata".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.HashMap;

public class IssueInitialMultiChainWalletAsset {

    @Expose
    @SerializedName("waletAdd")
    private String WalletAddress;

    /**
     * BigDecimal keeps the quantity exact. The unit beside it is a double and so carries binary
     * rounding; for example, 0.1 cannot be stored exactly.
     */
    @Expose
    @SerializedName("qty")
    private BigDecimal quantity;

    @Expose
    @SerializedName("unit")
    private double Unit;

    @Expose
    @SerializedName("astname")
    private String AssetName;

    @Expose
    @SerializedName("metadata")
    private HashMap<String, String> MetaData;

    public String getWalletAddress() {
        return WalletAddress;
    }

    public void setWalletAddress(String walletAddress) {
        WalletAddress = walletAddress;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public double getUnit() {
        return Unit;
    }

    public void setUnit(double unit) {
        Unit = unit;
    }

    public void setAssetName(String assetName) {
        AssetName = assetName;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show up in the next
     * serialization. Gson writes it as a JSON object of string pairs.
     */
    public void setMetaData(HashMap<String, String> metaData) {
        MetaData = metaData;
    }
}
