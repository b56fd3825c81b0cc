/*
 * Holds one organization's profile and settings as a plain mutable bean. It covers identity and
 * contact data, tax registration numbers, the logo, the invoice template, email and SMTP settings,
 * two separate SMS gateway setups with their credit and usage counters, and TCS options. Every
 * accessor reads or writes its field directly with no validation, except the product-wise agent
 * assignment pair, which converts between a boolean and a stored "Y"/"N" string. Gson @Expose is
 * placed selectively, so JSON built with expose-only filtering carries only UserOrgID, the first
 * string group and the two web flag strings, while Java serialization writes every field.
 */
package com.talvoria.justbilling.orm;

import com.talvoria.justbilling.util.ValidationHelper;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No constructor is declared, so the implicit no-arg one leaves int fields at 0, boolean fields
 * false, and String and BigDecimal fields null until a setter runs.
 */
public class UMX_UserOrganization implements Serializable {
    /**
     * Exposed integer key. It has no null state, so an unset organization reads and serializes as
     * 0.
     */
    @Expose
    private int UserOrgID;
    /**
     * Exposed string fields that Gson reads and writes under their field names by default, for
     * example the JSON key "Organization". Any of them stays null if the JSON omits its key.
     */
    @Expose
    private String Organization, Email, Phone, OtherPhone, Address,
                    Website, TINNo, GSTNo, PAN, ServiceTaxNo,
                    VATNo, Logo, CountryCode, CurrencyCode, LogoImageByte,
                    LogoFileName, PSMSGatewayURL, PSMSGatewayUser, PSMSGatewayPassword,
                    InventoryOutTransactionTypeCode, PSenderID;
    /**
     * Not exposed, so these never appear in Gson output built with expose-only filtering. Java
     * serialization through Serializable still writes them because none is transient. ExchangeRate
     * and SMTPPort are held as text, so callers parse them.
     */
    private String CompleteAddress, OrganizationTinNo, Signature, InvoiceDeliveryType, EmailAddress,
                    EmailSubject, EmailContent, SMSContent, SenderID, APIKey, SMTPServer, SMTPUserName,
                    SMTPPassword, SMTPPort, Disclaimer, PSMSContent, TCSRateWithIdentification,
                    TCSRateWithoutIdentification, Password, ExchangeCurrencyCode, ExchangeRate,
                    ConcessionDiscountRuleID;
    /**
     * Exposed string flags. No code here copies WebIsCompositeGST to the boolean IsCompositeGST or
     * back, so the two can disagree. ProductWiseAgentAssignments has no String accessor and is
     * reached only through the boolean pair further down.
     */
    @Expose
    private String WebIsCompositeGST, ProductWiseAgentAssignments;

    /**
     * Template settings and a second set of SMS gateway URL, user and password fields. These run
     * parallel to the exposed PSMS group but are distinct fields and are not exposed.
     */
    private String TemplateSize, TemplateName, SMSGatewayURL, SMSGatewayUser, SMSGatewayPassword,
                   UpcomingOffer;
    private String SMSTemplateCode, PAPIKey;
    /**
     * Credit counters for the two SMS channels. They are plain ints with no bounds or overflow
     * check, and nothing here ties them to the consumed counters below.
     */
    private int PSMSBalanceCredited, SMSBalanceCredited;
    /**
     * Backs isCompositeGST and setCompositeGST, so bean tools see the property as compositeGST
     * rather than by the field name.
     */
    private boolean IsCompositeGST;
    private boolean SMTPSSLEnabled;
    /**
     * Usage counters. Any subtraction from the credited values above happens outside this class.
     */
    private int PSMSConsumed, SMSConsumed;
    private boolean EnableFCC;
    private int FCCCategoryID;
    private boolean AllowBinLocation;
    private boolean TCSApplicable;
    /**
     * The only reference-typed numeric field, so it stays null until set and callers comparing
     * amounts must handle null. No code here links it to TCSApplicable.
     */
    private BigDecimal TCSApplicabilityAmount;

