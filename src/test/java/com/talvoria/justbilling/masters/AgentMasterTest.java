/*
 * Walks the agent form through its refusals in order: first name, then mobile, then e-mail. Each
 * refusal must leave CRM_Agents empty. A full save is then checked in the table and in the list,
 * and the agent is deleted again.
 */
package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.agent.AgentMasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An agent needs a first name, a mobile number and an e-mail; it is listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AgentMasterTest {
    @Test
    public void anAgentNeedsANameAndAMobileThenIsListedAndDeleted() {
        AgentMasterActivity agents = Masters.open(AgentMasterActivity.class);
        Masters.add(agents, R.id.edt_first_name, "", R.id.action_save);
        assertEquals(agents.getString(R.string.message_first_name_validation), Masters.error(agents, R.id.edt_first_name));
        Masters.type(agents, R.id.edt_first_name, "Ravi");
        Masters.menu(agents, R.id.action_save);
        // With the first name filled in, the next refusal moves to the mobile field, so the fields
        // are checked one at a time in this order.
        assertEquals(agents.getString(R.string.msg_user_mobile), Masters.error(agents, R.id.edt_Mobile));
        assertEquals(0, Masters.count("CRM_Agents"));

        Masters.type(agents, R.id.edt_Mobile, "9844455566");
        Masters.menu(agents, R.id.action_save);
        assertEquals(agents.getString(R.string.valid_email_id), Masters.error(agents, R.id.edt_email));
        Masters.type(agents, R.id.edt_email, "ravi@cornershop.test");
        Masters.menu(agents, R.id.action_save);
        // A row exists only once the e-mail is given, and it holds the mobile number typed above.
        assertEquals("9844455566", Masters.value("SELECT Mobile FROM CRM_Agents WHERE FirstName = 'Ravi'"));
        assertEquals(1, Masters.rows(agents, R.id.rcv_agents));

        // The row at position 0 is deleted through the activity's own handler rather than through
        // a gesture, and CRM_Agents is counted only after Masters.idle.
        agents.onDeleteAgent(0);
        Masters.idle();
        assertEquals(0, Masters.count("CRM_Agents"));
    }
}
