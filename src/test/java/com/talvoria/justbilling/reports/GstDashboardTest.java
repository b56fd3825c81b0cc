/*
 * Checks that the GST dashboard screen loads a URL built from the signed-in business's domain,
 * branch, role and user and from the current calendar month. The expected URL is rebuilt from the
 * same context values and compared up to the &Is4mAndroid parameter.
 */
package com.talvoria.justbilling.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.reports.rpt_gst_dashboard_report.GSTDashboardActivity;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GstDashboardTest {

    @Test
    public void theCurrentMonthsDashboardIsRequestedForTheSignedInBusiness() {
        ReportSeed.install();
        // the admin role code as the data sync after registration leaves it
        JustBillingApplication.getJbContext().setAdminRoleCode("JBR-ADMIN");
        GSTDashboardActivity dashboard = Robolectric.buildActivity(GSTDashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = dashboard.findViewById(R.id.web_gst_dashboard);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1, and %02d pads to two digits, so a
        // zero-based month of 2 becomes "03"; the day is appended below.
        String month = String.format("%d-%02d-", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        String domain = JustBillingApplication.getJbContext().getDomain();
        String url = shadowOf(page).getLastLoadedUrl();
        // The period runs from day 01 to the month's last day, 28 to 31 as getActualMaximum
        // reports it. Everything from &Is4mAndroid on is cut off before comparing, and substring
        // throws if that marker is absent.
        assertEquals("https://" + domain + ".saas.example/Modules/FRM/FRM_GSTComputation.aspx?dn=" + domain
                + "&brid=" + JustBillingApplication.getJbContext().getUserOrgBranchID() + "&rc=JBR-ADMIN&un=" + RegisteredInstall.USER
                + "&od=101&frmDt=" + month + "01&toDt=" + month + now.getActualMaximum(Calendar.DAY_OF_MONTH),
                url.substring(0, url.indexOf("&Is4mAndroid")));
    }
}
