/*
 * Builds a SOAP 1.1 request for one of many remote service operations, sends it to a single fixed
 * endpoint through ksoap2, and returns the reply as text. The one public method takes an operation
 * name and a '|'-delimited string of values. A long case-insensitive if/else chain picks the
 * operation and copies each positional value into a named request property. The filled SoapObject
 * is wrapped in a .NET-style envelope and posted with a SOAP action made of the namespace plus the
 * operation name. Any exception along the way ends in the fixed text "No Response From Server"
 * instead of propagating, so callers must check for that string.
 */
package com.telrero;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Keeps no per-instance state: endpoint, namespace and timeout are static, so every instance sends
 * to the same service with the same settings.
 */
public class HttpClient1 {
	/**
	 * Endpoint for every operation; it is handed to the HttpTransportSE created for each call.
	 */
	private static final String URL = "https://uatsys.payments.example:7900/ISO8583Service.asmx";

	/**
	 * Namespace of every request element. The SOAP action built later repeats the same literal, so
	 * changing one without the other makes the element namespace and the action disagree.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * 60 * 10000 evaluates to 600000. HttpTransportSE reads its timeout in milliseconds, so a call
	 * may wait up to 600 seconds. The field is static and not final, so any change applies to all
	 * later calls.
	 */
	private static int timeout = 60 * 10000;

