/*
 * Starts the bill body preview with one template extra and checks which view it fills. The e-mail
 * key loads HTML into the web view and hides the text view; the WhatsApp key shows a string
 * resource as text and hides the web view.
 */
package com.talvoria.justbilling.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bill body preview (no caller: started with the extras it reads) shows the e-mail sample or the SMS/WhatsApp text. */
@RunWith(RobolectricTestRunner.class)
public class BillBodyPreviewTest {
    private static BillEmailBodyPreviewActivity open(String extra, String template) {
        return Robolectric.buildActivity(BillEmailBodyPreviewActivity.class, new Intent().putExtra(extra, template)).setup().get();
    }

    @Test
    public void theEmailSampleAndTheSmsTextArePreviewed() {
        SettingsSeed.install();
        BillEmailBodyPreviewActivity email = open("EMAIL_BODY_TEMPLATE", "Simple");
        // The last loadDataWithBaseURL payload must contain the sample values and no leftover
        // @InvoiceLines@ placeholder.
        String html = shadowOf((WebView) email.findViewById(R.id.wbv_body_viewer)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Company Name") && html.contains("Rs. 449.00") && !html.contains("@InvoiceLines@"));
        assertEquals(View.GONE, email.findViewById(R.id.ll_txt_body_viewer).getVisibility());

        // The template is passed as the enum's toString, and the screen must show the matching SMS
        // body string resource.
        BillEmailBodyPreviewActivity sms = open("WHATSAPP_BODY_TEMPLATE", Enumerators.BodyContent.PROFESSIONAL.toString());
        assertEquals(sms.getString(R.string.sms_professional_body), ((TextView) sms.findViewById(R.id.txt_body_viewer)).getText().toString());
        assertEquals(View.GONE, sms.findViewById(R.id.ll_wbv_body_viewer).getVisibility());
    }
}
