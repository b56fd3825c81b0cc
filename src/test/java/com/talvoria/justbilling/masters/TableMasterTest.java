package com.talvoria.justbilling.masters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.masters.table.TableMasterActivity;
import com.talvoria.justbilling.masters.table_type.TableTypeMasterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A restaurant table of a type made on the table-type screen needs a number; it is listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class TableMasterTest {
    @Test
    public void aTableNeedsANumberThenIsListedAndDeleted() {
        TableTypeMasterActivity types = Masters.open(TableTypeMasterActivity.class);
        Masters.add(types, R.id.edt_table_type, "Indoor", R.id.action_save);

        TableMasterActivity tables = Masters.start(TableMasterActivity.class, new Intent());
        Masters.add(tables, R.id.edt_table_no, "", R.id.action_save);
        assertEquals(tables.getString(R.string.msg_table_no_mandatory), Masters.error(tables, R.id.edt_table_no));
        assertEquals(0, Masters.count("SR_Tables"));

        Masters.add(tables, R.id.edt_table_no, "T1", R.id.action_save);
        assertEquals("Indoor", Masters.value("SELECT TableType FROM SR_TableTypes WHERE TableTypeID = (SELECT TableTypeID FROM SR_Tables)"));
        assertEquals(1, Masters.rows(tables, R.id.rcv_tables));

        // the screen opened again lists the table under its type, and deletes it
        TableMasterActivity again = Masters.start(TableMasterActivity.class, new Intent());
        assertEquals(1, Masters.rows(again, R.id.rcv_tables));
        again.onDeleteTable(0);
        Masters.idle();
        assertEquals(0, Masters.count("SR_Tables"));
    }

    /** With no table type made yet, saving a table shows the type-needed error on the form instead of crashing. */
    @Test
    public void aTableWithoutAnyTypeAsksForOne() {
        TableMasterActivity tables = Masters.open(TableMasterActivity.class);
        Masters.add(tables, R.id.edt_table_no, "T1", R.id.action_save);
        assertEquals(tables.getString(R.string.msg_table_type_mandatory), Masters.error(tables, R.id.txt_table_type));
        assertEquals(0, Masters.count("SR_Tables"));
    }
}
