package com.talvoria.justbilling.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.home.Screens;
import com.talvoria.justbilling.testsupport.OnScreen;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** The business categories offered to a new organisation come from the host's catalogue, without the gas-station vertical;
 *  the screen's Back is worded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VerticalSelectionTest {

    @Test
    public void theCataloguesCategoriesAreOfferedButTheGasStationVertical() throws Exception {
        BackendServer server = Screens.server();
        server.loadCatalogue();
        RegisteredInstall.startProcess();
        VerticalSelectionActivity screen = Robolectric.buildActivity(VerticalSelectionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvCates);
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getChildCount() > 0));
        // Retail and Restaurant; Fuel (JBG) is left out
        assertEquals(2, list.getAdapter().getItemCount());
        OnScreen.check(list.getChildAt(0));
        // The back button carries its word under it, and a finger's tap on the button still leaves the screen
        View back = screen.findViewById(R.id.img_back);
        assertEquals("Back", OnScreen.wordUnder(back));
        OnScreen.touch(back);
        assertTrue(screen.isFinishing());
    }
}
