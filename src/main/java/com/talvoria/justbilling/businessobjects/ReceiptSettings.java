/*
 * Holds the switches that decide which parts of a receipt are shown, plus alias texts for the
 * organization and branch. The constructor turns all seven Show flags on, so a new instance shows
 * every part until a setter turns one off. Both aliases stay null until set.
 */
package com.talvoria.justbilling.businessobjects;

public class ReceiptSettings {
   private boolean ShowOrganizationName;
   private boolean ShowBranchName;
   private boolean ShowSignature;
   private boolean ShowFooterText;
   private boolean ShowOrganizationLogo;
   private boolean ShowBranchLogo;
   /**
    * The field is spelled ShowGeneratedbyUser while its accessors use ByUser, so a mapper reading
    * fields directly and one reading bean properties see different names.
    */
   private boolean ShowGeneratedbyUser;
   /**
    * Null until set; nothing here falls back to the organization or branch name when an alias is
    * missing.
    */
   private String OrganizationAlias;
   private String BranchAlias;

    /**
     * Without these assignments the flags would be false, hiding every part of the receipt on a
     * freshly built instance.
     */
    public ReceiptSettings(){
        ShowOrganizationName=true;
        ShowBranchName=true;
        ShowSignature=true;
        ShowFooterText=true;
        ShowOrganizationLogo=true;
        ShowBranchLogo=true;
        ShowGeneratedbyUser=true;
    }

    public String getOrganizationAlias() {
        return OrganizationAlias;
    }

    public void setOrganizationAlias(String organizationAlias) {
        OrganizationAlias = organizationAlias;
    }

    public String getBranchAlias() {
        return BranchAlias;
    }

    public void setBranchAlias(String branchAlias) {
        BranchAlias = branchAlias;
    }

    public boolean isShowOrganizationName() {
        return ShowOrganizationName;
    }

    public void setShowOrganizationName(boolean showOrganizationName) {
        ShowOrganizationName = showOrganizationName;
    }

    public boolean isShowBranchName() {
        return ShowBranchName;
    }

    public void setShowBranchName(boolean showBranchName) {
        ShowBranchName = showBranchName;
    }

    public boolean isShowSignature() {
        return ShowSignature;
    }

    public void setShowSignature(boolean showSignature) {
        ShowSignature = showSignature;
    }

    public boolean isShowFooterText() {
        return ShowFooterText;
    }

    public void setShowFooterText(boolean showFooterText) {
        ShowFooterText = showFooterText;
    }

    public boolean isShowOrganizationLogo() {
        return ShowOrganizationLogo;
    }

    public void setShowOrganizationLogo(boolean showOrganizationLogo) {
        ShowOrganizationLogo = showOrganizationLogo;
    }

    public boolean isShowBranchLogo() {
        return ShowBranchLogo;
    }

    public void setShowBranchLogo(boolean showBranchLogo) {
        ShowBranchLogo = showBranchLogo;
    }

    public boolean isShowGeneratedByUser() {
        return ShowGeneratedbyUser;
    }

    public void setShowGeneratedByUser(boolean showGeneratedByUser) {
        ShowGeneratedbyUser = showGeneratedByUser;
    }
}
