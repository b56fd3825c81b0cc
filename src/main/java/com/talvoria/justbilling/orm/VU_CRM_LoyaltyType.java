/*
 * Adds to the loyalty type record a count of entities, stored as an int that stays 0 until set.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class VU_CRM_LoyaltyType extends CRM_LoyaltyType implements Serializable {

    private int NoOfEntities;

    public int getNoOfEntities() {
        return NoOfEntities;
    }

    public void setNoOfEntities(int noOfEntities) {
        NoOfEntities = noOfEntities;
    }

}
