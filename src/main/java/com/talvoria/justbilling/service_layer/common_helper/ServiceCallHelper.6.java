package com.talvoria.justbilling.service_layer.common_helper;
import android.content.Context;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_CreditNote;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_Product;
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
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNos;
import com.talvoria.justbilling.service_layer.payloads.UploadProductModifiersJSON;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNos;
import com.talvoria.justbilling.service_layer.payloads.UploadProduction;
import com.talvoria.justbilling.service_layer.payloads.UploadSupplierProductMapping;
import com.talvoria.justbilling.service_layer.payloads.UploadTaxGroup;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the request bodies for the sync calls. Every method serializes one payload object with
 * the same Gson settings and returns the JSON text, or null when building or serializing throws.
 * The exception is only logged, so callers must treat null as "nothing to send".
 */
public class ServiceCallHelper {

	@SuppressWarnings("static-access")
	public static String getDeleteBinLocationXML(Context context,
			INV_BinLocation binLocation) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteBinLocation uploadDeleteBinLocation = new UploadDeleteBinLocation();
			
			uploadDeleteBinLocation.setSecurityContext(securityContext);
			// The server-side bin location ID is sent, not the local one. A location that was
			// never synced sends whatever web ID it holds.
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

	@SuppressWarnings("static-access")
	public static String getDeleteProductXML(Context context,
			INV_Product product) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteProduct uploadDeleteProduct = new UploadDeleteProduct();
			
			uploadDeleteProduct.setSecurityContext(securityContext);
			// Products are identified to the server by product code, not by a numeric ID.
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

