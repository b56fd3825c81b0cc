/*
 * Callbacks from the settings presenter: organisation details loaded, validation passed, and form
 * values ready to post.
 */
package com.talvoria.justbilling.settings.organisationsettings;

import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.UMX_UserOrganization;

public interface OrganisationSettingsInterface {
    void onOrgDetails(UMX_UserOrganization userOrganization);

    void onValuesGet(UMX_UserOrganization org, UMX_UserOrgBranch branch);

    void onValidationSuccess();


}
