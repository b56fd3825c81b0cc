/*
 * Builds a snapshot of the signed-in user's session by copying values from the application-wide
 * context returned by JustBillingApplication.getJbContext() when it is constructed. The
 * constructor first copies identity, organisation, currency and terminal data. It then maps the
 * subscription category string to a vertical and splits the role code into an application role.
 * Role tasks and permissions are loaded last, and only when a role code is present. The fields
 * marked @Expose carry the session to Gson serialization, some of them under shortened JSON names.
 * setDomain is the one setter that also writes back into the shared context.
 */
package com.talvoria.justbilling.common;

import android.content.Context;
import android.os.Build;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.enumerators.Enumerators.JBRoles;
import com.talvoria.justbilling.enumerators.Enumerators.JBVerticals;
import com.talvoria.justbilling.orm.VU_SYS_UserAppPermisions;
import com.talvoria.justbilling.orm.VU_UMX_RoleAppTasks;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import static com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty;

public class SecurityContext {

    private final Context _context;
    @Expose
    @SerializedName(value = "domain")
    private String Domain;
    @Expose
    private String Token;
    @Expose
    private String LoggedUserID;
    private String UserName;
    private String Password;
    @Expose
    @SerializedName(value = "rlcode")
    private String RoleCode;
    private int OrgID;
    private int DeparturePreparationNo;
    private int DeparturePreparationID;
    @Expose
    @SerializedName(value = "usrorgid")
    private int UserOrgID;
    @Expose
    @SerializedName(value = "usrorgbrid")
    private int UserOrgBranchID;
    @Expose
    @SerializedName(value = "crncycode")
    private String CurrencyCode;
    private String TerminalID;
    /**
     * Stays 0 when the shared context has no back-office version, or when construction fails
     * before that step.
     */
    private double BackOfficeVersion=0d;
    private String UserBranchName;
    private JBVerticals UserVertical;
    /**
     * Stays null when the role code is empty or its first segment matches none of the suffixes
     * handled in the constructor.
     */
    private JBRoles LoggedUserAppRole;
    private String BranchCode;
    /**
     * Start as empty lists, so callers get an empty list rather than null when the constructor
     * skips the role-code block.
     */
    private List<VU_SYS_UserAppPermisions> vu_sys_userAppPermisions = new ArrayList<>();
    private List<VU_UMX_RoleAppTasks> vu_umx_roleAppTasks = new ArrayList<>();


