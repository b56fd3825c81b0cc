/*
 * Builds the two parties a schedule needs, an agent and a B2C customer, each on its own screen. It
 * then checks that the schedule screen writes no row while neither is picked, and that it stores a
 * row pointing at the chosen agent once both are picked.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.agent.AgentMasterActivity;
import com.talvoria.justbilling.masters.agent_schedule.AgentScheduleActivity;
import com.talvoria.justbilling.masters.customer.CustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An agent's visit to a customer is scheduled, stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class AgentScheduleTest {
    @Test
    public void aScheduleForAnAgentAndACustomerIsStoredAndListed() {
        AgentMasterActivity agents = Masters.open(AgentMasterActivity.class);
        Masters.menu(agents, R.id.action_add);
        Masters.type(agents, R.id.edt_first_name, "Ravi");
        Masters.type(agents, R.id.edt_Mobile, "9844455566");
        Masters.type(agents, R.id.edt_email, "ravi@cornershop.test");
        Masters.menu(agents, R.id.action_save);
        // The customer screen is started with the B2C business type as its CustomerType extra.
        CustomerActivity customers = Masters.start(CustomerActivity.class,
                new Intent().putExtra("CustomerType", Enumerators.BusinessType.B2C.getValue()));
        Masters.menu(customers, R.id.action_add);
        Masters.type(customers, R.id.edt_first_name, "Asha");
        Masters.type(customers, R.id.edt_customer_phone, "9811122233");
        Masters.menu(customers, R.id.action_customer_save_icon);

        AgentScheduleActivity schedules = Masters.start(AgentScheduleActivity.class, new Intent());
        Masters.menu(schedules, R.id.action_add);
        // Saving on a fresh form with nothing picked must write no schedule row.
        Masters.menu(schedules, R.id.action_save);
        assertEquals(0, Masters.count("CRM_AgentSchedules"));

        ((Spinner) schedules.findViewById(R.id.spn_agent_name)).setSelection(1);
        ((Spinner) schedules.findViewById(R.id.spn_customer_name)).setSelection(1);
        // Both spinners were set to position 1 just above; idle lets their selection handling run
        // before the dates are touched.
        Masters.idle();
        // The to-date is copied from the from-date's current text, so the two dates match whatever
        // default the form set.
        Masters.type(schedules, R.id.edt_to_date, ((com.talvoria.justbilling.effia_custom_controls.EffiaEditText) schedules.findViewById(R.id.edt_from_date)).getText().toString());
        Masters.menu(schedules, R.id.action_save);
        // Joining on PartnerID proves that the stored schedule points at the agent saved above.
        assertEquals("Ravi", Masters.value("SELECT a.FirstName FROM CRM_AgentSchedules s JOIN CRM_Agents a ON a.PartnerID = s.PartnerID"));
        assertEquals(1, Masters.rows(schedules, R.id.rcv_agent_schedule));
    }
}
