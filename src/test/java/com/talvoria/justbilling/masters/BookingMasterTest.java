/*
 * Runs the booking form in a phone-sized configuration. An empty save must be refused with the
 * name message and write no row. A filled save is then checked in CRM_BookingMaster and in the
 * list, and a swipe followed by a confirm must remove the booking from both.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.booking.BookingMasterActivity;
import com.talvoria.justbilling.transaction.history.HistoryFixture;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A booking needs a name; it is stored, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookingMasterTest {
    @Test
    public void aBookingNeedsANameThenIsStoredListedAndDeleted() throws Exception {
        BookingMasterActivity bookings = Masters.open(BookingMasterActivity.class);
        Masters.menu(bookings, R.id.action_add);
        Masters.menu(bookings, R.id.action_save);
        assertEquals(bookings.getString(R.string.please_enter_name), Masters.error(bookings, R.id.edt_booking_name));
        assertEquals(0, Masters.count("CRM_BookingMaster"));

        Masters.type(bookings, R.id.edt_booking_name, "Meera");
        Masters.type(bookings, R.id.edt_booking_phone_number, "9833344455");
        // Phone and guest count are filled in too; the query below matches the row by name and
        // compares the stored phone.
        Masters.type(bookings, R.id.edt_no_of_guests, "4");
        Masters.menu(bookings, R.id.action_save);
        assertEquals("9833344455", Masters.value("SELECT Phone FROM CRM_BookingMaster WHERE Name = 'Meera'"));
        assertEquals(1, Masters.rows(bookings, R.id.rcv_bookingmaster));

        // swipe the row away and confirm: the local booking (no cloud copy) is deleted and leaves the list
        RecyclerView list = bookings.findViewById(R.id.rcv_bookingmaster);
        HistoryFixture.swipeLeft(list, 0);
        HistoryFixture.press(R.id.fbPositive);
        // Both checks are needed: the table count shows the delete reached storage, and the row
        // count shows the list was refreshed.
        assertEquals(0, Masters.count("CRM_BookingMaster"));
        assertEquals(0, Masters.rows(bookings, R.id.rcv_bookingmaster));
    }
}
