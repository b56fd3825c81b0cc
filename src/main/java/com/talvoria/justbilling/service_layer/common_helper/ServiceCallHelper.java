/*
 * Builds the JSON request bodies that the app's service layer sends to its web server, with one
 * static method per call, each returning the body as a String. A typical method builds a
 * SecurityContext from the given Context and fills a payload object. Uploads usually replace the
 * context's logged user and role code with the record's ModifiedBy user and the role
 * BL_UMX_Management finds for that user. The payload is then serialised with Gson set to keep only
 * @Expose fields and, in most methods, to write nulls and rename fields through
 * getFieldNamingStrategy. Download requests take their start time from the per-table download sync
 * time BL_APP_Management keeps, and several uploads return null or an empty string until every
 * local record they point to has a web ID above zero. Exceptions are logged through LogHelper and
 * the method returns its result variable's starting value, null or an empty string depending on
 * the method.
 */
package com.talvoria.justbilling.service_layer.common_helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_AgentSchedules;
import com.talvoria.justbilling.orm.CRM_BookingMaster;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_CustomerPromotion;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.SYS_EmailQueue;
import com.talvoria.justbilling.orm.SYS_SMSQueue;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.orm.VU_CRM_AgentSchedule;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_FeedBack;
import com.talvoria.justbilling.service_layer.payloads.DeleteBookingMaster;
import com.talvoria.justbilling.service_layer.payloads.DownloadCloudInfo;
import com.talvoria.justbilling.service_layer.payloads.DownloadCustomerCloudData;
import com.talvoria.justbilling.service_layer.payloads.DownloadCustomerDetailForMobileNumber;
import com.talvoria.justbilling.service_layer.payloads.GetBoAppPreferences;
import com.talvoria.justbilling.service_layer.payloads.GetCustomerLoyaltyBalance;
import com.talvoria.justbilling.service_layer.payloads.SaveBookingMaster;
import com.talvoria.justbilling.service_layer.payloads.UploadAgent;
import com.talvoria.justbilling.service_layer.payloads.UploadAgentSchedule;
import com.talvoria.justbilling.service_layer.payloads.UploadBusinessDetails;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerB2B;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerB2C;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerDocument;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerPromotion;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerSegment;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteAccount;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteCustomerSegment;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteEntity;
import com.talvoria.justbilling.service_layer.payloads.UploadEmailQueue;
import com.talvoria.justbilling.service_layer.payloads.UploadFeedback;
import com.talvoria.justbilling.service_layer.payloads.UploadSmsQueue;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.GsonBuilder;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.orm.SAL_CustomerDiscounts;
import com.talvoria.justbilling.orm.SR_Table;
import com.talvoria.justbilling.orm.VU_COM_TaxRateMaster;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLine;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLine;
import com.talvoria.justbilling.orm.VU_SR_TableType;
import com.talvoria.justbilling.service_layer.payloads.DownloadAvailable;
import com.talvoria.justbilling.service_layer.payloads.GetTransactionDocuments;
import com.talvoria.justbilling.service_layer.payloads.SendSMSImmediate;
import com.talvoria.justbilling.service_layer.payloads.UpdateSMSConsumed;
import com.talvoria.justbilling.service_layer.payloads.UploadClearDataBase;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerDiscounts;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteZone;
import com.talvoria.justbilling.service_layer.payloads.UploadDiscountRule;
import com.talvoria.justbilling.service_layer.payloads.UploadLogFile;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.service_layer.payloads.UploadReturnInvoice;
import com.talvoria.justbilling.service_layer.payloads.UploadSalesOrder;
import com.talvoria.justbilling.service_layer.payloads.UploadTable;
import com.talvoria.justbilling.service_layer.payloads.UploadTableType;
import com.talvoria.justbilling.service_layer.payloads.UploadTaxMaster;
import com.talvoria.justbilling.service_layer.payloads.UploadZones;
import com.google.gson.Gson;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.COM_TransactionDeleted;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SAL_SalesInvoiceUpload;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_SAL_DeliveryNote;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotation;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationLine;
import com.talvoria.justbilling.service_layer.payloads.DownloadBranchSales;
import com.talvoria.justbilling.service_layer.payloads.DownloadCustomerOrderQueue;
import com.talvoria.justbilling.service_layer.payloads.DownloadKitchenOrder;
import com.talvoria.justbilling.service_layer.payloads.DownloadPendingKitchenOrder;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesInformation;
import com.talvoria.justbilling.service_layer.payloads.UpdateKOTStatus;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteDiscountRule;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteTable;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteTableType;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteTax;
import com.talvoria.justbilling.service_layer.payloads.UploadDeletedTransaction;
import com.talvoria.justbilling.service_layer.payloads.UploadDeliveryNotes;
import com.talvoria.justbilling.service_layer.payloads.UploadDepartment;
import com.talvoria.justbilling.service_layer.payloads.UploadSalesInvoice;
import com.talvoria.justbilling.service_layer.payloads.UploadSalesQuotation;
import java.util.Calendar;
import java.util.HashMap;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.KOTDisplay;
import com.talvoria.justbilling.businessobjects.KOTDisplayProduct;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLineItemsPending;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesDispatchData;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesInvoiceData;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesOrderData;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesQuotationData;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesReturnData;
import com.talvoria.justbilling.service_layer.payloads.GetDailySalesQuantity;
import com.talvoria.justbilling.service_layer.payloads.RemoveKOTFromDisplay;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteDepartment;
import com.talvoria.justbilling.service_layer.payloads.UploadKOTToDisplay;
import com.talvoria.justbilling.service_layer.payloads.UploadPurchaseInvoice;
import com.talvoria.justbilling.service_layer.payloads.UploadRequisitionOrder;
import com.talvoria.justbilling.util.ImageHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import com.talvoria.justbilling.orm.INV_AdjustmentType;
import com.talvoria.justbilling.orm.INV_InventoryStock;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_INV_Adjustment;
import com.talvoria.justbilling.orm.VU_INV_BinLocation;
import com.talvoria.justbilling.orm.VU_INV_MeasurementUnit;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_INV_StockAllocation;
import com.talvoria.justbilling.orm.VU_InventoryStockDetails;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.orm.VU_PUR_Supplier;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.service_layer.payloads.DownloadAdjustments;
import com.talvoria.justbilling.service_layer.payloads.DownloadPurchaseInvoiceData;
import com.talvoria.justbilling.service_layer.payloads.DownloadRequisitionData;
import com.talvoria.justbilling.service_layer.payloads.DownloadStock;
import com.talvoria.justbilling.service_layer.payloads.GetPurchaseGRNDetails;
import com.talvoria.justbilling.service_layer.payloads.GetTransferOutData;
import com.talvoria.justbilling.service_layer.payloads.StoreTransferOut;
import com.talvoria.justbilling.service_layer.payloads.UploadAdjustment;
import com.talvoria.justbilling.service_layer.payloads.UploadBinLocation;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteRequisition;
import com.talvoria.justbilling.service_layer.payloads.UploadGRNData;
import com.talvoria.justbilling.service_layer.payloads.UploadInventoryStock;
import com.talvoria.justbilling.service_layer.payloads.UploadProduct;
import com.talvoria.justbilling.service_layer.payloads.UploadProductImage;
import com.talvoria.justbilling.service_layer.payloads.UploadProductPriceListItem;
import com.talvoria.justbilling.service_layer.payloads.UploadStockAllocation;
import com.talvoria.justbilling.service_layer.payloads.UploadSupplier;
import com.talvoria.justbilling.service_layer.payloads.UploadUnit;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.orm.ACC_CreditNote;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_ProductBOM;
import com.talvoria.justbilling.orm.INV_ProductBOMInputs;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.INV_ProductModifiers;
import com.talvoria.justbilling.orm.VU_COM_TaxRule;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.orm.VU_INV_ProductionHeaders;
import com.talvoria.justbilling.orm.VU_INV_ProductionLines;
import com.talvoria.justbilling.service_layer.payloads.DeleteProductImage;
import com.talvoria.justbilling.service_layer.payloads.GenericDownloadPayload;
import com.talvoria.justbilling.service_layer.payloads.UploadBOM;
import com.talvoria.justbilling.service_layer.payloads.UploadBrand;
import com.talvoria.justbilling.service_layer.payloads.UploadCategory;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteBinLocation;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteProduct;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteProductBrand;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteProductCategory;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteProductPurchasing;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteTaxGroup;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteUnit;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCheque4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCreditNote4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNos;
import com.talvoria.justbilling.service_layer.payloads.UploadProductModifiersJSON;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNos;
import com.talvoria.justbilling.service_layer.payloads.UploadProduction;
import com.talvoria.justbilling.service_layer.payloads.UploadSupplierProductMapping;
import com.talvoria.justbilling.service_layer.payloads.UploadTaxGroup;
import java.util.List;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_AdvancePaid;
import com.talvoria.justbilling.orm.VU_ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.VU_ACC_CreditNote;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_UMX_User;
import com.talvoria.justbilling.service_layer.payloads.DeleteOperatingExpense;
import com.talvoria.justbilling.service_layer.payloads.DownloadAdvancePaidData;
import com.talvoria.justbilling.service_layer.payloads.DownloadAdvanceReceivedData;
import com.talvoria.justbilling.service_layer.payloads.DownloadExpenseData;
import com.talvoria.justbilling.service_layer.payloads.UploadAdvancePaid;
import com.talvoria.justbilling.service_layer.payloads.UploadAdvanceReceived;
import com.talvoria.justbilling.service_layer.payloads.UploadCreditNote;
import com.talvoria.justbilling.service_layer.payloads.UploadDueSettlementByAdvancePaid4Purchase;
import com.talvoria.justbilling.service_layer.payloads.UploadDueSettlementByAdvanceReceived4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadOperatingExpenses;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByAdvanceReceived4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCard4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCash4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByWallet4SalesInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadUser;
import android.os.Build;
import com.talvoria.justbilling.orm.UMX_UserLoginAudit;
import com.talvoria.justbilling.service_layer.payloads.AuthenticateUser;
import com.talvoria.justbilling.service_layer.payloads.CheckExistingSubscriptionUser;
import com.talvoria.justbilling.service_layer.payloads.CheckServerConnectivity;
import com.talvoria.justbilling.service_layer.payloads.CheckValidCloud;
import com.talvoria.justbilling.service_layer.payloads.DownloadRelativeDownloadFilePath;
import com.talvoria.justbilling.service_layer.payloads.GetBranchesForDomain;
import com.talvoria.justbilling.service_layer.payloads.GetCategoriesForParent;
import com.talvoria.justbilling.service_layer.payloads.GetDomainTablesModifictionLogPayload;
import com.talvoria.justbilling.service_layer.payloads.GetProductForCategory;
import com.talvoria.justbilling.service_layer.payloads.GetProductForUser;
import com.talvoria.justbilling.service_layer.payloads.GetRolesForSubscription;
import com.talvoria.justbilling.service_layer.payloads.GetSubscriptionDays;
import com.talvoria.justbilling.service_layer.payloads.GetSubscriptionDetailsBeforeReg;
import com.talvoria.justbilling.service_layer.payloads.GetTrialCode;
import com.talvoria.justbilling.service_layer.payloads.GetValidateUserCredential;
import com.talvoria.justbilling.service_layer.payloads.RegisterUser;
import com.talvoria.justbilling.service_layer.payloads.SendActivationEmail;
import com.talvoria.justbilling.service_layer.payloads.UpdateConnectedDevice;
import com.talvoria.justbilling.service_layer.payloads.UploadCheckUserExistForDomain;
import com.talvoria.justbilling.service_layer.payloads.UploadIsUserExistForDomain;
import com.talvoria.justbilling.service_layer.payloads.UploadTransactionDocument;
import com.talvoria.justbilling.service_layer.payloads.UploadUserLoginAudit;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.orm.CRM_ServiceRequest;
import com.talvoria.justbilling.orm.CRM_ServiceRequestUpdate;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.service_layer.payloads.AddServiceRequest;
import com.talvoria.justbilling.service_layer.payloads.CheckIfBackOfficeExistForPhoneNumber;
import com.talvoria.justbilling.service_layer.payloads.CheckValidSubscription;
import com.talvoria.justbilling.service_layer.payloads.GenerateSubscriptionCode;
import com.talvoria.justbilling.service_layer.payloads.GetAllSRs;
import com.talvoria.justbilling.service_layer.payloads.GetBizVertical;
import com.talvoria.justbilling.service_layer.payloads.GetCityList;
import com.talvoria.justbilling.service_layer.payloads.GetCountryList;
import com.talvoria.justbilling.service_layer.payloads.GetDeploymentMessage;
import com.talvoria.justbilling.service_layer.payloads.GetNewWalletAddress;
import com.talvoria.justbilling.service_layer.payloads.GetPatchForDevice;
import com.talvoria.justbilling.service_layer.payloads.GetSRUpdates;
import com.talvoria.justbilling.service_layer.payloads.GetStateList;
import com.talvoria.justbilling.service_layer.payloads.IssueInitialMultiChainWalletAsset;
import com.talvoria.justbilling.service_layer.payloads.RecoverUserPassword;
import com.talvoria.justbilling.service_layer.payloads.SendClearDataOTP;
import com.talvoria.justbilling.service_layer.payloads.ThawaniSendWayyakBody;
import com.talvoria.justbilling.service_layer.payloads.UpdateAppVersion;
import com.talvoria.justbilling.service_layer.payloads.ValidateReferralCode;
import com.google.gson.FieldNamingStrategy;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;
import com.talvoria.justbilling.orm.ACC_DebitNote;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.service_layer.payloads.CustomerListTransactionData;
import com.talvoria.justbilling.service_layer.payloads.CustomerSubscriptionDetailsPayload;
import com.talvoria.justbilling.service_layer.payloads.CustomerTransacrtionData;
import com.talvoria.justbilling.service_layer.payloads.Device;
import com.talvoria.justbilling.service_layer.payloads.DownloadAppCloudInfo;
import com.talvoria.justbilling.service_layer.payloads.GetDomain;
import com.talvoria.justbilling.service_layer.payloads.GetSegmentDetails;
import com.talvoria.justbilling.service_layer.payloads.GetVertical;
import com.talvoria.justbilling.service_layer.payloads.LastUpdatedSubscriptionDateTimePayload;
import com.talvoria.justbilling.service_layer.payloads.ThawaniQRTransactionHistoryRequestBody;
import com.talvoria.justbilling.service_layer.payloads.ThawaniTransactionEnquiryRequestBody;
import com.talvoria.justbilling.service_layer.payloads.ThawaniTransactionHistoryRequestBody;
import com.talvoria.justbilling.service_layer.payloads.ThawaniWayyakHistoryRequestBody;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteCustomerDiscounts;
import com.talvoria.justbilling.service_layer.payloads.UploadISTcsInclude;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByAdvancePaid4PurchaseInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByBankTransfer4PurchaseInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCard4PurchaseInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCash4PurchaseInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCheque4PurchaseInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByDebitNote4PurchaseInvoices;

public class ServiceCallHelper {
	/**
	 * Log tag; in the shown code only updateCustomerSegmentXML writes with it.
	 */
	static String TAG = "updateCustomerSegmentJson";

