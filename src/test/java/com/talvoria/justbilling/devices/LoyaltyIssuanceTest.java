/*
 * Opens the loyalty Issuance table on a fresh application, inserts one card issuance and reads its
 * type fields back by card number.
 */
package com.talvoria.justbilling.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantavel.loyaltyapp.loyalty_database.tables.Issuance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loyalty card issuance records kept in the shared loyalty database file. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyIssuanceTest {

    @Test
    public void aCardIssuedOnAFreshInstallIsFoundByItsNumber() {
        // open runs before the static insert and lookup, which use the table it opens.
        new Issuance(RuntimeEnvironment.getApplication()).open();
        // A positive return is taken as a stored row.
        assertTrue(Issuance.insertIssuance("Asha Rao", "6011000990139424", "GOLD", 3, 250, "Y") > 0);
        // getProType answers the third, fourth and fifth insert arguments joined by bars.
        assertEquals("GOLD|3|250", Issuance.getProType("6011000990139424"));
    }
}