    public String getExchangeCurrencyCode() {
        return ExchangeCurrencyCode;
    }

    public void setExchangeCurrencyCode(String exchangeCurrencyCode) {
        ExchangeCurrencyCode = exchangeCurrencyCode;
    }

    /**
     * Returns the raw string as stored. No parsing or numeric check is done, so a value like
     * "82.5" must be converted by the caller.
     */
    public String getExchangeRate() {
        return ExchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        ExchangeRate = exchangeRate;
    }

    public String getConcessionDiscountRuleID() {
        return ConcessionDiscountRuleID;
    }

    public void setConcessionDiscountRuleID(String concessionDiscountRuleID) {
        ConcessionDiscountRuleID = concessionDiscountRuleID;
    }

    public String getPSenderID() {
        return PSenderID;
    }

    public void setPSenderID(String PSenderID) {
        this.PSenderID = PSenderID;
    }

    public String getPSMSGatewayURL() {
        return PSMSGatewayURL;
    }

    public void setPSMSGatewayURL(String PSMSGatewayURL) {
        this.PSMSGatewayURL = PSMSGatewayURL;
    }

    public String getPSMSGatewayUser() {
        return PSMSGatewayUser;
    }

    public void setPSMSGatewayUser(String PSMSGatewayUser) {
        this.PSMSGatewayUser = PSMSGatewayUser;
    }

    public String getPSMSGatewayPassword() {
        return PSMSGatewayPassword;
    }

    public void setPSMSGatewayPassword(String PSMSGatewayPassword) {
        this.PSMSGatewayPassword = PSMSGatewayPassword;
    }

    public String getPSMSContent() {
        return PSMSContent;
    }

    public void setPSMSContent(String PSMSContent) {
        this.PSMSContent = PSMSContent;
    }

    public String getPAPIKey() {
        return PAPIKey;
    }