	// request_data holds the call's parameters separated by '|', in the
	// order read for each service method below.
	public String getDataFromUrl(String request_data, String methodName) {
		// Stays null unless a non-null response object is read. A null here at the end is replaced
		// by the fallback text.
		String resString = null;
		try {
			// The SoapObject name is the operation name exactly as passed. A null methodName
			// becomes the text "null" here, and the equalsIgnoreCase call on the next line then
			// throws, which ends in the fallback text.
			SoapObject request = new SoapObject(NAMESPACE, "" + methodName);
			// Matching is case-insensitive, but the element name and the SOAP action keep the
			// caller's casing. That casing is what goes over the wire.
			if (methodName.equalsIgnoreCase("login")) {
				// Each field is read by splitting the whole string again. String.split without a
				// limit drops trailing empty strings, so "T1|M1|" yields only two elements. An
				// index past the end throws ArrayIndexOutOfBoundsException. With no local catch,
				// that goes to the outer catch, no request is sent, and the fallback text is
				// returned.
				request.addProperty("terminal_id", request_data.split("\\|")[0]);
				request.addProperty("merchant_id", request_data.split("\\|")[1]);
				request.addProperty("username", request_data.split("\\|")[2]);
				request.addProperty("password", request_data.split("\\|")[3]);
				request.addProperty("device_id", request_data.split("\\|")[4]);
				request.addProperty("imei", request_data.split("\\|")[5]);
				request.addProperty("sim_id", request_data.split("\\|")[6]);
				request.addProperty("application_version_no",
						request_data.split("\\|")[7]);
				// ipaddr has its own catch that substitutes a single space. The two following
				// fields have no guard, so login still needs indexes 0 through 10.
				try {
					request.addProperty("ipaddr",
							request_data.split("\\|")[8]);
				} catch (Exception e) {
					request.addProperty("ipaddr", " ");
				}
				request.addProperty("platform_type",
						request_data.split("\\|")[9]);
				// app_ver is a fixed label prefix joined directly to the passed version. For
				// example, version "2.1" is sent as the prefix immediately followed by "2.1".
				request.addProperty("app_ver", "ACME mPOS Ver"
						+ request_data.split("\\|")[10]);

			} else if (methodName.equalsIgnoreCase("register")) {
				// Register takes seven fields, indexes 0 to 6. There are no optional positions, so
				// any shortfall ends in the fallback text.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("device_id", request_data.split("\\|")[2]);
				request.addProperty("imei", request_data.split("\\|")[3]);
				request.addProperty("sim_id", request_data.split("\\|")[4]);
				request.addProperty("platform_type",
						request_data.split("\\|")[5]);
				request.addProperty("app_ver", "ACME mPOS Ver"
						+ request_data.split("\\|")[6]);

			} else if (methodName.equalsIgnoreCase("search")) {
				// Search uses the same layout as register but without merchant_id: six fields,
				// indexes 0 to 5.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("device_id", request_data.split("\\|")[1]);
				request.addProperty("imei", request_data.split("\\|")[2]);
				request.addProperty("sim_id", request_data.split("\\|")[3]);
				request.addProperty("platform_type",
						request_data.split("\\|")[4]);
				request.addProperty("app_ver", "ACME mPOS Ver"
						+ request_data.split("\\|")[5]);

			} else if (methodName.equalsIgnoreCase("CheckAppVersion")) {
				// Only one value is read. A request_data with no '|' at all is index 0 in full.
				request.addProperty("Version", request_data.split("\\|")[0]);
			} else if (methodName.equalsIgnoreCase("changePassword")) {
				// Seven required fields. old_pass comes before new_pass, and app_ver is prefixed
				// as in login.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("username", request_data.split("\\|")[2]);
				request.addProperty("old_pass", request_data.split("\\|")[3]);
				request.addProperty("new_pass", request_data.split("\\|")[4]);
				request.addProperty("platform_type",
						request_data.split("\\|")[5]);
				request.addProperty("app_ver", "ACME mPOS Ver"
						+ request_data.split("\\|")[6]);

			} else if (methodName.equalsIgnoreCase("doPurchase")
					|| methodName.equalsIgnoreCase("doPreAuth")
					|| methodName.equalsIgnoreCase("doCashPOS")) {
				// One layout serves purchase, pre-auth and cash operations. Fields 0–3 and 5–9 are
				// read without guards, so the string needs at least ten elements once trailing
				// empties are dropped.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("card_no", request_data.split("\\|")[2]);
				request.addProperty("amount", request_data.split("\\|")[3]);
				// tip_amount does not come from request_data. This literal is sent as-is for all
				// three operations in this branch.
				request.addProperty("tip_amount", "303030303030303030303030");
				request.addProperty("stan", request_data.split("\\|")[5]);
				request.addProperty("date", request_data.split("\\|")[6]);
				request.addProperty("time", request_data.split("\\|")[7]);
				request.addProperty("ksn", request_data.split("\\|")[8]);
				request.addProperty("enc_track", request_data.split("\\|")[9]);
				try {
					// From index 10 on, each field has its own catch that sends "". A caller can
					// stop the string early or leave trailing fields empty, and those properties
					// still appear in the request with empty values.
					request.addProperty("card_holder_name",
							request_data.split("\\|")[10]);
				} catch (Exception e) {
					request.addProperty("card_holder_name", "");
				}
				try {
					request.addProperty("pinblock",
							request_data.split("\\|")[11]);
				} catch (Exception e) {
					request.addProperty("pinblock", "");
				}
				try {
					request.addProperty("icc_data",
							request_data.split("\\|")[12]);
				} catch (Exception e) {
					request.addProperty("icc_data", "");
				}
				try {
					request.addProperty("application_name",
							request_data.split("\\|")[13]);
				} catch (Exception e) {
					request.addProperty("application_name", "");
				}
				try {
					request.addProperty("aid", request_data.split("\\|")[14]);
				} catch (Exception e) {
					request.addProperty("aid", "");
				}
				try {
					request.addProperty("tvr", request_data.split("\\|")[15]);
				} catch (Exception e) {
					request.addProperty("tvr", "");
				}
				try {
					request.addProperty("tsi", request_data.split("\\|")[16]);
				} catch (Exception e) {
					request.addProperty("tsi", "");
				}
				try {
					request.addProperty("card_type",
							request_data.split("\\|")[17]);
				} catch (Exception e) {
					request.addProperty("card_type", "");
				}
				try {
					// Index 17 is the card type. If it equals "AMEX" in any case, additional_data
					// is sent empty even when index 18 holds a value. If index 17 or 18 is
					// missing, the catch also sends "".
					if (request_data.split("\\|")[17]
							.equalsIgnoreCase("AMEX")) {
						request.addProperty("additional_data", "");
					} else {
						request.addProperty("additional_data",
								request_data.split("\\|")[18]);
					}

				} catch (Exception e) {
					request.addProperty("additional_data", "");
				}
				try {
					request.addProperty("platform_type",
							request_data.split("\\|")[19]);
				} catch (Exception e) {
					request.addProperty("platform_type", "");
				}
				try {
					// When index 20 is missing, app_ver is sent as "" without the label prefix.
					// When present, it carries the prefix.
					request.addProperty("app_ver", "ACME mPOS Ver"
							+ request_data.split("\\|")[20]);
				} catch (Exception e) {
					request.addProperty("app_ver", "");
				}

			} else if (methodName.equalsIgnoreCase("Capture_EMI_Txn")) {
				// This EMI capture has no terminal_id. Indexes 0–9 are required; 10–19 each fall
				// back to "" when absent.
				request.addProperty("merchant_id",
						request_data.split("\\|")[0]);
				request.addProperty("subMerchant_Id",
						request_data.split("\\|")[1]);
				request.addProperty("card_no", request_data.split("\\|")[2]);
				request.addProperty("bank_code", request_data.split("\\|")[3]);
				request.addProperty("tenure_code", request_data.split("\\|")[4]);
				request.addProperty("txn_Date", request_data.split("\\|")[5]);
				request.addProperty("txn_Time", request_data.split("\\|")[6]);
				request.addProperty("mobileNo", request_data.split("\\|")[7]);
				request.addProperty("isCtx_flag", request_data.split("\\|")[8]);
				request.addProperty("isCtx_processingCode",
						request_data.split("\\|")[9]);
				try {
					request.addProperty("isCtx_interest",
							request_data.split("\\|")[10]);
				} catch (Exception e) {
					request.addProperty("isCtx_interest", "");
				}
				try {
					request.addProperty("invoice_no",
							request_data.split("\\|")[11]);
				} catch (Exception e) {
					request.addProperty("invoice_no", "");
				}
				try {
					request.addProperty("emailId",
							request_data.split("\\|")[12]);
				} catch (Exception e) {
					request.addProperty("emailId", "");
				}
				try {
					request.addProperty("card_holder_name",
							request_data.split("\\|")[13]);
				} catch (Exception e) {
					request.addProperty("card_holder_name", "");
				}
				try {
					request.addProperty("bank_name",
							request_data.split("\\|")[14]);
				} catch (Exception e) {
					request.addProperty("bank_name", "");
				}
				try {
					request.addProperty("RRN", request_data.split("\\|")[15]);
				} catch (Exception e) {
					request.addProperty("RRN", "");
				}
				try {
					request.addProperty("authCode",
							request_data.split("\\|")[16]);
				} catch (Exception e) {
					request.addProperty("authCode", "");
				}
				try {
					request.addProperty("amt", request_data.split("\\|")[17]);
				} catch (Exception e) {
					request.addProperty("amt", "");
				}
				try {
					request.addProperty("platform_type",
							request_data.split("\\|")[18]);
				} catch (Exception e) {
					request.addProperty("platform_type", "");
				}
				try {
					request.addProperty("app_ver", "ACME mPOS Ver"
							+ request_data.split("\\|")[19]);
				} catch (Exception e) {
					request.addProperty("app_ver", "");
				}

			} else if (methodName.equalsIgnoreCase("doRefund")) {
				// Refund differs from purchase. There is no tip_amount, everything shifts down one
				// position, and card_holder_name at index 9 is required. Indexes 10–18 are
				// optional with "" defaults.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("card_no", request_data.split("\\|")[2]);
				request.addProperty("amount", request_data.split("\\|")[3]);
				request.addProperty("stan", request_data.split("\\|")[4]);
				request.addProperty("date", request_data.split("\\|")[5]);
				request.addProperty("time", request_data.split("\\|")[6]);
				request.addProperty("ksn", request_data.split("\\|")[7]);
				request.addProperty("enc_track", request_data.split("\\|")[8]);
				request.addProperty("card_holder_name",
						request_data.split("\\|")[9]);
				try {
					request.addProperty("pinblock",
							request_data.split("\\|")[10]);
				} catch (Exception e) {
					request.addProperty("pinblock", "");
				}
				try {
					request.addProperty("icc_data",
							request_data.split("\\|")[11]);
				} catch (Exception e) {
					request.addProperty("icc_data", "");
				}
				try {
					request.addProperty("application_name",
							request_data.split("\\|")[12]);
				} catch (Exception e) {
					request.addProperty("application_name", "");
				}
				try {
					request.addProperty("aid", request_data.split("\\|")[13]);
				} catch (Exception e) {
					request.addProperty("aid", "");
				}
				try {
					request.addProperty("tvr", request_data.split("\\|")[14]);
				} catch (Exception e) {
					request.addProperty("tvr", "");
				}
				try {
					request.addProperty("tsi", request_data.split("\\|")[15]);
				} catch (Exception e) {
					request.addProperty("tsi", "");
				}
				try {
					request.addProperty("additional_data",
							request_data.split("\\|")[16]);
				} catch (Exception e) {
					request.addProperty("additional_data", "");
				}
				try {
					request.addProperty("platform_type",
							request_data.split("\\|")[17]);
				} catch (Exception e) {
					request.addProperty("platform_type", "");
				}
				try {
					request.addProperty("app_ver", "ACME mPOS Ver"
							+ request_data.split("\\|")[18]);
				} catch (Exception e) {
					request.addProperty("app_ver", "");
				}

			} else if (methodName.equalsIgnoreCase("getSaleTxn")) {

				// Four fields. Unlike most branches, app_ver here is sent exactly as passed, with
				// no label prefix.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("card_no", request_data.split("\\|")[1]);
				request.addProperty("platform_type",
						request_data.split("\\|")[2]);
				request.addProperty("app_ver", request_data.split("\\|")[3]);

			} else if (methodName.equalsIgnoreCase("doVoid")) {

				// Indexes 0–7 are required. 8 and 9 are guarded, but 10 and 11 are read without a
				// guard. The string must therefore still reach at least twelve elements after
				// trailing empties are dropped.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("card_no", request_data.split("\\|")[2]);
				request.addProperty("originalAmount",
						request_data.split("\\|")[3]);
				request.addProperty("originalDate",
						request_data.split("\\|")[4]);
				request.addProperty("originalTime",
						request_data.split("\\|")[5]);
				request.addProperty("rrn", request_data.split("\\|")[6]);
				request.addProperty("ksn", request_data.split("\\|")[7]);

				try {
					request.addProperty("enc_track",
							request_data.split("\\|")[8]);
				} catch (Exception e) {
					request.addProperty("enc_track", "");
				}
				try {
					request.addProperty("card_holder_name",
							request_data.split("\\|")[9]);
				} catch (Exception e) {
					request.addProperty("card_holder_name", "");
				}
				request.addProperty("platform_type",
						request_data.split("\\|")[10]);
				// Only this app_ver in the void branch is prefixed. The guarded fields after it
				// are optional extras.
				request.addProperty("app_ver", "ACME mPOS Ver"
						+ request_data.split("\\|")[11]);
				try {
					request.addProperty("auth_script",
							request_data.split("\\|")[12]);
				} catch (Exception e) {
					request.addProperty("auth_script", "");
				}
				try {
					request.addProperty("addn_private_data",
							request_data.split("\\|")[13]);
				} catch (Exception e) {
					request.addProperty("addn_private_data", "");
				}
				try {
					request.addProperty("StrNPCI_RRN",
							request_data.split("\\|")[14]);
				} catch (Exception e) {
					// The StrNPCI_RRN fallback is the only optional-field catch that prints a
					// stack trace before sending "".
					e.printStackTrace();
					request.addProperty("StrNPCI_RRN", "");
				}

			} else if (methodName.equalsIgnoreCase("doReversal")) {
				// Nine required fields. platform_type and app_ver sit in the middle here, at 4 and
				// 5, ahead of the card and response data. Note the capital T in enc_Track:
				// property names go out exactly as spelled.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("card_no", request_data.split("\\|")[2]);
				request.addProperty("rrn", request_data.split("\\|")[3]);
				request.addProperty("platform_type",
						request_data.split("\\|")[4]);
				request.addProperty("app_ver", "ACME mPOS Ver"
						+ request_data.split("\\|")[5]);
				request.addProperty("enc_Track", request_data.split("\\|")[6]);
				request.addProperty("reversal_tags",
						request_data.split("\\|")[7]);
				request.addProperty("response_code",
						request_data.split("\\|")[8]);

			} else if (methodName.equalsIgnoreCase("doSettlement")) {
				// Settlement and batch summary share the same three-field layout: terminal id,
				// platform type and version, with the version prefixed.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("platform_type",
						request_data.split("\\|")[1]);
				request.addProperty("app_ver", "ACME mPOS Ver"
						+ request_data.split("\\|")[2]);

			} else if (methodName.equalsIgnoreCase("batchSummary")) {
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("platform_type",
						request_data.split("\\|")[1]);
				request.addProperty("app_ver", "ACME mPOS Ver"
						+ request_data.split("\\|")[2]);

			} else if (methodName.equalsIgnoreCase("mPOSgetDetailReport")) {
				// Four fields. app_ver is passed through unprefixed.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("platform_type",
						request_data.split("\\|")[2]);
				request.addProperty("app_ver", request_data.split("\\|")[3]);

			} else if (methodName.equalsIgnoreCase("getOrderDetails")) {
				// Order lookup is keyed by order_id alone plus platform and version. None of these
				// are prefixed.
				request.addProperty("order_id", request_data.split("\\|")[0]);
				request.addProperty("platform_type",
						request_data.split("\\|")[1]);
				request.addProperty("app_ver", request_data.split("\\|")[2]);

			} else if (methodName.equalsIgnoreCase("getLastTxnDetails")) {
				// Three fields. app_ver is unprefixed.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("platform_type",
						request_data.split("\\|")[1]);
				request.addProperty("app_ver", request_data.split("\\|")[2]);

			} else if (methodName.equalsIgnoreCase("getTipTxnDetails")) {
				// Tip and pre-auth detail lookups share one four-field layout keyed by terminal
				// and invoice number.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("invoice_no", request_data.split("\\|")[1]);
				request.addProperty("platform_type",
						request_data.split("\\|")[2]);
				request.addProperty("app_ver", request_data.split("\\|")[3]);

			} else if (methodName.equalsIgnoreCase("getPreAuthDetails")) {
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("invoice_no", request_data.split("\\|")[1]);
				request.addProperty("platform_type",
						request_data.split("\\|")[2]);
				request.addProperty("app_ver", request_data.split("\\|")[3]);

			} else if (methodName.equalsIgnoreCase("doReversal_ByRRN")) {
				// stanId comes last, at index 4, after platform and version, unlike the other
				// layouts.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("platform_type",
						request_data.split("\\|")[2]);
				request.addProperty("app_ver", request_data.split("\\|")[3]);
				request.addProperty("stanId", request_data.split("\\|")[4]);

			} else if (methodName.equalsIgnoreCase("doVoid_By_InvoiceNo")) {
				// Merchant id precedes terminal id here, the reverse of most other branches, and
				// the property names are upper-case MID and TID.
				request.addProperty("MID", request_data.split("\\|")[0]);
				request.addProperty("TID", request_data.split("\\|")[1]);
				request.addProperty("invoiceNo", request_data.split("\\|")[2]);
				request.addProperty("platform_type",
						request_data.split("\\|")[3]);
				request.addProperty("app_ver", request_data.split("\\|")[4]);

			} else if (methodName.equalsIgnoreCase("getSaleTxn")) {

				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("card_no", request_data.split("\\|")[1]);
				request.addProperty("platform_type",
						request_data.split("\\|")[2]);
				request.addProperty("app_ver", request_data.split("\\|")[3]);
			} else if (methodName.equalsIgnoreCase("doTipAdjust")) {

				// Indexes 0–20 are all required, including card_no at 19, which comes late in this
				// layout. Only app_ver at 21 has a fallback.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("amount", request_data.split("\\|")[2]);
				request.addProperty("tip_amount", request_data.split("\\|")[3]);
				request.addProperty("stan", request_data.split("\\|")[4]);
				request.addProperty("date", request_data.split("\\|")[5]);
				request.addProperty("time", request_data.split("\\|")[6]);
				request.addProperty("enc_track", request_data.split("\\|")[7]);
				request.addProperty("card_holder_name",
						request_data.split("\\|")[8]);
				request.addProperty("origRRN", request_data.split("\\|")[9]);
				request.addProperty("icc_data", request_data.split("\\|")[10]);
				request.addProperty("application_name",
						request_data.split("\\|")[11]);
				request.addProperty("origAuth_Code",
						request_data.split("\\|")[12]);
				request.addProperty("aid", request_data.split("\\|")[13]);
				request.addProperty("tvr", request_data.split("\\|")[14]);
				request.addProperty("tsi", request_data.split("\\|")[15]);
				request.addProperty("card_type", request_data.split("\\|")[16]);
				request.addProperty("additional_data",
						request_data.split("\\|")[17]);
				request.addProperty("sPOSEntryMode",
						request_data.split("\\|")[18]);
				request.addProperty("card_no", request_data.split("\\|")[19]);
				request.addProperty("platform_type",
						request_data.split("\\|")[20]);
				try {
					request.addProperty("app_ver",
							request_data.split("\\|")[21]);
				} catch (Exception e) {
					request.addProperty("app_ver", "");
				}
				// Splitting with limit -1 keeps trailing empty strings. For example, "a|b|"
				// becomes ["a","b",""] instead of ["a","b"], so an empty final StrNPCI_RRN is sent
				// as "". The string still needs 23 positions, that is 22 separators.
				request.addProperty("StrNPCI_RRN",
						request_data.split("\\|", -1)[22]);

			} else if (methodName.equalsIgnoreCase("doAuthCompletion")) {

				// Indexes 0–18 are required, with AuthID at 17 just before additional_data.
				// platform_type and app_ver are optional and unprefixed.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("card_no", request_data.split("\\|")[2]);
				request.addProperty("amount", request_data.split("\\|")[3]);
				request.addProperty("tip_amount", request_data.split("\\|")[4]);
				request.addProperty("stan", request_data.split("\\|")[5]);
				request.addProperty("date", request_data.split("\\|")[6]);
				request.addProperty("time", request_data.split("\\|")[7]);
				request.addProperty("enc_track", request_data.split("\\|")[8]);
				request.addProperty("card_holder_name",
						request_data.split("\\|")[9]);
				request.addProperty("pinblock", request_data.split("\\|")[10]);
				request.addProperty("icc_data", request_data.split("\\|")[11]);
				request.addProperty("application_name",
						request_data.split("\\|")[12]);
				request.addProperty("aid", request_data.split("\\|")[13]);
				request.addProperty("tvr", request_data.split("\\|")[14]);
				request.addProperty("tsi", request_data.split("\\|")[15]);
				request.addProperty("card_type", request_data.split("\\|")[16]);
				request.addProperty("AuthID", request_data.split("\\|")[17]);
				request.addProperty("additional_data",
						request_data.split("\\|")[18]);
				try {
					request.addProperty("platform_type",
							request_data.split("\\|")[19]);
				} catch (Exception e) {
					request.addProperty("platform_type", "");
				}
				try {
					request.addProperty("app_ver",
							request_data.split("\\|")[20]);
				} catch (Exception e) {
					request.addProperty("app_ver", "");
				}

			} else if (methodName.equalsIgnoreCase("setIssuerScriptValue")) {

				// Seven required fields. The script value at index 4 is forwarded unchanged.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("card_no", request_data.split("\\|")[2]);
				request.addProperty("rrn", request_data.split("\\|")[3]);
				request.addProperty("issuer_script_value",
						request_data.split("\\|")[4]);
				request.addProperty("platform_type",
						request_data.split("\\|")[5]);
				request.addProperty("app_ver", request_data.split("\\|")[6]);

			} else if (methodName.equalsIgnoreCase("getEMIdetails")) {

				// Five required fields. The amount is sent under the name txn_amt.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("txn_amt", request_data.split("\\|")[2]);
				request.addProperty("platform_type",
						request_data.split("\\|")[3]);
				request.addProperty("app_ver", request_data.split("\\|")[4]);

			} else if (methodName.equalsIgnoreCase("ValidateCard")) {

				// No terminal or merchant id: card, bank and tenure codes, then platform and
				// version.
				request.addProperty("card_no", request_data.split("\\|")[0]);
				request.addProperty("bank_code", request_data.split("\\|")[1]);
				request.addProperty("tenure_code", request_data.split("\\|")[2]);
				request.addProperty("platform_type",
						request_data.split("\\|")[3]);
				request.addProperty("app_ver", request_data.split("\\|")[4]);

			} else if (methodName.equalsIgnoreCase("processEMI_Txn")) {

				// Platform and version come early, at 2 and 3. Everything through index 32 is
				// required, including card_no at 23. Only addn_private_data at 33 falls back to
				// "".
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("platform_type",
						request_data.split("\\|")[2]);
				request.addProperty("app_ver", request_data.split("\\|")[3]);
				request.addProperty("bank_code", request_data.split("\\|")[4]);
				request.addProperty("tenure_code", request_data.split("\\|")[5]);
				request.addProperty("amount", request_data.split("\\|")[6]);
				request.addProperty("tip_amount", request_data.split("\\|")[7]);
				request.addProperty("stan", request_data.split("\\|")[8]);
				request.addProperty("ksn", request_data.split("\\|")[9]);
				request.addProperty("enc_track", request_data.split("\\|")[10]);

				request.addProperty("txn_Date", request_data.split("\\|")[11]);
				request.addProperty("txn_Time", request_data.split("\\|")[12]);

				request.addProperty("card_holder_name",
						request_data.split("\\|")[13]);
				request.addProperty("pinblock", request_data.split("\\|")[14]);
				request.addProperty("icc_data", request_data.split("\\|")[15]);
				request.addProperty("application_name",
						request_data.split("\\|")[16]);
				request.addProperty("aid", request_data.split("\\|")[17]);
				request.addProperty("tvr", request_data.split("\\|")[18]);
				request.addProperty("tsi", request_data.split("\\|")[19]);
				request.addProperty("card_type", request_data.split("\\|")[20]);
				request.addProperty("additional_data",
						request_data.split("\\|")[21]);
				request.addProperty("subMerchant_Id",
						request_data.split("\\|")[22]);
				request.addProperty("card_no", request_data.split("\\|")[23]);
				request.addProperty("mobileNo", request_data.split("\\|")[24]);
				request.addProperty("isCtx_flag", request_data.split("\\|")[25]);
				request.addProperty("isCtx_processingCode",
						request_data.split("\\|")[26]);
				request.addProperty("isCtx_interest",
						request_data.split("\\|")[27]);
				request.addProperty("invoice_no", request_data.split("\\|")[28]);
				request.addProperty("emailId", request_data.split("\\|")[29]);
				request.addProperty("bank_name", request_data.split("\\|")[30]);
				request.addProperty("RRN", request_data.split("\\|")[31]);
				request.addProperty("authCode", request_data.split("\\|")[32]);
				try {
					request.addProperty("addn_private_data",
							request_data.split("\\|")[33]);
				} catch (Exception e) {
					request.addProperty("addn_private_data", "");
				}

			} else if (methodName.equalsIgnoreCase("FunTPRupayGetSetUser")) {
				// Two fields: terminal id and a registration id.
				request.addProperty("StrTID", request_data.split("\\|")[0]);
				request.addProperty("StrGCMID", request_data.split("\\|")[1]);

			} else if (methodName.equalsIgnoreCase("FunMasterPassRefundTransaction")) {
				request.addProperty("StrPriMVisaID",
						request_data.split("\\|")[0]);
				request.addProperty("DTPriTransDate",
						request_data.split("\\|")[1]);
				request.addProperty("DbPriTranAmount", 
						request_data.split("\\|")[2]);
				request.addProperty("TransactionCode", 
						request_data.split("\\|")[3]);
				
				// Uses a length check instead of a catch. "V|D|A|C" has four elements, so
				// StrPriApprovalCode is "". So does "V|D|A|C|", because split drops the trailing
				// empty string.
				if(request_data.split("\\|").length > 4)
				{
					request.addProperty("StrPriApprovalCode", 
							request_data.split("\\|")[4]);
				}
				else
				{
					request.addProperty("StrPriApprovalCode", "");
				}
			} else if (methodName.equalsIgnoreCase("getChargeSlip_ByRRN")) {

				// Two fields: terminal id and the RRN to look up.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("strRRN", request_data.split("\\|")[1]);

			}

			else if (methodName.equalsIgnoreCase("getForgotPassword_OTP")) {
				// Property names such as strPlateform and Merchant_id are sent exactly as written
				// here. Their spelling and casing must not be normalised.
				request.addProperty("Merchant_id",
						request_data.split("\\|")[0]);
				request.addProperty("strPlateform",
						request_data.split("\\|")[1]);
				request.addProperty("strVer", request_data.split("\\|")[2]);

			}

			else if (methodName.equalsIgnoreCase("ValidateOTP")) {
				// Same layout as the OTP request, with the OTP inserted at index 1.
				request.addProperty("Merchant_id",
						request_data.split("\\|")[0]);
				request.addProperty("OTP", request_data.split("\\|")[1]);
				request.addProperty("strPlateform",
						request_data.split("\\|")[2]);
				request.addProperty("strVer", request_data.split("\\|")[3]);

			}

			else if (methodName.equalsIgnoreCase("FunTPMVRGetSetUser")) {
				// Three fields. The type value sits between the terminal id and the registration
				// id.
				request.addProperty("StrTID", request_data.split("\\|")[0]);
				request.addProperty("StrPriType", request_data.split("\\|")[1]);
				request.addProperty("StrGCMID", request_data.split("\\|")[2]);

			}

			else if (methodName.equalsIgnoreCase("FunTPALLTransData")) {
				// Date range query: the dates are forwarded as the caller formatted them, with no
				// parsing here.
				request.addProperty("StrTID", request_data.split("\\|")[0]);
				request.addProperty("FromDate", request_data.split("\\|")[1]);
				request.addProperty("ToDate", request_data.split("\\|")[2]);

			}

			else if (methodName.equalsIgnoreCase("SendOTP")) {
				// Five fields. The transaction type at index 2 precedes platform and version.
				request.addProperty("Merchant_id",
						request_data.split("\\|")[0]);
				request.addProperty("Terminal_ID", request_data.split("\\|")[1]);
				request.addProperty("StrTranType", request_data.split("\\|")[2]);
				request.addProperty("strPlateform",
						request_data.split("\\|")[3]);
				request.addProperty("strVer", request_data.split("\\|")[4]);

			}

			else if (methodName.equalsIgnoreCase("ForgotPassword")) {
				// Six fields: the OTP replaces the old password used by changePassword.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("OTP", request_data.split("\\|")[2]);
				request.addProperty("new_pass", request_data.split("\\|")[3]);
				request.addProperty("platform_type",
						request_data.split("\\|")[4]);
				request.addProperty("app_ver", request_data.split("\\|")[5]);

			}

			else if (methodName.equalsIgnoreCase("getSessionKey")) {
				// Four fields. app_ver is unprefixed.
				request.addProperty("terminal_id",
						request_data.split("\\|")[0]);
				request.addProperty("merchant_id",
						request_data.split("\\|")[1]);
				request.addProperty("platform_type",
						request_data.split("\\|")[2]);
				request.addProperty("app_ver", request_data.split("\\|")[3]);
			}

			// Only the operation name is logged, not the field values. An unmatched name also
			// reaches here, and its request is sent with no properties.
			Log.d("BririTec last Request", methodName);
			// SOAP 1.1 envelope. The version must match what the endpoint accepts.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Sets ksoap2's .NET mode, which changes how the request is serialized for ASMX-style
			// services.
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);
			// A new transport is built for every call; none is kept between requests.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
					timeout);
			// The SOAP action is the namespace text followed by the caller's operation name,
			// casing included.
			String actionName1 = "http://tempuri.org/" + methodName;

			try {
				// A transport or parse failure is only printed here, so execution goes on to read
				// the envelope. Whatever that read does either yields a value or throws into the
				// outer catch.
				androidHttpTransport.call(actionName1, envelope);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The result is the response object's toString. A structured reply comes back in
			// ksoap2's text form and is not parsed.
			Object response = envelope.getResponse();
			if (response != null)
				resString = response.toString();
			Log.e("RES", "Response length: " + resString.length());

		}

		catch (Exception e) {
			// Catches bad indexes, a null argument and response-reading failures alike. resString
			// stays null in each case.
			e.printStackTrace();
		}
		// Every failure becomes the same text. Callers cannot tell a short input string from a
		// network error.
		if (resString == null) {
			resString = "No Response From Server";
		}
		return resString;
	}
}
