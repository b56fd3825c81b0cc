package com.talvoria.justbilling.enumerators;

import com.talvoria.justbilling.R;

/**
 * The app's shared enumerations. Most carry a value through getValue(): a code stored in the
 * database or in preferences, a key, an asset name or a label. Constants whose value is not given
 * carry their own name.
 */
public class Enumerators {

    /** A4 invoice templates: value is the asset file opened for the preview; without ".html" it is the stored TemplateName. */
    public enum A4InvoiceTemplates {
        Standard("Standard.html"),
        Professional("Professional.html"),
        GST("GST.html");

        private final String value;

        A4InvoiceTemplates(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** A4 order templates: value is the asset file; without ".html" it is the stored OrderTemplateName. */
    public enum A4OrderTemplates {
        Simple("Simple.html"),
        Corporate("Corporate.html"),
        GST("OrderGST.html");

        private final String value;

        A4OrderTemplates(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** A4 quotation templates: value is the asset file; without ".html" it is the stored QuotationTemplateName. */
    public enum A4QuotationTemplates {
        Elementary("Elementary.html"),
        Advanced("Advanced.html"),
        GST("QuotationGST.html");

        private final String value;

        A4QuotationTemplates(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Rows of the About screen; the value is the text shown, by which a tapped row is found again. */
    public enum AboutItems {
        ABOUT("About"),
        INSTALLED_VERSION("Installed Version"),
        CURRENT_VERSION("Current Version"),
        TERMSOFSERVICE("Terms of Service"),
        PRIVACYPOLICY("Privacy Policy");

        private final String value;

        AboutItems(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Returns the constant whose value equals the given one, or null. */
        public static AboutItems findByValue(String value) {
            for (AboutItems item : values()) {
                if (item.value.equals(value)) {
                    return item;
                }
            }
            return null;
        }
    }

    public enum AccountType {
        Customer("CUSTOMER"),
        Supplier("SUPPLIER"),
        Agent("AGENT");

        private final String value;

        AccountType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum AnalyticsScreenName {
        AboutActivity("AboutActivity"),
        AdvancePaidMasterActivity("AdvancePaidMasterActivity"),
        AdvanceReceivedMasterActivity("AdvanceReceivedMasterActivity"),
        AgentActivity("AgentActivity"),
        AgentScheduleActivity("AgentScheduleActivity"),
        AppSettingsActivity("AppSettingsActivity"),
        AuditlogActivity("AuditlogActivity"),
        BackupRestoreActivity("BackupRestoreActivity"),
        BatchSerialStockInActivity("BatchSerialStockInActivity"),
        BatchSerialStockOutActivity("BatchSerialStockOutActivity"),
        BillCartDetailActivity("BillCartDetailActivity"),
        BillingActivity("BillingActivity"),
        BillingCustomerEntryActivity("BillingCustomerEntryActivity"),
        BillingProductEditActivity("BillingProductEditActivity"),
        BinLocationActivity("BinLocationActivity"),
        BookingMasterActivity("BookingMasterActivity"),
        BuySubscriptionActivity("BuySubscriptionActivity"),
        ClearDataActivity("ClearDataActivity"),
        CustomerFeedback("CustomerFeedback"),
        CustomerLedgerActivity("CustomerLedgerActivity"),
        CustomerMasterActivity("CustomerMasterActivity"),
        CustomerPromotion("CustomerPromotion"),
        CustomerSegmentMasterActivity("CustomerSegmentMasterActivity"),
        DailySalesReportActivity("DailySalesReportActivity"),
        DepartmentActivity("DepartmentActivity"),
        DiagnosticsActivity("DiagnosticsActivity"),
        DiscountMasterActivity("DiscountMasterActivity"),
        EndOfDayReportActivity("EndOfDayReportActivity"),
        ExpensesActivity("ExpensesActivity"),
        ForgotPassword("ForgotPassword"),
        FuelTransactionActivity("FuelTransactionActivity"),
        GRNActivity("GRNActivity"),
        GSTDashboardActivity("GSTDashboardActivity"),
        GasStationBillingActivity("GasStationBillingActivity"),
        GenericAddDocumentActivity("GenericAddDocumentActivity"),
        GenericImagePreviewActivity("GenericImagePreviewActivity"),
        GoodsReceivedActivity("GoodsReceivedActivity"),
        HelpActivity("HelpActivity"),
        Home("Home"),
        InAppPurchaseActivity("InAppPurchaseActivity"),
        InviteFriendActivity("InviteFriendActivity"),
        InvoiceActivity("InvoiceActivity"),
        InvoiceDeliveryActivity("InvoiceDeliveryActivity"),
        InvoicePreviewActivity("InvoicePreviewActivity"),
        InvoiceTemplateActivity("InvoiceTemplateActivity"),
        KitchenOrderTicketActivity("KitchenOrderTicketActivity"),
        LocalPuchaseEntryActivity("LocalPuchaseEntryActivity"),
        Login("Login"),
        MySubscriptionActivity("MySubscriptionActivity"),
        OrderActivity("OrderActivity"),
        OrderDueScreenActivity("OrderDueScreenActivity"),
        OrderQueueActivity("OrderQueueActivity"),
        OrderTemplateActivity("OrderTemplateActivity"),
        OrgTypeSelectionActivity("OrgTypeSelectionActivity"),
        OrgUserEntryActivity("OrgUserEntryActivity"),
        PaymentActivity("PaymentActivity"),
        PaymentModeEdit("PaymentModeEdit"),
        PricingRuleSelectionActivity("PricingRuleSelectionActivity"),
        ProductBrandMasterActivity("ProductBrandMasterActivity"),
        ProductCategoryActivity("ProductCategoryActivity"),
        ProductDetailViewActivity("ProductDetailViewActivity"),
        ProductMasterActivity("ProductMasterActivity"),
        ProductPriceListItemActivity("ProductPriceListItemActivity"),
        ProductSoldByAgentReportActivity("ProductSoldByAgentReportActivity"),
        ProductStockBatchSerialReportActivity("ProductStockBatchSerialReportActivity"),
        ProductStockReportActivity("ProductStockReportActivity"),
        ProductStockVariantReportActivity("ProductStockVariantReportActivity"),
        ProductSummaryByAgentActivity("ProductSummaryByAgentActivity"),
        ProductionActivity("ProductionActivity"),
        PurchaseInvoiceActivity("PurchaseInvoiceActivity"),
        PurchaseInvoiceEntryActivity("PurchaseInvoiceEntryActivity"),
        QuickAddProductActivity("QuickAddProductActivity"),
        QuotationActivity("QuotationActivity"),
        QuotationTemplateActivity("QuotationTemplateActivity"),
        RecallDocumentListActivity("RecallDocumentListActivity"),
        RedeemOTPActivity("RedeemOTPActivity"),
        ReportActivity("ReportActivity"),
        RequisitionOrderActivity("RequisitionOrderActivity"),
        RetailQSRBillingActivity("RetailQSRBillingActivity"),
        RoundingMethodSelectionActivity("RoundingMethodSelectionActivity"),
        SOTypeSelectionActivity("SOTypeSelectionActivity"),
        SalesPersonSummaryActivity("SalesPersonSummaryActivity"),
        ScreenCustomizationActivity("ScreenCustomizationActivity"),
        ServiceRequestActivity("ServiceRequestActivity"),
        SlideMenu("SlideMenu"),
        StockTransferActivity("StockTransferActivity"),
        SubscriptionSelectionActivity("SubscriptionSelectionActivity"),
        SupplierMasterActivity("SupplierMasterActivity"),
        SupplierProductMappingActivity("SupplierProductMappingActivity"),
        SyncCustomerActivity("SyncCustomerActivity"),
        TableSelectionActivity("TableSelectionActivity"),
        TableTypeMasterActivity("TableTypeMasterActivity"),
        TaxAndDiscountEntryActivity("TaxAndDiscountEntryActivity"),
        TaxSelectionActivity("TaxSelectionActivity"),
        UnitActivity("UnitActivity"),
        UserSelectionActivity("UserSelectionActivity"),
        ValidateSubscriptionOTPActivity("ValidateSubscriptionOTPActivity"),
        VerticalSelectionActivity("VerticalSelectionActivity");

        private final String value;

        AnalyticsScreenName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Menu group types of VU_UMX_RoleAppTasks.GroupType: transactions, masters, reports, settings, support. */
    public enum AppUserGroupType {
        T,
        M,
        R,
        C,
        S
    }

    /** App task codes of VU_UMX_RoleAppTasks, used by name. */
    public enum AppUserTaskCodes {
        APP_Adjustments,
        APP_AgentSchedules,
        APP_Agents,
        APP_Allocations,
        APP_ApplicationSettings,
        APP_Availableloyaltypoints,
        APP_B2BCustomers,
        APP_B2CCustomers,
        APP_BatchExpiryReport,
        APP_BinLocations,
        APP_Bookings,
        APP_Brands,
        APP_BusinessDetails,
        APP_Cancelledorderanalysis,
        APP_Categories,
        APP_CustomerDiscounts,
        APP_CustomerFeedbacks,
        APP_CustomerLedger,
        APP_CustomerOrderQueues,
        APP_CustomerPromotions,
        APP_CustomerSegments,
        APP_Customers,
        APP_DailysalesbyPaymentMode,
        APP_DeliveryOrders,
        APP_Departments,
        APP_DetailedInvoice,
        APP_DetailedPurchaseInvoice,
        APP_Detailedreturnreport,
        APP_Detailedsalesorder,
        APP_Diagnostics,
        APP_DineIn,
        APP_DiscountRules,
        APP_Endofday,
        APP_Estimations,
        APP_Expenses,
        APP_Feedback,
        APP_GSTDashboard,
        APP_GoodReceivedNotes,
        APP_Helps,
        APP_HourlySales,
        APP_Invoices,
        APP_KitchenOrderTickets,
        APP_MeasurementUnits,
        APP_MySubscription,
        APP_OrderConfirmation,
        APP_Orders,
        APP_ProductPriceLists,
        APP_ProductPurchasing,
        APP_ProductSummaryByAgent,
        APP_Productions,
        APP_Products,
        APP_PurchaseInvoices,
        APP_ReferFreinds,
        APP_RequisitionOrders,
        APP_Return,
        APP_Salesofcomplimentary,
        APP_Salessummerybysalesperson,
        APP_SerialExpiryReport,
        APP_StockTransferOuts,
        APP_Stockinhand,
        APP_Suppliers,
        APP_TableTypes,
        APP_Tables,
        APP_TaxGroups,
        APP_TaxRates,
        APP_TaxSummeryReport,
        APP_TopSeller,
        APP_Users,
        App_Zones
    }

    public enum BillGridDisplayMode {
        GRID("GRID"),
        LIST("LIST"),
        CARD("CARD");

        private final String value;

        BillGridDisplayMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The mode a cart is billed in; the value travels in the "screenMode" extra. */
    public enum BillingScreenMode {
        SALESINVOICE("SALESINVOICE"),
        SALESORDER("SALESORDER"),
        SALESQUOTATION("SALESQUOTATION"),
        SALESRETURN("SALESRETURN"),
        PURCHASEINVOICE("PURCHASEINVOICE"),
        PURCHASEREQUISITION("PURCHASEREQUISITION"),
        GRN("GRN"),
        INVENTORY("INVENTORY"),
        INVENTORYSTOCKTRANSFER("INVENTORYSTOCKTRANSFER"),
        STOCKTRANSFEROUT("STOCKTRANSFEROUT"),
        PENDINGDISPATCHES("PENDINGDISPATCHES"),
        PRODUCTION("PRODUCTION");

        private final String value;

        BillingScreenMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum BodyContent {
        SIMPLE("Simple"),
        PROFESSIONAL("Professional");

        private final String value;

        BodyContent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Environment the build targets. */
    public enum BuildTypeEnvironment {
        LOCAL,
        UAT,
        PROD
    }

    public enum BusinessType {
        B2B("B2B"),
        B2C("B2C");

        private final String value;

        BusinessType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum BusinessVerticalType {
        JBR("JBR"),
        JBF("JBF"),
        JBS("JBS"),
        JBD("JBD");

        private final String value;

        BusinessVerticalType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CategoryTypeCode {
        Item("P"),
        Service("S"),
        Asset("A");

        private final String value;

        CategoryTypeCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** HTML templates shared by all paper sizes for Wifi printing (asset names). */
    public enum CommonTemplates {
        Requisition("Requisition.html"),
        StockTransfer("StockTransfer.html"),
        GRN("GRN.html"),
        LocalPurchase("LocalPurchase.html"),
        CustomerLedger("CustomerLedger.html"),
        Return("Return.html");

        private final String value;

        CommonTemplates(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ContraAdjustmentTypeCode {
        ContraCountIN("CONTRA_COUNT_IN"),
        ContraCountOUT("CONTRA_COUNT_OUT");

        private final String value;

        ContraAdjustmentTypeCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CustomerSMSTemplateCode {
        ActivationOTP,
        MobileChangeOTP
    }

    public enum CustomerType {
        B2B("B2B"),
        B2C("B2C");

        private final String value;

        CustomerType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum DBOperationType {
        ADD("Add"),
        UPDATE("Update");

        private final String value;

        DBOperationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum DeleteTransactionTypeCode {
        SALES_ESTIMATION("ESTIMATION"),
        SALES_ORDER("ORDER"),
        ADVANCE_PAID("ADVANCE_PAID"),
        ADVANCE_RECEIVED("ADVANCE_RECEIVED"),
        GRN("GRN"),
        STOCK_TRANSFER("TRANSFEROUT"),
        SALES_INVOICE("INVOICE"),
        SALES_RETURN("RETURNIN"),
        PURCHASE_INVOICE("PURCHASEINVOICE");

        private final String value;

        DeleteTransactionTypeCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum DiscountRuleType {
        Invoice("INVOICE"),
        Volume("VOLUME");

        private final String value;

        DiscountRuleType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum DiscountType {
        Percentage("Percentage"),
        FixedAmount("Fixed Amount");

        private final String value;

        DiscountType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum DocumentProofType {
        IdentityProof("Identity Proof"),
        AddressProof("Address Proof"),
        Other("Other");

        private final String value;

        DocumentProofType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Printed document kinds; the value is the document code the template lookups switch on. */
    public enum DocumentType {
        Invoice("INVOICE"),
        Order("ORDER"),
        Quotation("QUOTATION"),
        KOT("KOT"),
        KOT_USB("KOT_USB"),
        Return("RETURN"),
        Expense("EXPENSE"),
        LocalPurchase("PURCHASE"),
        GRN("GRN"),
        Requisition("REQUISITION"),
        StockTransfer("TRANSFEROUT"),
        CustomerLedger("CUSTOMERLEDGER"),
        CustomerDeposit("CUSTOMERDEPOSIT"),
        DailySales("DAILYSALES"),
        Report_Invoice("REPORT_INVOICE");

        private final String value;

        DocumentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum EditTextDrawableType {
        CLEAR,
        INFO
    }

    public enum EventAction {
        Add("Add"),
        Edit("Edit"),
        Delete("Delete"),
        Save("Save"),
        ButtonsClick("Buttons Click"),
        MenuClick("Menu Click"),
        SelectItem("Select Item");

        private final String value;

        EventAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum EventLabel {
        AppSettings("App Settings"),
        Logout("Logout"),
        OrdertoInvoice("Order to Invoice"),
        QuotationToInvoice("Quotation to Invoice"),
        QuotationToOrder("Quotation to Order");

        private final String value;

        EventLabel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum EventName {
        Buttons("Buttons"),
        MenuItem("MenuItem"),
        CheckBox("CheckBox");

        private final String value;

        EventName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Customer feedback faces, stored as the score (the rating bar value). */
    public enum FeedbackScore {
        SAD(1),
        NEUTRAL(3),
        HAPPY(5);

        private final int value;

        FeedbackScore(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum GiftVoucherType {
        Own("OWN"),
        ThirdParty("THIRDPARTY");

        private final String value;

        GiftVoucherType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum HeaderChargeCode {
        DLVCHRG("DLVCHRG"),
        PKGCHRG("PKGCHRG");

        private final String value;

        HeaderChargeCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Receipt template titles: the file name with the paper-size prefix and ".html" removed. */
    public enum HtmlTemplateTitle {
        Prof("Prof"),
        ProfDept("ProfDept"),
        ProfDeptSum("ProfDeptSum"),
        ProfSum("ProfSum"),
        WithMRP("WithMRP"),
        General("General"),
        General2("General2");

        private final String value;

        HtmlTemplateTitle(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Where stock is taken out; the value is the ParameterCode of the matching Y/N preference. */
    public enum InventoryHit {
        ORDER("INVENTORY_FROM_ORDER"),
        INVOICE("INVENTORY_FROM_INVOICE"),
        KOT("INVENTORY_FROM_KOT");

        private final String value;

        InventoryHit(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum InventoryStockFlow {
        CountIN("CountIN"),
        CountOUT("CountOUT");

        private final String value;

        InventoryStockFlow(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Ways a bill is delivered, from the BILL_DELIVERY_* preferences. */
    public enum InvoiceDeliveryOption {
        NONE(0),
        Print(1),
        Email(2),
        SMS(3);

        private final int value;

        InvoiceDeliveryOption(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum JBRoles {
        Role_RetailOwner,
        Role_RetailCashier,
        Role_QSROwner,
        Role_QSRCashier,
        Role_QSRChef,
        Role_Waiter,
        Role_ProfessionServiceOwner,
        Role_ProfessionServiceCashier,
        Role_DistributionOwner,
        Role_DistributionCashier,
        Role_DistributionAgent,
        Role_GasStationAdmin,
        Role_GasStationCashier
    }

    /** Business verticals; the value is the subscription product category type. */
    public enum JBVerticals {
        Retail("JBR"),
        QSR("JBF"),
        ProfessionService("JBS"),
        Distribution("JBD"),
        DistributionC("JBC"),
        GasStation("JBG"),
        Air("JBA"),
        WindowsRetail("JBWR"),
        WindowsQSR("JBWF"),
        WindowsProfessionService("JBWS"),
        WindowsDistribution("JBWD"),
        WindowsDistributionC("JBWC");

        private final String value;

        JBVerticals(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Language {
        English,
        Indonesian
    }

    public enum LogType {
        Exception("Exception"),
        Information("Information"),
        Preference("Preference");

        private final String value;

        LogType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ManageBy {
        BATCH,
        SERIAL
    }

    public enum MemoryType {
        Internal,
        External
    }

    /** Kinds of on-screen message; the value is the title shown where no string resource is given. */
    public enum MessageType {
        Success("Success"),
        Error("Error"),
        Warning("Warning"),
        Info("Info"),
        NoInternet("No Internet"),
        UnObtrusiveWarning("Warning");

        private final String value;

        MessageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum NotificationType {
        SMS("SMS"),
        SMS_Transaction("SMS_Transaction"),
        SMS_Promotional("SMS_Promotional");

        private final String value;

        NotificationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ONGOConfigParams {
        MPOSTerminalID("MPOSTerminalID"),
        MPOSMerchantID("MPOSMerchantID");

        private final String value;

        ONGOConfigParams(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Payment modes; the value is the PaymentModeCode stored on payment lines. */
    public enum PaymentMode {
        CASH("CASH"),
        CARD("CARD"),
        CHEQUE("CHEQUE"),
        BANK("BANK"),
        VOUCHER("VOUCHER"),
        LOYALTY("LOYALTYPOINTS"),
        WALLET("WALLET"),
        ONACCOUNT("ONACCOUNT"),
        CREDITNOTE("CREDITNOTE"),
        DEBITNOTE("DEBITNOTE"),
        ADVANCE_RECEIVED("ADVANCE_RECEIVED"),
        ADVANCE_PAID("ADVANCE_PAID"),
        QRCODE("QRCODE"),
        ONGOMPOS("ONGOMPOS"),
        ONGOWALLET("ONGOWALLET"),
        PAXA920("PAXA920"),
        BP50("BP50"),
        BP5000("BP5000"),
        MSWIPE("MSWIPE"),
        NORRORA("NORRORA"),
        CIMB("CIMB"),
        BT_Novapay("BT_Novapay"),
        INSTAMOJO("INSTAMOJO"),
        THAWANI_WALLET("THAWANI_WALLET"),
        PAYTM("PAYTM"),
        MOBIKWIK("MOBIKWIK"),
        FREECHARGE("FREECHARGE"),
        AIRTELMONEY("AIRTELMONEY"),
        OLAMONEY("OLAMONEY"),
        BHIM("BHIM"),
        AADHAARPAYMENT("AADHAARPAYMENT"),
        GPAY("GPAY"),
        ZEEPAY("ZEEPAY"),
        GHQR("GHQR"),
        VODACASH("VODACASH"),
        VODAFONE("VODAFONE"),
        G_MONEY("G-MONEY"),
        E_ZWICH("E-ZWICH"),
        MTNMOBILEMONEY("MTNMOBILEMONEY"),
        AIRTELTIGOMONEY("AIRTELTIGOMONEY");

        private final String value;

        PaymentMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Returns the constant whose value equals the given one, or null. */
        public static PaymentMode findByValue(String value) {
            for (PaymentMode item : values()) {
                if (item.value.equals(value)) {
                    return item;
                }
            }
            return null;
        }
    }

    public enum PlayStoreProducts {
        jbr_blia0000_yr,
        jbr_blia0000_by,
        jbr_blia0000_qt,
        jbr_blia0000_mt,
        jbf_blia0000_yr,
        jbf_blia0000_by,
        jbf_blia0000_qt,
        jbf_blia0000_mt,
        jbs_bla00000_yr,
        jbs_bla00000_by,
        jbs_bla00000_qt,
        jbs_bla00000_mt,
        jbd_blia0000_yr,
        jbd_blia0000_by,
        jbd_blia0000_qt,
        jbd_blia0000_mt,
        jbc_blia0000_yr,
        jbc_blia0000_by,
        jbc_blia0000_qt,
        jbc_blia0000_mt,
        jbg_bli00000_yr
    }

    public enum PlayStoreProductType {
        InApp("inapp");

        private final String value;

        PlayStoreProductType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum POTypeCode {
        STANDARD("STANDARD");

        private final String value;

        POTypeCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PreferenceGroup {
        APP("APP"),
        COMPANY("COMPANY"),
        EMAIL("EMAIL"),
        SMS("SMS"),
        PRINTER("PRINTER"),
        INVOICE("INVOICE"),
        INVOICEDELIVERY("INVOICEDELIVERY");

        private final String value;

        PreferenceGroup(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PreferenceKey {
        NewOrg("NewOrg"),
        ExistingOrg("ExistingOrg");

        private final String value;

        PreferenceKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PriceListCode {
        StandardPurchasePrice("STD_PUR_PRICE_LIST");

        private final String value;

        PriceListCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum printerInvoiceTemplate {
        Professional("Professional"),
        ProfessionalDepartment("ProfessionalDepartment"),
        ProfessionalDepartmentSummary("ProfessionalDepartmentSummary"),
        ProfessionalSummary("ProfessionalSummary"),
        ProfessionalWithMRP("ProfessionalWithMRP"),
        General("General"),
        General2("General2"),
        PurchaseInvoice("PurchaseInvoice");

        private final String value;

        printerInvoiceTemplate(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum printerOrderTemplate {
        Professional("Professional"),
        ProfessionalDepartment("ProfessionalDepartment"),
        ProfessionalDepartmentSummary("ProfessionalDepartmentSummary"),
        ProfessionalSummary("ProfessionalSummary"),
        ProfessionalWithMRP("ProfessionalWithMRP"),
        General("General"),
        General2("General2");

        private final String value;

        printerOrderTemplate(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Paper sizes; the value is the stored TemplateSize preference. */
    public enum PrinterPageSize {
        TWOINCH("2 Inch"),
        THREEINCH("3 Inch"),
        THREEPOINTFIVEINCH("3.5 Inch");

        private final String value;

        PrinterPageSize(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Outcome of a print; the value is the string resource of the message shown for it. */
    public enum PrinterPrintStatus {
        READY(R.string.print),
        PRINTING(R.string.check_printer_sending),
        PRINTER_OFF(R.string.print_failed),
        PRINTER_NOT_SET(R.string.check_printer_settings),
        NODATA(R.string.no_data);

        private final int value;

        PrinterPrintStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum printerQuotationTemplate {
        Professional("Professional"),
        ProfessionalDepartment("ProfessionalDepartment"),
        ProfessionalDepartmentSummary("ProfessionalDepartmentSummary"),
        ProfessionalSummary("ProfessionalSummary"),
        ProfessionalWithMRP("ProfessionalWithMRP"),
        General("General"),
        General2("General2");

        private final String value;

        printerQuotationTemplate(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Printers; the value is the stored PRINTERTYPE preference, equal to the constant name (read back with valueOf). */
    public enum PrinterType {
        Bluetooth("Bluetooth"),
        Wifi("Wifi"),
        FBB("FBB"),
        NGX("NGX"),
        Telpo("Telpo"),
        Telpo900("Telpo900"),
        Dorvovan("Dorvovan"),
        Citizen("Citizen"),
        PT7003("PT7003"),
        BP5000("BP5000"),
        SUNMI("SUNMI"),
        Epson("Epson"),
        TVS("TVS"),
        A920("A920"),
        MSwipe("MSwipe"),
        NorroRa("NorroRa");

        private final String value;

        PrinterType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Characters per printed line on three-and-a-half-inch paper. */
    public enum PrinterTypeLineSizeThreeFiveInch {
        Bluetooth(48),
        FBB(48),
        NGX(48),
        Telpo(48),
        Telpo900(48),
        Dorvovan(48),
        Citizen(48),
        PT7003(48),
        BP5000(48),
        SUNMI(48),
        Epson(42),
        TVS(48),
        A920(48),
        MSWIPE(48),
        NorroRa(48);

        private final int value;

        PrinterTypeLineSizeThreeFiveInch(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Characters per printed line on three-inch paper. */
    public enum PrinterTypeLineSizeThreeINCH {
        Bluetooth(42);

        private final int value;

        PrinterTypeLineSizeThreeINCH(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Characters per printed line on two-inch paper. */
    public enum PrinterTypeLineSizeTWOINCH {
        Bluetooth(32),
        FBB(32),
        NGX(32),
        Telpo(32),
        Telpo900(32),
        Dorvovan(32),
        Citizen(32),
        PT7003(32),
        BP5000(32),
        SUNMI(32),
        Epson(32),
        TVS(32),
        A920(32),
        MSWIPE(32),
        NorroRa(32);

        private final int value;

        PrinterTypeLineSizeTWOINCH(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ProcurementMethod {
        BUY,
        MAKE
    }

    public enum ProductionMode {
        Header,
        Lines,
        LinesEntry,
        LineEdit,
        Summary
    }

    public enum ProductTypeCode {
        MetricProducts("M"),
        ServiceItem("S");

        private final String value;

        ProductTypeCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PromotionMode {
        SMS,
        Email
    }

    public enum QRCodeTypes {
        QR1("QR1"),
        QR2("QR2");

        private final String value;

        QRCodeTypes(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum RAMUsage {
        MemoryTotal,
        MemoryFree,
        MemoryUsed
    }

    public enum RecallFrom {
        NONE("NONE"),
        INVOICEFROMHISTORY("INVOICEFROMHISTORY"),
        INVOICEFROMHISTORYDIRECT("INVOICEFROMHISTORYDIRECT"),
        INVOICEFROMORDER("INVOICEFROMORDER"),
        INVOICEFROMQUOTE("INVOICEFROMQUOTE"),
        INVOICEFROMCOLLECTION("INVOICEFROMCOLLECTION"),
        INVOICEFROMREQUISITION("INVOICEFROMREQUISITION"),
        ORDERFROMHISTORY("ORDERFROMHISTORY"),
        ORDERFROMQUOTE("ORDERFROMQUOTE"),
        QUOTEFROMHISTORY("QUOTEFROMHISTORY"),
        PURCHASEINVOICEFROMHISTORY("PURCHASEINVOICEFROMHISTORY"),
        RETURNFROMHISTORY("RETURNFROMHISTORY");

        private final String value;

        RecallFrom(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Role codes of UMX_Roles: vertical prefix, a dash, the role. */
    public enum RoleCode {
        JBR_Admin("JBR-ADMIN"),
        JBR_Cashier("JBR-CASHIER"),
        JBS_Admin("JBS-ADMIN"),
        JBS_Cashier("JBS-CASHIER"),
        JBD_Admin("JBD-ADMIN"),
        JBD_Cashier("JBD-CASHIER"),
        JBD_Agent("JBD-AGENT"),
        JBF_Admin("JBF-ADMIN"),
        JBF_Cashier("JBF-CASHIER"),
        JBF_Chef("JBF-CHEF"),
        JBF_Waiter("JBF-WAITER");

        private final String value;

        RoleCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SalesOrderType {
        STANDARD("STANDARD"),
        TAKEAWAY("TAKEAWAY"),
        TABLESERVICE("TABLESERVICE"),
        HOMEDELIVERY("HOMEDELIVERY"),
        ECOMMERCE("ECOMMERCE");

        private final String value;

        SalesOrderType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ScreenCustomization {
        CustomerB2B("CustomerB2B"),
        CustomerB2C("CustomerB2C");

        private final String value;

        ScreenCustomization(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ScreenMode {
        Add,
        Edit,
        List,
        View
    }

    public enum SearchScreen {
        AdvancePaidMaster("AdvancePaidMaster"),
        AdvanceReceivedMaster("AdvanceReceivedMaster"),
        AgentMaster("AgentMaster"),
        AgentSchedule("AgentSchedule"),
        BinLocationMaster("BinLocationMaster"),
        BookingMaster("BookingMaster"),
        CustomerDiscountMaster("CustomerDiscountMaster"),
        CustomerFeedBackMaster("CustomerFeedBackMaster"),
        CustomerMaster("CustomerMaster"),
        CustomerSegment("CustomerSegment"),
        DepartmentMaster("DepartmentMaster"),
        DiscountMaster("DiscountMaster"),
        ExpensesHistory("ExpensesHistory"),
        InvoiceHistory("InvoiceHistory"),
        OrderHistory("OrderHistory"),
        PassengerMaster("PassengerMaster"),
        ProductBrandMaster("ProductBrandMaster"),
        ProductCategoryMaster("ProductCategoryMaster"),
        ProductMaster("ProductMaster"),
        ProductPriceList("ProductPriceList"),
        PurchaseHistory("PurchaseHistory"),
        QuotationHistory("QuotationHistory"),
        RequisitionHistory("RequisitionHistory"),
        RetailQSRBilling("RetailQSRBilling"),
        ReturnHistory("ReturnHistory"),
        SupplierMaster("SupplierMaster"),
        TableMaster("TableMaster"),
        TableTypeMaster("TableTypeMaster"),
        TaxGroupMaster("TaxGroupMaster"),
        TaxRateMaster("TaxRateMaster"),
        UnitMaster("UnitMaster"),
        UserManagement("UserManagement"),
        ZoneMaster("ZoneMaster");

        private final String value;

        SearchScreen(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SegmentCode {
        GOLD("GOLD"),
        SILVER("SILVER"),
        BRONZE("BRONZE");

        private final String value;

        SegmentCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ServiceProvider {
        BP50("BP50"),
        BP5000("BP5000"),
        MSWIPE("MSWIPE"),
        PAXA920("PAXA920"),
        QRCODE("QRCODE"),
        CIMB("CIMB"),
        BT_Novapay("BT_Novapay");

        private final String value;

        ServiceProvider(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum showVariantPopupSource {
        Add,
        Remove,
        LongPress
    }

    public enum SMSTemplates {
        INV_SMS_Simple,
        INV_SMS_Professional,
        QUOT_SMS_Simple,
        QUOT_SMS_Professional,
        EOD_Sales_Report,
        EOD_Sales_Report_JBG,
        Joining_Bonus,
        Redeem_OTP,
        Registration_OTP,
        Registration_OTP_Referral,
        Registration_Success_OTP
    }

    public enum StockInOut {
        In("IN"),
        Out("OUT");

        private final String value;

        StockInOut(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SubscriptionPaymentFor {
        BuySubsciption("BuySubscription");

        private final String value;

        SubscriptionPaymentFor(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SubscriptionPref {
        NewOrg("NewOrg"),
        ExistingOrg("ExistingOrg");

        private final String value;

        SubscriptionPref(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SubscriptionPriceLists {
        Monthly("1"),
        Quarterly("2"),
        BiYearly("3"),
        Yearly("4");

        private final String value;

        SubscriptionPriceLists(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Prefixes of the sync-time keys in JB_SYNC_CONTEXT, followed by SyncType, "_" and the table. */
    public enum SyncTimeType {
        StartTime("SYNCSTARTTIME_"),
        EndTime("SYNCCOMPLETETIME_");

        private final String value;

        SyncTimeType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Sync direction; the value is part of the sync-time keys. */
    public enum SyncType {
        DOWNLOAD("DOWNLOAD"),
        UPLOAD("UPLOAD");

        private final String value;

        SyncType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum TaxType {
        GST("GST"),
        Others("Others");

        private final String value;

        TaxType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Thawani payment response codes that have a message of their own; others show a generic error. */
    public enum ThawaniResponseCode {
        failed("Payment failed"),
        cancelled("Payment cancelled"),
        expired("Payment request expired");

        private final String value;

        ThawaniResponseCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ThermalPrinterCustomerDepositTemplate {
        Simple("ThermalDepositSimple.html"),
        Professional("ThermalDepositProfessional.html");

        private final String value;

        ThermalPrinterCustomerDepositTemplate(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ThermalPrinterCustomerLedgerTemplate {
        Simple("ThermalLedgerSimple.html"),
        Professional("ThermalLedgerProfessional.html");

        private final String value;

        ThermalPrinterCustomerLedgerTemplate(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ThermalPrinterInvoiceTemplate {
        Simple("ThermalInvoiceSimple.html"),
        SimpleFBB("ThermalInvoiceSimpleFBB.html"),
        Professional("ThermalInvoiceProfessional.html"),
        ProfessionalSunmi("ThermalInvoiceProfessionalSunmi.html"),
        ProfessionalTelpo("ThermalInvoiceProfessionalTelpo.html");

        private final String value;

        ThermalPrinterInvoiceTemplate(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ThermalPrinterKOTTemplate {
        Simple("ThermalKOTSimple.html"),
        Coporate("ThermalKOTCoporate.html"),
        CoporateSUNMI("ThermalKOTCoporateSUNMI.html"),
        CoporateTelpo("ThermalKOTCoporateTelpo.html");

        private final String value;

        ThermalPrinterKOTTemplate(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ThermalPrinterOrderTemplate {
        Basic("ThermalOrderBasic.html"),
        Coporate("ThermalOrderCoporate.html"),
        CoporateSUNMI("ThermalOrderCoporateSUNMI.html"),
        CoporateTelpo("ThermalOrderCoporateTelpo.html");

        private final String value;

        ThermalPrinterOrderTemplate(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ThermalPrinterQuotationTemplate {
        Elementary("ThermalQuotationElementary.html"),
        Advanced("ThermalQuotationAdvanced.html"),
        AdvancedSUNMI("ThermalQuotationAdvancedSUNMI.html"),
        AdvancedTelpo("ThermalQuotationAdvancedTelpo.html");

        private final String value;

        ThermalPrinterQuotationTemplate(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Transaction types; the value is the TransactionTypeCode stored in the database. */
    public enum TransactionType {
        SALES_INVOICE("INVOICE"),
        SALES_ORDER("ORDER"),
        KOT("KOT"),
        RETURN_INWARD("RETURNIN"),
        PURCHASE_INVOICE("PURCHASEINVOICE"),
        REQUISITION_ORDER("REQUISITION"),
        GRN("GRN"),
        TRANSFER_OUT("TRANSFEROUT"),
        INVENTORY_ADJUSTMENT("ADJUSTMENT"),
        BIN_ALLOCATION("BINALLOCATION"),
        PRODUCTION("PRODUCTION"),
        PRODUCTION_LINE("PRODUCTIONLINE"),
        BOM("BOM"),
        OPR_EXPENSE("OPR_EXPENSE"),
        ADVANCE_PAID("ADVANCE_PAID"),
        ADVANCE_RECEIVED("ADVANCE_RECEIVED");

        private final String value;

        TransactionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum UserAccessLevel {
        Branch("BRANCH"),
        Organization("ORGANIZATION");

        private final String value;

        UserAccessLevel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum VehicleType {
        TwoWheeler("Two Wheeler"),
        ThreeWheeler("Three Wheeler"),
        FourWheeler("Four Wheeler");

        private final String value;

        VehicleType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum WhiteLabelBuild {
        JustBillingStandard("JustBillingStandard"),
        BillingPlusPlus("BillingPlusPlus"),
        NovaStore("NovaStore"),
        Sathapana("Sathapana");

        private final String value;

        WhiteLabelBuild(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum YesNo {
        YES("Y"),
        NO("N");

        private final String value;

        YesNo(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
