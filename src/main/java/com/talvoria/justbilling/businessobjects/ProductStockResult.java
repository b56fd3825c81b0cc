/*
 * Gathers the outcome of a stock check: a violation flag plus output lines, which addOutput
 * appends in call order, keeping duplicates.
 */
package com.talvoria.justbilling.businessobjects;

import java.util.ArrayList;

public class ProductStockResult {

    private boolean isStockViolationExists;
    private ArrayList<String> outputs;

    public ProductStockResult()
    {
        // Created here, so getOutput never returns null.
        this.outputs = new ArrayList<>();
    }

    public boolean isStockViolationExists() {
        return isStockViolationExists;
    }

    public void setStockExists(boolean stockExists) {
        isStockViolationExists = stockExists;
    }

    @SuppressWarnings("WeakerAccess")
    public ArrayList<String> getOutput() {
        // Returns the live list, so callers' changes affect this result.
        return this.outputs;
    }
    public void addOutput(String output){
        this.outputs.add(output);
    }



}
