/*
 * Checks sign-in on a cloud install with BILL_ONLINE set to Y. First the owner user is uploaded
 * and the business profile is saved, so the cloud knows both. A sign-in through
 * RegisteredInstall.signIn must then open AppHome and leave the profile's organisation, branch
 * name and currency in the app context.
 */
package com.talvoria.justbilling.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.JBContext;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.login.LoginActivity;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.service_layer.modules.UMXService;
import com.talvoria.justbilling.testsupport.RegisteredInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest {

    @Test
    public void withOnlineBillingTheOwnerSignsInThroughTheCloudAndKeepsTheBusinessDetails() {
        Cloud.cloudInstall();
        // Stored as an APP-group row in SYS_ApplicationPreferences, the way the settings screens
        // store preferences.
        Cloud.preference("BILL_ONLINE", "Y");
        Context context = RuntimeEnvironment.getApplication();
        // the cloud knows the owner (as registration left it) and the business profile (saved on the profile screen)
        UMXService.isUploadUsers(context, BL_UMX_Management.getVuUserDetails(context, "UserID = '" + RegisteredInstall.USER + "'", null, null).get(0));
        UMX_UserOrganization organization = new UMX_UserOrganization();
        organization.setOrganization("Corner Shop");
        organization.setAddress("1 Market Road");
        organization.setCurrencyCode("INR");
        organization.setCountryCode("IN");
        UMX_UserOrgBranch branch = new UMX_UserOrgBranch();
        branch.setUserOrgBranchID(1);
        branch.setBranchCode("MAIN");
        branch.setBranchName("Market Road");
        // Organisation and branch are saved in one call; the values checked after sign-in come
        // from this profile.
        BL_APP_Management.saveBusinessandBranchDetails(context, organization, branch, null);

        LoginActivity login = RegisteredInstall.signIn();

        // online billing allows no offline fallback: home means the cloud accepted the sign-in
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AppHome.class.getName(), next.getComponent().getClassName());
        // The context is read after sign-in, so these values show what the sign-in loaded.
        JBContext jb = JustBillingApplication.getJbContext();
        assertEquals("Corner Shop", jb.getOrganization());
        assertEquals("Market Road", jb.getUserBranchName());
        assertEquals("INR", jb.getCurrencyCode());
    }
}