    public void setPAPIKey(String PAPIKey) {
        this.PAPIKey = PAPIKey;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getPSMSBalanceCredited() {
        return PSMSBalanceCredited;
    }

    public void setPSMSBalanceCredited(int PSMSBalanceCredited) {
        this.PSMSBalanceCredited = PSMSBalanceCredited;
    }

    public int getSMSBalanceCredited() {
        return SMSBalanceCredited;
    }

    public void setSMSBalanceCredited(int SMSBalanceCredited) {
        this.SMSBalanceCredited = SMSBalanceCredited;
    }

    public String getAPIKey() {
        return APIKey;
    }

    public void setAPIKey(String APIKey) {
        this.APIKey = APIKey;
    }

    /**
     * Defaults to false when never set, so SSL stays off unless a caller turns it on.
     */
    public boolean isSMTPSSLEnabled() {
        return SMTPSSLEnabled;
    }

    public void setSMTPSSLEnabled(boolean SMTPSSLEnabled) {
        this.SMTPSSLEnabled = SMTPSSLEnabled;
    }

    public int getUserOrgID() {
        return UserOrgID;
    }

    public void setUserOrgID(int userOrgID) {
        UserOrgID = userOrgID;
    }

    public String getOrganization() {
        return Organization;
    }

    public void setOrganization(String organization) {
        Organization = organization;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getOtherPhone() {
        return OtherPhone;
    }

    public void setOtherPhone(String otherPhone) {
        OtherPhone = otherPhone;
    }

    public String getCompleteAddress() {
        return CompleteAddress;
    }

    public void setCompleteAddress(String completeAddress) {
        CompleteAddress = completeAddress;
    }

    public String getOrganizationTinNo() {
        return OrganizationTinNo;
    }

    public void setOrganizationTinNo(String organizationTinNo) {
        OrganizationTinNo = organizationTinNo;
    }

    public String getWebsite() {
        return Website;
    }

    public void setWebsite(String website) {
        Website = website;
    }

    public String getTINNo() {
        return TINNo;
    }

    public void setTINNo(String TINNo) {
        this.TINNo = TINNo;
    }

    public String getTemplateSize() {
        return TemplateSize;
    }

    public void setTemplateSize(String templateSize) {
        TemplateSize = templateSize;
    }

    public String getTemplateName() {
        return TemplateName;
    }

    public void setTemplateName(String templateName) {
        TemplateName = templateName;
    }

    public String getInvoiceDeliveryType() {
        return InvoiceDeliveryType;
    }

    public void setInvoiceDeliveryType(String invoiceDeliveryType) {
        InvoiceDeliveryType = invoiceDeliveryType;
    }

    public String getSMSGatewayURL() {
        return SMSGatewayURL;
    }

    public void setSMSGatewayURL(String SMSGatewayURL) {
        this.SMSGatewayURL = SMSGatewayURL;
    }

    public String getSMSGatewayUser() {
        return SMSGatewayUser;
    }

    public void setSMSGatewayUser(String SMSGatewayUser) {
        this.SMSGatewayUser = SMSGatewayUser;
    }

    public String getSMSGatewayPassword() {
        return SMSGatewayPassword;
    }

    public void setSMSGatewayPassword(String SMSGatewayPassword) {
        this.SMSGatewayPassword = SMSGatewayPassword;
    }

    public String getSMSContent() {
        return SMSContent;
    }

    public void setSMSContent(String SMSContent) {
        this.SMSContent = SMSContent;
    }

    public String getEmailSubject() {
        return EmailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        EmailSubject = emailSubject;
    }

    public String getEmailContent() {
        return EmailContent;
    }

    public void setEmailContent(String emailContent) {
        EmailContent = emailContent;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getSMTPServer() {
        return SMTPServer;
    }

    public void setSMTPServer(String SMTPServer) {
        this.SMTPServer = SMTPServer;
    }

    public String getSMTPPort() {
        return SMTPPort;
    }

    public void setSMTPPort(String SMTPPort) {
        this.SMTPPort = SMTPPort;
    }

    public String getServiceTaxNo() {
        return ServiceTaxNo;
    }

    public void setServiceTaxNo(String serviceTaxNo) {
        ServiceTaxNo = serviceTaxNo;
    }

    public String getVATNo() {
        return VATNo;
    }

    public void setVATNo(String VATNo) {
        this.VATNo = VATNo;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getSenderID() {
        return SenderID;
    }

    public void setSenderID(String senderID) {
        SenderID = senderID;
    }

    public String getSMSTemplateCode() {
        return SMSTemplateCode;
    }

    public void setSMSTemplateCode(String SMSTemplateCode) {
        this.SMSTemplateCode = SMSTemplateCode;
    }

    public String getUpcomingOffer() {
        return UpcomingOffer;
    }

    public void setUpcomingOffer(String upcomingOffer) {
        UpcomingOffer = upcomingOffer;
    }

    public String getGSTNo() {
        return GSTNo;
    }

    public void setGSTNo(String GSTNo) {
        this.GSTNo = GSTNo;
    }

    /**
     * The logo is kept as a String, not a byte array. Any encoding of the image bytes is the
     * caller's concern.
     */
    public String getLogoImageByte() {
        return LogoImageByte;
    }

    public void setLogoImageByte(String logoImageByte) {
        LogoImageByte = logoImageByte;
    }

    public String getLogoFileName() {
        return LogoFileName;
    }

    public void setLogoFileName(String logoFileName) {
        LogoFileName = logoFileName;
    }

    public String getPAN() {
        return PAN;
    }

    public void setPAN(String PAN) {
        this.PAN = PAN;
    }

    /**
     * Reads the boolean IsCompositeGST. getWebIsCompositeGST returns the separate exposed string
     * flag.
     */
    public boolean isCompositeGST() {
        return IsCompositeGST;
    }

    public void setCompositeGST(boolean compositeGST) {
        IsCompositeGST = compositeGST;
    }

    public String getSMTPUserName() {
        return SMTPUserName;
    }

    public void setSMTPUserName(String SMTPUserName) {
        this.SMTPUserName = SMTPUserName;
    }

    public String getSMTPPassword() {
        return SMTPPassword;
    }

    public void setSMTPPassword(String SMTPPassword) {
        this.SMTPPassword = SMTPPassword;
    }

    public String getDisclaimer() {
        return Disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        Disclaimer = disclaimer;
    }

    public String getWebIsCompositeGST() {
        return WebIsCompositeGST;
    }

    public void setWebIsCompositeGST(String webIsCompositeGST) {
        WebIsCompositeGST = webIsCompositeGST;
    }

    /**
     * Returns true only when the stored string is exactly "Y". The helper check runs before
     * equals, and "N", "y" or "yes" all give false. Because the exposed JSON value is the string
     * itself, JSON carrying any other spelling reads as false here.
     */
    public boolean getProductWiseAgentAssignments() {
        return !ValidationHelper.isNullOrEmpty(ProductWiseAgentAssignments) && ProductWiseAgentAssignments.equals("Y");
    }
    /**
     * Stores "Y" for true and "N" for false, so after any call the field holds one of those two
     * strings. For example, setting true and then calling the getter gives true.
     */
    public void setProductWiseAgentAssignments(boolean productWiseAgentAssignments) {
        ProductWiseAgentAssignments = (productWiseAgentAssignments)? "Y" : "N";
    }

    public int getPSMSConsumed() {
        return PSMSConsumed;
    }

    public void setPSMSConsumed(int PSMSConsumed) {
        this.PSMSConsumed = PSMSConsumed;
    }

    public int getSMSConsumed() {
        return SMSConsumed;
    }

    public void setSMSConsumed(int SMSConsumed) {
        this.SMSConsumed = SMSConsumed;
    }

    public String getInventoryOutTransactionTypeCode() {
        return InventoryOutTransactionTypeCode;
    }

    public void setInventoryOutTransactionTypeCode(String inventoryOutTransactionTypeCode) {
        InventoryOutTransactionTypeCode = inventoryOutTransactionTypeCode;
    }

    public boolean isEnableFCC() {
        return EnableFCC;
    }

    public void setEnableFCC(boolean enableFCC) {
        EnableFCC = enableFCC;
    }

    public int getFCCCategoryID() {
        return FCCCategoryID;
    }

    public void setFCCCategoryID(int FCCCategoryID) {
        this.FCCCategoryID = FCCCategoryID;
    }

    public boolean isAllowBinLocation() {
        return AllowBinLocation;
    }

    public void setAllowBinLocation(boolean allowBinLocation) {
        AllowBinLocation = allowBinLocation;
    }

    public boolean isTCSApplicable() {
        return TCSApplicable;
    }

    public void setTCSApplicable(boolean TCSApplicable) {
        this.TCSApplicable = TCSApplicable;
    }

    /**
     * Returns the stored reference, which is null until set.
     */
    public BigDecimal getTCSApplicabilityAmount() {
        return TCSApplicabilityAmount;
    }

    public void setTCSApplicabilityAmount(BigDecimal TCSApplicabilityAmount) {
        this.TCSApplicabilityAmount = TCSApplicabilityAmount;
    }

    /**
     * The rate is kept as a string, unlike the BigDecimal threshold, so the caller converts it
     * before doing arithmetic.
     */
    public String getTCSRateWithIdentification() {
        return TCSRateWithIdentification;
    }

    public void setTCSRateWithIdentification(String TCSRateWithIdentification) {
        this.TCSRateWithIdentification = TCSRateWithIdentification;
    }

    public String getTCSRateWithoutIdentification() {
        return TCSRateWithoutIdentification;
    }

    public void setTCSRateWithoutIdentification(String TCSRateWithoutIdentification) {
        this.TCSRateWithoutIdentification = TCSRateWithoutIdentification;
    }
}