	/**
	 * Builds an incremental download request for one table. The request time is the table's last
	 * download sync time, formatted to milliseconds by ValueFormatter, and the table name goes
	 * alongside it. isDemoDataDownload is only passed to the sync-time lookup and is not itself
	 * placed in the payload. The security context is left as SecurityContext built it, since a
	 * download has no record whose editor could be named. Returns null if the lookup, formatting
	 * or serialisation throws.
	 */
	public static String getDownloadCloudDataXML(Context context, String strTableName,
			boolean isDemoDataDownload) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String downloadCloudDataJSON=null;
		try {

			Date lastDownloadDateTime=BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, strTableName, isDemoDataDownload);
			String strLastDownloadDateTime = ValueFormatter.formatDateTimeInMillisecond(lastDownloadDateTime);
			DownloadCloudInfo objDownloadSyncData = new DownloadCloudInfo();
			objDownloadSyncData.setSecurityContext(objSecurityContext);
			objDownloadSyncData.setRequestTime(strLastDownloadDateTime);
			objDownloadSyncData.setTableName(strTableName);            
			// Same Gson setup as the rest of the file: no HTML escaping, nulls written, pretty
			// printed, only @Expose fields kept, and names mapped through the asset-driven naming
			// strategy.
			downloadCloudDataJSON=new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objDownloadSyncData);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return downloadCloudDataJSON;
	}

	/**
	 * Wraps one document reference for upload. Unlike the customer uploads, the logged user in the
	 * security context is not replaced by the record's editor, so the request carries the user
	 * SecurityContext was built with.
	 */
	public static String getUploadCustomerDocumentXML(Context context,
			VU_COM_DocumentReference documentReference) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadCustomerDocumentJSON=null;
		try {
			UploadCustomerDocument objUploadCustomerDocument = new UploadCustomerDocument();
			objUploadCustomerDocument.setSecurityContext(objSecurityContext);
			objUploadCustomerDocument.setDocumentReference(documentReference);
			uploadCustomerDocumentJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objUploadCustomerDocument);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadCustomerDocumentJSON;
	}

	/**
	 * Wraps one customer promotion for upload under the security context as built. The promotion
	 * goes into the payload through its document-reference setter, whatever the payload calls that
	 * field in JSON.
	 */
	public static String getUploadCustomerPromotionXML(Context context, CRM_CustomerPromotion documentReference) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadCustomerPromotionJSON=null;
		try {
			UploadCustomerPromotion objUploadCustomerPromotion = new UploadCustomerPromotion();
			objUploadCustomerPromotion.setSecurityContext(objSecurityContext);
			objUploadCustomerPromotion.setDocumentReference(documentReference);
			uploadCustomerPromotionJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objUploadCustomerPromotion);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadCustomerPromotionJSON;
	}

	/**
	 * Wraps one queued SMS entry for upload. The entry is sent as given, with no check on its
	 * content or recipient, and the logged user is not replaced.
	 */
	public static String getUploadSMSQueueXML(Context context, SYS_SMSQueue smsQueue) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadSmsQueueJSON=null;
		try {
			UploadSmsQueue obj = new UploadSmsQueue();
			obj.setSecurityContext(objSecurityContext);
			obj.setSmsQueue(smsQueue);
			uploadSmsQueueJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(obj);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadSmsQueueJSON;
	}

	/**
	 * Wraps one queued email entry for upload, with the same shape and failure behaviour as the
	 * SMS queue request: null if serialisation throws.
	 */
	public static String getUploadEmailQueueXML(Context context, SYS_EmailQueue emailQueue) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadEmailQueueJSON=null;
		try {
			UploadEmailQueue obj = new UploadEmailQueue();
			obj.setSecurityContext(objSecurityContext);
			obj.setEmailQueue(emailQueue);
			uploadEmailQueueJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(obj);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadEmailQueueJSON;
	}

	/**
	 * Builds the upload for an individual (B2C) customer. Two holds come first, then the request
	 * is stamped with the editing user and serialised with the customer as its contact part.
	 */
	public static String getUploadCustomerB2CXML(Context context, VU_CRM_Customer b2CCustomer) {

		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadCustomerB2CJSON=null;
		try {
			// The referrer and the segment must already be known to the server
			if(!ValidationHelper.isNullOrEmpty(b2CCustomer.getReferrerCustomerID()) && b2CCustomer.getReferrerCustomerWebID()<=0){
				// Returns an empty string, not null, when the upload is held back; null from the
				// catch below means building the request failed. A web ID of 0 or below blocks
				// the upload.
				return "";
			}

			// Example: SegmentID "S1" with WebSegmentID 0 returns an empty string here; an empty
			// SegmentID skips the check whatever its web ID holds.
			if(!ValidationHelper.isNullOrEmpty(b2CCustomer.getSegmentID()) && b2CCustomer.getWebSegmentID()<=0){
				return "";
			}

			// From here the request carries the ID of the user who last modified the customer and
			// that user's role code, replacing the ones SecurityContext read.
			objSecurityContext.setLoggedUserID(b2CCustomer.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, b2CCustomer.getModifiedBy(),null));

			UploadCustomerB2C objCustomer = new UploadCustomerB2C();
			objCustomer.setSecurityContext(objSecurityContext);
			objCustomer.setContact(b2CCustomer);
			// Loyalty type and owner branch are also set on the wrapper itself, besides travelling
			// inside the contact object.
			objCustomer.setLoyaltyTypeID(b2CCustomer.getLoyaltyTypeID());
			objCustomer.setOwnerOrgBranchID(b2CCustomer.getOwnerOrgBranchID());
			uploadCustomerB2CJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objCustomer);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);

		}

		return uploadCustomerB2CJSON;
	}

	/**
	 * Builds the upload for an organisation (B2B) customer. It follows the B2C flow but has no
	 * hold on referrer or segment web IDs; the customer goes in as the organisation part of the
	 * payload, with owner branch and loyalty type repeated on the wrapper.
	 */
	public static String getUploadCustomerB2BXML(Context context, VU_CRM_Customer b2BCustomer) {		
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadCustomerB2BJSON= null;
		try {
			objSecurityContext.setLoggedUserID(b2BCustomer.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, b2BCustomer.getModifiedBy(),null));

			UploadCustomerB2B objCustomer = new UploadCustomerB2B();
			objCustomer.setSecurityContext(objSecurityContext);
			objCustomer.setOrganization(b2BCustomer);
			objCustomer.setOwnerOrgBranchID(b2BCustomer.getOwnerOrgBranchID());
			objCustomer.setLoyaltyTypeID(b2BCustomer.getLoyaltyTypeID());
			uploadCustomerB2BJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objCustomer);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadCustomerB2BJSON;
	}

	/**
	 * Prepares one feedback record for upload by filling its web customer field and its rating,
	 * then wraps it under the security context as built. If both the web customer and web supplier
	 * IDs are 0 or below, the web customer ID is left unchanged.
	 */
	public static String getUploadFeedbackXML(Context context, VU_CRM_FeedBack feedback) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadFeedbackJSON=null;
		try {
			UploadFeedback objFeedback = new UploadFeedback();
			objFeedback.setSecurityContext(objSecurityContext);

			// Feedback from a supplier is sent with the supplier's ID in the customer field
			if(feedback.getWebCustomerID()>0){
				feedback.setWebCustomerID(feedback.getWebCustomerID());
			}else if(feedback.getWebSupplierID()>0){
				feedback.setWebCustomerID(feedback.getWebSupplierID());
			}
			// Copies Score into Rating on the caller's feedback object, so the change stays on
			// that object after the call returns.
			feedback.setRating(feedback.getScore());
			objFeedback.setFeedback(feedback);			
			uploadFeedbackJSON=new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objFeedback);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadFeedbackJSON;
	}

	/**
	 * Wraps a customer segment for upload, speaking as the user who last modified it. No web-ID
	 * hold applies here, unlike the customer uploads that point at a segment.
	 */
	public static String getUploadCustomerSegmentXML(Context context,
			CRM_CustomerSegment objCustomerSegmentIn) {
		SecurityContext objSecurityContext = new SecurityContext( context);
		String updateCustomerSegmentJson=null;
		try {
			objSecurityContext.setLoggedUserID(objCustomerSegmentIn.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, objCustomerSegmentIn.getModifiedBy(),null));

			UploadCustomerSegment objCustomerSegmentRequest = new UploadCustomerSegment();
			objCustomerSegmentRequest.setSecurityContext(objSecurityContext);
			objCustomerSegmentRequest.setCustomerSegment(objCustomerSegmentIn);
			updateCustomerSegmentJson= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objCustomerSegmentRequest);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);

		}
		return updateCustomerSegmentJson;
	}

	/**
	 * Deletion request for a customer, named on the server by its web customer ID; the local ID is
	 * not sent. It uses the same account-delete payload as the agent and supplier deletes, so the
	 * server tells them apart by ID alone.
	 */
	public static String getDeleteCustomerXML(Context context, CRM_Customer customerToDelete) {
		SecurityContext objSecurityContext =new SecurityContext( context);
		String deleteCustomerJSON=null;
		try {
			UploadDeleteAccount objCustomerToUpload = new UploadDeleteAccount();
			objCustomerToUpload.setSecurityContext(objSecurityContext);
			objCustomerToUpload.setAccountID(customerToDelete.getWebCustomerID());

			deleteCustomerJSON = new GsonBuilder().disableHtmlEscaping()
					.serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objCustomerToUpload);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);

		}
		return deleteCustomerJSON;
	}

	/**
	 * Deletion request that names the segment only by its web segment ID.
	 */
	public static String getDeleteCustomerSegmentXML(Context context,
			CRM_CustomerSegment objCustomerSegmentIn) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String deleteCustomerSegmentJson=null;
		try {

			UploadDeleteCustomerSegment objCustomerSegmentRequest = new UploadDeleteCustomerSegment();
			objCustomerSegmentRequest.setSecurityContext(objSecurityContext);
			objCustomerSegmentRequest.setSegmentID(objCustomerSegmentIn.getWebSegmentID());
			deleteCustomerSegmentJson=  new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objCustomerSegmentRequest);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return deleteCustomerSegmentJson;
	}

	/**
	 * Lookup request for a customer by mobile number. The number is passed exactly as given, with
	 * no formatting or validation in this method.
	 */
	public static String getCustomerDetailForMobileNumber(Context context,
			String mobileNumber) {

		SecurityContext objSecurityContext = new SecurityContext(context);
		String customerDetailJSON = null;
		try {
			DownloadCustomerDetailForMobileNumber objMobileNumberToDownload = new DownloadCustomerDetailForMobileNumber();
			objMobileNumberToDownload.setSecurityContext(objSecurityContext);
			objMobileNumberToDownload.setMobile(mobileNumber);
			customerDetailJSON = new GsonBuilder().disableHtmlEscaping()
					.serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objMobileNumberToDownload);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return customerDetailJSON;
	}

	/**
	 * Request for a customer's loyalty balance. The Activity is used only as the Context for the
	 * security context and the naming strategy; customerID goes through unchanged.
	 */
	public static String getCustomerLoyaltyBalanceJSON(Activity activity, int customerID) {

		SecurityContext objSecurityContext = new SecurityContext(activity);
		String loyaltyBalanceRequestJSON = null;
		try {
			GetCustomerLoyaltyBalance loyaltyBalanceRequest = new GetCustomerLoyaltyBalance();
			loyaltyBalanceRequest.setCustomerID(customerID);
			loyaltyBalanceRequest.setSecurityContext(objSecurityContext);
			loyaltyBalanceRequestJSON = new GsonBuilder().disableHtmlEscaping()
					.serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(activity))
					.create().toJson(loyaltyBalanceRequest);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return loyaltyBalanceRequestJSON;
	}

	/**
	 * Wraps an agent schedule for upload, stamped with the schedule's ModifiedBy user and that
	 * user's role code.
	 */
	public static String getUploadAgentScheduleXML(Context context,
			VU_CRM_AgentSchedule objPartnerSchedule) {
		SecurityContext objSecurityContext = new SecurityContext( context);
		String uploadAgentScheduleJSON=null;
		try {
			objSecurityContext.setLoggedUserID(objPartnerSchedule.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, objPartnerSchedule.getModifiedBy(),null));

			UploadAgentSchedule objPartnerScheduleToUpload = new UploadAgentSchedule();
			objPartnerScheduleToUpload.setSecurityContext(objSecurityContext);
			objPartnerScheduleToUpload.setAgentSchedules(objPartnerSchedule);

			uploadAgentScheduleJSON= new GsonBuilder().disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objPartnerScheduleToUpload);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);

		}
		return uploadAgentScheduleJSON;
	}

	/**
	 * Serialises the given schedule row in the same UploadAgentSchedule payload the upload uses,
	 * without replacing the logged user. The result starts as an empty string, so a failure
	 * returns "" rather than null.
	 */
	public static String getDeleteAgentScheduleXML(Context context, CRM_AgentSchedules objPartnerSchedule) {
		SecurityContext objSecurityContext = new SecurityContext( context);
		String deleteAgentScheduleJSON="" ;
		try{
			UploadAgentSchedule objPartnerScheduleToUpload = new UploadAgentSchedule();
			objPartnerScheduleToUpload.setSecurityContext(objSecurityContext);
			objPartnerScheduleToUpload.setAgentSchedules(objPartnerSchedule);

			deleteAgentScheduleJSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objPartnerScheduleToUpload);
		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return deleteAgentScheduleJSON;
	}

	/**
	 * Wraps an agent for upload with its owner branch set on the wrapper, stamped with the agent's
	 * ModifiedBy user and role code.
	 */
	public static String getUploadAgentXML(Context context, VU_CRM_Agent objPartner) {

		SecurityContext objSecurityContext = new SecurityContext( context);
		String uploadAgentJSON=null;
		try {
			objSecurityContext.setLoggedUserID(objPartner.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, objPartner.getModifiedBy(),null));

			UploadAgent objPartnerToUpload = new UploadAgent();
			objPartnerToUpload.setSecurityContext(objSecurityContext);
			objPartnerToUpload.setOwnerOrgBranchID(objPartner.getOwnerOrgBranchID());
			objPartnerToUpload.setContact(objPartner);

			uploadAgentJSON= new GsonBuilder().disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objPartnerToUpload);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return uploadAgentJSON;
	}

	/**
	 * Deletion request for an agent, naming it by its web partner ID through the shared
	 * account-delete payload; a failure returns "" because the result starts empty.
	 */
	public static String getDeleteAgentXML(Context context, CRM_Agent objPartner) {
		SecurityContext objSecurityContext = new SecurityContext( context);
		String deleteAgentJSON="";
		try {
			UploadDeleteAccount objAgentToDelete = new UploadDeleteAccount();
			objAgentToDelete.setSecurityContext(objSecurityContext);
			objAgentToDelete.setAccountID(objPartner.getWebPartnerID());

			deleteAgentJSON = new GsonBuilder().disableHtmlEscaping()
					.serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objAgentToDelete);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);

		}
		return deleteAgentJSON;
	}

	/**
	 * Builds one page of an incremental customer download. The request time is the table's last
	 * download sync time; isFirstTime sets the payload's get-count flag, offset sets where the
	 * page starts and lastFetchRowCount sets the fetch row count. All three values are passed
	 * through unchanged.
	 */
	public static String getDownloadCustomerCloudDataXML(Context context,
			String strTableName, boolean isDemoDataDownload, boolean isFirstTime, int offset, int lastFetchRowCount) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String customerCloudDataJSON=null;
		try {
			Date lastDownloadDateTime=BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, strTableName, isDemoDataDownload);
			String strLastDownloadDateTime = ValueFormatter.formatDateTimeInMillisecond(lastDownloadDateTime);
			DownloadCustomerCloudData objDownloadCustomerCloudData = new DownloadCustomerCloudData();
			objDownloadCustomerCloudData.setSecurityContext(objSecurityContext);
			objDownloadCustomerCloudData.setFetchRowCount(lastFetchRowCount);
			objDownloadCustomerCloudData.setGetCount(isFirstTime);

			objDownloadCustomerCloudData.setTableName(strTableName);
			objDownloadCustomerCloudData.setOffSet(offset);
			objDownloadCustomerCloudData
					.setRequestTime(strLastDownloadDateTime);

			customerCloudDataJSON=new GsonBuilder().disableHtmlEscaping()
					.serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objDownloadCustomerCloudData);

			// Writes the finished JSON to Logcat at error level on every successful build.
			Log.e("customerCloudDataJSON", customerCloudDataJSON);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return customerCloudDataJSON;
	}

	/**
	 * Wraps a booking for saving, stamped with the booking's ModifiedBy user and role code.
	 */
	public static String getSaveBookingMasterXML(Context context,CRM_BookingMaster objBookingMaster){

		SecurityContext objSecurityContext = new SecurityContext( context);
		String bookingMasterJSONObject=null;
		try {
			objSecurityContext.setLoggedUserID(objBookingMaster.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, objBookingMaster.getModifiedBy(),null));

			SaveBookingMaster objBookingMasterRequest=new SaveBookingMaster();			
			objBookingMasterRequest.setSecurityContext(objSecurityContext);
			objBookingMasterRequest.setBookingMaster(objBookingMaster);
			bookingMasterJSONObject=new GsonBuilder().
					disableHtmlEscaping().serializeNulls().setPrettyPrinting().
					excludeFieldsWithoutExposeAnnotation().
					setFieldNamingStrategy(getFieldNamingStrategy(context)).
					create().toJson(objBookingMasterRequest);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return bookingMasterJSONObject;
	}

	/**
	 * Request for back-office application preferences; the payload holds nothing but the security
	 * context.
	 */
	public static String getBoApplicationPreferencesXML(Context context) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String applicationPreferenceJSONObject=null;
		try {
			GetBoAppPreferences objApplicationPreferenceRequest=new GetBoAppPreferences();			
			objApplicationPreferenceRequest.setSecurityContext(objSecurityContext);
			applicationPreferenceJSONObject=new GsonBuilder().
					disableHtmlEscaping().serializeNulls().setPrettyPrinting().
					excludeFieldsWithoutExposeAnnotation().
					setFieldNamingStrategy(getFieldNamingStrategy(context)).
					create().toJson(objApplicationPreferenceRequest);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return applicationPreferenceJSONObject;
	}

	/**
	 * Deletion request for a booking by its web booking master ID; a failure returns "" because
	 * the result starts empty.
	 */
	public static String getDeleteBookingMasterXML(Context context,CRM_BookingMaster objBookingMaster){
		SecurityContext objSecurityContext = new SecurityContext( context);
		String deleteBookingMasterJSON="";
		try{

			DeleteBookingMaster	objDeleteBookingMasterRequest = new DeleteBookingMaster();
			objDeleteBookingMasterRequest.setSecurityContext(objSecurityContext);
			objDeleteBookingMasterRequest.setBookingMasterID(objBookingMaster.getWebBookingMasterID());
			deleteBookingMasterJSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objDeleteBookingMasterRequest);
		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return deleteBookingMasterJSON;
	}

	/**
	 * Uploads organisation and branch details together. The organisation is first stamped with the
	 * UserOrgID from the security context, on the caller's object, so it keeps that ID after the
	 * call.
	 */
	public static String getSaveBusinessDetailsInfoXML(Context context,
													   UMX_UserOrganization userOrganization,
													   UMX_UserOrgBranch userOrgBranch) {
		SecurityContext objSecurityContext=new SecurityContext( context);
		String uploadSolutionDetailsJSON=null;
		try {		
			userOrganization.setUserOrgID(objSecurityContext.getUserOrgID());

			UploadBusinessDetails objUploadBusinessDetails=new UploadBusinessDetails();
			objUploadBusinessDetails.setSecurityContext(objSecurityContext);
			objUploadBusinessDetails.setUserOrgBranch(userOrgBranch);
			objUploadBusinessDetails.setUserOrganization(userOrganization);
			uploadSolutionDetailsJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objUploadBusinessDetails);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadSolutionDetailsJSON;		
	}


	/**
	 * Generic delete request naming an entity, a primary-key value, a filter condition and a
	 * reason. Each string goes through formatStringOrDefault, so an empty string is sent as JSON
	 * null; example: strFilterConditionIn "" becomes null while strIDToDeleteIn "42" stays "42".
	 */
	public static String getDeleteEntityXML(Context context, String strEntityIn,
			String strIDToDeleteIn, String strFilterConditionIn, String strReasonIn) {
		SecurityContext objSecurityContext=new SecurityContext( context);
		String deleteEntityXML=null;
		try {		

			UploadDeleteEntity objUploadDeleteEntity=new UploadDeleteEntity();
			objUploadDeleteEntity.setSecurityContext(objSecurityContext);
			objUploadDeleteEntity.setStrEntity(formatStringOrDefault(strEntityIn));
			objUploadDeleteEntity.setStrPrimaryKeyValue(formatStringOrDefault(strIDToDeleteIn));
			objUploadDeleteEntity.setStrFilterCondition(formatStringOrDefault(strFilterConditionIn));
			objUploadDeleteEntity.setStrRemarks(formatStringOrDefault(strReasonIn));

			deleteEntityXML= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objUploadDeleteEntity);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return deleteEntityXML;		
	}


    /**
     * Deletion request for a zone, naming it by its web zone ID under the security context as
     * built.
     */
    public static String getDeleteZoneXML(Context cx, COM_ZoneMaster zone)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try {
            UploadDeleteZone updZone = new UploadDeleteZone();
            updZone.setSecurityContext(securityContext);
            updZone.setZoneID(zone.getWebZoneID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updZone);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Clear-database request; isDeleteAll is copied into the payload unchanged.
     */
    public static String getClearDatabaseXML(Context context, boolean isDeleteAll)
    {
        SecurityContext securityContext = new SecurityContext(context);
        String payLoad = null;

        try {
            UploadClearDataBase clearData = new UploadClearDataBase();
            clearData.setSecurityContext(securityContext);
            clearData.setDeleteAll(isDeleteAll);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payLoad = gson.toJson(clearData);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Reports how many SMS messages of a type were used. The result starts as an empty string, so
     * a failure returns "" rather than null.
     */
    public static String getUpdateSMSConsumedXML(Context cx, int smsCount, String smsType)
    {
        SecurityContext secCtx = new SecurityContext(cx);
        String payLoad = "";

        try {
            UpdateSMSConsumed smsConsumed = new UpdateSMSConsumed();
            smsConsumed.setSecurityContext(secCtx);
            smsConsumed.setNoOfSMSConsumed(smsCount);
            smsConsumed.setSMSType(smsType);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(smsConsumed);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Request to send one SMS at once to a mobile number. The security context goes in through
     * setContext rather than setSecurityContext, and a failure returns "".
     */
    public static String getSendSMSImmediateXML(Context cx, String mobile, String smsContent)
    {
        SecurityContext secCtx = new SecurityContext(cx);
        String payLoad = "";

        try {
            SendSMSImmediate smsConsumed = new SendSMSImmediate();
            smsConsumed.setContext(secCtx);
            smsConsumed.setMobile(mobile);
            smsConsumed.setContent(smsContent);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(smsConsumed);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Wraps a zone for upload, stamped with the zone's ModifiedBy user and role code.
     */
    public static String getUploadZoneMasterXML(Context cx, COM_ZoneMaster zones)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(zones.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, zones.getModifiedBy(), null));

            UploadZones updZones = new UploadZones();
            updZones.setSecurityContext(securityContext);
            updZones.setZoneMaster(zones);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updZones);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Request for the documents attached to one transaction, named by its table and primary-key
     * value, both passed as given.
     */
    public static String getTransactionDocumentsXML(Context context, String tableName, String PK)
    {
        SecurityContext securityContext = new SecurityContext(context);
        String payLoad = null;

        try {
            GetTransactionDocuments dc = new GetTransactionDocuments();
            dc.setPrimaryKeyValue(PK);
            dc.setSecurityContext(securityContext);
            dc.setTableName(tableName);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payLoad = gson.toJson(dc);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Sends a log file's name and its full text content in one payload; the text is not trimmed or
     * split here.
     */
    public static String UploadLogFile(Context context, String logFile, String txt)
    {
        SecurityContext securityContext = new SecurityContext(context);
        String payLoad = null;

        try {
            UploadLogFile dc = new UploadLogFile();
            dc.setSecurityContext(securityContext);
            dc.setFileName(logFile);
            dc.setLogFileString(txt);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payLoad = gson.toJson(dc);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Takes no Context argument; the application context comes from the JustBillingApplication
     * singleton. The last-synced time is converted with ValueFormatter.getUTCDate before being
     * placed in the payload.
     */
    public static String getDownloadAvailablePayload(Date lastSynced)
    {
        Context context = JustBillingApplication.instance().getApplicationContext();
        String payLoad = null;

        try {
            SecurityContext securityContext = new SecurityContext(context);
            DownloadAvailable da = new DownloadAvailable();
            da.setContext(securityContext);
            da.setDate(ValueFormatter.getUTCDate(lastSynced));

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payLoad = gson.toJson(da);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Wraps a table for upload, stamped with its ModifiedBy user and role code.
     */
    public static String getUploadTableXML(Context cx, SR_Table table)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(table.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, table.getModifiedBy(), null));

            // Overwrites the table's branch with the app's current branch on the caller's object,
            // so the table is uploaded under the device's branch whatever it held before.
            table.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());

            UploadTable updSR = new UploadTable();
            updSR.setSecurityContext(securityContext);
            updSR.setTable(table);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updSR);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Wraps a table type for upload, stamped with its ModifiedBy user and role code.
     */
    public static String getUploadTableTypesXML(Context cx, VU_SR_TableType tableType)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(tableType.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, tableType.getModifiedBy(), null));

            UploadTableType uploadTableType = new UploadTableType();
            uploadTableType.setSecurityContext(securityContext);
            uploadTableType.setTable(tableType);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(uploadTableType);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Wraps a tax rate for upload, stamped with its ModifiedBy user and role code.
     */
    public static String getUploadTaxMasterXML(Context cx, VU_COM_TaxRateMaster tax)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(tax.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, tax.getModifiedBy(), null));

            UploadTaxMaster updTax = new UploadTaxMaster();
            updTax.setSecurityContext(securityContext);
            updTax.setTax(tax);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updTax);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Wraps a discount rule for upload, stamped with its ModifiedBy user and role code.
     */
    public static String getUploadDiscountRuleXML(Context cx, VU_SAL_DiscountRule discountRule)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(discountRule.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, discountRule.getModifiedBy(), null));

            UploadDiscountRule updTax = new UploadDiscountRule();
            updTax.setSecurityContext(securityContext);
            updTax.setDiscountRule(discountRule);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updTax);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Wraps a customer discount for upload. It sets the logged user but not the role code, and its
     * Gson has no naming strategy, so property names come from the payload's own fields and
     * annotations rather than the asset mapping.
     */
    public static String getUploadCustomerDiscountRuleXML(Context cx, SAL_CustomerDiscounts discountCustomer)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(discountCustomer.getModifiedBy());

            UploadCustomerDiscounts updTax = new UploadCustomerDiscounts();
            updTax.setSecurityContext(securityContext);
            updTax.setSalCustomerDiscounts(discountCustomer);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            payLoad = gson.toJson(updTax);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Packs a sales return with its lines, batch and serial numbers and its refund data. The
     * payment modes and cash amounts are passed through unchanged, with no check that their counts
     * agree, and no web-ID hold applies.
     */
    public static String getUploadSalesReturnXML(Context cx,
                                                 VU_SAL_ReturnInward inv,
                                                 ArrayList<VU_SAL_ReturnInwardLine> linesList,
                                                 ArrayList<UploadProductBatchNo> inv_productBatchNos,
                                                 ArrayList<UploadProductSerialNo> inv_productSerialNos,
                                                 ArrayList<String> paymentModes,
                                                 ArrayList<BigDecimal> paymentByCash)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try
        {
            securityContext.setLoggedUserID(inv.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, inv.getModifiedBy(), null));

            UploadReturnInvoice updInv = new UploadReturnInvoice();
            updInv.setSecurityContext(securityContext);
            updInv.setReturnInwardLines(linesList);
            updInv.setPaymentModes(paymentModes);
            updInv.setPaymentByCash(paymentByCash);
            updInv.setReturnInward(inv);
            updInv.setProductBatchNos(inv_productBatchNos);
            updInv.setProductSerialNos(inv_productSerialNos);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                    .create();
            payLoad = gson.toJson(updInv);
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }

    /**
     * Builds a sales-order upload only when every tax, discount rule, bin location, tax group and
     * table it points to already has a web ID; otherwise it returns null without serialising
     * anything.
     */
    public static String getUploadSalesOrderXML(Context cx,
                                                VU_SAL_SalesOrder salesOrder,
                                                ArrayList<VU_SAL_SalesOrderLine> lines,
                                                ArrayList<VU_SR_KitchenOrder> updKitchenOrders,
                                                ArrayList<VU_SR_KitchenOrderLine> updKitchenOrderLines,
                                                ArrayList<UploadProductBatchNo> inv_productBatchNos,
                                                ArrayList<UploadProductSerialNo> inv_productSerialNos)
    {
        SecurityContext securityContext = new SecurityContext(cx);
        String payLoad = null;

        try {
            // The order is only uploaded once every referenced record has a web ID.
            boolean hasAllRefData = true;
            // Example: a line with Tax1ID "T1" and Tax1WebID 0 clears the flag and stops the line
            // loop at once; later lines are not checked, but the header checks below still run.
            for (VU_SAL_SalesOrderLine line : lines) {
                if (!ValidationHelper.isNullOrEmpty(line.getTax1ID()) && line.getTax1WebID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
                if (!ValidationHelper.isNullOrEmpty(line.getTax2ID()) && line.getTax2WebID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
                if (!ValidationHelper.isNullOrEmpty(line.getTax3ID()) && line.getTax3WebID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
                if (!ValidationHelper.isNullOrEmpty(line.getDiscountRuleID()) && line.getWebDiscountRuleID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
                if (!ValidationHelper.isNullOrEmpty(line.getBinLocationID()) && line.getWebBinLocationID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
                if (!ValidationHelper.isNullOrEmpty(line.getLineTaxGroupID()) && line.getWebLineTaxGroupID() <= 0) {
                    hasAllRefData = false;
                    break;
                }
            }
            // Header checks cover the three taxes, the discount rule and the table. A reference
            // field left empty never blocks, whatever its web ID holds.
            if (!ValidationHelper.isNullOrEmpty(salesOrder.getTaxID1()) && salesOrder.getTax1WebID() <= 0) {
                hasAllRefData = false;
            }
            if (!ValidationHelper.isNullOrEmpty(salesOrder.getTaxID2()) && salesOrder.getTax2WebID() <= 0) {
                hasAllRefData = false;
            }
            if (!ValidationHelper.isNullOrEmpty(salesOrder.getTaxID3()) && salesOrder.getTax3WebID() <= 0) {
                hasAllRefData = false;
            }
            if (!ValidationHelper.isNullOrEmpty(salesOrder.getDiscountRuleID()) && salesOrder.getWebDiscountRuleID() <= 0) {
                hasAllRefData = false;
            }
            if (!ValidationHelper.isNullOrEmpty(salesOrder.getTableID()) && salesOrder.getWebTableID() <= 0) {
                hasAllRefData = false;
            }
            // Distribution flavour: a known agent must already have a web partner ID.
            if (JustBillingApplication.getJbContext().isDistribution()) {
                // Passes the order's CreatedBy value to getAgentWebPartnerIDByPhoneNo. Only the
                // first agent returned is used, and an empty result leaves the flag as it was.
                ArrayList<CRM_Agent> CRM_agents = BL_CRM_Management.getAgentWebPartnerIDByPhoneNo(cx, salesOrder.getCreatedBy());
                if (!CRM_agents.isEmpty()) {
                    if (CRM_agents.get(0).getWebPartnerID() > 0) {
                        // Writes the agent's web partner ID onto the caller's order object, so the
                        // order keeps it after the call.
                        salesOrder.setWebPartnerID(CRM_agents.get(0).getWebPartnerID());
                    }
                    else
                        hasAllRefData = false;
                }
            }

            if (hasAllRefData) {
                securityContext.setLoggedUserID(salesOrder.getModifiedBy());
                securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(cx, salesOrder.getModifiedBy(), null));

                UploadSalesOrder updOrder = new UploadSalesOrder();
                updOrder.setSecurityContext(securityContext);
                // The same order object fills both the generic sales-header slot and the order
                // slot of the payload.
                updOrder.setSalesHeader(salesOrder);
                updOrder.setSalesOrder(salesOrder);
                updOrder.setSalesOrderLines(lines);
                updOrder.setKitchenOrder(updKitchenOrders);
                updOrder.setKitchenOrderLine(updKitchenOrderLines);
                // Signature images saved under this order number are attached as base64 strings
                // keyed by file name; see getInvoiceDocument.
                updOrder.setOrderDocuments(getInvoiceDocument(cx, salesOrder.getSalesOrderNo()));
                updOrder.setProductBatchNos(inv_productBatchNos);
                updOrder.setProductSerialNos(inv_productSerialNos);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(cx))
                        .create();
                payLoad = gson.toJson(updOrder);
            }
        }catch (Exception e)
        {
            LogHelper.writeLog(e, null);
        }
        return payLoad;
    }


    /**
     * Builds the sales-invoice upload with no web-ID hold. The header is copied into a slim
     * SAL_SalesInvoiceUpload with only web numbers, dates and status, and is also sent whole as
     * the sales header, with lines, every payment list, kitchen orders and batch and serial
     * numbers. The result starts as an empty string, so a failure returns "" rather than null.
     */
    public static String getUploadSalesInvoiceXML(final Context context,
                                                     VU_SAL_SalesInvoice p_salesHeader,
                                                     ArrayList<VU_SAL_SalesInvoiceLine> p_salesLines,
                                                     ArrayList<VU_ACC_PaymentByCard> paymentByCardList,
                                                     ArrayList<VU_ACC_PaymentByVoucher> paymentByVoucherList,
                                                     ArrayList<VU_ACC_PaymentByCheque> paymentByChequeList,
                                                     ArrayList<VU_ACC_PaymentByGateway> paymentByGatewayList,
                                                     ArrayList<VU_ACC_PaymentByBankTransfer> paymentByBankTransferList,
                                                     ArrayList<VU_SR_KitchenOrder> kitchenOrders,
                                                     ArrayList<VU_SR_KitchenOrderLine> kitchenOrderLines,
                                                     ArrayList<UploadProductBatchNo> batchNos,
                                                     ArrayList<UploadProductSerialNo> serialNos,
                                                     ArrayList<String> paymentModes,
                                                     ArrayList<VU_ACC_PaymentLine> paymentByCash,
                                                     ArrayList<VU_ACC_PaymentLine> paymentByAdvanceReceived,
                                                     ArrayList<VU_ACC_PaymentLine> paymentByCreditNote) {
        String result = "";

        SecurityContext sc = new SecurityContext(context);
        try {
            sc.setLoggedUserID(p_salesHeader.getModifiedBy());
            String roleCode = BL_UMX_Management.getRoleCodeForUser(context,p_salesHeader.getModifiedBy(),null);
            sc.setRoleCode(roleCode);

            SAL_SalesInvoiceUpload salesInvoice = new SAL_SalesInvoiceUpload();
            salesInvoice.setWebSalesInvoiceNo(p_salesHeader.getWebSalesInvoiceNo());
            salesInvoice.setCreatedDate(p_salesHeader.getCreatedDate());
            salesInvoice.setDueDate(p_salesHeader.getDueDate());
            salesInvoice.setWebQuotationNo(p_salesHeader.getWebQuotationNo());
            salesInvoice.setStatusCode(p_salesHeader.getStatusCode());
            salesInvoice.setInvoiceDate(p_salesHeader.getInvoiceDate());
            salesInvoice.setWebSalesOrderNo(p_salesHeader.getWebSalesOrderNo());

            UploadSalesInvoice uploadSalesInvoice = new UploadSalesInvoice();
            // WebDispatchNo is copied only when above zero; example: 0 or -1 is left out, 17 is
            // copied.
            if(p_salesHeader.getWebDispatchNo() > 0){
                salesInvoice.setWebDispatchNo(p_salesHeader.getWebDispatchNo());
            }
            uploadSalesInvoice.setSalesInvoice(salesInvoice); // Set the SAL_SalesInvoiceUpload object

            uploadSalesInvoice.setSalesHeader(p_salesHeader);
            uploadSalesInvoice.setSalesInvoiceLine(p_salesLines);
            uploadSalesInvoice.setPaymentModes(paymentModes);
            uploadSalesInvoice.setPaymentByCards(paymentByCardList);
            uploadSalesInvoice.setKitchenOrder(kitchenOrders);
            uploadSalesInvoice.setKitchenOrderLine(kitchenOrderLines);
            uploadSalesInvoice.setSecurityContext(sc);
            uploadSalesInvoice.setPaymentByCheques(paymentByChequeList);
            uploadSalesInvoice.setFRM_PaymentByCash(paymentByCash);
            uploadSalesInvoice.setPaymentByCreditNote(paymentByCreditNote);
            uploadSalesInvoice.setPaymentByBankTransfers(paymentByBankTransferList);
            uploadSalesInvoice.setPaymentByGateways(paymentByGatewayList);
            uploadSalesInvoice.setPaymentByVouchers(paymentByVoucherList);
            uploadSalesInvoice.setAdvanceReceived(paymentByAdvanceReceived);

            // Signature images are looked up by the invoice's local SalesInvoiceNo, not its web
            // number.
            HashMap<String, String> invoiceDocument = getInvoiceDocument(context, p_salesHeader.getSalesInvoiceNo());
            uploadSalesInvoice.setInvoiceDocuments(invoiceDocument);

            uploadSalesInvoice.setProductBatchNos(batchNos);
            uploadSalesInvoice.setProductSerialNos(serialNos);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            result = gson.toJson(uploadSalesInvoice);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /*
       method Name : getDownloadKOTXML
       Method Type : Public
       Purpose	: Builds the download request for kitchen orders.
       Parameters	: Context, current date and time
     */
    public static String getDownloadKOTXML(Context context,Date date)
    {
        // The device time is formatted with ValueFormatter.formatDateTime rather than the
        // millisecond format the sync downloads use.
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            DownloadKitchenOrder downLoadPendingKOTObject = new DownloadKitchenOrder();
            downLoadPendingKOTObject.setSecurityContext(sc);//Set SecurityContext
            downLoadPendingKOTObject.setCurrentTime(ValueFormatter.formatDateTime(date));//Set the current date and time of the device.
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(downLoadPendingKOTObject);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return result;
    }

    /**
     * Builds a delivery-note upload. It returns null while the note names a partner ID that has no
     * web partner ID yet; otherwise the note fills both the delivery-note and sales-header slots,
     * stamped with its ModifiedBy user and role code.
     */
    public static String getUploadDeliveryNoteXML(final Context context,VU_SAL_DeliveryNote p_deliveryHeader){
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            boolean runThisMethod = true;

            if(!ValidationHelper.isNullOrEmpty(p_deliveryHeader.getPartnerID()) && p_deliveryHeader.getWebPartnerID() <= 0){
                runThisMethod = false;
            }

            if(runThisMethod){
                sc.setLoggedUserID(p_deliveryHeader.getModifiedBy());
                String roleCode = BL_UMX_Management.getRoleCodeForUser(context,p_deliveryHeader.getModifiedBy(),null);
                sc.setRoleCode(roleCode);

                UploadDeliveryNotes deliveryNote = new UploadDeliveryNotes();
                deliveryNote.setSecurityContext(sc);
                deliveryNote.setDeliveryNote(p_deliveryHeader);
                deliveryNote.setSalesHeader(p_deliveryHeader);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                result = gson.toJson(deliveryNote);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Builds a quotation upload through three gates run in order, each only while the flag is
     * still true: line references, then header references, then the build. Any gate that fails
     * makes the method return null.
     */
    public static String getUploadSalesQuotationXML(final Context context,VU_SAL_SalesQuotation p_salesQuotation,ArrayList<VU_SAL_SalesQuotationLine> p_salesQuotationLines){
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {

            boolean runThisMethod = true;

            // The flag is still true here, so the line loop always runs.
            if(runThisMethod){
                // Example: a line with a bin location ID but WebBinLocationID 0 ends the loop at
                // once and skips both later gates.
                for(VU_SAL_SalesQuotationLine l : p_salesQuotationLines){
                    if((!ValidationHelper.isNullOrEmpty(l.getTax1ID()) && l.getTax1WebID() <= 0)
                            || (!ValidationHelper.isNullOrEmpty(l.getTax2ID())  && l.getTax2WebID() <= 0)
                            || (!ValidationHelper.isNullOrEmpty(l.getTax3ID())  && l.getTax3WebID() <= 0)
                            || (!ValidationHelper.isNullOrEmpty(l.getDiscountRuleID()) && l.getWebDiscountRuleID() <= 0)
                            || (!ValidationHelper.isNullOrEmpty(l.getBinLocationID()) && l.getWebBinLocationID() <= 0)
                            || (!ValidationHelper.isNullOrEmpty(l.getLineTaxGroupID()) && l.getWebLineTaxGroupID() <= 0)){

                        runThisMethod = false;
                        break;
                    }
                }
            }

            if(runThisMethod){
                // The header check also covers the header tax group, which the sales-order header
                // check does not.
                if((!ValidationHelper.isNullOrEmpty(p_salesQuotation.getTaxID1()) && p_salesQuotation.getTax1WebID() <= 0)
                        || (!ValidationHelper.isNullOrEmpty(p_salesQuotation.getTaxID2()) && p_salesQuotation.getTax2WebID() <= 0)
                        || (!ValidationHelper.isNullOrEmpty(p_salesQuotation.getTaxID3()) && p_salesQuotation.getTax3WebID() <= 0)
                        || (!ValidationHelper.isNullOrEmpty(p_salesQuotation.getDiscountRuleID()) && p_salesQuotation.getWebDiscountRuleID() <= 0)
                        || (!ValidationHelper.isNullOrEmpty(p_salesQuotation.getHeaderTaxGroupID()) && p_salesQuotation.getHeaderWebTaxGroupID() <= 0)) {
                    runThisMethod = false;
                }
            }

            if(runThisMethod){
                sc.setLoggedUserID(p_salesQuotation.getModifiedBy());
                String roleCode = BL_UMX_Management.getRoleCodeForUser(context,p_salesQuotation.getModifiedBy(),null);
                sc.setRoleCode(roleCode);

                UploadSalesQuotation quotationObject = new UploadSalesQuotation();
                quotationObject.setSecurityContext(sc);
                quotationObject.setSalesQuotation(p_salesQuotation);
                quotationObject.setSalesHeader(p_salesQuotation);
                quotationObject.setSalesQuotationLines(p_salesQuotationLines);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                result = gson.toJson(quotationObject);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Sends a deletion record rather than a bare ID: web voucher number, date, amount and reason,
     * tagged with the SALES_ESTIMATION type code.
     */
    public static String getDeleteQuotationXML(final Context context,int p_quatationNo,Date p_quatationDate,BigDecimal p_amount,String  p_reason){
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            COM_TransactionDeleted deleteTransactionObj = new COM_TransactionDeleted();
            deleteTransactionObj.setTransactionTypeCode(Enumerators.DeleteTransactionTypeCode.SALES_ESTIMATION.getValue());
            deleteTransactionObj.setWebVoucherNo(p_quatationNo);
            deleteTransactionObj.setVoucherDate(p_quatationDate);
            deleteTransactionObj.setRemarks(p_reason);
            deleteTransactionObj.setAmount(p_amount);

            UploadDeletedTransaction deleteObject = new UploadDeletedTransaction();
            deleteObject.setSecurityContext(sc);
            deleteObject.setTransactionDeleted(deleteTransactionObj);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(deleteObject);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Requests one page of sales for the app's current branch between two dates. p_isFirstRun sets
     * the count-required flag, and the offset and fetch size are passed through unchanged.
     */
    public static String getDownloadBranchSalesReportXML(final Context context, boolean p_isFirstRun, Date p_fromDate, Date p_toDate, int p_offset, int p_fetchSize) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            DownloadBranchSales bsObj = new DownloadBranchSales();
            bsObj.setSecurityContext(sc);
            bsObj.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            bsObj.setCountRequired(p_isFirstRun);
            bsObj.setFromDate(p_fromDate);
            bsObj.setToDate(p_toDate);
            bsObj.setOffset(p_offset);
            bsObj.setPageSize(p_fetchSize);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(bsObj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Unlike the KOT downloads, hands the Date object itself to the payload instead of a string
     * from ValueFormatter.formatDateTime.
     */
    public static String getCustomerOrderQueueXML(Context context, Date date) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            DownloadCustomerOrderQueue downLoadKOTObject = new DownloadCustomerOrderQueue();
            downLoadKOTObject.setSecurityContext(sc);//Set SecurityContext
            downLoadKOTObject.setCurrentTime(date);//Set the current date and time of the device.

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(downLoadKOTObject);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return result;
    }

    /*
   method Name : getDownloadKOTPendingItemsXML
   Method Type : Public
   Purpose	: Builds the download request for pending kitchen order items.
   Parameters	: Context, current date and time
 */
    public static String getDownloadKOTPendingItemsXML(Context context, Date date) {
        // Same build as getDownloadKOTXML but with the pending kitchen-order payload type.
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            DownloadPendingKitchenOrder downLoadPendingKOTObject = new DownloadPendingKitchenOrder();
            downLoadPendingKOTObject.setSecurityContext(sc);//Set SecurityContext
            downLoadPendingKOTObject.setCurrentTime(ValueFormatter.formatDateTime(date));//Set the current date and time of the device.

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(downLoadPendingKOTObject);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Carries one KOT reference string under the security context as built.
     */
    public static String getUpdateKOTStatusXML(Context context, String KOT) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            UpdateKOTStatus uploadObject = new UpdateKOTStatus();
            uploadObject.setSecurityContext(sc);
            uploadObject.setKOT(KOT);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            result = gson.toJson(uploadObject);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }





    /**
     * Deletion request for a table by its web table ID.
     */
    public static String getDeleteTableXML(Context context, SR_Table table) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            UploadDeleteTable deleteTableObject = new UploadDeleteTable();
            deleteTableObject.setSecurityContext(sc);
            deleteTableObject.setTableID(table.getWebTableID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(deleteTableObject);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Deletion request for a discount rule by its web discount rule ID.
     */
    public static String getDeleteDiscountXML(Context context, SAL_DiscountRule discount) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            UploadDeleteDiscountRule deleteDiscountObject = new UploadDeleteDiscountRule();
            deleteDiscountObject.setSecurityContext(sc);
            deleteDiscountObject.setDiscountRuleID(discount.getWebDiscountRuleID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            result = gson.toJson(deleteDiscountObject);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Deletion request for a tax rate by its web tax ID.
     */
    public static String getDeleteTaxXML(Context context, COM_TaxRateMaster taxRate) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            UploadDeleteTax deleteTaxObject = new UploadDeleteTax();
            deleteTaxObject.setSecurityContext(sc);
            deleteTaxObject.setTaxID(taxRate.getWebTaxID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(deleteTaxObject);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Deletion request for a table type by its web table type ID.
     */
    public static String getDeleteTableTypeXML(Context context, SR_TableType tableType) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            UploadDeleteTableType deleteTableTypeObject = new UploadDeleteTableType();
            deleteTableTypeObject.setSecurityContext(sc);
            deleteTableTypeObject.setTableTypeID(tableType.getWebTableTypeID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(deleteTableTypeObject);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Wraps a department for upload, stamped with its ModifiedBy user and role code.
     */
    public static String getUploadDepartmentXML(Context context, COM_Department department) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            sc.setLoggedUserID(department.getModifiedBy());
            String roleCode = BL_UMX_Management.getRoleCodeForUser(context,department.getModifiedBy(),null);
            sc.setRoleCode(roleCode);

            UploadDepartment uploadDepartment = new UploadDepartment();
            uploadDepartment.setSecurityContext(sc);
            uploadDepartment.setDepartment(department);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            result = gson.toJson(uploadDepartment);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Chooses the request start time from two app flags. A cloud first login asks from the
     * recorded sync time, or from 30 days back when none is recorded. A first login without cloud
     * asks from a fixed early date, and any later call asks from the table's last download sync
     * time.
     */
    public static String getDownloadSalesTransactionXML(final Context context, String tableName) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            String downloadTransactionData = JustBillingApplication.getJbContext().getDownloadTransactionData();
            final boolean isCloud = JustBillingApplication.getJbContext().isCloud();
            final boolean isFirstLogin = JustBillingApplication.getJbContext().isFirstLogin();
            String formattedDateTime = null;

            if (isCloud && isFirstLogin) {
                Date lastSyncTime = null;

                    lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, tableName, false);
                    Calendar c = Calendar.getInstance();
                    c.setTime(lastSyncTime);
                    // A sync year of 1970 or earlier is taken as no recorded sync; example: a time
                    // stored as 1000 ms after the epoch gives 1970 and triggers the fallback.
                    int year = c.get(Calendar.YEAR);
                    //Download the last 30 days of data if first login by cloud
                if(year <= 1970){
                    lastSyncTime = new Date();
                    c.setTime(lastSyncTime);
                    // Counts back 30 calendar days from the device's current time, keeping the
                    // time of day.
                    c.add(Calendar.DAY_OF_MONTH,-30);
                    lastSyncTime = c.getTime();
                }
                formattedDateTime = ValueFormatter.formatDateTimeInMillisecond(lastSyncTime);
            } else if (!isCloud && isFirstLogin) {
                // A fixed string literal is sent here instead of a formatted Date.
                formattedDateTime = "1900-01-01 00:00:00.000";
            } else {
                Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, tableName, false);
                formattedDateTime = ValueFormatter.formatDateTimeInMillisecond(lastSyncTime);
            }
            DownloadSalesInformation downloadSalesInformation = new DownloadSalesInformation();
            downloadSalesInformation.setSecurityContext(sc);
            downloadSalesInformation.setRequestTime(formattedDateTime);
            downloadSalesInformation.setTableName(tableName);
            // Y or N for the first-login flag, sent whatever the cloud flag is.
            downloadSalesInformation.setFirstDownload(isFirstLogin ? "Y" : "N");
            downloadSalesInformation.setDeviceID(JustBillingApplication.getJbContext().getDeviceID());
            // downloadTransactionData was read from the app context at the start and is passed on
            // unchanged.
            downloadSalesInformation.setDownloadTransactionData(downloadTransactionData);

            // Logs the chosen start time, for the operating-expense table only.
            if(tableName.equalsIgnoreCase("Acc_OperatingExpenses")){
                Log.i("expenseTime>>",formattedDateTime);
            }

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(downloadSalesInformation);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }


    /**
     * Request for one sales quotation by number. Unlike the invoice, return and order requests, it
     * carries no JBVertical.
     */
    public static String getSalesQuotationDataXML(Context context, int salesQuotationNo)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            DownloadSalesQuotationData downloadSalesQuotation=new DownloadSalesQuotationData();
            downloadSalesQuotation.setSecurityContext(securityContext);
            downloadSalesQuotation.setSalesQuotationNo(salesQuotationNo);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(downloadSalesQuotation);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }
    /**
     * Request for one sales invoice by number, with JBVertical set to the subscription's product
     * category type from the app context.
     */
    public static String getSalesInvoiceDataXML(Context context, int salesInvoiceNo)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            DownloadSalesInvoiceData downloadSalesInvoice=new DownloadSalesInvoiceData();
            downloadSalesInvoice.setSecurityContext(securityContext);
            downloadSalesInvoice.setSalesInvoiceNo(salesInvoiceNo);
            downloadSalesInvoice.setJBVertical(JustBillingApplication.getJbContext().getSubscriptionProductCategoryType());

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(downloadSalesInvoice);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }
    /**
     * Request for one sales return by number, with the same JBVertical as the invoice request.
     */
    public static String getSalesReturnDataXML(Context context, int salesReturnNo)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            DownloadSalesReturnData downloadSalesReturn=new DownloadSalesReturnData();
            downloadSalesReturn.setSecurityContext(securityContext);
            downloadSalesReturn.setReturnInwardNo(salesReturnNo);
            downloadSalesReturn.setJBVertical(JustBillingApplication.getJbContext().getSubscriptionProductCategoryType());

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(downloadSalesReturn);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }
    /**
     * Request for one dispatch by number; no JBVertical is set.
     */
    public static String getSalesDispatchDataXML(Context context, int dispatchNo)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            DownloadSalesDispatchData downloadSalesDispatch=new DownloadSalesDispatchData();
            downloadSalesDispatch.setSecurityContext(securityContext);
            downloadSalesDispatch.setDispatchNo(dispatchNo);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(downloadSalesDispatch);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }
    /**
     * Request for one sales order by number, with JBVertical from the subscription's product
     * category type.
     */
    public static String getSalesOrderDataXML(Context context, int orderNo)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            DownloadSalesOrderData downloadSalesOrderData=new DownloadSalesOrderData();
            downloadSalesOrderData.setSecurityContext(securityContext);
            downloadSalesOrderData.setSalesOrderNo(orderNo);
            downloadSalesOrderData.setJBVertical(JustBillingApplication.getJbContext().getSubscriptionProductCategoryType());

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(downloadSalesOrderData);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }
    /**
     * Request for the quantity of one product sold to one customer. The Activity serves only as
     * the Context.
     */
    public static String getDailySalesQuantityJSON(Activity activity, int customerID, String productCode)
    {
        String uploadData = null;
        SecurityContext securityContext = new SecurityContext(activity);

        try
        {
            GetDailySalesQuantity getDailySalesQuantity = new GetDailySalesQuantity();
            getDailySalesQuantity.setCustomerID(customerID);
            getDailySalesQuantity.setSecurityContext(securityContext);
            getDailySalesQuantity.setProductCode(productCode);
            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(activity));
            uploadData = gson.create().toJson(getDailySalesQuantity);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }

    //COM
    public static String getDeleteDepartmentXML(Context context, COM_Department department)
    {
        // Deletion request for a department by its web department ID.
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            UploadDeleteDepartment deleteDepartment=new UploadDeleteDepartment();
            deleteDepartment.setSecurityContext(securityContext);
            deleteDepartment.setDepartmentID(department.getWebDepartmentID());

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(deleteDepartment);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }

    //SALES-ORDER
    public static String getDeleteOrderXML(Context context, int voucherNo, Date voucherDate,BigDecimal amount,String remarks)
    {
        // Deletion record for a sales order, tagged with the SALES_ORDER type code, carrying
        // voucher number, date, amount and remarks.
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            COM_TransactionDeleted transactionDeleted=new COM_TransactionDeleted();
            transactionDeleted.setTransactionTypeCode(Enumerators.DeleteTransactionTypeCode.SALES_ORDER.getValue());
            transactionDeleted.setWebVoucherNo(voucherNo);
            transactionDeleted.setVoucherDate(voucherDate);
            transactionDeleted.setRemarks(remarks);
            transactionDeleted.setAmount(amount);

            UploadDeletedTransaction uploadDeletedTransaction=new UploadDeletedTransaction();
            uploadDeletedTransaction.setSecurityContext(securityContext);
            uploadDeletedTransaction.setTransactionDeleted(transactionDeleted);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(uploadDeletedTransaction);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }


    /**
     * Deletion record for any transaction type the caller names with typeCode; the other fields
     * are filled as in the sales-order delete.
     */
    public static String getDeleteInvoiceXML(Context context, int voucherNo, Date voucherDate,BigDecimal amount,String remarks,String typeCode)
    {
        String uploadData = null;
        SecurityContext securityContext=new SecurityContext(context);
        try
        {
            COM_TransactionDeleted transactionDeleted=new COM_TransactionDeleted();
            transactionDeleted.setTransactionTypeCode(typeCode);
            transactionDeleted.setWebVoucherNo(voucherNo);
            transactionDeleted.setVoucherDate(voucherDate);
            transactionDeleted.setRemarks(remarks);
            transactionDeleted.setAmount(amount);

            UploadDeletedTransaction uploadDeletedTransaction=new UploadDeletedTransaction();
            uploadDeletedTransaction.setSecurityContext(securityContext);
            uploadDeletedTransaction.setTransactionDeleted(transactionDeleted);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(uploadDeletedTransaction);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return uploadData;
    }

    //KDS
    public static String getUploadKOTToDisplayJSON(Context context, String refNo, boolean isOrder)
    {
        // Returns an empty string, not null, when no KOT qualifies or an exception occurs.
        // Otherwise it returns the JSON of every qualifying KOT gathered so far.
        String uploadData = "";
        SecurityContext securityContext = new SecurityContext(context);
        // Listkot accumulates across KOTs and the payload is re-serialised after each one, so the
        // last uploadData holds every incomplete KOT whose pending-line list was not null.
        ArrayList<KOTDisplay> Listkot = new ArrayList<>();
        try {
            ArrayList<VU_SR_KitchenOrder> listKot;
            // isOrder picks whether refNo is looked up as an order or as an invoice.
            if (isOrder) {
                listKot = BL_SAL_Management.getKOTListForOrder(context, refNo, null);
            } else {
                listKot = BL_SAL_Management.getKOTListForInvoice(context, refNo, null);
            }
            for (VU_SR_KitchenOrder kot : listKot) {
                // Null and completed KOTs are skipped entirely and add nothing to the payload.
                if (kot != null && !kot.isCompleted())
                {
                    ArrayList<VU_SR_KitchenOrderLineItemsPending> listKotLine = BL_SAL_Management.getPendingKOTLinesByKOT(context, kot.getKOT());
                    KOTDisplay kotPayLoad = new KOTDisplay();
                    // Department and table number fall back to an empty string when missing, so
                    // the display payload never carries null for them; mobile and customer name
                    // are copied as they are.
                    if (!ValidationHelper.isNullOrEmpty(kot.getDepartment())) {
                        kotPayLoad.setDepartment(kot.getDepartment());
                    } else {
                        kotPayLoad.setDepartment("");
                    }
                    kotPayLoad.setKotRefNo(kot.getKOT());
                    kotPayLoad.setDisplayNo(kot.getKOTDisplayNo());
                    kotPayLoad.setDeptNo(ValueFormatter.convertToInt(kot.getDepartmentID()));
                    kotPayLoad.setMobile(kot.getCustomerMobile());
                    kotPayLoad.setCustomer(kot.getCustomerName());
                    if (!ValidationHelper.isNullOrEmpty(kot.getTableNo())) {
                        kotPayLoad.setTableNo(kot.getTableNo());
                    } else {
                        kotPayLoad.setTableNo("");
                    }
                    kotPayLoad.setKotTime(ValueFormatter.formatPrintTime(kot.getKOTTime()));
                    kotPayLoad.setSoType(kot.getSalesOrderType());
                    kotPayLoad.setSoTypeCode(kot.getSOTypeCode());

                    if (listKotLine != null) {
                        ArrayList<KOTDisplayProduct> products = new ArrayList<>();
                        for (VU_SR_KitchenOrderLineItemsPending lines : listKotLine) {
                            KOTDisplayProduct productPayLoad = new KOTDisplayProduct();

                            // already served quantity
                            if (lines.getQuantityOut() > 0) {
                                productPayLoad.setProductCode(lines.getProductCode());
                                productPayLoad.setProduct(lines.getProduct());
                                productPayLoad.setCqty(lines.getQuantityOut());
                                products.add(productPayLoad);
                            }

                            // remaining quantity for lines that are not cancelled
                            if (!lines.getStatusCode().equals(StatusProvider.SalesHeaderLineStatusCode.CANCELLED.getValue()))
                            {
                                // A fresh object is needed because the served-quantity object may
                                // already sit in the list.
                                productPayLoad = new KOTDisplayProduct();
                                productPayLoad.setProductCode(lines.getProductCode());
                                productPayLoad.setProduct(lines.getProduct());
                                productPayLoad.setQty(lines.getQuantityIn() - lines.getQuantityOut());
                                productPayLoad.setInstruction(lines.getInstructions());
                                products.add(productPayLoad);
                            }

                        }
                        kotPayLoad.setProducts(products);
                        Listkot.add(kotPayLoad);
                        UploadKOTToDisplay uploadKOTData = new UploadKOTToDisplay();
                        uploadKOTData.setSecurityContext(securityContext);
                        uploadKOTData.setListKOT(Listkot);

                        GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
                        uploadData = gson.create().toJson(uploadKOTData);
                    }
                }

            }
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return uploadData;
    }

    //KDS
    public static String getRemoveKOTFromDisplayJSON(Context context, String refNo)
    {
        // Collects the KOT references of every incomplete KOT linked to the order. If none
        // qualify, the payload still goes out with an empty list rather than returning null.
        String uploadData = null;
        ArrayList<String> Listkot = new ArrayList<>();
        try
        {
            ArrayList<VU_SR_KitchenOrder> listKot = BL_SAL_Management.getKOTListForOrder(context, refNo, null);
            for (VU_SR_KitchenOrder kot : listKot)
            {
                if (kot != null && !kot.isCompleted())
                {
                    Listkot.add(kot.getKOT());
                }
            }

            RemoveKOTFromDisplay removeKOT = new RemoveKOTFromDisplay();
            removeKOT.setSecurityContext(new SecurityContext(context));
            removeKOT.setKotRefList(Listkot);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(removeKOT);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return uploadData;
    }
    //KDS
    public static String getRemoveKOTFromDisplayJSONForInv(Context context, String refNo)
    {
        // Same as getRemoveKOTFromDisplayJSON, but refNo is looked up as an invoice instead of an
        // order.
        String uploadData = null;
        ArrayList<String> Listkot = new ArrayList<>();
        try
        {
            ArrayList<VU_SR_KitchenOrder> listKot = BL_SAL_Management.getKOTListForInvoice(context, refNo, null);
            for (VU_SR_KitchenOrder kot : listKot)
            {
                if (kot != null && !kot.isCompleted())
                {
                    Listkot.add(kot.getKOT());
                }
            }

            RemoveKOTFromDisplay removeKOT = new RemoveKOTFromDisplay();
            removeKOT.setSecurityContext(new SecurityContext(context));
            removeKOT.setKotRefList(Listkot);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(removeKOT);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return uploadData;
    }


    /**
     * Finds signature images for a transaction number in the APP_INVOICE_SIGNATURE folder and
     * returns them base64-encoded, keyed by file name. A null context, a missing folder or an
     * empty folder all give an empty map, never null.
     */
    private static HashMap<String,String> getInvoiceDocument(Context context, String invoiceNo)
    {
        HashMap<String,String> images=new HashMap<>();

        if(context==null)
            return images;

        String imageFolderPath=Constants.APP_INVOICE_SIGNATURE;

        File dir = new File(imageFolderPath);

        // listFiles returns null when the path is not a readable directory, and the check below
        // turns that into an empty result.
        File[] files = dir.listFiles();


        if (files != null && files.length > 0)
            for (File file : files)
            {
                // Slashes become underscores before matching; example: invoice INV/12 matches
                // INV_12.png, PASS_INV_12.png and BOARD_INV_12.png and nothing else.
                if(file.getName().equals(invoiceNo.replaceAll("/","_")+".png") || file.getName().equals("PASS_"+invoiceNo.replaceAll("/","_")+".png") || file.getName().equals("BOARD_"+invoiceNo.replaceAll("/","_")+".png") )
                {
                    images.put(file.getName(),ImageHelper.getBase64String(file.getAbsolutePath()));
                }

            }
        return images;
    }

    //PUR
    public static String getUploadPurchaseInvoiceXML(Context context, VU_PUR_PurchaseInvoice purchaseInvoice,
                                                     ArrayList<VU_PUR_PurchaseInvoiceLine> purchaseHeaderLine,
                                                     ArrayList<VU_ACC_PaymentLine> payment,
                                                     ArrayList<VU_ACC_PaymentByCard> card,
                                                     ArrayList<VU_ACC_PaymentByVoucher> gift,
                                                     ArrayList<VU_ACC_PaymentByCheque> cheque,
                                                     ArrayList<VU_ACC_PaymentByGateway> wallet,
                                                     ArrayList<VU_ACC_PaymentByBankTransfer> bankTransfer,
                                                     ArrayList<UploadProductBatchNo> uploadProductBatchNoList,
                                                     ArrayList<UploadProductSerialNo> uploadProductSerialNosList,
                                                     ArrayList<String> paymodes,
                                                     ArrayList<BigDecimal> dueList, ArrayList<VU_ACC_PaymentLine> debitNotePayment, ArrayList<VU_ACC_PaymentLine> advancePaidePayment)
    {
        // Builds the purchase-invoice upload with no web-ID hold. Before serialising it edits the
        // caller's invoice: all three branch IDs are set to the current branch, the outside-state
        // flag to Y or N, and empty receiving or reference dates to today.
        String uploadData = null;
        SecurityContext securityContext = new SecurityContext(context);
        try
        {
            securityContext.setLoggedUserID(purchaseInvoice.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, purchaseInvoice.getModifiedBy(), null));


            //Set Organization Branch ID
            purchaseInvoice.setShipOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            //Set Organization Branch ID for bill
            purchaseInvoice.setBillOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            //Set user organization branch id
            purchaseInvoice.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());

            // Example: isOutSideState true sends Y and false sends N.
            purchaseInvoice.setWebOutSideState(purchaseInvoice.isOutSideState()?"Y":"N");

            // A date counts as empty when null or equal to what formatDateTimeObject returns for
            // null; either way it becomes the current date.
            if (purchaseInvoice.getReceivingDate() == null || purchaseInvoice.getReceivingDate().equals(ValueFormatter.formatDateTimeObject(null)))
            {
                purchaseInvoice.setReceivingDate(ValueFormatter.getCurrentDate());
            }
            if (purchaseInvoice.getReferenceDate() == null || purchaseInvoice.getReferenceDate().equals(ValueFormatter.formatDateTimeObject(null)))
            {
                purchaseInvoice.setReferenceDate(ValueFormatter.getCurrentDate());
            }


            UploadPurchaseInvoice uploadPurchaseInvoice = new UploadPurchaseInvoice();
            uploadPurchaseInvoice.setSecurityContext(securityContext);
            uploadPurchaseInvoice.setpPurchaseInoice(purchaseInvoice);
            uploadPurchaseInvoice.setHeader(purchaseInvoice);
            uploadPurchaseInvoice.setHeaderLines(purchaseHeaderLine);

            uploadPurchaseInvoice.setAdvancePaidPaymentList(advancePaidePayment);
            uploadPurchaseInvoice.setBankList(bankTransfer);
            uploadPurchaseInvoice.setCardList(card);
            uploadPurchaseInvoice.setChequeList(cheque);
            uploadPurchaseInvoice.setDebitNotePaymentList(debitNotePayment);
            uploadPurchaseInvoice.setGiftList(gift);
            uploadPurchaseInvoice.setWalletList(wallet);
            // remove duplicate payment modes while keeping their order
            Set<String> setpayModes = new LinkedHashSet<String>();
            setpayModes.addAll(paymodes);
            // The caller's list is cleared and refilled, so the caller sees the de-duplicated list
            // too; example: CASH, CARD, CASH becomes CASH, CARD.
            paymodes.clear();
            paymodes.addAll(setpayModes);
            uploadPurchaseInvoice.setPaymentMode(paymodes);
            // The cash amounts in dueList go into the payload's cash list.
            uploadPurchaseInvoice.setCashList(dueList);
            uploadPurchaseInvoice.setProductBatchNos(uploadProductBatchNoList);
            uploadPurchaseInvoice.setProductSerialNos(uploadProductSerialNosList);

            GsonBuilder gson = new GsonBuilder();
            // Registers a Date reader for the yyyy-MM-dd HH:mm pattern in the device's default
            // locale; it yields null for text it cannot parse.
            gson.registerTypeAdapter(Date.class, new JsonDeserializer<Date>()
            {
                final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


                @Override
                public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException
                {
                    try
                    {
                        return df.parse(json.getAsString());
                    }
                    catch (ParseException e)
                    {
                        return null;
                    }
                }
            });

            // The remaining settings match the other methods and are applied to the same builder
            // after the adapter.
            gson.disableHtmlEscaping().serializeNulls().setPrettyPrinting();
            gson.excludeFieldsWithoutExposeAnnotation();
            gson.setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(uploadPurchaseInvoice);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return uploadData;
    }

    //PUR
    public static String getUploadRequisitionOrderXML(Context context, VU_PUR_RequisitionOrder requisitionOrder,
                                                      ArrayList<VU_PUR_RequisitionOrderLine> requisitionOrderLine)
    {
        // Wraps a requisition order as both the requisition and the purchase header, with its
        // lines, stamped with its ModifiedBy user and role code.
        String uploadData = null;
        SecurityContext securityContext = new SecurityContext(context);
        try
        {
            securityContext.setLoggedUserID(requisitionOrder.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, requisitionOrder.getModifiedBy(), null));

            UploadRequisitionOrder uploadRequisitionOrder = new UploadRequisitionOrder();
            uploadRequisitionOrder.setSecurityContext(securityContext);
            uploadRequisitionOrder.setRequisitionOrder(requisitionOrder);
            uploadRequisitionOrder.setPurchaseHeader(requisitionOrder);
            uploadRequisitionOrder.setPurchaseHeaderLine(requisitionOrderLine);

            GsonBuilder gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context));
            uploadData = gson.create().toJson(uploadRequisitionOrder);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return uploadData;
    }


// Builds the JSON payloads for uploads and downloads, serialising each payload with Gson.

    public static String getGRNDataXML(Context context, int grn) {
        // Request for one goods-received note by its number.
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            GetPurchaseGRNDetails getPurchaseGRNDetails = new GetPurchaseGRNDetails();
            getPurchaseGRNDetails.setSecurityContext(securityContext);
            getPurchaseGRNDetails.setGRN(grn);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(getPurchaseGRNDetails);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Request for one transfer-out by its transfer order number.
     */
    public static String getTransferOutJSON(Context context, int transferOrderNo) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            GetTransferOutData getTransferOutData = new GetTransferOutData();
            getTransferOutData.setSecurityContext(securityContext);
            getTransferOutData.setTransferOrderNo(transferOrderNo);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(getTransferOutData);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Wraps a transfer-out with its lines and batch and serial numbers. The same header object
     * fills both the header and transfer-out slots, stamped with its ModifiedBy user and role
     * code.
     */
    public static String getStoreTransferOutJSON(Context context, VU_PUR_TransferOut transferOut, ArrayList<VU_PUR_TransferOutLine> transferOutLines, ArrayList<UploadProductBatchNo> inv_productBatchNos, ArrayList<UploadProductSerialNo> inv_productSerialNos) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            securityContext.setLoggedUserID(transferOut.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, transferOut.getModifiedBy(), null));
            StoreTransferOut storeTransferOut = new StoreTransferOut();
            storeTransferOut.setSecurityContext(securityContext);
            storeTransferOut.setHeader(transferOut);
            storeTransferOut.setTransferout(transferOut);
            storeTransferOut.setHeaderlines(transferOutLines);
            storeTransferOut.setProductBatchNos(inv_productBatchNos);
            storeTransferOut.setProductSerialNos(inv_productSerialNos);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(storeTransferOut);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Wraps a goods-received note with its lines and batch and serial numbers. The transferOut
     * argument fills both the GRN and purchase-header slots.
     */
    public static String getGRNJSON(Context context, VU_PUR_PurchaseGoodsReceived transferOut, ArrayList<VU_PUR_PurchaseGoodsReceivedLines> transferOutLines,
                                    ArrayList<UploadProductBatchNo> inv_productBatchNos,
                                    ArrayList<UploadProductSerialNo> inv_productSerialNos) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            securityContext.setLoggedUserID(transferOut.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, transferOut.getModifiedBy(), null));
            UploadGRNData uploadGRNData = new UploadGRNData();
            uploadGRNData.setSecurityContext(securityContext);
            uploadGRNData.setGRN(transferOut);
            uploadGRNData.setPurchaseHeader(transferOut);
            uploadGRNData.setPurchaseHeaderLine(transferOutLines);
            uploadGRNData.setProductBatchNos(inv_productBatchNos);
            uploadGRNData.setProductSerialNos(inv_productSerialNos);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadGRNData);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Request for one purchase invoice by number, with JBVertical from the subscription's product
     * category type.
     */
    public static String getPurchaseInvoiceDataXML(Context context, int purchaseInvoiceNo) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            DownloadPurchaseInvoiceData downloadPurchaseInvoiceData = new DownloadPurchaseInvoiceData();
            downloadPurchaseInvoiceData.setSecurityContext(securityContext);
            downloadPurchaseInvoiceData.setPurchaseInvoiceNo(purchaseInvoiceNo);
            downloadPurchaseInvoiceData.setJBVertical(JustBillingApplication.getJbContext().getSubscriptionProductCategoryType());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(downloadPurchaseInvoiceData);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }

        return payloadJSONString;
    }

    /**
     * Request for one requisition order by number; no JBVertical is set.
     */
    public static String getRequistionOrderDataXML(Context context, int requisitionOrderNo) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            DownloadRequisitionData downloadRequisitionData = new DownloadRequisitionData();
            downloadRequisitionData.setSecurityContext(securityContext);
            downloadRequisitionData.setRequisitionOrderNo(requisitionOrderNo);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(downloadRequisitionData);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }

        return payloadJSONString;
    }

    /**
     * Deletion request for a requisition by its web number, with the remarks passed as given.
     */
    public static String getDeleteRequisitionXML(Context context, int webRequisitionOrderNo, String remarks) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            UploadDeleteRequisition uploadDeleteRequisition = new UploadDeleteRequisition();
            uploadDeleteRequisition.setSecurityContext(securityContext);
            uploadDeleteRequisition.setRequisitionOrderNo(webRequisitionOrderNo);
            uploadDeleteRequisition.setRemarks(remarks);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadDeleteRequisition);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Deletion request for a supplier by its web supplier ID through the shared account-delete
     * payload; a failure returns "" because the result starts empty.
     */
    public static String getDeleteSupplierXML(Context context, PUR_Supplier supplier) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = "";
        try {
            UploadDeleteAccount uploadDeleteAccount = new UploadDeleteAccount();
            uploadDeleteAccount.setSecurityContext(securityContext);
            uploadDeleteAccount.setAccountID(supplier.getWebSupplierID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadDeleteAccount);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Wraps a supplier for upload as the organisation part, stamped with its ModifiedBy user and
     * role code.
     */
    public static String getUploadSupplierXML(Context context, VU_PUR_Supplier supplier) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            securityContext.setLoggedUserID(supplier.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, supplier.getModifiedBy(), null));
            UploadSupplier uploadSupplier = new UploadSupplier();
            uploadSupplier.setSecurityContext(securityContext);
            uploadSupplier.setOrganization(supplier);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadSupplier);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Wraps a measurement unit for upload, stamped with its ModifiedBy user and role code.
     */
    public static String getUploadMeasurementUnitXML(Context context, VU_INV_MeasurementUnit measurementUnit) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            securityContext.setLoggedUserID(measurementUnit.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, measurementUnit.getModifiedBy(), null));
            UploadUnit uploadUnit = new UploadUnit();
            uploadUnit.setSecurityContext(securityContext);
            uploadUnit.setUnit(measurementUnit);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadUnit);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }


    /**
     * Wraps one price-list item for upload without replacing the logged user.
     */
    public static String getUploadProductPriceListItemXML(Context context, VU_INV_ProductPriceListItem line) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            UploadProductPriceListItem uploadProductPriceListItems = new UploadProductPriceListItem();
            uploadProductPriceListItems.setSecurityContext(securityContext);
            uploadProductPriceListItems.setPriceListItems(line);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            payloadJSONString = gson.toJson(uploadProductPriceListItems);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Builds a paged stock download covering the window from the last download sync time up to
     * now. The page index and page size go into the payload unchanged.
     */
    public static String getDownloadStockXML(Context context, String tableName, String dateTime, boolean isDemoDataDownload, int pageindex, int pagesize) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            Date lastSyncDateTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, tableName, isDemoDataDownload);
            String requestTime, uptoTime;

            // The upper bound is the device's current time, taken once before formatting.
            Date currentDate = ValueFormatter.getCurrentDateTime();

            // A last sync time of 1000 ms means none is recorded; fall back to the stored end time
            Date specialDate = new Date();
            specialDate.setTime(1000L);
            if (lastSyncDateTime.equals(specialDate)) {
                String endTimePreferenceKey = Enumerators.SyncTimeType.EndTime.getValue() + Enumerators.SyncType.DOWNLOAD.getValue() + "_" + tableName;
                // The preference key joins the end-time prefix, the download prefix, an underscore
                // and the table name.
                String endTime = JustBillingApplication.getJbContext().getSyncPreferenceString(endTimePreferenceKey);
                if (!ValidationHelper.isNullOrEmpty(endTime)) {
                    lastSyncDateTime = ValueFormatter.convertToDateTimeMillisecond(endTime);
                }
            }

            // Both bounds are formatted to whole seconds with this pattern, unlike the millisecond
            // strings the other downloads send; example: 12:30:45.678 becomes 12:30:45.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            requestTime = sdf.format(lastSyncDateTime);
            uptoTime = sdf.format(currentDate);

            DownloadStock downloadStock = new DownloadStock();
            downloadStock.setRequestTime(requestTime);
            downloadStock.setUptoTime(uptoTime);
            downloadStock.setPindex(pageindex);
            downloadStock.setPsize(pagesize);
            downloadStock.setSecurityContext(securityContext);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            payloadJSONString = gson.toJson(downloadStock);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Uses the same fallback for an unrecorded sync time as the stock download, but sends only a
     * start time, at millisecond precision. A failure returns "" rather than null.
     */
    public static String getDownloadAdjustmentXML(Context context, String tableName, boolean isDemoDataDownload) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = "";
        try {
            Date lastSyncDateTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, tableName, isDemoDataDownload);
            String requestTime;

            // A last sync time of 1000 ms means none is recorded; fall back to the stored end time
            Date specialDate = new Date();
            specialDate.setTime(1000L);
            if (lastSyncDateTime.equals(specialDate)) {
                String endTimePreferenceKey = Enumerators.SyncTimeType.EndTime.getValue() + Enumerators.SyncType.DOWNLOAD.getValue() + "_" + tableName;
                String endTime = JustBillingApplication.getJbContext().getSyncPreferenceString(endTimePreferenceKey);
                if (!ValidationHelper.isNullOrEmpty(endTime)) {
                    lastSyncDateTime = ValueFormatter.convertToDateTimeMillisecond(endTime);
                }
            }

            requestTime = ValueFormatter.formatDateTimeInMillisecond(lastSyncDateTime);
            DownloadAdjustments downloadAdjustments = new DownloadAdjustments();
            downloadAdjustments.setSecurityContext(securityContext);
            downloadAdjustments.setRequestTime(requestTime);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(downloadAdjustments);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    ////////<-------------upload data to web server ----------------->///////////
    public static String getUploadProductXML(Context context, VU_INV_Product product) {
        // Wraps a product for upload. Unlike most uploads, it keeps the logged user
        // SecurityContext was built with.
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            UploadProduct uploadProduct = new UploadProduct();
            uploadProduct.setSecurityContext(securityContext);
            uploadProduct.setProduct(product);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            payloadJSONString = gson.toJson(uploadProduct);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Sends a product image as an encoded string with its file name, keyed to the product by
     * product code.
     */
    public static String getUploadProductImageXML(Context context, String imageString, String imageFileName, INV_Product product) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            // The editing user and role are set only when ModifiedBy is not null; otherwise the
            // context keeps its own user.
            if (product.getModifiedBy() != null) {
                securityContext.setLoggedUserID(product.getModifiedBy());
                securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, product.getModifiedBy(), null));
            }

            UploadProductImage uploadProductImage = new UploadProductImage();
            uploadProductImage.setSecurityContext(securityContext);
            uploadProductImage.setProductCode(product.getProductCode());
            uploadProductImage.setFileName(imageFileName);
            uploadProductImage.setImageString(imageString);    //encoded image

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            payloadJSONString = gson.toJson(uploadProductImage);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Uploads stock allocations, first editing each caller object in place.
     */
    public static String getUploadStockAllocationXML(Context context, ArrayList<VU_INV_StockAllocation> lines) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {
            UploadStockAllocation uploadStockAllocation = new UploadStockAllocation();
            uploadStockAllocation.setSecurityContext(securityContext);

            for (VU_INV_StockAllocation stockAllocation : lines){
                // Each allocation's reference number becomes its own allocation ID, and both ends
                // of the allocation are set to the current branch.
                stockAllocation.setReferenceNo(stockAllocation.getStockAllocationID());
                // Integer.parseInt throws for a non-numeric branch ID; the exception is caught
                // below and the method returns null.
                int userOrganizationBranchID = Integer.parseInt(JustBillingApplication.getJbContext().getUserOrgBranchID());
                stockAllocation.setFromUserOrgBranchID(userOrganizationBranchID);
                stockAllocation.setToUserOrgBranchID(userOrganizationBranchID);
            }
            uploadStockAllocation.setStockAllocations(lines);
            // The owner branch goes in as the raw string, not the parsed number.
            uploadStockAllocation.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadStockAllocation);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    // Stock Adjustments
    public static String getUploadAdjustmentXML(Context context, ArrayList<VU_INV_Adjustment> lines, ArrayList<INV_AdjustmentType> adjustmentTypes, ArrayList<UploadProductBatchNo> inv_productBatchNos, ArrayList<UploadProductSerialNo> inv_productSerialNos) {
        // Wraps adjustment lines with their batch and serial numbers, without replacing the logged
        // user.
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            UploadAdjustment uploadAdjustment = new UploadAdjustment();
            uploadAdjustment.setSecurityContext(securityContext);
            uploadAdjustment.setAdjustments(lines);
            uploadAdjustment.setProductBatchNos(inv_productBatchNos);
            uploadAdjustment.setProductSerialNos(inv_productSerialNos);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadAdjustment);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Uploads one stock header, wrapped in a one-element list, together with its detail lines. The
     * header's branch is first set to the current branch on the caller's object.
     */
    public static String getUploadInvoiceInventoryStockXML(Context context, INV_InventoryStock inv_inventoryStocks, ArrayList<VU_InventoryStockDetails> invInventoryStockDetails) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            ArrayList<INV_InventoryStock> inventoryStockArrayList = new ArrayList<>();
            inv_inventoryStocks.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            inventoryStockArrayList.add(inv_inventoryStocks);

            UploadInventoryStock uploadInventoryStock = new UploadInventoryStock();
            uploadInventoryStock.setSecurityContext(securityContext);
            uploadInventoryStock.setInventoryStockArrayList(inventoryStockArrayList);

            // reference each detail line by its voucher no and voucher line ID
            for (VU_InventoryStockDetails inventoryStockDetails: invInventoryStockDetails){
                inventoryStockDetails.setReferenceNo(inventoryStockDetails.getVoucherNo());
                inventoryStockDetails.setReferenceLineID(inventoryStockDetails.getVoucherLineID());
            }
            uploadInventoryStock.setInvInventoryStockDetails(invInventoryStockDetails);
            // The payload reference is the header's voucher number.
            uploadInventoryStock.setRefno(inv_inventoryStocks.getVoucherNo());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadInventoryStock);

        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }

    /**
     * Wraps a bin location for upload, stamped with its ModifiedBy user and role code.
     */
    public static String getUploadBinLocationXML(Context context, VU_INV_BinLocation binLocation) {
        SecurityContext securityContext = new SecurityContext(context);
        String payloadJSONString = null;
        try {

            securityContext.setLoggedUserID(binLocation.getModifiedBy());
            securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, binLocation.getModifiedBy(), null));
            UploadBinLocation uploadBinLocation = new UploadBinLocation();
            uploadBinLocation.setSecurityContext(securityContext);
            uploadBinLocation.setBinLocation(binLocation);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            payloadJSONString = gson.toJson(uploadBinLocation);
        } catch (Exception ee) {
            LogHelper.writeLog(ee, null);
        }
        return payloadJSONString;
    }



	/**
	 * Deletion request for a bin location by its web ID, under the security context as built.
	 */
	@SuppressWarnings("static-access")
	public static String getDeleteBinLocationXML(Context context,
			INV_BinLocation binLocation) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteBinLocation uploadDeleteBinLocation = new UploadDeleteBinLocation();
			
			uploadDeleteBinLocation.setSecurityContext(securityContext);
			uploadDeleteBinLocation.setBinLocationID(binLocation.getWebBinLocationID());
			
			xmlContent = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadDeleteBinLocation);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return xmlContent;
	}

	/**
	 * Deletion request for a product. It names the product by its product code, not by a web ID.
	 */
	@SuppressWarnings("static-access")
	public static String getDeleteProductXML(Context context,
			INV_Product product) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteProduct uploadDeleteProduct = new UploadDeleteProduct();
			
			uploadDeleteProduct.setSecurityContext(securityContext);
			uploadDeleteProduct.setProductCode(product.getProductCode());
			
			xmlContent = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadDeleteProduct);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return xmlContent;
	}
	
	/**
	 * Sends the product code together with the web document ID of the product's photo.
	 */
	@SuppressWarnings("static-access")
	public static String getDeleteProductImageXML(Context context,
			INV_Product product) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			DeleteProductImage deleteProductImage = new DeleteProductImage();
			
			deleteProductImage.setSecurityContext(securityContext);
			deleteProductImage.setProductCode(product.getProductCode());
			
			// The server expects the web-side document ID of the product photo
			deleteProductImage.setPhoto(ValueFormatter.convertToInt(BL_Common.getValue(
					"SELECT WebDocumentID from COM_Documents where DocumentID=" +
					product.getPhoto(),
					null)));
			
			xmlContent = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(deleteProductImage);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return xmlContent;
	}

	/**
	 * Uploads a supplier-to-product mapping list in one payload.
	 */
	public static String getUploadProductPurchaseXML(Context context,
			ArrayList<VU_INV_ProductPurchasing> productPurchasing) {
		String xmlContent = null;
		SecurityContext securityContext = new SecurityContext(context);
		// A null or empty list returns null without building or logging anything; the first
		// entry's ModifiedBy stands for the whole batch.
		if (productPurchasing != null && !productPurchasing.isEmpty()) {
			try {
				securityContext.setLoggedUserID(productPurchasing.get(0)
						.getModifiedBy());
				securityContext.setRoleCode(BL_UMX_Management
						.getRoleCodeForUser(context, productPurchasing.get(0)
								.getModifiedBy(), null));
				UploadSupplierProductMapping uploadSupplierProductMapping = new UploadSupplierProductMapping();

				uploadSupplierProductMapping
						.setSecurityContext(securityContext);

				uploadSupplierProductMapping
						.setSupplierProduct(productPurchasing);
				
				xmlContent = new GsonBuilder()
			    .disableHtmlEscaping()
				.serializeNulls()
				.setPrettyPrinting()
				.excludeFieldsWithoutExposeAnnotation()
				.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
				.toJson(uploadSupplierProductMapping);

			} catch (Exception e) {
				LogHelper.writeLog(e, null);
			}
		}
		return xmlContent;
	}

	/**
	 * Uploads a tax group with its tax rules, stamped with the group's ModifiedBy user and role
	 * code.
	 */
	public static String getUploadTaxGroupXML(Context context,
			COM_TaxGroup taxGroup, ArrayList<VU_COM_TaxRule> vu_COM_TaxRules,
			boolean modified) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		// With modified false nothing is built and the method returns null.
		if (modified)
		{
			
		try {
			
			securityContext.setLoggedUserID(taxGroup.getModifiedBy());
			securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, taxGroup.getModifiedBy(), null));

			UploadTaxGroup uploadTaxGroup = new UploadTaxGroup();

			uploadTaxGroup.setSecurityContext(securityContext);
			uploadTaxGroup.setTaxGroup(taxGroup);
			uploadTaxGroup.setTaxRules(vu_COM_TaxRules);
			
			xmlContent = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadTaxGroup);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		}
		return xmlContent;
	}

	/**
	 * Deletion request for a tax group by its web tax group ID.
	 */
	@SuppressWarnings("static-access")
	public static String getDeleteTaxGroupXML(Context context,
			COM_TaxGroup taxGroup) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteTaxGroup uploadDeleteTaxGroup = new UploadDeleteTaxGroup();
			
			uploadDeleteTaxGroup.setSecurityContext(securityContext);
			uploadDeleteTaxGroup.setTaxGroupID(taxGroup.getWebTaxGroupID());
			
			xmlContent = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadDeleteTaxGroup);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return xmlContent;
	}

	/**
	 * Deletion request for a brand by its web brand ID.
	 */
	@SuppressWarnings("static-access")
	public static String getDeleteProductBrandXML(Context context,
			INV_ProductBrand productBrand) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteProductBrand uploadDeleteProductBrand = new UploadDeleteProductBrand();
			
			uploadDeleteProductBrand.setSecurityContext(securityContext);
			uploadDeleteProductBrand.setBrandID(productBrand.getWebBrandID());
			
			xmlContent = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadDeleteProductBrand);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return xmlContent;
	}

	/**
	 * Deletion request for a unit, named by its unit code rather than a web ID.
	 */
	@SuppressWarnings("static-access")
	public static String getDeleteUnitXML(Context context,
			INV_MeasurementUnit measurementUnit) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteUnit uploadDeleteUnit = new UploadDeleteUnit();
			
			uploadDeleteUnit.setSecurityContext(securityContext);
			uploadDeleteUnit.setUnitCode(measurementUnit.getUnitCode());
			
			xmlContent = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadDeleteUnit);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return xmlContent;
	}

	/**
	 * Deletion request for a supplier-product link, named by the web supplier ID together with the
	 * product code.
	 */
	@SuppressWarnings("static-access")
	public static String getDeleteSupplierProductXML(Context context,
			VU_INV_ProductPurchasing supplierProduct) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteProductPurchasing uploadDeleteProductPurchasing = new UploadDeleteProductPurchasing();
			
			uploadDeleteProductPurchasing.setSecurityContext(securityContext);
			uploadDeleteProductPurchasing.setSupplierID(supplierProduct.getWebSupplierID());
			uploadDeleteProductPurchasing.setProductCode(supplierProduct.getProductCode());
			
			xmlContent = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadDeleteProductPurchasing);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return xmlContent;
	}

	/**
	 * Deletion request for a category by its web category ID.
	 */
	@SuppressWarnings("static-access")
	public static String getDeleteProductCategoryXML(Context context,
			INV_ProductCategory productCategory) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteProductCategory uploadDeleteProductCategory = new UploadDeleteProductCategory();
			
			uploadDeleteProductCategory.setSecurityContext(securityContext);
			uploadDeleteProductCategory.setCategoryID(productCategory.getWebCategoryID());
			
			xmlContent = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadDeleteProductCategory);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return xmlContent;
	}

	/**
	 * Wraps a brand for upload, stamped with its ModifiedBy user and role code.
	 */
	@SuppressWarnings("static-access")
	public static String getUploadBrandXML(Context context,
			VU_INV_ProductBrand uploadBrand) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
	
				securityContext.setLoggedUserID(uploadBrand.getModifiedBy());
				securityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, uploadBrand.getModifiedBy(), null));
	
				UploadBrand brand = new UploadBrand();
	
				brand.setSecurityContext(securityContext);
				brand.setBrand(uploadBrand);
				
				xmlContent = new GsonBuilder()
			    .disableHtmlEscaping()
				.serializeNulls()
				.setPrettyPrinting()
				.excludeFieldsWithoutExposeAnnotation()
				.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
				.toJson(brand);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return xmlContent;
	}

	/**
	 * Uploads a category with its image file name, encoded image and document ID. It returns null
	 * when either check below clears the flag.
	 */
	@SuppressWarnings("static-access")
	public static String getCategoryXML(Context context,
			VU_INV_ProductCategory vu_Category,
			String imageFileName,
			String imageString,
			int documentID) {
		String xmlContent = null;
		boolean modified = true;

		SecurityContext securityContext = new SecurityContext(context);

		try {

			// Skip the upload while the linked discount rule is not yet synced
			if (!ValidationHelper.isNullOrEmpty(vu_Category.getDiscountRuleID())
					&& vu_Category.getWebDiscountRuleID() <= 0) {
				modified = false;
			}

			// Skip the upload while the parent category is not yet synced ("-1": a top-level category)
			if (!ValidationHelper.isNullOrEmpty(vu_Category.getParentCategoryID()) && !"-1".equals(vu_Category.getParentCategoryID())
					&& vu_Category.getParentWebCategoryID() <= 0) {
				modified = false;
			}

			if (modified) {

				securityContext.setLoggedUserID(vu_Category.getModifiedBy());

				securityContext.setRoleCode(BL_UMX_Management
						.getRoleCodeForUser(context,
								vu_Category.getModifiedBy(), null));

				UploadCategory uploadCategory = new UploadCategory();
				
				uploadCategory.setSecurityContext(securityContext);
				uploadCategory.setCategory(vu_Category);
				uploadCategory.setFname(imageFileName);
				uploadCategory.setPhoto(documentID);
				uploadCategory.setImageString(imageString);
				
				xmlContent = new GsonBuilder()
			    .disableHtmlEscaping()
				.serializeNulls()
				.setPrettyPrinting()
				.excludeFieldsWithoutExposeAnnotation()
				.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
				.toJson(uploadCategory);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return xmlContent;
	}
	
	/**
	 * Wraps a production header with its lines and batch and serial numbers, without replacing the
	 * logged user.
	 */
	public static String getUploadProductionsJSON (Context context,
			VU_INV_ProductionHeaders vuInvProductionHeaders,
			ArrayList<VU_INV_ProductionLines> vuInvProductionLines,
			ArrayList<UploadProductBatchNo> productBatchNos, ArrayList<UploadProductSerialNo> productSerialNos)
	{
		
			String jsonString = null;
	
			SecurityContext securityContext = new SecurityContext(context);
			
			try {
				
				
				UploadProduction uploadProduction = new UploadProduction();
				
				uploadProduction.setSecurityContext(securityContext);
				uploadProduction.setProductionHeader(vuInvProductionHeaders);
				uploadProduction.setProductionLines(vuInvProductionLines);
				uploadProduction.setProductBatchNos(productBatchNos);
				uploadProduction.setProductSerialNos(productSerialNos);
				
				jsonString = new GsonBuilder()
			    .disableHtmlEscaping()
				.serializeNulls()
				.setPrettyPrinting()
				.excludeFieldsWithoutExposeAnnotation()
				.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
				.toJson(uploadProduction);
				
			} catch (Exception e) {
				LogHelper.writeLog(e, null);
			}
			return jsonString;
    	
    }
	
	/**
	 * Wraps a bill of materials with its input list, under the security context as built.
	 */
	public static String getUploadBOMJSON (Context context,
			INV_ProductBOM invProductBOM,
			ArrayList<INV_ProductBOMInputs> invProductBOMInputs)
	{
		String jsonString = null;

		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadBOM uploadBOM = new UploadBOM();
			
			uploadBOM.setSecurityContext(securityContext);
			uploadBOM.setInvProductBOM(invProductBOM);
			uploadBOM.setInvProductBOMInputsList(invProductBOMInputs);
			
			jsonString = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadBOM);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return jsonString;
	}
	
	/**
	 * Wraps a single batch-number record for upload.
	 */
	public static String getUploadBatchNosJSON (Context context, UploadProductBatchNo inv_productBatchNo)
	{
		
		String jsonString = null;

		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadProductBatchNos uploadProductBatchNos = new UploadProductBatchNos();
			
			uploadProductBatchNos.setSecurityContext(securityContext);
			uploadProductBatchNos.setUploadProductBatchNo(inv_productBatchNo);
			
			jsonString = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadProductBatchNos);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return jsonString;
	}
	
	/**
	 * Builds the modifier payload through its constructor, from the security context, the product
	 * code and the modifier list.
	 */
	public static String getuploadProductModifiersJSON (Context context, String productCode, List<INV_ProductModifiers> invProductModifiers)
	{
		
		String jsonString = null;

		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadProductModifiersJSON uploadProductModifiersJSON = new UploadProductModifiersJSON(securityContext, productCode, invProductModifiers);
						
			jsonString = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadProductModifiersJSON);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return jsonString;
	}
	
	/**
	 * Wraps a single serial-number record for upload.
	 */
	public static String getUploadSerialNoJSON (Context context, UploadProductSerialNo inv_productBatchNo)
	{
		
		String jsonString = null;

		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadProductSerialNos uploadProductBatchNos = new UploadProductSerialNos();
			
			uploadProductBatchNos.setSecurityContext(securityContext);
			// Overwrites the lot number on the caller's object with the string 1 before wrapping
			// it.
			inv_productBatchNo.setLotNo("1");
			uploadProductBatchNos.setUploadProductSerialNo(inv_productBatchNo);
			
			jsonString = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadProductBatchNos);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return jsonString;
	}
	
	/**
	 * Builds a generic incremental download request from the table's last download sync time and
	 * the current branch. tableName chooses the sync time but is not placed in the payload.
	 */
	public static String getDownloadBatchSerialXML(String tableName, boolean isDemoDownload)
	{
		Context context = JustBillingApplication.instance().getApplicationContext();
		
		String xmlContent = null; 
		
		try {
			
			String currentLastSyncTime = ValueFormatter.formatDateTimeInMillisecond(BL_APP_Management.getLastSyncTime
					(Enumerators.SyncType.DOWNLOAD, tableName, isDemoDownload));
			
			GenericDownloadPayload uploadTables = new GenericDownloadPayload();
			
			uploadTables.setSecurityContext(new SecurityContext(context));
			uploadTables.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
			uploadTables.setRequestTime(currentLastSyncTime);
			
			xmlContent = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadTables);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		return xmlContent;
	}
	
	/**
	 * Same as getDownloadBatchSerialXML with the demo flag fixed to false. Here the context lookup
	 * sits inside the try, so a failure there is logged instead of thrown.
	 */
	public static String getGenericDownloadPayload(String tableName)
	{		
		String xmlContent = null; 
		
		try {
			Context context = JustBillingApplication.instance().getApplicationContext();
			
			String currentLastSyncTime = ValueFormatter.formatDateTimeInMillisecond(BL_APP_Management.getLastSyncTime
					(Enumerators.SyncType.DOWNLOAD, tableName, false));
			
			GenericDownloadPayload uploadTables = new GenericDownloadPayload();
			
			uploadTables.setSecurityContext(new SecurityContext(context));
			uploadTables.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
			uploadTables.setRequestTime(currentLastSyncTime);
			
			xmlContent = new GsonBuilder()
		    .disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()
			.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
			.toJson(uploadTables);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		return xmlContent;
	}
	
	
	/**
	 * Posts a cheque payment against a customer's sales invoices.
	 */
	@SuppressWarnings("static-access")
	public static String getCustomerPaymentByChequeXML(Context context, ACC_PaymentByCheque acc_PaymentByCheque, int customerID) {
		String xmlContent = null;

		SecurityContext securityContext = new SecurityContext(context);

		// A null cheque returns null at once, without logging.
		if (acc_PaymentByCheque != null) {
			try {
				// Created and modified dates are set to now, formatted to milliseconds and parsed
				// back, and both user fields are set to the logged user, all on the caller's
				// cheque object.
				acc_PaymentByCheque.setCreatedDate(ValueFormatter.convertToDateTimeMillisecond(ValueFormatter.formatDateTimeInMillisecond(System.currentTimeMillis())));
				acc_PaymentByCheque.setModifiedDate(ValueFormatter.convertToDateTimeMillisecond(ValueFormatter.formatDateTimeInMillisecond(System.currentTimeMillis())));
				acc_PaymentByCheque.setCreatedBy(securityContext.getLoggedUserID());
				acc_PaymentByCheque.setModifiedBy(securityContext.getLoggedUserID());
				
				UploadPaymentByCheque4SalesInvoices uploadAdvPaymentByCheque = new UploadPaymentByCheque4SalesInvoices();

				uploadAdvPaymentByCheque.setSecurityContext(securityContext);
				uploadAdvPaymentByCheque.setCheque(acc_PaymentByCheque);
				uploadAdvPaymentByCheque.setCustomerID(customerID);
				
				xmlContent = new GsonBuilder()
			    .disableHtmlEscaping()
				.serializeNulls()
				.setPrettyPrinting()
				.excludeFieldsWithoutExposeAnnotation()
				.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
				.toJson(uploadAdvPaymentByCheque);
			} catch (Exception e) {
				LogHelper.writeLog(e, null);
			}
		}
		return xmlContent;
	}
	
	@SuppressWarnings("static-access")
	public static String getCustomerPaymentByCreditNoteXML(Context context, ACC_CreditNote acc_CreditNote, int customerID) {
		String xmlContent = null;

		SecurityContext securityContext = new SecurityContext(context);

		if (acc_CreditNote != null) {
			try {
				// Only a credit note that already has a web number is sent; example:
				// WebCreditNoteNo 0 returns null, while 15 builds a request adjusting its full
				// NetPayable.
				boolean syncOk = acc_CreditNote.getWebCreditNoteNo() > 0;
				
				if (syncOk) {
					UploadPaymentByCreditNote4SalesInvoices uploadAdvPaymentByCreditNote = new UploadPaymentByCreditNote4SalesInvoices();

					uploadAdvPaymentByCreditNote.setSecurityContext(securityContext);
					uploadAdvPaymentByCreditNote.setpCreditNoteNo(acc_CreditNote.getWebCreditNoteNo());
					uploadAdvPaymentByCreditNote.setCustomerID(customerID);
					uploadAdvPaymentByCreditNote.setpAdjustmentAmount(acc_CreditNote.getNetPayable());
					
					xmlContent = new GsonBuilder()
				    .disableHtmlEscaping()
					.serializeNulls()
					.setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create()			
					.toJson(uploadAdvPaymentByCreditNote);
				}
			} catch (Exception e) {
				LogHelper.writeLog(e, null);
			}
		}
		return xmlContent;
	}



    //-------------------Sales Payment Posting Calls----------------------
    public static String getCustomerPaymentByAdvanceReceivedXML(Context context, ACC_AdvanceReceived advanceReceived, int customerID) {
        // Posts the use of an advance received against a customer's invoices. A null advance
        // returns null without logging.
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        if (advanceReceived != null) {
            try {

                // Needs a web advance-received ID above zero. The adjustment amount is the
                // advance's BalanceAmount.
                boolean isWebAdvReceivedIdAvailave = (advanceReceived.getWebAdvanceReceivedID() > 0);

                if (isWebAdvReceivedIdAvailave) {

                    UploadPaymentByAdvanceReceived4SalesInvoices uploadPaymentByAdvanceReceived = new UploadPaymentByAdvanceReceived4SalesInvoices();

                    uploadPaymentByAdvanceReceived.setSecurityContext(securityContext);
                    uploadPaymentByAdvanceReceived.setpAdvanceReceivedID(advanceReceived.getWebAdvanceReceivedID());
                    uploadPaymentByAdvanceReceived.setCustomerID(customerID);
                    uploadPaymentByAdvanceReceived.setpAdjustmentAmount(advanceReceived.getBalanceAmount());

                    Gson gson = new GsonBuilder().disableHtmlEscaping()
                            .serializeNulls()
                            .setPrettyPrinting()
                            .excludeFieldsWithoutExposeAnnotation()
                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                            .create();
                    retVal = gson.toJson(uploadPaymentByAdvanceReceived);
                }
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    /**
     * Posts a cash payment against a customer's invoices.
     */
    public static String getCustomerPaymentByCashXML(Context context, BigDecimal cashAmount, int customerID) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        if (cashAmount != null) {
            try {
                // compareTo ignores scale, so 0.00 counts as zero and returns null, while 0.01
                // builds the request; a negative amount also returns null.
                if (cashAmount.compareTo(BigDecimal.ZERO) > 0) {
                    UploadPaymentByCash4SalesInvoices uploadPaymentByCash = new UploadPaymentByCash4SalesInvoices();

                    uploadPaymentByCash.setSecurityContext(securityContext);
                    uploadPaymentByCash.setCustomerID(customerID);
                    uploadPaymentByCash.setCashAmount(cashAmount);

                    Gson gson = new GsonBuilder().disableHtmlEscaping()
                            .serializeNulls()
                            .setPrettyPrinting()
                            .excludeFieldsWithoutExposeAnnotation()
                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                            .create();
                    retVal = gson.toJson(uploadPaymentByCash);
                }
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    /**
     * Due-settlement request drawing on a customer advance. cashAmount must be above zero, and
     * advance_id names the advance.
     */
    public static String getCustomerPaymentByAdvanceReceivedXML(Context context, BigDecimal cashAmount, int customerID, int advance_id) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        if (cashAmount != null) {
            try {
                if (cashAmount.compareTo(BigDecimal.ZERO) > 0) {
                    UploadDueSettlementByAdvanceReceived4SalesInvoices uploadPaymentByCash = new UploadDueSettlementByAdvanceReceived4SalesInvoices();

                    uploadPaymentByCash.setSecurityContext(securityContext);
                    uploadPaymentByCash.setCashAmount(cashAmount);
                    uploadPaymentByCash.setCustomerID(customerID);
                    uploadPaymentByCash.setAdvrecvid(advance_id);

                    Gson gson = new GsonBuilder().disableHtmlEscaping()
                            .serializeNulls()
                            .setPrettyPrinting()
                            .excludeFieldsWithoutExposeAnnotation()
                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                            .create();
                    retVal = gson.toJson(uploadPaymentByCash);
                }
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    /**
     * Supplier-side due settlement drawing on an advance paid. The amount goes into Adjamt and
     * must be above zero.
     */
    public static String getSupplierPaymentByAdvancePaidXML(Context context, BigDecimal cashAmount, int supplierID, int advance_id) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);
        if (cashAmount != null) {
            try {
                if (cashAmount.compareTo(BigDecimal.ZERO) > 0) {
                    UploadDueSettlementByAdvancePaid4Purchase uploadPaymentByCash = new UploadDueSettlementByAdvancePaid4Purchase();

                    uploadPaymentByCash.setSecurityContext(securityContext);
                    uploadPaymentByCash.setAdjamt(cashAmount);
                    uploadPaymentByCash.setSupplierID(supplierID);
                    uploadPaymentByCash.setAdvpaidid(advance_id);

                    Gson gson = new GsonBuilder().disableHtmlEscaping()
                            .serializeNulls()
                            .setPrettyPrinting()
                            .excludeFieldsWithoutExposeAnnotation()
                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                            .create();
                    retVal = gson.toJson(uploadPaymentByCash);
                }
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    /**
     * Posts a card payment against a customer's invoices; a null card returns null without
     * logging.
     */
    public static String getCustomerPaymentByCardXML(Context context, ACC_PaymentByCard paymentByCard, int customerID) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        if (paymentByCard != null) {
            try {
                UploadPaymentByCard4SalesInvoices uploadPaymentByCard = new UploadPaymentByCard4SalesInvoices();

                uploadPaymentByCard.setSecurityContext(securityContext);
                uploadPaymentByCard.setCustomerID(customerID);
                uploadPaymentByCard.setPaymentByCard(paymentByCard);

                Gson gson = new GsonBuilder().disableHtmlEscaping()
                                        .serializeNulls()
                                        .setPrettyPrinting()
                                        .excludeFieldsWithoutExposeAnnotation()
                                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                        .create();
                retVal = gson.toJson(uploadPaymentByCard);
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    /**
     * Posts a wallet or gateway payment against a customer's invoices; a null payment returns null
     * without logging.
     */
    public static String getCustomerPaymentByWallet(Context context, ACC_PaymentByGateway paymentByGateway, int customerID) {
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        if (paymentByGateway != null) {
            try {
                UploadPaymentByWallet4SalesInvoices uploadPaymentByWallet = new UploadPaymentByWallet4SalesInvoices();

                uploadPaymentByWallet.setSecurityContext(securityContext);
                uploadPaymentByWallet.setCustomerID(customerID);
                uploadPaymentByWallet.setWallet(paymentByGateway);

                Gson gson = new GsonBuilder().disableHtmlEscaping()
                                        .serializeNulls()
                                        .setPrettyPrinting()
                                        .excludeFieldsWithoutExposeAnnotation()
                                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                        .create();
                retVal = gson.toJson(uploadPaymentByWallet);
            }catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        return retVal;
    }

    //-------------------Expense Posting Calls-------------------------
    public static String getOperatingExpenseXML(Context context, VU_ACC_OperatingExpense operatingExpense, ArrayList<VU_ACC_PaymentLine> operatingExpensePaymentLines,
                                                ArrayList<VU_ACC_PaymentByCard> operatingExpensePaymentByCards,
                                                ArrayList<VU_ACC_PaymentByVoucher> operatingExpensePaymentByVouchers,
                                                ArrayList<VU_ACC_PaymentByCheque> operatingExpensePaymentByCheques,
                                                ArrayList<VU_ACC_PaymentByGateway> operatingExpensePaymentByGateways,
                                                ArrayList<VU_ACC_PaymentByBankTransfer> operatingExpensePaymentByBankTransfers,
                                                ArrayList<String> paymentModes, ArrayList<BigDecimal> cashlist, String FileName, String imagedata) {
        // Uploads an operating expense with its payment split and an attached image given as file
        // name and data. The payment lists and modes pass through unchanged, stamped with the
        // expense's ModifiedBy user and role code.
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            securityContext.setLoggedUserID(operatingExpense.getModifiedBy());
            String roleCode = BL_UMX_Management.getRoleCodeForUser(context, operatingExpense.getModifiedBy(), null);
            securityContext.setRoleCode(roleCode);

            UploadOperatingExpenses uploadOperatingExpense = new UploadOperatingExpenses();

            uploadOperatingExpense.setSecurityContext(securityContext);
            uploadOperatingExpense.setOperatingExpense(operatingExpense);
            uploadOperatingExpense.setBankList(operatingExpensePaymentByBankTransfers);
            uploadOperatingExpense.setCardList(operatingExpensePaymentByCards);
            uploadOperatingExpense.setChequeList(operatingExpensePaymentByCheques);
            uploadOperatingExpense.setGiftList(operatingExpensePaymentByVouchers);
            uploadOperatingExpense.setWalletList(operatingExpensePaymentByGateways);
            uploadOperatingExpense.setPaymentMode(paymentModes);
            uploadOperatingExpense.setCashList(cashlist);
            uploadOperatingExpense.setFileName(FileName);
            uploadOperatingExpense.setImageData(imagedata);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            retVal = gson.toJson(uploadOperatingExpense);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Purchase Payment Posting Calls-------------------
    public static String getAdvancePaidXML(Context context, VU_ACC_AdvancePaid advancePaid, ArrayList<VU_ACC_PaymentLine> advancePaidPaymentLines,
                                           ArrayList<VU_ACC_PaymentByCard> advancePaidPaymentByCards,
                                           ArrayList<VU_ACC_PaymentByVoucher> advancePaidPaymentByVouchers,
                                           ArrayList<VU_ACC_PaymentByCheque> advancePaidPaymentByCheques,
                                           ArrayList<VU_ACC_PaymentByGateway> advancePaidPaymentByGateways,
                                           ArrayList<VU_ACC_PaymentByBankTransfer> advancePaidPaymentByBankTransfers,
                                           ArrayList<String> paymentModes, ArrayList<BigDecimal> cashList) {
        // Uploads an advance paid with its payment modes and method lists, stamped with the
        // advance's ModifiedBy user and role code.
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            securityContext.setLoggedUserID(advancePaid.getModifiedBy());
            String roleCode = BL_UMX_Management.getRoleCodeForUser(context, advancePaid.getModifiedBy(), null);
            securityContext.setRoleCode(roleCode);

            UploadAdvancePaid uploadAdvancePaid = new UploadAdvancePaid();

            uploadAdvancePaid.setAdvancePaid(advancePaid);
            securityContext.setLoggedUserID(advancePaid.getModifiedBy());
            uploadAdvancePaid.setSecurityContext(securityContext);
            uploadAdvancePaid.setPaymentMode(paymentModes);

            uploadAdvancePaid.setBankList(advancePaidPaymentByBankTransfers);
            uploadAdvancePaid.setCardList(advancePaidPaymentByCards);
            uploadAdvancePaid.setWalletList(advancePaidPaymentByGateways);
            uploadAdvancePaid.setChequeList(advancePaidPaymentByCheques);
            uploadAdvancePaid.setGiftList(advancePaidPaymentByVouchers);
            uploadAdvancePaid.setCashList(cashList);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            retVal = gson.toJson(uploadAdvancePaid);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Sales Posting Calls----------------------
    public static String getAdvanceReceivedXML(Context context, VU_ACC_AdvanceReceived advanceReceived, ArrayList<VU_ACC_PaymentLine> advanceReceivedPaymentLines,
                                               ArrayList<VU_ACC_PaymentByCard> advanceReceivedPaymentByCards,
                                               ArrayList<VU_ACC_PaymentByVoucher> advanceReceivedPaymentByVouchers,
                                               ArrayList<VU_ACC_PaymentByCheque> advanceReceivedPaymentByCheques,
                                               ArrayList<VU_ACC_PaymentByGateway> advanceReceivedPaymentByGateways,
                                               ArrayList<VU_ACC_PaymentByBankTransfer> advanceReceivedPaymentByBankTransfers,
                                               ArrayList<String> paymentModes, ArrayList<BigDecimal> cashList) {
        // Uploads an advance received with its payment modes and method lists, stamped with its
        // ModifiedBy user and role code.
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            securityContext.setLoggedUserID(advanceReceived.getModifiedBy());
            String roleCode = BL_UMX_Management.getRoleCodeForUser(context, advanceReceived.getModifiedBy(), null);
            securityContext.setRoleCode(roleCode);
            // Copies the security context's OrgID into its UserOrgID before serialising, which the
            // advance-paid upload does not do.
            securityContext.setUserOrgID(securityContext.getOrgID());

            UploadAdvanceReceived uploadAdvanceReceived = new UploadAdvanceReceived();

            uploadAdvanceReceived.setAdvanceReceived(advanceReceived);
            uploadAdvanceReceived.setPaymentMode(paymentModes);

            uploadAdvanceReceived.setCardList(advanceReceivedPaymentByCards);
            uploadAdvanceReceived.setCashList(cashList);

            uploadAdvanceReceived.setSecurityContext(securityContext);
            uploadAdvanceReceived.setChequeList(advanceReceivedPaymentByCheques);

            uploadAdvanceReceived.setBankList(advanceReceivedPaymentByBankTransfers);
            uploadAdvanceReceived.setWalletList(advanceReceivedPaymentByGateways);
            uploadAdvanceReceived.setGiftList(advanceReceivedPaymentByVouchers);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(uploadAdvanceReceived);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------DownLoad Expense Call-------------------------
    public static String getOperatingExpenseDataXML(Context context, int expenseWebID){
        // Request for one operating expense by its web voucher number.
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            DownloadExpenseData expenseData = new DownloadExpenseData();
            expenseData.setSecurityContext(securityContext);
            expenseData.setExpenseVoucherNo(expenseWebID);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                            .serializeNulls()
                                            .setPrettyPrinting()
                                            .excludeFieldsWithoutExposeAnnotation()
                                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                            .create();
            retVal = gson.toJson(expenseData);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------DownLoad Advance Receive Call-------------------------
    public static String getAdvanceReceivedDataXML(Context context, int advanceReceivedID){
        // Request for one advance received by its ID.
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            DownloadAdvanceReceivedData downloadAdvanceReceivedData = new DownloadAdvanceReceivedData();
            downloadAdvanceReceivedData.setSecurityContext(securityContext);
            downloadAdvanceReceivedData.setAdvanceReceivedID(advanceReceivedID);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(downloadAdvanceReceivedData);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------DownLoad Advance Paid Call-------------------------
    public static String getAdvancePaidDataXML(Context context, int advancePaidID){
        // Request for one advance paid by its ID.
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            DownloadAdvancePaidData downloadAdvancePaidData = new DownloadAdvancePaidData();
            downloadAdvancePaidData.setSecurityContext(securityContext);
            downloadAdvancePaidData.setAdvancePaidID(advancePaidID);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(downloadAdvancePaidData);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Delete Advance Received Call-------------------------
    public static String getDeleteAdvanceReceivedXML(Context context, ACC_AdvanceReceived advanceReceived, String remarks){
        // Deletion record for an advance received, tagged ADVANCE_RECEIVED. It carries the web ID
        // as the voucher number and the advance date, remarks and NetReceivable.
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            COM_TransactionDeleted transactionDeleted = new COM_TransactionDeleted();
            transactionDeleted.setTransactionTypeCode(Enumerators.DeleteTransactionTypeCode.ADVANCE_RECEIVED.getValue());
            transactionDeleted.setWebVoucherNo(advanceReceived.getWebAdvanceReceivedID());
            transactionDeleted.setVoucherDate(advanceReceived.getAdvanceDate());
            transactionDeleted.setRemarks(remarks);
            transactionDeleted.setAmount(advanceReceived.getNetReceivable());

            UploadDeletedTransaction deleteTrasaction = new UploadDeletedTransaction();
            deleteTrasaction.setSecurityContext(securityContext);
            deleteTrasaction.setTransactionDeleted(transactionDeleted);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(deleteTrasaction);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Delete Advance Paid Call-------------------------
    public static String getDeleteAdvancePaidXML(Context context, ACC_AdvancePaid advancePaid, String remarks){
        // Deletion record for an advance paid, tagged ADVANCE_PAID. It carries the web ID as the
        // voucher number and the advance date, remarks and NetPayable.
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            COM_TransactionDeleted transactionDeleted = new COM_TransactionDeleted();
            transactionDeleted.setTransactionTypeCode(Enumerators.DeleteTransactionTypeCode.ADVANCE_PAID.getValue());
            transactionDeleted.setWebVoucherNo(advancePaid.getWebAdvancePaidID());
            transactionDeleted.setVoucherDate(advancePaid.getAdvanceDate());
            transactionDeleted.setRemarks(remarks);
            transactionDeleted.setAmount(advancePaid.getNetPayable());

            UploadDeletedTransaction deleteTrasaction = new UploadDeletedTransaction();
            deleteTrasaction.setSecurityContext(securityContext);
            deleteTrasaction.setTransactionDeleted(transactionDeleted);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(deleteTrasaction);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Credit Note Posting Calls-------------------------
    public static String getUploadCreditNoteXML(Context context, VU_ACC_CreditNote creditNote){
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            // A credit note whose customer has not been synced to the web yet is not uploaded
            boolean isCreditNoteValid = (!(!ValidationHelper.isNullOrEmpty(creditNote.getCustomerID()) && creditNote.getWebCustomerID() <= 0));

            if (isCreditNoteValid) {
                securityContext.setLoggedUserID(creditNote.getModifiedBy());
                String roleCode = BL_UMX_Management.getRoleCodeForUser(context, creditNote.getModifiedBy(), null);
                securityContext.setRoleCode(roleCode);

                UploadCreditNote uploadCreditNote = new UploadCreditNote();
                uploadCreditNote.setSecurityContext(securityContext);
                uploadCreditNote.setCreditNote(creditNote);

                Gson gson = new GsonBuilder().disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();
                retVal = gson.toJson(uploadCreditNote);
            }
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Delete Expense Call-------------------------
    public static String getDeleteExpenseXML(Context context, int expenseWebNo, String remarks){
        // Deletion request for an expense by its web number; a failure returns "" because the
        // result starts empty.
        String retVal = "";
        SecurityContext securityContext = new SecurityContext(context);

        try {
            DeleteOperatingExpense deleteOperatingExpense = new DeleteOperatingExpense();
            deleteOperatingExpense.setSecurityContext(securityContext);
            deleteOperatingExpense.setVoucherNo(expenseWebNo);
            deleteOperatingExpense.setRemarks(remarks);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                            .serializeNulls()
                                            .setPrettyPrinting()
                                            .excludeFieldsWithoutExposeAnnotation()
                                            .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                            .create();
            retVal = gson.toJson(deleteOperatingExpense);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }

    //-------------------Upload Users Call-------------------------
    public static String getUploadUsersXML(Context context, VU_UMX_User user){
        // Wraps a user record for upload.
        String retVal = null;
        SecurityContext securityContext = new SecurityContext(context);

        try {
            // Stamps the user with the security context's OrgID on the caller's object.
            user.setUserOrgID(securityContext.getOrgID());
            // When ModifiedBy is empty, the context keeps the user and role it was built with.
            if(!ValidationHelper.isNullOrEmpty(user.getModifiedBy())){
                securityContext.setLoggedUserID(user.getModifiedBy());
                String roleCode = BL_UMX_Management.getRoleCodeForUser(context, user.getModifiedBy(), null);
                securityContext.setRoleCode(roleCode);
            }

            UploadUser uploadUser = new UploadUser();

            uploadUser.setSecurityContext(securityContext);
            uploadUser.setUser(user);

            Gson gson = new GsonBuilder().disableHtmlEscaping()
                                .serializeNulls()
                                .setPrettyPrinting()
                                .excludeFieldsWithoutExposeAnnotation()
                                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                                .create();
            retVal = gson.toJson(uploadUser);
        }catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return retVal;
    }


	/* *********************************************************************************************      
	 *                                                                                       Methods
	 * *********************************************************************************************	 
	 */	
	 /**      
     * @param context
     * @return json string
     */
	public static String getAuthenticateUserXML(Context context, String Domain, String strUserID, String strPassword)
	{
        String json = null;

        try {
        	AuthenticateUser auth_usr = new AuthenticateUser();
        	auth_usr.setDomain(Domain);
        	auth_usr.setUserName(strUserID);
        	auth_usr.setPassword(strPassword);
        	auth_usr.setIpAddress(JustBillingApplication.getJbContext().getDeviceID());
        	auth_usr.setToken("YOUR_API_TOKEN");
        	auth_usr.setSkipWebLoginCheck(true);
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
            json = gson.toJson(auth_usr);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	 /**      
     * @param context
     * @return json string
     */
	public static String getUploadUserLoginAuditXML(Context context, ArrayList<UMX_UserLoginAudit> use_Log_Audit)
	{
        SecurityContext sc = new SecurityContext(context);
        String json = null;
        
        // A null or empty audit list returns null without logging; the first entry's ModifiedBy
        // sets the user and role for the whole batch.
        if(use_Log_Audit != null){
        if(use_Log_Audit.isEmpty() == false){
        	try {
        		sc.setLoggedUserID(use_Log_Audit.get(0).getModifiedBy());
        		sc.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, use_Log_Audit.get(0).getModifiedBy(), null));
        		
        		UploadUserLoginAudit audit = new UploadUserLoginAudit();
            	audit.setSecurityContext(sc);
            	audit.setUserLoginAudit(use_Log_Audit);
            	Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .serializeNulls()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                .create();           
                json = gson.toJson(audit);
    		} catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        }
        return json;
	}

	 /*      
     * @param context
     * @return json string
     */
	public static String getCheckServerConnectivityURL(Context context)
	{
        // The connectivity check carries nothing but the security context.
        SecurityContext sc = new SecurityContext(context);
        String json = null;
        
    	try {
        	CheckServerConnectivity cservice = new CheckServerConnectivity();
        	cservice.setSecurityContext(sc);
        	Gson gson = new GsonBuilder()
	        .disableHtmlEscaping()
	        .serializeNulls()
	        .setPrettyPrinting()
	        .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
	        .setFieldNamingStrategy(getFieldNamingStrategy(context))
	        .create();           
	        json = gson.toJson(cservice);
	    } catch (Exception e) {
	        LogHelper.writeLog(e, null);
	    }

		return json;
	}

	/**      
    * @param context
    * @return json string
    */
	public static String getValidateUserCredentialsXML(Context context
			, String strUserID, String strPassword, String strDomain)
	{
        // Builds a credential check without a SecurityContext, using the token stored in the app
        // context.
        String json = null;

        try {
        	GetValidateUserCredential uservalidate = new GetValidateUserCredential();
        	uservalidate.setUserID(strUserID);
        	uservalidate.setPassword(strPassword);
        	uservalidate.setDomain(strDomain);
        	uservalidate.setToken(JustBillingApplication.getJbContext().getToken());
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(uservalidate);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	/**
     * @param context
     * @param strUserID
     * @param domain
     * @return json string
     */
	public static String getCheckUserExistForDomainXML(Context context, String strUserID, String domain, String accessLevelCode)
	{
        // Asks whether a user exists for a domain at an access level, adding the current branch
        // and the stored token.
        SecurityContext sc = new SecurityContext(context);
        String json = null;

        try {
        	UploadCheckUserExistForDomain isUserExistForDomain = new UploadCheckUserExistForDomain();
        	isUserExistForDomain.setSecurityContext(sc);
        	isUserExistForDomain.setAccessLevelCode(accessLevelCode);
        	isUserExistForDomain.setStrDomain(domain);
        	isUserExistForDomain.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        	isUserExistForDomain.setStrUserID(strUserID);
        	isUserExistForDomain.setStrToken(JustBillingApplication.getJbContext().getToken());
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(isUserExistForDomain);
		} catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}

	public static String getIsUserExistForDomainXML(Context context, String strUserID)
	{
        // Asks whether a user ID exists, sending only the ID and the security context.
        SecurityContext sc = new SecurityContext(context);
        String json = null;

        try {
        	UploadIsUserExistForDomain isUserExistForDomain = new UploadIsUserExistForDomain();
        	isUserExistForDomain.setSecurityContext(sc);
        	isUserExistForDomain.setStrUserID(strUserID);
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(isUserExistForDomain);
		} catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	 /**      
     * @param context
     * @return json string
     */
	public static  String getCheckExistingSubscriptionUserPayload(Context context, String Domain, String UserID){
		// Builds the request without a SecurityContext or token, from the domain and user ID
		// alone.
		String json = null;
		try{  

		        	CheckExistingSubscriptionUser checkSubscription = new CheckExistingSubscriptionUser();
		        	checkSubscription.setDomain(Domain);
		        	checkSubscription.setUserID(UserID);
		        	
		        	Gson gson = new GsonBuilder()
		            .disableHtmlEscaping()
		            .serializeNulls()
		            .setPrettyPrinting()
		            .serializeNulls()
		        	.excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
		            .setFieldNamingStrategy(getFieldNamingStrategy(context))
		            .create();           
		            json = gson.toJson(checkSubscription);
		} 
	    catch (Exception e) {
	        LogHelper.writeLog(e, null);
	    }
	        return json;
	}
	
	 /**      
     * @param context
     * @return json string
     */
	public static  String getRelativeDownloadFilePath(Context context, String DocID){
		// Request for a document's relative download path; the document ID is passed as a string.
		SecurityContext sc = new SecurityContext(context);
		String json = null;
		try{  

		        	DownloadRelativeDownloadFilePath downloadFilePath = new DownloadRelativeDownloadFilePath();
		        	downloadFilePath.setSecurityContext(sc);
		        	downloadFilePath.setDocumentID(DocID);
		        	
		        	Gson gson = new GsonBuilder()
		            .disableHtmlEscaping()
		            .serializeNulls()
		            .setPrettyPrinting()
		            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
		            .setFieldNamingStrategy(getFieldNamingStrategy(context))
		            .create();           
		            json = gson.toJson(downloadFilePath);
		} 
	    catch (Exception e) {
	        LogHelper.writeLog(e, null);
	    }
	        return json;
	}
	
	public static String getConnectedDeviceXML(Context context) {
    // Reports this device's details, taken from getDeviceInfo, under the security context.
    SecurityContext sc = new SecurityContext(context);

    String json = null;

    try {
        ArrayList<HashMap<String, Object>> al_Device = getDeviceInfo();
        UpdateConnectedDevice updateConnectedDevice = new UpdateConnectedDevice();
        updateConnectedDevice.setSecurityContext(sc);
        updateConnectedDevice.setDevices(al_Device);
        Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
            json = gson.toJson(updateConnectedDevice);
    } catch (Exception e) {
        LogHelper.writeLog(e, null);
    }
    
    return json;
}

	public static String GetDomainTablesModifictionLogXML(Context context) {
		// Requests the domain's table modification log with the from-app flag set to true.
		SecurityContext sc = new SecurityContext(context);

		String json = null;

		try {
			getDeviceInfo();
			GetDomainTablesModifictionLogPayload domainTablesModifictionLogPayload = new GetDomainTablesModifictionLogPayload();
			domainTablesModifictionLogPayload.setSecurityContext(sc);
			domainTablesModifictionLogPayload.setTablesModifictionLogFromApp(true);
			Gson gson = new GsonBuilder()
					.disableHtmlEscaping()
					.serializeNulls()
					.setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
					.setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create();
			json = gson.toJson(domainTablesModifictionLogPayload);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return json;
	}

	/**
	 * Builds a one-element list holding one map that describes this device: its ID under two keys,
	 * the model, type A, the current UTC ping time, the branch, the literal version 5.3, the
	 * location and the FCM token.
	 */
	private static ArrayList<HashMap<String, Object>> getDeviceInfo() {
		String lat = JustBillingApplication.getJbContext().getLatitude();

		String lng = JustBillingApplication.getJbContext().getLongitude();

		ArrayList<HashMap<String, Object>> al_Device = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hm_Device = new HashMap<String, Object>();
		hm_Device.put("dvccode", JustBillingApplication.getJbContext().getDeviceID());
		hm_Device.put("dvcid", JustBillingApplication.getJbContext().getDeviceID());

		hm_Device.put("dvcname", Build.MODEL);
		hm_Device.put("dvctyp", "A");
		hm_Device.put("lastpngtime", ValueFormatter.getCurrentUTCDateTime());
		hm_Device.put("usrorgbrid", JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
		// The version is the double 5.3, so Gson writes it as a JSON number.
		hm_Device.put("ver", 5.3);
		// Latitude and longitude are the strings stored in the app context, sent as they are.
		hm_Device.put("lat", lat);
		hm_Device.put("long", lng);
		hm_Device.put("FCMDeviceToken", JustBillingApplication.getJbContext().getFCMToken());
		al_Device.add(hm_Device);
		return al_Device;
	}

	/* *********************************************************************************************      
	 *                                                                                Upload Methods
	 * *********************************************************************************************	 
	 */	
	 /**      
     * @param context
     * @return json string
     */
	public static String getUploadTransactionDocumentXML(Context context, VU_COM_DocumentReference visualDocumentReference)
	{
        // Wraps one transaction document reference for upload under the security context as built.
        SecurityContext sc = new SecurityContext(context);
        String json = null;
     
        try {
        	UploadTransactionDocument uploadDocument = new UploadTransactionDocument();
        	uploadDocument.setSecurityContext(sc);
        	uploadDocument.setDocumentReference(visualDocumentReference);
        	
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
            json = gson.toJson(uploadDocument);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	public static String getSendActivationEmailXML(Context context
			, String CustomerName, String EmailID, String ActivationCode, String mobileNumber, String hashCode)
	{
        // Builds the activation-email request from the given customer details plus the stored
        // token, the app build and the WhatsApp permission flag.
        String json = null;

        try {
        	SendActivationEmail sae = new SendActivationEmail();
        	sae.setCustomerName(CustomerName);
        	sae.setEmailID(EmailID);
        	sae.setActivationCode(ActivationCode);
        	sae.setToken(JustBillingApplication.getJbContext().getToken());
        	sae.setAppBuild(CustomizationHelper.getAppBuild());
        	sae.setPhoneNumber(mobileNumber);
        	sae.setHashCode(hashCode);
        	sae.setWapppermsin(JustBillingApplication.getJbContext().getWhatsappPermission());
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(sae);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	public static String getCategoriesForParentXML(Context context,String parentCategory){
		// Asks for the categories under a parent category code, authenticated only by the stored
		// token.
		String json = null;

        try {
			GetCategoriesForParent getCategoriesForParent=new GetCategoriesForParent();
			getCategoriesForParent.setParentCategoryCode(parentCategory);
			getCategoriesForParent.setToken(JustBillingApplication.getJbContext().getToken());
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(getCategoriesForParent);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}

	public static String getProductsForCategoryXML(Context context,int categoryID){
		// Asks for the products in a category, with the enterprise flag set to false.
		String json = null;

		try {
			GetProductForCategory getProductForCategory=new GetProductForCategory();
			getProductForCategory.setCategoryID(categoryID);
			getProductForCategory.setEnterprise(false);
			getProductForCategory.setToken(JustBillingApplication.getJbContext().getToken());
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(getProductForCategory);
		}
		catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return json;
	}

	public static String getTrialCodeXML(Context context,String productCode){
		// Asks for a trial code for a product, authenticated by the stored token.
		String json = null;

		try {
			GetTrialCode trialCode=new GetTrialCode();
			trialCode.setProductCode(productCode);
			trialCode.setToken(JustBillingApplication.getJbContext().getToken());
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(trialCode);
		}
		catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return json;
	}
	
	public static String getProductCodeForUserXML(Context context,String userID,String orgCode){
		// Asks which product a user has on a domain, with device type A. Its Gson has no naming
		// strategy, so names come from the payload class itself.
		String json = null;
        try {
			GetProductForUser productForUser=new GetProductForUser();
			productForUser.setUserID(userID);
			productForUser.setDomain(orgCode);
			productForUser.setDeviceType("A");
			productForUser.setToken(JustBillingApplication.getJbContext().getToken());
			Gson gson=new GsonBuilder()
			.disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
			.create();
        	json = gson.toJson(productForUser);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	
	public static String getSubscriptionDaysXML(Context context,String subscriptionCode,String productCode,String deviceID,boolean isRenew){
		String json = null;
		int customerId = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
        try {
			GetSubscriptionDays subscriptionDays=new GetSubscriptionDays();
			subscriptionDays.setSubscriptionCode(subscriptionCode);
			subscriptionDays.setProductCode(productCode);
			subscriptionDays.setDeviceID(deviceID);
			// A renewal sends customer ID 0; otherwise the domain account ID from the app context,
			// converted by convertToInt.
			if(isRenew==true)
				subscriptionDays.setCustomerID(0);
			else
				subscriptionDays.setCustomerID(customerId);
			subscriptionDays.setToken(JustBillingApplication.getJbContext().getToken());
			// The device balance check is off here; getDeviceSubscriptionDaysXML sends the same
			// request with it on.
			subscriptionDays.setCheckDeviceBalance(false);
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(subscriptionDays);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	
	public static String getSubscriptionDetailsBeforeRegistrationXML(Context context,String domain,String productCode, String DeviceID){
		String json = null;
		int customerId = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
        try {
			GetSubscriptionDetailsBeforeReg getSubscriptionDays = new GetSubscriptionDetailsBeforeReg();
			getSubscriptionDays.setProductCode(productCode);
			getSubscriptionDays.setDeviceId(DeviceID);
			getSubscriptionDays.setOrgCode(domain);
			// The account ID goes out as a string; example: account 42 is sent as the string "42".
			getSubscriptionDays.setAccountId(customerId+"");
			getSubscriptionDays.setToken(JustBillingApplication.getJbContext().getToken());
			
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(getSubscriptionDays);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	
	public static String getBranchesForDomainXML(Context context,String domain){
		SecurityContext sc = new SecurityContext(context);
		// The given domain replaces the one SecurityContext read, only in this request's copy.
		sc.setDomain(domain);
        String json = null;
        
        try {
			GetBranchesForDomain branchesForDomain=new GetBranchesForDomain();
			branchesForDomain.setSecurityContext(sc);
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(branchesForDomain);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	public static String getRolesForSubscriptionXML(Context context,String productCode){
		// Asks for the roles a subscription product offers, authenticated by the stored token.
		String json = null;

        try {
			GetRolesForSubscription rolesForSubscription=new GetRolesForSubscription();
			rolesForSubscription.setProductCode(productCode);
			rolesForSubscription.setToken(JustBillingApplication.getJbContext().getToken());
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(rolesForSubscription);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	public static String getTryRegisterUserXML(Context context, 
			String whatsAppPermission,
			 String productCode,
			  String organization,
			  String subscriptionCode,
			  String deviceID,
			  String email,
			  String phone,
			  String address,
			  boolean isRenew,
			  String webAddress,
			  String userID,
			  String password,
			  String languageCode,
			  String name,
			  String emailAdd,
			  String phoneNo,
			  int customerId,
			  String domain,
			  int branchId,
			  String dbName,
			  String currencyCode,
			  String referralCode,
			  String countryCode,
			  String state,
			  String city,
			  String gstNumber,
			  boolean isUpgrade,
			  String segmentName,
			  int segmentId) {
		// Builds the registration request from the caller's organisation, user and subscription
		// details plus values read from the device and app context.
		String json = null;
		try {
			String SDKVersion = String.valueOf(Build.VERSION.SDK_INT);
			// The version literal 5.3 becomes the string 53 once the dot is removed.
			String JBVersion = String.valueOf(5.3);

			JBVersion = JBVersion.replace(".", "").trim();

			RegisterUser registerUser = new RegisterUser();
			registerUser.setProductCode(productCode);
			registerUser.setOrganizationName(organization);
			registerUser.setSubscriptionCode(subscriptionCode);
			registerUser.setOSVersion(SDKVersion);
			registerUser.setJBVersion(JBVersion);
			registerUser.setOrganizationEmail(email);
			registerUser.setOrganizationPhone(phone);
			registerUser.setOrganizationAddress(address);
			registerUser.setRenew(isRenew);
			registerUser.setWapppermsin(whatsAppPermission);
			registerUser.setOrganizationWebsite(webAddress);
			// Tax number and financial period are always sent as empty strings; the GST number has
			// its own field.
			registerUser.setOrganizationTINNumber("");
			registerUser.setUserID(userID);
			registerUser.setPassword(password);
			registerUser.setLanguageCode(languageCode);
			registerUser.setName(name);
			registerUser.setEmail(emailAdd);
			registerUser.setMobile(phoneNo);
			registerUser.setOrgCode(domain);
			registerUser.setCustomerID(customerId);
			registerUser.setUserOrgBranchID(branchId);
			registerUser.setDeviceID(deviceID);
			registerUser.setDeviceType("Android");
			registerUser.setFinancialPeriod("");
			registerUser.setToken(JustBillingApplication.getJbContext().getToken());
			// Null or empty dbName and referralCode are both sent as empty strings rather than
			// null.
			registerUser.setDBName(ValidationHelper.isNullOrEmpty(dbName) ? "" : dbName);
			registerUser.setCurrencyCode(currencyCode);
			registerUser.setAppBuild(CustomizationHelper.getAppBuild());
			registerUser.setReferralCodel(!ValidationHelper.isNullOrEmpty(referralCode)? referralCode : "");
			registerUser.setCountryCode(countryCode);
			registerUser.setState(state);
			registerUser.setCity(city);
			// The access level is always the Branch value, whatever the caller passed.
			registerUser.setAccessLevelCode(Enumerators.UserAccessLevel.Branch.getValue());
			registerUser.setGSTNo(gstNumber);
			registerUser.setUpgrade(isUpgrade);
			registerUser.setSegment(segmentName);
			registerUser.setSegmentID(segmentId);
			Gson gson = new GsonBuilder()
			.disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
			.setFieldNamingStrategy(getFieldNamingStrategy(context))
			.create();
			json = gson.toJson(registerUser);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return json;

	}
	
	public static String getCheckValidCloudXML(Context context,String domain, int customerID){
		// Checks whether a domain and customer ID form a valid cloud account, using the stored
		// token.
		String json = null;
        try {
			CheckValidCloud  getCheckValidCloudvar = new CheckValidCloud();
			getCheckValidCloudvar.setCustomerID(customerID);
			getCheckValidCloudvar.setDomain(domain);
			getCheckValidCloudvar.setToken(JustBillingApplication.getJbContext().getToken());
			
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(getCheckValidCloudvar);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}


    public static String getCheckValidSubscriptionXML(Context context, String productCode, String SubscriptionCode) {
        // Checks a subscription code against a product code, using the stored token.
        String ret = null;
        try {
            CheckValidSubscription jobj = new CheckValidSubscription();
            jobj.setProductCode(productCode);
            jobj.setSubscriptionCode(SubscriptionCode);
            jobj.setToken(JustBillingApplication.getJbContext().getToken());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getServiceRequestXML(Activity activity, int customerID) {
        // Asks for all service requests of a customer, authenticated by the stored token.
        String ret = null;
        try {
            GetAllSRs jobj = new GetAllSRs();
            jobj.setCustomerID(customerID);
            jobj.setToken(JustBillingApplication.getJbContext().getToken());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(activity))
                    .create()
                    .toJson(jobj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getServiceRequestUpdatesXML(Activity activity, int serviceRequestNo) {
        // Asks for the updates on one service request by its number.
        String ret = null;
        try {
            GetSRUpdates jobj = new GetSRUpdates();
            jobj.setServiceRequestNo(serviceRequestNo);
            jobj.setToken(JustBillingApplication.getJbContext().getToken());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(activity))
                    .create()
                    .toJson(jobj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getAddServiceRequestXML(Activity activity, CRM_ServiceRequest serviceRequest,
                                                 CRM_ServiceRequestUpdate serviceRequestUpdate) {
        String ret = null;
        SecurityContext sc = new SecurityContext(activity);
        try {
            // Sets CreatedBy on the caller's request object to the logged user from the security
            // context; the context itself is not sent.
            serviceRequest.setCreatedBy(sc.getLoggedUserID());

            //create add sr object
            AddServiceRequest jobj = new AddServiceRequest();
            jobj.setServiceRequest(serviceRequest);
            jobj.setSRUpdates(serviceRequestUpdate);
            // The customer ID is the domain account ID from the app context, not a parameter.
            int customerID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
            jobj.setCustomerID(customerID);
            jobj.setToken(JustBillingApplication.getJbContext().getToken());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(activity))
                    .create()
                    .toJson(jobj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getCountryList(Context context) {
        // Country list request carrying only the stored token.
        String ret = null;
        try {
            GetCountryList jobj = new GetCountryList();
            jobj.setToken(JustBillingApplication.getJbContext().getToken());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getStateList(Context context, String CountryCode) {
        // State list request for one country code.
        String ret = null;
        try {
            GetStateList jobj = new GetStateList();
            jobj.setToken(JustBillingApplication.getJbContext().getToken());
            jobj.setCountryCode(CountryCode);
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getCityList(Context context, String CountryCode,int StateID) {
        // City list request for one country code and state ID.
        String ret = null;
        try {
            GetCityList jobj = new GetCityList();
            jobj.setToken(JustBillingApplication.getJbContext().getToken());
            jobj.setCountryCode(CountryCode);
            jobj.setStateID(StateID);
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String recoverUserPasswordXML(Context context, String UserID) {
        // Password recovery request for a user ID on the domain stored in the app context, with
        // the app build.
        String ret = null;
        try {
            RecoverUserPassword jobj = new RecoverUserPassword();
            jobj.setDomain(JustBillingApplication.getJbContext().getDomain());
            jobj.setUserID(UserID);
            jobj.setToken(JustBillingApplication.getJbContext().getToken());
            jobj.setAppBuild(CustomizationHelper.getAppBuild());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getPatchForDeviceXML(Context context) {
        // Domain and account ID are read before the try, and the account ID goes through
        // Integer.parseInt, so a non-numeric value fails inside the try and the method returns
        // null.
        String domain = JustBillingApplication.getJbContext().getDomain();
        String domainAccountID = JustBillingApplication.getJbContext().getDomainAccountID();
        String ret = null;
        try {
            GetPatchForDevice jObj = new GetPatchForDevice();
            jObj.setDomain(domain);
            jObj.setAccountID(Integer.parseInt(domainAccountID));
            jObj.setDeviceID(JustBillingApplication.getJbContext().getDeviceID());
            jObj.setToken(JustBillingApplication.getJbContext().getToken());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jObj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getSendClearDataOTPXML(Context context, String OTP) {
        // Sends a clear-data OTP for the stored domain, with the stored token and the app build.
        String ret = null;
        try {
            SendClearDataOTP jobj = new SendClearDataOTP();
            jobj.setOTP(OTP);
            jobj.setDomain(JustBillingApplication.getJbContext().getDomain());
            jobj.setToken(JustBillingApplication.getJbContext().getToken());
            jobj.setAppBuild(CustomizationHelper.getAppBuild());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getUpdateAppVersionXML(Context context) {
        String deviceID = JustBillingApplication.getJbContext().getDeviceID();
        String ret = null;
        try {
            // Both customer IDs come from the app context through convertToInt.
            int subscribedCustomerID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getSubscribedCustomerID());
            int CustomerID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
            // 5.3 becomes the string 53, which parseInt below turns into the int 53 for the
            // JBVersion field.
            String versionNumber = String.valueOf(5.3).replace(".", "").trim();
            UpdateAppVersion jobj = new UpdateAppVersion();
            jobj.setSubscribedCustomerID(subscribedCustomerID);
            jobj.setDeviceID(deviceID);
            jobj.setOSVersion(String.valueOf(Build.VERSION.SDK_INT));
            jobj.setDeviceType("Android");
            jobj.setJBVersion(Integer.parseInt(versionNumber));
            // The token is a fixed literal here, not the one stored in the app context.
            jobj.setToken("YOUR_AUTHORIZATION_TOKEN");
            jobj.setCustomerID(CustomerID);

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getValidateReferralCode(Context context,String referralCode){
        // Validates a referral code, authenticated by the stored token.
        String ret = null;
        try {
            ValidateReferralCode validateReferralCode = new ValidateReferralCode();
            validateReferralCode.setReferralCode(referralCode);
            validateReferralCode.setToken(JustBillingApplication.getJbContext().getToken());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(validateReferralCode);
        }catch (Exception e){
            LogHelper.writeLog(e, null);
        }
        return ret;
    }

    public static String getDeploymentMessageXML(Context context) {
        // Asks for the deployment message, sending only the stored token.
        String ret = null;
        try {
            GetDeploymentMessage message = new GetDeploymentMessage();
            message.setToken(JustBillingApplication.getJbContext().getToken());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(message);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getCheckIfBackOfficeExistForPhoneNumber(Context context, String phone, String notInApp) {
        String ret = null;
        try {
            CheckIfBackOfficeExistForPhoneNumber checkIfBack = new CheckIfBackOfficeExistForPhoneNumber();
            checkIfBack.setPhone(phone);
            // The notInApp argument goes into the Company field.
            checkIfBack.setCompany(notInApp);
            checkIfBack.setToken(JustBillingApplication.getJbContext().getToken());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(checkIfBack);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getGenerateSubscriptionCodeXML(Activity activity, String paymentFor, String productCode,
                                                        String productName, BigDecimal amount, String paymentID,
                                                        int priceListId, String priceListName, String customerName,
                                                        String customerEmail, String phoneNumber, String GSTNo,
                                                        int stateID) {
        // Builds the subscription-code request from the caller's payment, price-list and customer
        // details plus the stored token; amounts are passed as given.
        String ret = null;
        try {
            GenerateSubscriptionCode generateSubscriptionCode = new GenerateSubscriptionCode();
            generateSubscriptionCode.setPaymentFor(paymentFor);
            generateSubscriptionCode.setProductCode(productCode);
            generateSubscriptionCode.setProductName(productName);
            generateSubscriptionCode.setAmount(amount);
            generateSubscriptionCode.setPaymentID(paymentID);
            generateSubscriptionCode.setPriceListID(priceListId);
            generateSubscriptionCode.setPriceListName(priceListName);
            generateSubscriptionCode.setCustomerName(customerName);
            generateSubscriptionCode.setCustomerEmail(customerEmail);
            generateSubscriptionCode.setPhoneNumber(phoneNumber);
            generateSubscriptionCode.setGSTNo(GSTNo);
            generateSubscriptionCode.setStateID(stateID);
            generateSubscriptionCode.setToken(JustBillingApplication.getJbContext().getToken());


            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(activity))
                    .create()
                    .toJson(generateSubscriptionCode);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getBizVerticalXML(Activity activity, String vertical) {
        // Asks for a business vertical by name, using the stored token.
        String ret = null;
        try {
            GetBizVertical bizVertical = new GetBizVertical();
            bizVertical.setVertical(vertical);
            bizVertical.setToken(JustBillingApplication.getJbContext().getToken());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(activity))
                    .create()
                    .toJson(bizVertical);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getDeviceSubscriptionDaysXML(Context context, String subscriptionCode, String productCode, String deviceID) {
        // Same request as getSubscriptionDaysXML with the device balance check on, and it always
        // sends the domain account ID.
        int customerID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
        String ret = null;
        try {
            GetSubscriptionDays subscriptionDays = new GetSubscriptionDays();
            subscriptionDays.setSubscriptionCode(subscriptionCode);
            subscriptionDays.setProductCode(productCode);
            subscriptionDays.setDeviceID(deviceID);
            subscriptionDays.setCustomerID(customerID);
            subscriptionDays.setToken(JustBillingApplication.getJbContext().getToken());
            subscriptionDays.setCheckDeviceBalance(true);
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(subscriptionDays);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getIssueMultiChainWalletAssetJSON(Context context, SAL_SalesInvoice salesInvoice, String assetName) {
        String ret = null;
        try {
            UMX_UserOrgBranch orgBranch = BL_UMX_Management.getMyBranchDetails(context, null);
            // Total tax adds Tax1, Tax2, Tax3 and ItemTax; example: 1.50, 0.75, 0 and 0.25 give
            // 2.50. A null amount among them throws, and the method returns null.
            BigDecimal totalTax = salesInvoice.getTax1().add(salesInvoice.getTax2()).
                    add(salesInvoice.getTax3()).add(salesInvoice.getItemTax());
            // Metadata values are all strings; amounts go through String.valueOf.
            HashMap<String, String> metaData = new HashMap<String, String>();
            metaData.put("DeviceCode", JustBillingApplication.getJbContext().getDeviceID());
            metaData.put("TransactionNo", assetName);
            metaData.put("TransactionDate", ValueFormatter.formatPrintDate(salesInvoice.getInvoiceDate()));
            metaData.put("OrganizationAccountID", JustBillingApplication.getJbContext().getDomainAccountID());
            metaData.put("OrganizationName", JustBillingApplication.getJbContext().getDomain());
            metaData.put("OrganizationCity", orgBranch.getCity());
            metaData.put("OrganizationCountry", orgBranch.getCountryCode());
            metaData.put("TransactionAmount", String.valueOf(salesInvoice.getNetReceivable()));
            metaData.put("TaxAmount", String.valueOf(totalTax));
            IssueInitialMultiChainWalletAsset jobj = new IssueInitialMultiChainWalletAsset();
            jobj.setAssetName(assetName);
            jobj.setMetaData(metaData);
            jobj.setWalletAddress(JustBillingApplication.getJbContext().getBlockChainAddress());
            // Each asset is issued with unit 1.0 and a quantity equal to the invoice's
            // NetReceivable.
            jobj.setUnit(1.0);
            jobj.setQuantity(salesInvoice.getNetReceivable());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }
    public static String getNewMultiChainWalletAddressJSON(Context context, String customerID) {
        String ret = null;
        try {
            GetNewWalletAddress jobj = new GetNewWalletAddress();
            // Without serializeNulls below, the account ID stays out of the JSON when it is not
            // set and the field is null.
            if (!ValidationHelper.isNullOrEmpty(customerID)) {
                jobj.setAccountID(customerID);
            }
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    /**
     * Maps null and empty strings to null and returns any other string unchanged; example: ""
     * gives null and "abc" gives "abc".
     */
    private static String formatStringOrDefault(String value) {
        String ret = null;
        if (!ValidationHelper.isNullOrEmpty(value)) {
            ret = value;
        }
        return ret;
    }

    /**
     * Returns a naming strategy that reads the jsonpropertyresource.json asset as one JSON object
     * mapping Java field names to JSON property names.
     */
    public static FieldNamingStrategy getFieldNamingStrategy(final Context context) {
        // Maps each field name to the JSON property name listed in the asset file, or keeps the field name
        FieldNamingStrategy fns = field -> {
            String ret = null;
            InputStream is = null;
            try {
                is = context.getAssets().open("jsonpropertyresource.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, StandardCharsets.UTF_8);
                JSONObject obj = new JSONObject(json);
                // A field listed in the asset is written under its mapped name; a field not listed
                // keeps its Java name.
                if (obj.has(field.getName())) {
                    ret = obj.getString(field.getName());
                } else {
                    ret = field.getName();
                }
            } catch (JSONException | IOException ex) {
                LogHelper.writeLog(ex, null);
            } catch (StackOverflowError e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }finally {
                // Closes the stream when an exception came before the close inside the try; on the
                // normal path this is a second close.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogHelper.writeLog(e, null);
                    }
                }
            }

            return ret;
        };
        return fns;
    }

    public static String getSendThawaniWayyakJson(final BigDecimal amount, final String id_type
            , final String thawani_user_id, final String merchant_reference) {
        // Builds a Thawani send body. Gson here has no naming strategy and no serializeNulls, so
        // null fields are left out and names come from the body class itself.
        String ret = null;
        try {
            ThawaniSendWayyakBody jobj = new ThawaniSendWayyakBody();
            jobj.setAmount(amount);
            jobj.setId_type(id_type);
            jobj.setThawani_user_id(thawani_user_id);
            jobj.setMerchant_reference(merchant_reference);
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                    .toJson(jobj);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return ret;
    }


    public static String getThawaniTransactionEnquiryRequestJson(final String request_id,final  boolean detail) {
        // Builds a Thawani transaction enquiry body from the request ID and detail flag, given to
        // the constructor.
        String sReturnValue = null;

        try {
            ThawaniTransactionEnquiryRequestBody body = new ThawaniTransactionEnquiryRequestBody(request_id,detail);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            sReturnValue = gson.toJson(body);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }


    public static String getThawaniTransactionHistoryRequestJson(String request_id) {
        // Fixed paging: skip 1 and limit 10.
        String sReturnValue = null;

        try {
            ThawaniTransactionHistoryRequestBody body = new ThawaniTransactionHistoryRequestBody();
            body.setWayyak_request_id(request_id);
            body.setSkip(1);
            body.setLimit(10);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            sReturnValue = gson.toJson(body);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }


    public static String getThawaniTransactionHistoryRequestJson(int skip,int limit) {
        // Skip and limit are passed through unchanged.
        String sReturnValue = null;

        try {
            ThawaniTransactionHistoryRequestBody body = new ThawaniTransactionHistoryRequestBody();
            body.setSkip(skip);
            body.setLimit(limit);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .setDateFormat("YYYY-MM-DD")
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            sReturnValue = gson.toJson(body);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }


    public static String getThawaniWayyakHistoryRequestJson(int skip,int limit) {
        // Unlike the other Thawani bodies, this one writes null fields too.
        String sReturnValue = null;

        try {
            ThawaniWayyakHistoryRequestBody body = new ThawaniWayyakHistoryRequestBody();
            body.setSkip(skip);
            body.setLimit(limit);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .setDateFormat("YYYY-MM-DD")
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            sReturnValue = gson.toJson(body);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }


    public static String getThawaniQRTransactionHistoryRequestJson(String merchant_reference) {
        // Builds a Thawani QR history body from the merchant reference alone.
        String sReturnValue = null;

        try {
            ThawaniQRTransactionHistoryRequestBody body = new ThawaniQRTransactionHistoryRequestBody();
            body.setMerchant_reference(merchant_reference);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            sReturnValue = gson.toJson(body);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    public static String getDeleteCustomerDiscountXML(Context context, SAL_CustomerDiscounts discounts) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        try {
            UploadDeleteCustomerDiscounts deleteCustomerDiscounts = new UploadDeleteCustomerDiscounts();
            deleteCustomerDiscounts.setSecurityContext(securityContext);
            // Integer.parseInt throws for a non-numeric customer ID; the exception is caught and
            // the method returns null.
            deleteCustomerDiscounts.setCustomerID(Integer.parseInt(discounts.getCustomerid()));
            deleteCustomerDiscounts.setProductCode(discounts.getProductCode());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(deleteCustomerDiscounts);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    public static String getSupplierPaymentByCashXML(Context context,BigDecimal cashAmount, int supplierID) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        // A null amount and a non-positive amount both return null without building; example: -5
        // returns null.
        if ((cashAmount != null) && (cashAmount.compareTo(BigDecimal.ZERO) > 0))
            try {
                UploadPaymentByCash4PurchaseInvoices purchaseInvoices = new UploadPaymentByCash4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setSupplierID(supplierID);
                purchaseInvoices.setCashAmount(cashAmount);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getSupplierPaymentByCardXML(Context context, ACC_PaymentByCard paymentByCards, int supplierID) {
        // Posts a card payment against a supplier's purchase invoices; a null card returns null.
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        if (paymentByCards != null)
            try {
                UploadPaymentByCard4PurchaseInvoices purchaseInvoices = new UploadPaymentByCard4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setSupplierID(supplierID);
                purchaseInvoices.setPaymentByCard(paymentByCards);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getSupplierPaymentByChequeXML(Context context, ACC_PaymentByCheque paymentByCheques, int supplierID) {
        // Posts a cheque payment against a supplier's purchase invoices; a null cheque returns
        // null.
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);

        if (paymentByCheques != null)
            try {
                UploadPaymentByCheque4PurchaseInvoices purchaseInvoices = new UploadPaymentByCheque4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setCheque(paymentByCheques);
                purchaseInvoices.setSupplierID(supplierID);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getSupplierPaymentByAdvanceReceivedXML(Context context, ACC_AdvancePaid paymentByAdvancePaid, int supplierID) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        // Needs a non-null advance with a web ID above zero; the adjustment amount is its
        // BalanceAmount.
        boolean isReadyToUploadAdvanceReceived = (paymentByAdvancePaid != null) && (paymentByAdvancePaid.getWebAdvancePaidID() > 0);

        if (isReadyToUploadAdvanceReceived)
            try {
                UploadPaymentByAdvancePaid4PurchaseInvoices purchaseInvoices = new UploadPaymentByAdvancePaid4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setAdvancePaidID(paymentByAdvancePaid.getWebAdvancePaidID());
                purchaseInvoices.setSupplierID(supplierID);
                purchaseInvoices.setpAdjustmentAmount(paymentByAdvancePaid.getBalanceAmount());

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getSupplierPaymentByBankXML(Context context, ACC_PaymentByBankTransfer
            byBankTransfer, int supplied) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        // Needs a non-null transfer with a non-null reference number; the supplier ID goes into
        // the Suppid field.
        boolean isReadyToUpload = (byBankTransfer != null) && (byBankTransfer.getReferenceNo() != null);

        if (isReadyToUpload)
            try {
                UploadPaymentByBankTransfer4PurchaseInvoices purchaseInvoices = new UploadPaymentByBankTransfer4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setPaymentByBankTransfer(byBankTransfer);
                purchaseInvoices.setSuppid(supplied);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getSupplierPaymentByDebitNoteXML(Context context, ACC_DebitNote debitNote, int supplierID) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        // Needs a non-null debit note with a web number above zero; the adjustment amount is its
        // NetReceivable.
        boolean isReadyToUploadDebitNote = (debitNote != null) && (debitNote.getWebDebitNoteNo() > 0);

        if (isReadyToUploadDebitNote)
            try {
                UploadPaymentByDebitNote4PurchaseInvoices purchaseInvoices = new UploadPaymentByDebitNote4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setpDebitNoteNo(debitNote.getWebDebitNoteNo());
                purchaseInvoices.setSupplierID(supplierID);
                purchaseInvoices.setpAdjustmentAmount(debitNote.getNetReceivable());

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getDownloadAppConfigXML(Context context,String tableName,boolean isMaster) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        try {
            // isMaster is passed as the third argument of the sync-time lookup.
            Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD,tableName,isMaster);

            String sLastSyncTime = ValueFormatter.formatDateTimeInMillisecond(lastSyncTime);

            DownloadAppCloudInfo downloadAppCloudInfo = new DownloadAppCloudInfo();
            downloadAppCloudInfo.setSecurityContext(securityContext);
            downloadAppCloudInfo.setRequestTime(sLastSyncTime);
            downloadAppCloudInfo.setTableName(tableName);

            // Load the user customized roles as well
            downloadAppCloudInfo.setRolecodelist(BL_UMX_Management.getUMXRoles(context));

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(downloadAppCloudInfo);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    public static String geGetCustomerAllTransactionXML(Context context,int customerID,int salesInvoiceNo) {
        // Request for a customer's transactions together with a sales invoice number, both passed
        // unchanged.
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        try {
            CustomerTransacrtionData customerTransacrtionData = new CustomerTransacrtionData();
            customerTransacrtionData.setSecurityContext(securityContext);
            customerTransacrtionData.setCustomerID(customerID);
            customerTransacrtionData.setSalesInvoiceNo(salesInvoiceNo);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(customerTransacrtionData);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    public static String geListCustomerAllTransactionXML(Context context,ArrayList<Integer> customerIDlist) {
        // Request for the transactions of several customers at once; the ID list is passed
        // unchanged.
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        try {
            CustomerListTransactionData customerListTransactionData = new CustomerListTransactionData();
            customerListTransactionData.setSecurityContext(securityContext);
            customerListTransactionData.setLstcustids(customerIDlist);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(customerListTransactionData);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    public static String getCustomerSubscriptionDetailsXML(Context context,int customerID){

        String sReturnValue = null;

        try {

            // The token comes from BL_APP_Management.getStaticToken, not from the app context, and
            // no SecurityContext is sent.
            String token = BL_APP_Management.getStaticToken(context,null);
            CustomerSubscriptionDetailsPayload customerSubscriptionDetails = new CustomerSubscriptionDetailsPayload();
            customerSubscriptionDetails.setToken(token);
            customerSubscriptionDetails.setCustid(customerID);
            customerSubscriptionDetails.setDeviceid(JustBillingApplication.getJbContext().getDeviceID());
            customerSubscriptionDetails.setDomain(JustBillingApplication.getJbContext().getDomain());
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(customerSubscriptionDetails);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    public static String getLastUpdatedSubscriptionDateTimeXML(Context context){
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        try {

            LastUpdatedSubscriptionDateTimePayload lastUpdatedSubscriptionDateTime = new LastUpdatedSubscriptionDateTimePayload();
            lastUpdatedSubscriptionDateTime.setSecurityContext(securityContext);
            String latitude = JustBillingApplication.getJbContext().getLatitude();
            String longitude = JustBillingApplication.getJbContext().getLongitude();
            Device device = new Device();
            device.setDvccode(JustBillingApplication.getJbContext().getDeviceID());
            device.setDvcid(JustBillingApplication.getJbContext().getDeviceID());
            device.setDvcname(Build.MODEL);
            // Device type M here, where getDeviceInfo uses A.
            device.setDvctyp("M");
            device.setLastpngtime(ValueFormatter.getCurrentUTCDateTime());
            device.setUsrorgbrid(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            device.setVer(5.3);
            device.setLat(latitude);
            device.setLongitute(longitude);
            device.setFCMDeviceToken(JustBillingApplication.getJbContext().getFCMToken());

            lastUpdatedSubscriptionDateTime.setDevice(device);
            // PayLoadString is set to null explicitly and, with serializeNulls, appears in the
            // JSON as null.
            lastUpdatedSubscriptionDateTime.setPayLoadString(null);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(lastUpdatedSubscriptionDateTime);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    public static String getSecurityContextXML(Context context) {
        String sReturnValue = null;
        // Sends nothing but the security context, wrapped in UploadISTcsInclude.
        SecurityContext securityContext = new SecurityContext(context);
        try {
            UploadISTcsInclude uploadISTcsInclude = new UploadISTcsInclude();
            uploadISTcsInclude.setSecurityContext(securityContext);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(uploadISTcsInclude);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return sReturnValue;
    }


    public static String getCustomerSegmentXML(Activity context,String domain){
        // Builds a domain request carrying the domain and the stored token.
        String sReturnValue = null;
        try{
            GetDomain GetDomain = new GetDomain();
            GetDomain.setDomain(domain);
            GetDomain.setToken(JustBillingApplication.getJbContext().getToken());
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(GetDomain);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
        return sReturnValue;
    }



    public static String getVerticalXML(Activity context, String productcode){
        // Builds a vertical request for a product code with the stored token.
        String sReturnValue = null;
        try{
            GetVertical getVertical = new GetVertical();
            getVertical.setProdcode(productcode);
            getVertical.setToken(JustBillingApplication.getJbContext().getToken());
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(getVertical);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
        return sReturnValue;
    }


    public static String updateCustomerSegmentXML(Activity context,String domain, String segment, int segmentID) {
        // Builds the segment update request from the domain, segment name and segment ID, plus the
        // stored token.
        String sReturnValue = null;

        try{
            GetSegmentDetails getSegmentDetails = new GetSegmentDetails();
            getSegmentDetails.setDomain(domain);
            getSegmentDetails.setSegment(segment);
            getSegmentDetails.setSegmentID(segmentID);
            getSegmentDetails.setToken(JustBillingApplication.getJbContext().getToken());
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(getSegmentDetails);
            // The payload carries the auth token, so only non-secret fields are logged
            Log.e(TAG, "segment request: domain=" + domain + ", segmentID=" + segmentID);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
        return sReturnValue;
    }

}