    public SecurityContext(Context context) {
        _context = context;
        try {

            // Every read goes through getJbContext() again rather than a local reference, so each
            // value reflects the shared context at that moment.
            CurrencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
            UserBranchName = JustBillingApplication.getJbContext().getUserBranchName();
            // OrgID is always set to 101 regardless of the shared context.
            setOrgID(101);
            setUserOrgID(JustBillingApplication.getJbContext().getUserOrgIDInInt());
            // A missing logged user ID falls back to the literal "SYSTEM", so LoggedUserID is
            // non-null unless construction fails earlier.
            setLoggedUserID(JustBillingApplication.getJbContext().getLoggedUserID() == null ? "SYSTEM" : JustBillingApplication.getJbContext().getLoggedUserID());
            setRoleCode(JustBillingApplication.getJbContext().getRoleCode());
            setUserName(JustBillingApplication.getJbContext().getLoggedUserName());
            // A null version string gives 0; otherwise the string goes through
            // ValueFormatter.convertToDouble.
            setBackOfficeVersion(JustBillingApplication.getJbContext().getBackOfficeVersion() != null ? ValueFormatter.convertToDouble(JustBillingApplication.getJbContext().getBackOfficeVersion()) : 0d);
            setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            String subscrProdCategoryType = JustBillingApplication.getJbContext().getSubscriptionProductCategoryType();
            // Plain and Windows category values fold into the same vertical, for example
            // WindowsQSR becomes QSR. GasStation and Air have a single value each, and an
            // unmatched or empty category leaves UserVertical null.
            if (!isNullOrEmpty(subscrProdCategoryType)) {
                if (subscrProdCategoryType.equals(JBVerticals.Retail.getValue()) || subscrProdCategoryType.equals(JBVerticals.WindowsRetail.getValue())) {
                    setUserVertical(JBVerticals.Retail);
                } else if (subscrProdCategoryType.equals(JBVerticals.QSR.getValue()) || subscrProdCategoryType.equals(JBVerticals.WindowsQSR.getValue())) {
                    setUserVertical(JBVerticals.QSR);
                } else if (subscrProdCategoryType.equals(JBVerticals.ProfessionService.getValue()) || subscrProdCategoryType.equals(JBVerticals.WindowsProfessionService.getValue())) {
                    setUserVertical(JBVerticals.ProfessionService);
                } else if (subscrProdCategoryType.equals(JBVerticals.GasStation.getValue())) {
                    setUserVertical(JBVerticals.GasStation);
                } else if (subscrProdCategoryType.equals(JBVerticals.Distribution.getValue()) || subscrProdCategoryType.equals(JBVerticals.WindowsDistribution.getValue())) {
                    setUserVertical(JBVerticals.Distribution);
                } else if (subscrProdCategoryType.equals(JBVerticals.DistributionC.getValue()) || subscrProdCategoryType.equals(JBVerticals.WindowsDistributionC.getValue())) {
                    setUserVertical(JBVerticals.DistributionC);
                } else if (subscrProdCategoryType.equals(JBVerticals.Air.getValue())) {
                    setUserVertical(JBVerticals.Air);
                }
            }
            setDomain(JustBillingApplication.getJbContext().getDomain());
            setTerminalID(String.valueOf(JustBillingApplication.getJbContext().getTerminalID()));
            // Departure values are copied only when positive, so zero or negative values leave the
            // field at its default of 0.
            if (JustBillingApplication.getJbContext().getDepartPrepNo() > 0) {
                setDeparturePreparationNo(JustBillingApplication.getJbContext().getDepartPrepNo());
            }
            if (JustBillingApplication.getJbContext().getDeparturePrepID() > 0) {
                setDeparturePreparationID(JustBillingApplication.getJbContext().getDeparturePrepID());
            }
            setToken("YOUR_API_TOKEN");

            // getRoleCode() reads the value set a few lines above, so this block depends on
            // setRoleCode running first.
            if (!isNullOrEmpty(getRoleCode())) {
                // The first part's last letter selects the vertical, the last part the role within it
                String[] roleCodes = getRoleCode().split("-");
                // The first hyphen-separated segment's last character picks the vertical branch,
                // and the last segment picks the role. For "XR-ADMIN" the split gives
                // ["XR","ADMIN"], so the role is Role_RetailOwner. A code with no hyphen uses the
                // same single segment for both checks, so "ADMIN" ends in N and sets no role.
                if(roleCodes[0].endsWith("R")) {
                    if(roleCodes[roleCodes.length-1].equals("ADMIN")){
                        setLoggedUserAppRole(JBRoles.Role_RetailOwner);
                    }else{
                        setLoggedUserAppRole(JBRoles.Role_RetailCashier);
                    }
                }else if(roleCodes[0].endsWith("D")) {
                    if(roleCodes[roleCodes.length-1].equals("ADMIN")){
                        setLoggedUserAppRole(JBRoles.Role_DistributionOwner);
                    }else{
                        setLoggedUserAppRole(JBRoles.Role_DistributionCashier);
                    }
                }else if(roleCodes[0].endsWith("C")) {
                    // Under the C branch, any last segment other than ADMIN or CASHIER becomes
                    // Role_DistributionAgent.
                    switch (roleCodes[roleCodes.length-1]){
                        case "ADMIN":
                            setLoggedUserAppRole(JBRoles.Role_DistributionOwner);
                            break;
                        case "CASHIER":
                            setLoggedUserAppRole(JBRoles.Role_DistributionCashier);
                            break;
                        default:
                            setLoggedUserAppRole(JBRoles.Role_DistributionAgent);
                            break;
                    }
                }else if(roleCodes[0].endsWith("F")) {
                    // Under the F branch, an unlisted last segment defaults to Role_QSRCashier
                    // rather than to no role.
                    switch (roleCodes[roleCodes.length-1]) {
                        case "ADMIN":
                            setLoggedUserAppRole(JBRoles.Role_QSROwner);
                            break;
                        case "CHEF":
                            setLoggedUserAppRole(JBRoles.Role_QSRChef);
                            break;
                        case "WAITER":
                            setLoggedUserAppRole(JBRoles.Role_Waiter);
                            break;
                        default:
                            setLoggedUserAppRole(JBRoles.Role_QSRCashier);
                            break;
                    }
                }else if(roleCodes[0].endsWith("S")) {
                    // Under the S branch there is no default case, and the G branch below has no
                    // else, so other last segments leave the role null.
                    switch (roleCodes[roleCodes.length-1]) {
                        case "ADMIN":
                            setLoggedUserAppRole(JBRoles.Role_ProfessionServiceOwner);
                            break;
                        case "CASHIER":
                            setLoggedUserAppRole(JBRoles.Role_ProfessionServiceCashier);
                            break;
                    }
                }else if(roleCodes[0].endsWith("G")) {
                    if(roleCodes[roleCodes.length-1].equals("ADMIN")){
                        setLoggedUserAppRole(JBRoles.Role_GasStationAdmin);
                    }else if(roleCodes[roleCodes.length-1].equals("CASHIER")){
                        setLoggedUserAppRole(JBRoles.Role_GasStationCashier);
                    }
                }

                setBranchCode(JustBillingApplication.getJbContext().getBranchCode());
                // These assignments replace the empty default lists with whatever references the
                // shared context returns.
                vu_umx_roleAppTasks=JustBillingApplication.getJbContext().getVU_UMX_RoleAppTasks();
                vu_sys_userAppPermisions=JustBillingApplication.getJbContext().getSys_UserPermission();
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. Fields assigned before the failure keep their
            // values, and later ones keep their defaults (null, 0 or empty lists).
            LogHelper.writeLog(e, null);
        }
    }

    private void setBranchCode(String branchCode) {
        // Non-empty codes are upper-cased, while null or empty values are stored unchanged.
        BranchCode = !isNullOrEmpty(branchCode) ? branchCode.toUpperCase() : branchCode;
    }

    private void setToken(String token) {
        Token = token;
    }

    private void setTerminalID(String terminalID) {
        TerminalID = terminalID;
    }

    public JBVerticals getUserVertical() {
        return UserVertical;
    }

    private void setUserVertical(JBVerticals userVertical) {
        UserVertical = userVertical;
    }

    public JBRoles getLoggedUserAppRole() {
        return LoggedUserAppRole;
    }

    private void setLoggedUserAppRole(JBRoles loggedUserAppRole) {
        LoggedUserAppRole = loggedUserAppRole;

    }



    public String getLoggedUserID() {
        return LoggedUserID;
    }

    public void setLoggedUserID(String loggedUserID) {
        LoggedUserID = loggedUserID;
    }

    public String getDomain() {
        return Domain;
    }

    /**
     * Also pushes the value into the shared context. Constructing an instance therefore writes the
     * domain it just read back into that context.
     */
    public void setDomain(String domain) {
        Domain = domain;
        JustBillingApplication.getJbContext().setDomain(domain);
    }

    private void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    /**
     * Returns android.os.Build.SERIAL, the device serial string, not a network address.
     */
    public String getIP() {
        return Build.SERIAL;
    }

    public String getRoleCode() {
        return RoleCode;
    }

    /**
     * Changing the role code after construction does not recompute LoggedUserAppRole, UserVertical
     * or the task and permission lists.
     */
    public void setRoleCode(String roleCode) {
        RoleCode = roleCode;
    }

    public int getOrgID() {
        return OrgID;
    }

    private void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getUserName() {
        return UserName;
    }

    private void setUserName(String userName) {
        UserName = userName;
    }

    public double getBackOfficeVersion() {
        return BackOfficeVersion;
    }

    private void setBackOfficeVersion(double backOfficeVersion) {
        BackOfficeVersion = backOfficeVersion;
    }

    private void setUserBranchName(String userBranchName) {
        this.UserBranchName = userBranchName;
    }

    public int getUserOrgID() {
        return UserOrgID;
    }
    public void setUserOrgID(int userOrgID) {
        this.UserOrgID = userOrgID;
    }

    public void setDeparturePreparationNo(int departurePreparationNo) {
        DeparturePreparationNo = departurePreparationNo;
    }

    public void setDeparturePreparationID(int departurePreparationID) {
        DeparturePreparationID = departurePreparationID;
    }

    /**
     * Replaces the held list reference outright. Passing null makes getUserAppPermisions return
     * null.
     */
    public void  setUserAppPermisions(ArrayList<VU_SYS_UserAppPermisions> vu_sys_userAppPermisions) {
        this.vu_sys_userAppPermisions = vu_sys_userAppPermisions;
    }

    public void setUserAppTasks(ArrayList<VU_UMX_RoleAppTasks> vu_umx_roleAppTasks) {
        this.vu_umx_roleAppTasks = vu_umx_roleAppTasks;
    }
    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this object.
     */
    public List<VU_SYS_UserAppPermisions> getUserAppPermisions() {
        return vu_sys_userAppPermisions;
    }

    public List<VU_UMX_RoleAppTasks> getRoleAppTasks() {
        return vu_umx_roleAppTasks;
    }



}
