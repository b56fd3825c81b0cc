/*
 * Checks that each A4 template screen stores the template the user stepped to. stepAndSave builds
 * the screen with no caller intent, presses the next-template arrow twice, and reads the name
 * shown. It then saves through the options menu and confirms that the app settings screen is
 * started next. The test compares the stored preference, with .html appended, against the value of
 * the enum constant named by the shown text.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.settings.ordertemplate.OrderTemplateActivity;
import com.talvoria.justbilling.settings.quotationtemplate.QuotationTemplateActivity;
import com.talvoria.justbilling.settings.templates.InvoiceTemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The A4 invoice / order / quotation template stepped to with the arrows is stored (the screens have no caller: started bare). */
@RunWith(RobolectricTestRunner.class)
public class A4TemplatesTest {
    /**
     * Returns the text shown just before saving; the caller passes it to valueOf, so it must match
     * an enum constant name exactly or valueOf throws.
     */
    private static String stepAndSave(Class<? extends Activity> screen, int nameView, int saveMenu) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        TextView name = activity.findViewById(nameView);
        // each press steps on from the entry shown
        activity.findViewById(R.id.ibt_next_template).performClick();
        activity.findViewById(R.id.ibt_next_template).performClick();
        String shown = name.getText().toString();
        shadowOf(activity).clickMenuItem(saveMenu);
        assertEquals(AppSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return shown;
    }

    @Test
    public void theTemplateShownIsStoredForEachDocument() {
        Context app = SettingsSeed.install();
        String invoice = stepAndSave(InvoiceTemplateActivity.class, R.id.tv_template_name, R.id.action_invoice_template);
        String stored = AppSettingsTest.stored(app, "TemplateName");
        // The stored value has no file extension, so .html is added before comparing it with the
        // enum's value.
        assertEquals(Enumerators.A4InvoiceTemplates.valueOf(invoice).getValue(), stored + ".html");

        String order = stepAndSave(OrderTemplateActivity.class, R.id.tv_order_template_name, R.id.action_order_template);
        assertEquals(Enumerators.A4OrderTemplates.valueOf(order).getValue(), AppSettingsTest.stored(app, "OrderTemplateName") + ".html");
        // The quotation screen uses the same view and menu ids as the order screen, but its result
        // is read from QuotationTemplateName.
        String quotation = stepAndSave(QuotationTemplateActivity.class, R.id.tv_order_template_name, R.id.action_order_template);
        assertEquals(Enumerators.A4QuotationTemplates.valueOf(quotation).getValue(), AppSettingsTest.stored(app, "QuotationTemplateName") + ".html");
    }
}
