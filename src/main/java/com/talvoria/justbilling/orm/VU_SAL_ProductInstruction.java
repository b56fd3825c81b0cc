/*
 * Holds one instruction linked to a product: an instruction code, the product code it belongs to
 * and its description text. All three are Strings, stored exactly as set and null until then.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_SAL_ProductInstruction implements Serializable {

    private String InstructionCode;
    private String ProductCode;
    private String Description;

    public VU_SAL_ProductInstruction() {
    }

    public String getInstructionCode() {
        return InstructionCode;
    }

    public void setInstructionCode(String instructionCode) {
        InstructionCode = instructionCode;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