	public static String getUploadProductPurchaseXML(Context context,
			ArrayList<VU_INV_ProductPurchasing> productPurchasing) {
		String xmlContent = null;
		SecurityContext securityContext = new SecurityContext(context);
		if (productPurchasing != null && !productPurchasing.isEmpty()) {
			try {
				// The upload is attributed to whoever last modified the first row, and the role is
				// looked up for that user. Every row in the list is sent under that one identity.
				// A null or empty list skips all of this and returns null.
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

	public static String getUploadTaxGroupXML(Context context,
			COM_TaxGroup taxGroup, ArrayList<VU_COM_TaxRule> vu_COM_TaxRules,
			boolean modified) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		// When modified is false, nothing is built and the method returns null, even if the tax
		// group itself is non-null.
		if (modified)
		{
			
		try {
			
			// The sender identity is the tax group's last modifier, not necessarily the current
			// session user. The role is resolved for that same user so the two stay consistent.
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

	@SuppressWarnings("static-access")
	public static String getDeleteTaxGroupXML(Context context,
			COM_TaxGroup taxGroup) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteTaxGroup uploadDeleteTaxGroup = new UploadDeleteTaxGroup();
			
			uploadDeleteTaxGroup.setSecurityContext(securityContext);
			// The server-side tax group ID identifies the group to delete.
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

	@SuppressWarnings("static-access")
	public static String getDeleteProductBrandXML(Context context,
			INV_ProductBrand productBrand) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteProductBrand uploadDeleteProductBrand = new UploadDeleteProductBrand();
			
			uploadDeleteProductBrand.setSecurityContext(securityContext);
			// The server-side brand ID identifies the brand to delete.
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

	@SuppressWarnings("static-access")
	public static String getDeleteUnitXML(Context context,
			INV_MeasurementUnit measurementUnit) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteUnit uploadDeleteUnit = new UploadDeleteUnit();
			
			uploadDeleteUnit.setSecurityContext(securityContext);
			// Units are identified to the server by unit code.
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

	@SuppressWarnings("static-access")
	public static String getDeleteSupplierProductXML(Context context,
			VU_INV_ProductPurchasing supplierProduct) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteProductPurchasing uploadDeleteProductPurchasing = new UploadDeleteProductPurchasing();
			
			uploadDeleteProductPurchasing.setSecurityContext(securityContext);
			// A supplier-product mapping is keyed on the server supplier ID together with the
			// product code. Both must match the server record.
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

	@SuppressWarnings("static-access")
	public static String getDeleteProductCategoryXML(Context context,
			INV_ProductCategory productCategory) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadDeleteProductCategory uploadDeleteProductCategory = new UploadDeleteProductCategory();
			
			uploadDeleteProductCategory.setSecurityContext(securityContext);
			// The server-side category ID identifies the category to delete.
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

	@SuppressWarnings("static-access")
	public static String getUploadBrandXML(Context context,
			VU_INV_ProductBrand uploadBrand) {
		String xmlContent = null;
		
		SecurityContext securityContext = new SecurityContext(context);
		
		try {
	
				// The brand is sent under its last modifier's identity, with that user's role. A
				// null brand throws here, is caught, and yields null.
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

			// Skip the upload while the parent category is not yet synced
			if (!ValidationHelper.isNullOrEmpty(vu_Category.getParentCategoryID())
					&& vu_Category.getParentWebCategoryID() <= 0) {
				modified = false;
			}

			// Either unsynced link above leaves modified false and the method returns null without
			// logging. The caller sees the same value as for a failure, so it cannot tell "not
			// ready yet" from "error".
			if (modified) {

				// The category is attributed to its last modifier, with that user's role looked up
				// to match.
				securityContext.setLoggedUserID(vu_Category.getModifiedBy());

				securityContext.setRoleCode(BL_UMX_Management
						.getRoleCodeForUser(context,
								vu_Category.getModifiedBy(), null));

				UploadCategory uploadCategory = new UploadCategory();
				
				uploadCategory.setSecurityContext(securityContext);
				uploadCategory.setCategory(vu_Category);
				// The file name, photo document ID and image string are passed through unchanged.
				// A null image leaves these as explicit nulls in the JSON because of
				// serializeNulls.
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
				// The header, lines, batch numbers and serial numbers are attached as given. A
				// null list is written as an explicit null rather than an empty array.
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
	
	public static String getUploadBOMJSON (Context context,
			INV_ProductBOM invProductBOM,
			ArrayList<INV_ProductBOMInputs> invProductBOMInputs)
	{
		String jsonString = null;

		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadBOM uploadBOM = new UploadBOM();
			
			uploadBOM.setSecurityContext(securityContext);
			// The BOM and its inputs are sent together in one payload. A null inputs list becomes
			// an explicit null in the JSON.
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
	
	public static String getUploadBatchNosJSON (Context context, UploadProductBatchNo inv_productBatchNo)
	{
		
		String jsonString = null;

		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadProductBatchNos uploadProductBatchNos = new UploadProductBatchNos();
			
			uploadProductBatchNos.setSecurityContext(securityContext);
			// Only one batch record goes into each payload.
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
	
	public static String getuploadProductModifiersJSON (Context context, String productCode, List<INV_ProductModifiers> invProductModifiers)
	{
		
		String jsonString = null;

		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			// The modifiers are attached to the given product code through the constructor. A null
			// list is serialized as null.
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
	
	public static String getUploadSerialNoJSON (Context context, UploadProductSerialNo inv_productBatchNo)
	{
		
		String jsonString = null;

		SecurityContext securityContext = new SecurityContext(context);
		
		try {
			UploadProductSerialNos uploadProductBatchNos = new UploadProductSerialNos();
			
			uploadProductBatchNos.setSecurityContext(securityContext);
			// This overwrites the lot number on the caller's object, not on a copy, so the caller
			// keeps seeing "1" after this call. A null argument throws here; the exception is
			// caught and the method returns null.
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
	
	public static String getDownloadBatchSerialXML(String tableName, boolean isDemoDownload)
	{
		// The application context is used, so this can be called without an Activity or Service at
		// hand.
		Context context = JustBillingApplication.instance().getApplicationContext();
		
		String xmlContent = null; 
		
		try {
			
			// The request time is the last download sync time recorded for this table, formatted
			// to milliseconds. The server can use it as the lower bound for changed rows.
			// isDemoDownload selects which recorded time is read.
			String currentLastSyncTime = ValueFormatter.formatDateTimeInMillisecond(BL_APP_Management.getLastSyncTime
					(Enumerators.SyncType.DOWNLOAD, tableName, isDemoDownload));
			
			GenericDownloadPayload uploadTables = new GenericDownloadPayload();
			
			uploadTables.setSecurityContext(new SecurityContext(context));
			// The branch ID scopes the download to the user's current organization branch.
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
	
	public static String getGenericDownloadPayload(String tableName)
	{		
		String xmlContent = null; 
		
		try {
			// Same as the batch/serial download payload, but always reads the non-demo sync time.
			Context context = JustBillingApplication.instance().getApplicationContext();
			
			String currentLastSyncTime = ValueFormatter.formatDateTimeInMillisecond(BL_APP_Management.getLastSyncTime
					(Enumerators.SyncType.DOWNLOAD, tableName, false));
			
			GenericDownloadPayload uploadTables = new GenericDownloadPayload();
			
			uploadTables.setSecurityContext(new SecurityContext(context));
			uploadTables.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
			// The last sync time is sent as the request time, so only rows changed since then are
			// expected back.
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
	
	
	@SuppressWarnings("static-access")
	public static String getCustomerPaymentByChequeXML(Context context, ACC_PaymentByCheque acc_PaymentByCheque, int customerID) {
		String xmlContent = null;

		SecurityContext securityContext = new SecurityContext(context);

		// A null cheque skips building and returns null.
		if (acc_PaymentByCheque != null) {
			try {
				// The created and modified timestamps are reset to the current time. This discards
				// any existing values on the caller's cheque object. The time is passed through
				// the millisecond formatter and parsed back, so the stored value has whatever
				// precision that format keeps.
				acc_PaymentByCheque.setCreatedDate(ValueFormatter.convertToDateTimeMillisecond(ValueFormatter.formatDateTimeInMillisecond(System.currentTimeMillis())));
				acc_PaymentByCheque.setModifiedDate(ValueFormatter.convertToDateTimeMillisecond(ValueFormatter.formatDateTimeInMillisecond(System.currentTimeMillis())));
				// Both creator and modifier are taken from the security context's logged user,
				// replacing any values already on the cheque.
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

		// A null credit note skips building and returns null.
		if (acc_CreditNote != null) {
			try {
				// Only a credit note that already has a server-side number (greater than 0) can be
				// applied. Otherwise the method returns null and nothing is sent.
				boolean syncOk = acc_CreditNote.getWebCreditNoteNo() > 0;
				
				if (syncOk) {
					UploadPaymentByCreditNote4SalesInvoices uploadAdvPaymentByCreditNote = new UploadPaymentByCreditNote4SalesInvoices();

					uploadAdvPaymentByCreditNote.setSecurityContext(securityContext);
					uploadAdvPaymentByCreditNote.setpCreditNoteNo(acc_CreditNote.getWebCreditNoteNo());
					uploadAdvPaymentByCreditNote.setCustomerID(customerID);
					// The full net payable of the credit note is sent as the amount to adjust
					// against the invoices.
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

}
