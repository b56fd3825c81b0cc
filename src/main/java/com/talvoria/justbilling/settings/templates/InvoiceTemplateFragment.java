/*
 * Shows an A4 invoice template picker: a WebView previews one HTML template at a time, filled with
 * fixed sample data, and two arrow buttons cycle through the available templates while a text view
 * shows the current name. onCreateView calls initializeView, which builds the template list, reads
 * the stored "TemplateName" preference through BL_SAL_Management and loads the matching template,
 * and then calls setEventViews, which wires the arrows. Every preview passes through readTemplate,
 * which reads the asset, swaps its @...@ placeholders for per-template sample values and, through
 * mergeDocumentLogo, inserts the business logo. The host reads the selection back with
 * getFormValues, which turns the displayed name into the preference value to save.
 */
package com.talvoria.justbilling.settings.templates;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The instance is retained across configuration changes (see onCreate), so a rotated screen runs
 * onCreateView again on the same object. templateList and size are rebuilt there, while
 * templateFileName and templateName keep their earlier values until initializeView overwrites
 * them. The hosting activity has to implement OnFragmentInteractionListener, or attaching fails.
 */
public class InvoiceTemplateFragment extends Fragment {

    /**
     * Properties
     */
    // Private
    private LollipopFixedWebView wbvInvoiceTemplateView;
    /**
     * Steps size down by one, wrapping from the first entry to the last, and loads that template;
     * its handler is set in setEventViews.
     */
    private ImageButton ibtPreviousTemplate;
    /**
     * Steps size up by one, wrapping from the last entry to the first, and loads that template.
     */
    private ImageButton ibtNextTemplate;
    /**
     * Holds the display name of the template on screen. getFormValues reads the selection from
     * this text rather than from templateName or size, so whatever is shown here is what gets
     * saved.
     */
    private TextView tvTemplateName;
    /**
     * Templates the arrows cycle through, in the order Standard, Professional and, outside the
     * NovaStore build, GST. The arrow handlers and the index search at the end of initializeView
     * both depend on this order.
     */
    private ArrayList<Enumerators.A4InvoiceTemplates> templateList;
    /**
     * Index into templateList of the template last reached with the arrows. initializeView sets it
     * to the index of the template it loads, so the arrows step to that template's neighbours.
     * When none was loaded it stays at templateList.size(), so the first Next click wraps to 0 and
     * the first Previous click lands on the last entry.
     */
    private int size;
    /**
     * Asset file name of the template on screen, as given by the enum's getValue. readTemplate
     * opens it, and initializeView matches it against templateList to set size. It starts null and
     * changes only when a template is selected, so on a retained instance it carries over from the
     * previous view.
     */
    private String templateFileName;
    /**
     * Display name of the template on screen, taken from the enum constant's toString; the arrow
     * handlers compare it with "GST" and copy it into tvTemplateName.
     */
    private String templateName;
    // Empty Constructor
    public InvoiceTemplateFragment() { }
    /**
     * Host activity, cast in onAttach and cleared in onDetach, so it is null while the fragment is
     * detached.
     */
    OnFragmentInteractionListener listener;
    /**
     * Activity stored by initializeView. readTemplate uses it for the asset manager and the
     * SecurityContext, so readTemplate must not run before initializeView.
     */
    private Context context;
    private static String mergeDocumentLogo(Context ctx, String finalDocument) {
        if (ctx != null && (! ValidationHelper.isNullOrEmpty(finalDocument))) {
            // The logo is looked up by a fixed file name at call time, so a logo saved after a
            // preview was loaded appears only on the next readTemplate call.
            File logoFile = new File(Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");
            // Only an existing file is linked. String.replace swaps every occurrence, so a
            // template can place the logo more than once.
            if (logoFile.exists())
                finalDocument = finalDocument.replace("@Logo@", "file://" + Constants.APP_IMAGE_FILE_PATH +  "BusinessLogo.png");
        }
        return finalDocument;
    }

    /**
     * Runs once per instance, before any view exists. Because retention is requested here, later
     * configuration changes skip this method and go straight to onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, and with it templateFileName, templateName and context, alive when
        // the activity is re-created; the view fields are reassigned on each onCreateView.
        setRetainInstance(true);
    }

    /**
     * Inflates fragment_invoice_template and fills it before returning it, so the preview and the
     * arrows work as soon as the view is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Load view
        View returnedView = inflater.inflate(R.layout.fragment_invoice_template, container, false);
        // Initialize view components and load
        initializeView(returnedView);
        // Must follow initializeView. The listeners are set on ibtPreviousTemplate and
        // ibtNextTemplate, which initializeView looks up, and they read templateList and size,
        // which initializeView fills.
        setEventViews();
        return returnedView;
    }

    /**
     * Binds the host as the listener; Android calls this before onCreate and onCreateView.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try {
            // A host that does not implement the interface raises ClassCastException here. The
            // catch rethrows it with a message naming the context, so attaching fails at once
            // rather than when the listener is first used.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference when the fragment leaves its activity.
     */
    @Override
    public void onDetach(){
        super.onDetach();
        // Because the instance is retained, clearing this stops the fragment from holding an
        // activity that has been destroyed.
        listener = null;
    }

    /**
     * Attaches the two arrow handlers, which share the size index with initializeView and wrap
     * around the list. With the three-entry list [Standard, Professional, GST] and Professional
     * loaded (size 1), Next shows GST (2). Next again goes past 2 and wraps to Standard (0).
     * Previous from 0 goes to -1 and wraps to GST (2).
     */
    private void setEventViews() {
        // Previous arrow: moves size back by one, picks that entry and reloads the label and the
        // preview.
        ibtPreviousTemplate.setOnClickListener(view -> {
            try{
                // The decrement comes first, so the starting value one past the end, which remains
                // when no template was loaded, lands on the last entry.
                --size;
                // Wraps below zero to the last index; with two entries, 0 becomes -1 and then 1.
                if (size < 0)
                    size = templateList.size() - 1;
                // After the wrap, size is within 0 to templateList.size() - 1, so this lookup is
                // in range.
                templateFileName = templateList.get(size).getValue();
                templateName = templateList.get(size).toString();

                // GST template is hidden on customized builds
                if ((templateName.equals("GST")) && CustomizationHelper.isNovaStoreBuild()){
                    // When the entry reached is named GST on a NovaStore build, the entry before
                    // it is shown instead. size itself is not changed, so the next click counts
                    // from the GST slot.
                    templateFileName = templateList.get(size - 1).getValue();
                    templateName = templateList.get(size - 1).toString();
                }

                // The label is what getFormValues saves, so it must change on every step together
                // with the page.
                tvTemplateName.setText(templateName);
                // Loads with a null base URL and UTF-8 encoding. The HTML comes from readTemplate,
                // which returns null if the asset can't be read or is not one of the three known
                // templates.
                wbvInvoiceTemplateView.loadDataWithBaseURL(null, readTemplate(templateFileName), "text/html", "UTF-8", null);
            } catch (Exception ex){
                // Any exception in the handler, for example from a list lookup, is logged and the
                // click ends there. Fields already assigned above keep their new values.
                LogHelper.writeLog(ex, null);
            }
        });

        // ----
        ibtNextTemplate.setOnClickListener(view -> {
            // Next arrow: the mirror of the Previous handler, moving size forward.
            try{
                // From the starting value one past the end, the increment goes one step further,
                // and the check below wraps that to 0, so the first Next click shows the first
                // entry.
                ++size;
                // Wraps past the last index to 0; with three entries, 2 becomes 3 and then 0.
                if (size > templateList.size() - 1)
                    size = 0;
                templateFileName = templateList.get(size).getValue();
                templateName = templateList.get(size).toString();

                // GST template is hidden on customized builds
                if ((templateName.equals("GST")) && CustomizationHelper.isNovaStoreBuild()){
                    // When the entry reached is named GST on a NovaStore build, the entry after it
                    // is shown instead, without moving size.
                    templateFileName = templateList.get(size + 1).getValue();
                    templateName = templateList.get(size + 1).toString();
                }

                // Same order as the Previous handler: the label, then the page, both from the
                // entry just chosen.
                tvTemplateName.setText(templateName);
                wbvInvoiceTemplateView.loadDataWithBaseURL(null, readTemplate(templateFileName), "text/html", "UTF-8", null);
            } catch (Exception ex){
                // Exceptions are logged and not rethrown, so a failed step does not reach the
                // activity.
                LogHelper.writeLog(ex, null);
            }
        });
    }

    /**
     * Builds the record the caller saves: ParameterCode "TemplateName", and ParameterValue set to
     * the chosen template's asset name without ".html". onCreateView must have run first, because
     * this reads tvTemplateName.
     */
    public Map<String, String> getFormValues() {
        Map<String, String> formResult;
        /// Prepare the necessary info to persist
        String parameterValue = null;
        // This is the code initializeView filters on (ParameterCode= 'TemplateName'), so a value
        // saved from here is the one read back the next time the screen opens.
        String parameterCode = "TemplateName";
        // ------
        final String templateDisplayName = tvTemplateName.getText().toString();
        // Each known display name maps to its asset name with ".html" removed; an asset named
        // "name.html" would be stored as "name". initializeView strips ".html" the same way before
        // comparing, so both sides must keep the same form. String.replace removes every ".html"
        // in the name, not only a trailing one.
        if (Enumerators.A4InvoiceTemplates.Professional.toString().equals(templateDisplayName))
            parameterValue = Enumerators.A4InvoiceTemplates.Professional.getValue().replace(".html", "");
        else if (Enumerators.A4InvoiceTemplates.Standard.toString().equals(templateDisplayName))
            parameterValue = Enumerators.A4InvoiceTemplates.Standard.getValue().replace(".html", "");
        else if (Enumerators.A4InvoiceTemplates.GST.toString().equals(templateDisplayName))
            parameterValue = Enumerators.A4InvoiceTemplates.GST.getValue().replace(".html", "");

        // If the label matches none of the three names, ParameterValue is put as null. HashMap
        // accepts null values, so the caller still receives the key.
        formResult = new HashMap<String, String>();
        formResult.put("ParameterCode", parameterCode);
        formResult.put("ParameterValue", parameterValue);
        return formResult;
    }

    /**
     * Private auxiliary methods
     */
    private void initializeView(View mView){
        // Init elements
        context = getActivity();
        // Views are looked up on each call, because onCreateView inflates a new layout every time,
        // even on a retained instance.
        wbvInvoiceTemplateView = mView.findViewById(R.id.wbv_invoice_template_view);
        ibtPreviousTemplate = mView.findViewById(R.id.ibt_previous_template);
        ibtNextTemplate = mView.findViewById(R.id.ibt_next_template);
        tvTemplateName = mView.findViewById(R.id.tv_template_name);
        // The list is rebuilt rather than reused, so each new view checks the build again.
        templateList = new ArrayList<>();
        templateList.add(Enumerators.A4InvoiceTemplates.Standard);
        templateList.add(Enumerators.A4InvoiceTemplates.Professional);
        // GST template is hidden on customized builds
        if (!CustomizationHelper.isNovaStoreBuild())
            templateList.add(Enumerators.A4InvoiceTemplates.GST);

        // One past the last index until the loaded template is known, at the end of this method.
        size = templateList.size();
        // --- retrieve the configured template
        final String NFS_FILTER_CLAUSE = "ParameterCode= 'TemplateName'";
        // Reads stored preferences through BL_SAL_Management with the filter clause above. Only
        // the first returned row's ParameterValue is used below.
        ArrayList<SYS_ApplicationPreference> templates = BL_SAL_Management.getTemplateName(getActivity(),NFS_FILTER_CLAUSE, null);
        // A null or empty result goes to the else branch, which shows the first list entry.
        if (templates != null && (!templates.isEmpty())) {
            // Walks every list entry, because size still equals templateList.size() here. The
            // label and the preview are set inside the loop, so the WebView loads once per entry
            // with the selection made so far. The last pass leaves the final choice on screen.
            for (int i = 0; i < size; i++) {
                // An empty stored value matches nothing. The selection then comes from the
                // NovaStore fallback or from whatever templateFileName already held.
                if (!ValidationHelper.isNullOrEmpty(templates.get(0).getParameterValue())) {
                    // Compares the asset name without ".html" to the stored value, the same form
                    // getFormValues writes. A match overwrites any earlier choice, so a later
                    // matching entry wins over a fallback taken on an earlier pass.
                    if ((templateList.get(i).getValue().replace(".html", "").equals(templates.get(0).getParameterValue()))){
                        templateFileName = templateList.get(i).getValue();
                        templateName = templateList.get(i).toString();
                    }
                }
                // GST template is hidden on customized builds
                if (CustomizationHelper.isNovaStoreBuild() && templateFileName == null){
                    // On the NovaStore build a pass with nothing chosen yet takes the current
                    // entry, so a stored value missing from the list falls back to Standard.
                    templateFileName = templateList.get(i).getValue();
                    // templateFileName is a field kept on a retained instance, so it is already
                    // non-null when the view is created again. The fallback does not fire then,
                    // and the earlier template stays unless the stored value matches.
                    templateName = templateList.get(i).toString();
                }
                // ----- Set view content -----
                tvTemplateName.setText(templateName);
                // Trace outside the NovaStore build, with Professional stored, on first creation.
                // Pass 0 finds no match and leaves templateFileName unset. Pass 1 matches and
                // loads Professional. Pass 2 finds no match and loads Professional again.
                wbvInvoiceTemplateView.loadDataWithBaseURL(null, readTemplate(templateFileName), "text/html", "UTF-8", null);
            }
        }
        else {
            // With no stored preference, the first entry, Standard, is shown.
            templateFileName = templateList.get(0).getValue();
            templateName = templateList.get(0).toString();
            tvTemplateName.setText(templateName);
            wbvInvoiceTemplateView.loadDataWithBaseURL(null, readTemplate(templateFileName), "text/html", "UTF-8", null);
        }
        // Point the arrows at the template on screen so they step to its neighbours.
        for (int i = 0; i < templateList.size(); i++) {
            if (templateList.get(i).getValue().equals(templateFileName))
                size = i;
        }
    }

    /**
     * Loads an HTML asset by name and returns it ready for the WebView. The lines are joined, the
     * branch for the matching enum value fills the placeholders with labels from string resources
     * and fixed sample figures, and the logo is merged last. Returns null if the name is none of
     * the three templates, or if an exception is thrown before the text has been read.
     */
    private String readTemplate(String assetName) {
        String finalTemplate = null;
        // Created up front for the logged user ID used in the @GeneratedBy@ line. It is built from
        // this.context, which initializeView sets.
        SecurityContext securityContext = new SecurityContext(this.context);

        try {
            // Asset names are the enum's getValue strings, so renaming an asset file means
            // changing its enum value too.
            InputStream is = context.getAssets().open(assetName);
            StringBuilder buf = new StringBuilder();
            if (is != null) {
                // Try-with-resources closes the reader, and with it the stream, when the block
                // ends, including when a replacement throws. InputStreamReader without a charset
                // decodes with the platform default, which on Android is UTF-8.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    String str;
                    // readLine strips line terminators and nothing puts them back, so the asset
                    // becomes a single line. Text split across two lines of the asset is joined
                    // with no space between.
                    while ((str = reader.readLine())!= null) {
                        buf.append(str);
                    }
                    finalTemplate = buf.toString();
                    // Branches on the asset name. The three branches share most placeholders but
                    // differ in detail. Only Standard changes @SalesOrderType@ by retail mode.
                    // Professional prints customer fields without "Name: "-style prefixes and adds
                    // a tax summary table. GST uses GST tax column labels and line-tax totals. Any
                    // placeholder a template contains but its branch does not replace stays in the
                    // page as literal @...@ text.
                    if (assetName.equals(Enumerators.A4InvoiceTemplates.Standard.getValue())) {
                        // Column and section titles come from string resources, so they follow the
                        // device language. The sample values set further down are fixed English
                        // text.
                        finalTemplate = finalTemplate.replace("@Invoice@", getString(R.string.template_subtitle_invoice));
                        finalTemplate = finalTemplate.replace("@BillToSubtitle@", getString(R.string.template_subtitle_bill_no));
                        finalTemplate = finalTemplate.replace("@EmailSubtitle@", getString(R.string.email));
                        finalTemplate = finalTemplate.replace("@PhoneSubtitle@", getString(R.string.phone));
                        finalTemplate = finalTemplate.replace("@ShipToSubtitle@", getString(R.string.template_subtitle_ship_to));
                        finalTemplate = finalTemplate.replace("@ProductSubtitle@", getString(R.string.template_subtitle_product));
                        finalTemplate = finalTemplate.replace("@QuantitySubtitle@", getString(R.string.quantity));
                        finalTemplate = finalTemplate.replace("@PriceSubtitle@", getString(R.string.template_subtitle_price));
                        finalTemplate = finalTemplate.replace("@AmountSubtitle@", getString(R.string.amount));
                        finalTemplate = finalTemplate.replace("@SubTotalSubtitle@", getString(R.string.template_subtitle_sub_total));
                        finalTemplate = finalTemplate.replace("@AddressSubtitle@", getString(R.string.txt_address));
                        finalTemplate = finalTemplate.replace("@TotalTaxSubtitle@", getString(R.string.template_subtitle_total_tax));
                        finalTemplate = finalTemplate.replace("@TotalDiscountSubtitle@", getString(R.string.template_subtitle_total_discount));
                        finalTemplate = finalTemplate.replace("@RoundingSubtitle@", getString(R.string.template_subtitle_rounding));
                        finalTemplate = finalTemplate.replace("@DueSubtitle@", getString(R.string.txt_due));
                        finalTemplate = finalTemplate.replace("@GrandTotalSubtitle@", getString(R.string.template_subtitle_grand_total));
                        finalTemplate = finalTemplate.replace("@TaxSubtitle@", getString(R.string.tax));
                        finalTemplate = finalTemplate.replace("@DiscountSubtitle@", getString(R.string.discount));
                        finalTemplate = finalTemplate.replace("@SalesOrderTypeLabel@", getString(R.string.sales_order_type));
                        finalTemplate = finalTemplate.replace("@AgentNameLabel@", getString(R.string.template_subtitle_agent_name_type));
                        // The trailing colon is part of the pattern, so "@DueDateLabel@:" is
                        // removed together with its colon and no empty label is left behind. A
                        // "@DueDateLabel@" with no colon after it would not match.
                        finalTemplate = finalTemplate.replace("@DueDateLabel@:", "");
                        finalTemplate = finalTemplate.replace("@DueDate@", "");
                        finalTemplate = finalTemplate.replace("@Tax1Subtitle@", getString(R.string.tax1));
                        finalTemplate = finalTemplate.replace("@Tax2Subtitle@", getString(R.string.tax2));
                        finalTemplate = finalTemplate.replace("@Tax3Subtitle@", getString(R.string.tax3));
                        // In retail mode the sample order type reads "Standard"; otherwise it
                        // reads "Take Away".
                        if (JustBillingApplication.getJbContext().isRetail())
                            finalTemplate = finalTemplate.replace("@SalesOrderType@", "Standard");
                        else
                            finalTemplate = finalTemplate.replace("@SalesOrderType@", "Take Away");
                        // The header values from here on are string literals, not values read from
                        // the business settings.
                        finalTemplate = finalTemplate.replace("@AgentName@", "Agent Name");
                        finalTemplate = finalTemplate.replace("@EwayBillNumberLabel@", "EwayBillNumber:");
                        finalTemplate = finalTemplate.replace("@EwayBill@","1011 0000 0518");
                        finalTemplate = finalTemplate.replace("@VehicleNumberLabel@", "VehicleNumber:");
                        finalTemplate = finalTemplate.replace("@VehicleNumber@","TN 03 2248");
                        finalTemplate = finalTemplate.replace("@BranchName@", "BranchName");
                        finalTemplate = finalTemplate.replace("@CompanyName@", "Company Name");
                        finalTemplate = finalTemplate.replace("@Address@", "Company Address");
                        finalTemplate = finalTemplate.replace("@PhoneNo@", "Phone: 1234567890");
                        finalTemplate = finalTemplate.replace("@SecondaryPhoneNo@", "Secondary Phone: " + "1234567890");
                        finalTemplate = finalTemplate.replace("@Email@", "Email: " + "bills@yourcompany.com");
                        finalTemplate = finalTemplate.replace("@Website@", "Website: " + "www.youcompany.com");
                        // Sample invoice number built from four parts joined by "/", giving
                        // "INV/BRANCH/1/1".
                        finalTemplate = finalTemplate.replace("@SalesInvoiceNo@", "INV" + "/" + "BRANCH" + "/" + "1" + "/" + "1");
                        // Uses the current date, so the preview shows the day it is opened, in the
                        // format formatPrintDate produces.
                        finalTemplate = finalTemplate.replace("@InvoiceDate@", ValueFormatter.formatPrintDate(new Date()));
                        finalTemplate = finalTemplate.replace("@CustomerName@", "Name: " + "Customer Name");
                        finalTemplate = finalTemplate.replace("@CustomerDoorNo@", "DoorNo: " + "Customer DoorNo");
                        finalTemplate = finalTemplate.replace("@CustomerStreetName@", "StreetName: " + "Customer StreetName");
                        finalTemplate = finalTemplate.replace("@CustomerArea@", "Area: " + "Customer Area");
                        finalTemplate = finalTemplate.replace("@CustomerPincode@", "Pincode: " + "Customer Pincode");
                        finalTemplate = finalTemplate.replace("@CustomerAddress@", "Address: " + "Customer Address");
                        finalTemplate = finalTemplate.replace("@CustomerEmailId@", "Email: " + "customer@email.com");
                        finalTemplate = finalTemplate.replace("@CustomerPhoneNo@", "Phone: " + "1234567890");
                        finalTemplate = finalTemplate.replace("@CustomerVATNo@","");
                        finalTemplate = finalTemplate.replace("@CustomerGSTNo@","");
                        finalTemplate = finalTemplate.replace("@CustomerPAN@", "PAN: ALI135313554");
                        // A single tax row carrying 49.84, which is 12.5% of the 398.75 subtotal
                        // (49.84375) cut to two places; convertToCurrencyString formats it for
                        // display.
                        String taxLines = "<tr><td style=\"text-align: right; font-weight: bold;\">" + "VAT 12.5%:" + "</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(49.84)) + "</td></tr>";
                        finalTemplate = finalTemplate.replace("@TaxLines@", taxLines);
                        final String INVOICE_LINE_WRAPPER =
                                "<tr> <td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 1</td> <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.50)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.30)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.50)) + "</td> </tr>" +
                                "<tr> <td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 2</td> <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.50)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.09)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.50)) + "</td> </tr>" +
                                "<tr> <td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 3</td> <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.00)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.84)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.00)) + "</td> </tr>" +
                                "<td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 4</td> <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.00)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.70)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.00)) + "</td> </tr>" +
                                "<td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 5</td> <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.89)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td> </tr>";
                        // Five sample product rows of one unit each. Their prices, 101.50 + 97.50
                        // + 16.00 + 90.00 + 93.75, add up to the 398.75 placed in @Subtotal@ next.
                        finalTemplate = finalTemplate.replace("@InvoiceLines@", INVOICE_LINE_WRAPPER);
                        finalTemplate = finalTemplate.replace("@Subtotal@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(398.75)));
                        finalTemplate = finalTemplate.replace("@InvoiceDiscount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)));
                        // The net amount 449.00 is the 398.75 subtotal plus the 49.84 tax plus the
                        // 0.41 rounding set further down.
                        finalTemplate = finalTemplate.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(449.00)));
                        // intValue drops any fraction, so 449.00 is passed as 449. The words come
                        // from convertNumbertoWord and are wrapped as "(... Only)".
                        finalTemplate = finalTemplate.replace("@NetAmountInWords@","(" + ValueFormatter.convertNumbertoWord(BigDecimal.valueOf(449.00).intValue()) + " Only" +")");
                        finalTemplate = finalTemplate.replace("@CreditAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)));
                        finalTemplate = finalTemplate.replace("@Signature@", "Cashier Signature");
                        // Payment block: a header row with the localized payment-modes title and
                        // an empty cell, then one Cash row paying the full 449.0.
                        String paymentModes = "<tr><td style=\"text-align: left; font-weight: bold;\">" + getString(R.string.template_subtitle_payment_modes) + "</td><td style=\"text-align: left;\">" + "" + "</td></tr>" + "<tr><td style='text-align: left; font-weight: bold;'>" + "Cash" + "</td><td style='text-align: left;'>" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(449.0)) + "</td></tr>";
                        finalTemplate = finalTemplate.replace("@PaymentModes@", paymentModes);
                        // Footer text from CustomizationHelper for the logged user and the current
                        // time.
                        finalTemplate = finalTemplate.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(this.context, securityContext.getLoggedUserID(), new Date()));
                        finalTemplate = finalTemplate.replace("@TINNo@","TIN 48393848499");
                        finalTemplate = finalTemplate.replace("@VATNo@", "VAT No. 18838383");
                        // A rounding of 0.41 brings 448.59 (subtotal plus tax) up to the 449.00
                        // net amount.
                        finalTemplate = finalTemplate.replace("@Rounding@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.41)));
                        finalTemplate = finalTemplate.replace("@Offers@", "Buy one get one free");
                        finalTemplate = finalTemplate.replace("@STNo@", "ST No. 168433543");
                        finalTemplate = finalTemplate.replace("@Invoice@", getString(R.string.template_subtitle_invoice));
                        finalTemplate = finalTemplate.replace("@InvoiceNo@", getString(R.string.invoice_no));
                        finalTemplate = finalTemplate.replace("@InvoiceDateLabel@", getString(R.string.invoice_date));
                        finalTemplate = finalTemplate.replace("@ServiceTaxNo@", "ST 6876416541654");
                        finalTemplate = finalTemplate.replace("@GSTNo@", "GST 135313554");
                        finalTemplate = finalTemplate.replace("@DueLine@","");
                        // The resource string itself contains @QtyProd@, and the next one contains
                        // @TotalQty@. Both are set to 5 to match the five sample rows of one unit
                        // each.
                        finalTemplate = finalTemplate.replace("@TotalProduct@", getString(R.string.txt_total_product).replace("@QtyProd@", "5"));
                        finalTemplate = finalTemplate.replace("@TotalQuantity@", getString(R.string.txt_total_quanity).replace("@TotalQty@", "5"));
                    } else if (assetName.equals(Enumerators.A4InvoiceTemplates.Professional.getValue())) {
                        // Professional branch: the same localized titles as Standard, followed by
                        // its own sample figures.
                        finalTemplate = finalTemplate.replace("@Invoice@", getString(R.string.template_subtitle_invoice));
                        finalTemplate = finalTemplate.replace("@BillToSubtitle@", getString(R.string.template_subtitle_bill_no));
                        finalTemplate = finalTemplate.replace("@EmailSubtitle@", getString(R.string.email));
                        finalTemplate = finalTemplate.replace("@PhoneSubtitle@", getString(R.string.phone));
                        finalTemplate = finalTemplate.replace("@ShipToSubtitle@", getString(R.string.template_subtitle_ship_to));
                        finalTemplate = finalTemplate.replace("@ProductSubtitle@", getString(R.string.template_subtitle_product));
                        finalTemplate = finalTemplate.replace("@QuantitySubtitle@", getString(R.string.quantity));
                        finalTemplate = finalTemplate.replace("@PriceSubtitle@", getString(R.string.template_subtitle_price));
                        finalTemplate = finalTemplate.replace("@AmountSubtitle@", getString(R.string.amount));
                        finalTemplate = finalTemplate.replace("@SubTotalSubtitle@", getString(R.string.template_subtitle_sub_total));
                        finalTemplate = finalTemplate.replace("@TotalTaxSubtitle@", getString(R.string.template_subtitle_total_tax));
                        finalTemplate = finalTemplate.replace("@TotalDiscountSubtitle@", getString(R.string.template_subtitle_total_discount));
                        finalTemplate = finalTemplate.replace("@AddressSubtitle@", getString(R.string.txt_address));
                        finalTemplate = finalTemplate.replace("@RoundingSubtitle@", getString(R.string.template_subtitle_rounding));
                        finalTemplate = finalTemplate.replace("@DueSubtitle@", getString(R.string.txt_due));
                        finalTemplate = finalTemplate.replace("@GrandTotalSubtitle@", getString(R.string.template_subtitle_grand_total));
                        finalTemplate = finalTemplate.replace("@TaxSubtitle@", getString(R.string.tax));
                        finalTemplate = finalTemplate.replace("@DiscountSubtitle@", getString(R.string.discount));
                        finalTemplate = finalTemplate.replace("@SalesOrderTypeLabel@", getString(R.string.sales_order_type));
                        finalTemplate = finalTemplate.replace("@AgentNameLabel@", getString(R.string.template_subtitle_agent_name_type));
                        finalTemplate = finalTemplate.replace("@DueDateLabel@:", "");
                        finalTemplate = finalTemplate.replace("@DueDate@", "");
                        finalTemplate = finalTemplate.replace("@CompanyName@", "Company Name");
                        finalTemplate = finalTemplate.replace("@BranchName@", "BranchName");
                        // Professional and GST show "Take Away" whatever the retail mode.
                        finalTemplate = finalTemplate.replace("@SalesOrderType@", "Take Away");
                        finalTemplate = finalTemplate.replace("@AgentName@", "Agent Name");
                        finalTemplate = finalTemplate.replace("@EwayBillNumberLabel@", "EwayBillNumber");
                        finalTemplate = finalTemplate.replace("@EwayBill@","1011 0000 0518");
                        finalTemplate = finalTemplate.replace("@VehicleNumberLabel@", "VehicleNumber");
                        finalTemplate = finalTemplate.replace("@VehicleNumber@","TN 03 2248");
                        finalTemplate = finalTemplate.replace("@AgentName@", "Agent Name");
                        finalTemplate = finalTemplate.replace("@Address@", "Company Address");
                        finalTemplate = finalTemplate.replace("@PhoneNo@", "Phone: 1234567890");
                        finalTemplate = finalTemplate.replace("@SecondaryPhoneNo@", "Secondary Phone: " + "1234567890");
                        finalTemplate = finalTemplate.replace("@Email@", "Email: " + "bills@yourcompany.com");
                        finalTemplate = finalTemplate.replace("@Website@", "Website: " + "www.youcompany.com");
                        finalTemplate = finalTemplate.replace("@SalesInvoiceNo@", "INV" + "/" + "BRANCH" + "/" + "1" + "/" + "1");
                        finalTemplate = finalTemplate.replace("@InvoiceDate@", ValueFormatter.formatPrintDate(new Date()));
                        finalTemplate = finalTemplate.replace("@CustomerName@", "Customer Name");
                        finalTemplate = finalTemplate.replace("@CustomerDoorNo@", "Customer DoorNo");
                        finalTemplate = finalTemplate.replace("@CustomerStreetName@", "Customer StreetName");
                        finalTemplate = finalTemplate.replace("@CustomerArea@", "Customer Area");
                        finalTemplate = finalTemplate.replace("@CustomerPincode@", "Customer Pincode");
                        finalTemplate = finalTemplate.replace("@CustomerAddress@", "Customer Address");
                        finalTemplate = finalTemplate.replace("@CustomerEmailId@", "customer@email.com");
                        finalTemplate = finalTemplate.replace("@CustomerPhoneNo@", "1234567890");
                        finalTemplate = finalTemplate.replace("@CustomerVATNo@", "");
                        finalTemplate = finalTemplate.replace("@CustomerGSTNo@", "");
                        // Customer fields in this branch have bare values, without "Name: "-style
                        // prefixes.
                        finalTemplate = finalTemplate.replace("@CustomerPAN@", "ALI135313554");
                        // Four-column rows: product, quantity, price and amount. The prices 25.16
                        // + 8.38 + 34.46 + 29.36 + 96.20 add up to 193.56, the subtotal below.
                        final String INVOICE_LINE_WRAPPER =
                                "<tr> <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 1</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(25.16)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(25.16)) + "</td> </tr>" +
                                "<tr> <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 2</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(8.38)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(8.38)) + "</td> </tr>" +
                                "<tr> <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 3</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(34.46)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(34.46)) + "</td> </tr>" +
                                "<td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 4</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(29.36)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(29.36)) + "</td> </tr>" +
                                "<td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 5</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(96.20)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(96.20)) + "</td> </tr>";
                        finalTemplate = finalTemplate.replace("@InvoiceLines@", INVOICE_LINE_WRAPPER);
                        finalTemplate = finalTemplate.replace("@Subtotal@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(193.56)));
                        // Tax total 10.68, the same amount the tax summary table lists.
                        finalTemplate = finalTemplate.replace("@TaxAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(10.68)));
                        finalTemplate = finalTemplate.replace("@InvoiceDiscount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)));
                        // Subtotal 193.56 plus tax 10.68 is 204.24. The 0.24 rounding set further
                        // down accounts for the drop to 204.00.
                        finalTemplate = finalTemplate.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(204.00)));
                        // 204.00 becomes 204 through intValue before it is turned into words.
                        finalTemplate = finalTemplate.replace("@NetAmountInWords@", "(" + ValueFormatter.convertNumbertoWord(BigDecimal.valueOf(204.00).intValue()) + " Only" +")");
                        finalTemplate = finalTemplate.replace("@CreditAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)));
                        finalTemplate = finalTemplate.replace("@Signature@", "Cashier Signature");
                        // One Cash row paying the full 204.00.
                        String paymentModes = "<tr><td style=\"text-align: left; font-weight: bold;\">" + getString(R.string.template_subtitle_payment_modes) + "</td><td style=\"text-align: left;\">" + "" + "</td></tr>" + "<tr><td style='text-align: left; font-weight: bold;'>" + "Cash" + "</td><td style='text-align: left;'>" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(204.00)) + "</td></tr>";
                        finalTemplate = finalTemplate.replace("@PaymentModes@", paymentModes);
                        finalTemplate = finalTemplate.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(this.context, securityContext.getLoggedUserID(), new Date()));
                        finalTemplate = finalTemplate.replace("@TINNo@","TIN 48393848499");
                        finalTemplate = finalTemplate.replace("@VATNo@", "VAT No. 18838383");
                        finalTemplate = finalTemplate.replace("@STNo@", "ST No. 168433543");
                        // Tax summary table: a header row, then one VAT 5.5% row in which 5.5% of
                        // the 194.18 taxable amount gives 10.68 (10.6799 rounded).
                        String TaxSummary
                                = "<tr>\n" +
                                "<td style=\"text-align: left; font-weight: bold;\">Tax Summary</td>\n" +
                                "</tr>" +
                                "<tr>\n" +
                                "<td>\n" +
                                "<table style=\"width: 100%; margin-top: 10px; border-spacing: 0; border-collapse: collapse; border: 1px solid #CDCDCD;\">\n" +
                                "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                                "<td style=\"border: 1px solid #CDCDCD; font-weight: bold; padding-left: 5px;\">\n" +
                                "Tax Name\n" +
                                "</td>\n" +
                                "<td style=\"border: 1px solid #CDCDCD; font-weight: bold; padding-left: 5px;\">\n" +
                                "Taxable Amount\n" +
                                "</td>\n" +
                                "<td style=\"border: 1px solid #CDCDCD; font-weight: bold; padding-left: 5px;\">\n"+
                                "Tax Rate\n" +
                                "</td>\n" +
                                "<td style=\"border: 1px solid #CDCDCD; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                "Tax Amount\n" +
                                "</td>\n" +
                                "</tr>" +
                                "<tr><td style=\"padding-left: 5px;border: 1px solid #CDCDCD;\">VAT 5.5%</td><td style=\"padding-left: 5px;border: 1px solid #CDCDCD;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(194.18)) + "</td><td style=\"text-align: right; padding-right: 5px;border: 1px solid #CDCDCD;\">5.5%</td><td style=\"text-align: right; padding-right: 5px;border: 1px solid #CDCDCD;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(10.68)) + "</td></tr>" +
                                "</table>\n" +
                                "</td>\n" +
                                "</tr>";
                        // Only the Professional branch fills @TaxSummaryLines@.
                        finalTemplate = finalTemplate.replace("@TaxSummaryLines@", TaxSummary);
                        finalTemplate = finalTemplate.replace("@InvoiceNo@", getString(R.string.invoice_no));
                        finalTemplate = finalTemplate.replace("@InvoiceDateLabel@", getString(R.string.invoice_date));
                        // 204.24 less this 0.24 gives the 204.00 net amount.
                        finalTemplate = finalTemplate.replace("@Rounding@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.24)));
                        finalTemplate = finalTemplate.replace("@Offers@", "Buy one get one free");
                        finalTemplate = finalTemplate.replace("@ServiceTaxNo@", "ST 6876416541654");
                        finalTemplate = finalTemplate.replace("@GSTNo@", "GST 135313554");
                        finalTemplate = finalTemplate.replace("@DueLine@","");
                        finalTemplate = finalTemplate.replace("@TotalProduct@", getString(R.string.txt_total_product).replace("@QtyProd@", "5"));
                        finalTemplate = finalTemplate.replace("@TotalQuantity@", getString(R.string.txt_total_quanity).replace("@TotalQty@", "5"));
                    } else if (assetName.equals(Enumerators.A4InvoiceTemplates.GST.getValue())) {
                        // GST branch: it shares Standard's sample totals (398.75 subtotal, 449.00
                        // net), but its tax column labels and footer totals differ.
                        finalTemplate = finalTemplate.replace("@Invoice@", getString(R.string.template_subtitle_invoice));
                        finalTemplate = finalTemplate.replace("@BillToSubtitle@", getString(R.string.template_subtitle_bill_no));
                        finalTemplate = finalTemplate.replace("@EmailSubtitle@", getString(R.string.email));
                        finalTemplate = finalTemplate.replace("@PhoneSubtitle@", getString(R.string.phone));
                        finalTemplate = finalTemplate.replace("@ShipToSubtitle@", getString(R.string.template_subtitle_ship_to));
                        finalTemplate = finalTemplate.replace("@ProductSubtitle@", getString(R.string.template_subtitle_product));
                        finalTemplate = finalTemplate.replace("@QuantitySubtitle@", getString(R.string.quantity));
                        finalTemplate = finalTemplate.replace("@PriceSubtitle@", getString(R.string.template_subtitle_price));
                        finalTemplate = finalTemplate.replace("@AmountSubtitle@", getString(R.string.amount));
                        finalTemplate = finalTemplate.replace("@SubTotalSubtitle@", getString(R.string.template_subtitle_sub_total));
                        finalTemplate = finalTemplate.replace("@AddressSubtitle@", getString(R.string.txt_address));
                        finalTemplate = finalTemplate.replace("@TotalTaxSubtitle@", getString(R.string.template_subtitle_total_tax));
                        finalTemplate = finalTemplate.replace("@TotalDiscountSubtitle@", getString(R.string.template_subtitle_total_discount));
                        finalTemplate = finalTemplate.replace("@RoundingSubtitle@", getString(R.string.template_subtitle_rounding));
                        finalTemplate = finalTemplate.replace("@DueSubtitle@", getString(R.string.txt_due));
                        finalTemplate = finalTemplate.replace("@GrandTotalSubtitle@", getString(R.string.template_subtitle_grand_total));
                        finalTemplate = finalTemplate.replace("@TaxSubtitle@", getString(R.string.tax));
                        finalTemplate = finalTemplate.replace("@DiscountSubtitle@", getString(R.string.discount));
                        finalTemplate = finalTemplate.replace("@SalesOrderTypeLabel@", getString(R.string.sales_order_type));
                        finalTemplate = finalTemplate.replace("@AgentNameLabel@", getString(R.string.template_subtitle_agent_name_type));
                        finalTemplate = finalTemplate.replace("@DueDateLabel@:", "");
                        finalTemplate = finalTemplate.replace("@DueDate@", "");
                        // The three tax column titles come from the CGST, SGST and IGST strings,
                        // where Standard uses tax1 to tax3.
                        finalTemplate = finalTemplate.replace("@Tax1Subtitle@", getString(R.string.template_subtitle_cgst));
                        finalTemplate = finalTemplate.replace("@Tax2Subtitle@", getString(R.string.template_subtitle_sgst));
                        finalTemplate = finalTemplate.replace("@Tax3Subtitle@", getString(R.string.template_subtitle_igst));
                        // Title for the extra taxable-value column that only this branch has.
                        finalTemplate = finalTemplate.replace("@TaxableValueSubTitle@", getString(R.string.template_subtitle_taxable_value));
                        finalTemplate = finalTemplate.replace("@SalesOrderType@", "Take Away");
                        finalTemplate = finalTemplate.replace("@AgentName@", "Agent Name");
                        finalTemplate = finalTemplate.replace("@EwayBillNumberLabel@", "EwayBillNumber");
                        finalTemplate = finalTemplate.replace("@EwayBill@","1011 0000 0518");
                        finalTemplate = finalTemplate.replace("@VehicleNumberLabel@", "VehicleNumber");
                        finalTemplate = finalTemplate.replace("@VehicleNumber@","TN 03 2248");
                        finalTemplate = finalTemplate.replace("@AgentName@", "Agent Name");
                        finalTemplate = finalTemplate.replace("@BranchName@", "BranchName");
                        finalTemplate = finalTemplate.replace("@CompanyName@", "Company Name");
                        finalTemplate = finalTemplate.replace("@Address@", "Company Address");
                        finalTemplate = finalTemplate.replace("@PhoneNo@", "Phone: 1234567890");
                        finalTemplate = finalTemplate.replace("@SecondaryPhoneNo@", "Secondary Phone: " + "1234567890");
                        finalTemplate = finalTemplate.replace("@Email@", "Email: " + "bills@yourcompany.com");
                        finalTemplate = finalTemplate.replace("@Website@", "Website: " + "www.youcompany.com");
                        finalTemplate = finalTemplate.replace("@SalesInvoiceNo@", "INV" + "/" + "BRANCH" + "/" + "1" + "/" + "1");
                        finalTemplate = finalTemplate.replace("@InvoiceDate@", ValueFormatter.formatPrintDate(new Date()));
                        finalTemplate = finalTemplate.replace("@CustomerName@", "Name: " + "Customer Name");
                        finalTemplate = finalTemplate.replace("@CustomerDoorNo@", "DoorNo: " + "Customer DoorNo");
                        finalTemplate = finalTemplate.replace("@CustomerStreetName@", "StreetName: " + "Customer StreetName");
                        finalTemplate = finalTemplate.replace("@CustomerArea@", "Area: " + "Customer Area");
                        finalTemplate = finalTemplate.replace("@CustomerPincode@", "Pincode: " + "Customer Pincode");
                        finalTemplate = finalTemplate.replace("@CustomerAddress@", "Address: " + "Customer Address");
                        finalTemplate = finalTemplate.replace("@CustomerEmailId@", "Email: " + "customer@email.com");
                        finalTemplate = finalTemplate.replace("@CustomerPhoneNo@", "Phone: " + "1234567890");
                        finalTemplate = finalTemplate.replace("@CustomerVATNo@","");
                        finalTemplate = finalTemplate.replace("@CustomerGSTNo@","");
                        finalTemplate = finalTemplate.replace("@CustomerPAN@", "PAN: ALI135313554");
                        // Each GST row has an extra cell repeating the price, since the discount
                        // is 0.0, before the three tax cells. The prices add up to 398.75, as in
                        // Standard.
                        final String INVOICE_LINE_WRAPPER =
                                "<tr> <td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 1</td> <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.50)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.50)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.30)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.50)) + "</td> </tr>" +
                                "<tr> <td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 2</td> <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.50)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.50)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.09)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.50)) + "</td> </tr>" +
                                "<tr> <td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 3</td> <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.00)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.00)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.84)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.00)) + "</td> </tr>" +
                                "<td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 4</td> <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.00)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.00)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.70)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.00)) + "</td> </tr>" +
                                "<td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 5</td> <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.89)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td> </tr>";
                        finalTemplate = finalTemplate.replace("@InvoiceLines@", INVOICE_LINE_WRAPPER);
                        // The same 12.5% VAT row as Standard, 49.84 on the 398.75 subtotal.
                        String taxLines = "<tr><td style=\"text-align: right; font-weight: bold;\">" + "VAT 12.5%:" + "</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(49.84)) + "</td></tr>";
                        finalTemplate = finalTemplate.replace("@TaxLines@", taxLines);
                        finalTemplate = finalTemplate.replace("@Subtotal@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(398.75)));
                        finalTemplate = finalTemplate.replace("@InvoiceDiscount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)));
                        // 398.75 + 49.84 + 0.41 rounding = 449.00.
                        finalTemplate = finalTemplate.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(449.00)));
                        finalTemplate = finalTemplate.replace("@NetAmountInWords@","(" + ValueFormatter.convertNumbertoWord(BigDecimal.valueOf(449.00).intValue()) + " Only" +")");
                        finalTemplate = finalTemplate.replace("@CreditAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)));
                        finalTemplate = finalTemplate.replace("@Signature@", "Cashier Signature");
                        String paymentModes = "<tr><td style=\"text-align: left; font-weight: bold;\">" + getString(R.string.template_subtitle_payment_modes) + "</td><td style=\"text-align: left;\">" + "" + "</td></tr>" + "<tr><td style='text-align: left; font-weight: bold;'>" + "Cash" + "</td><td style='text-align: left;'>" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(449.0)) + "</td></tr>";
                        finalTemplate = finalTemplate.replace("@PaymentModes@", paymentModes);
                        finalTemplate = finalTemplate.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(this.context, securityContext.getLoggedUserID(), new Date()));
                        finalTemplate = finalTemplate.replace("@TINNo@","TIN 48393848499");
                        finalTemplate = finalTemplate.replace("@VATNo@", "VAT No. 18838383");
                        finalTemplate = finalTemplate.replace("@Rounding@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.41)));
                        finalTemplate = finalTemplate.replace("@Offers@", "Buy one get one free");
                        finalTemplate = finalTemplate.replace("@STNo@", "ST No. 168433543");
                        finalTemplate = finalTemplate.replace("@Invoice@", getString(R.string.template_subtitle_invoice));
                        finalTemplate = finalTemplate.replace("@InvoiceNo@", getString(R.string.invoice_no));
                        finalTemplate = finalTemplate.replace("@InvoiceDateLabel@", getString(R.string.invoice_date));
                        finalTemplate = finalTemplate.replace("@ServiceTaxNo@", "ST 6876416541654");
                        finalTemplate = finalTemplate.replace("@GSTNo@", "GST 135313554");
                        finalTemplate = finalTemplate.replace("@DueLine@","");
                        // Column totals for the GST footer. Taxable value and extended price both
                        // equal the 398.75 subtotal. Tax 1 is 20.78. Taxes 2 and 3 are 0, matching
                        // the 0.0 amounts in every row's second and third tax cells.
                        finalTemplate = finalTemplate.replace("@TotalTaxableValue@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(398.75)));
                        finalTemplate = finalTemplate.replace("@TotalLineTax1@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(20.78)));
                        finalTemplate = finalTemplate.replace("@TotalLineTax2@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0)));
                        finalTemplate = finalTemplate.replace("@TotalLineTax3@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0)));
                        finalTemplate = finalTemplate.replace("@TotalExtendedPrice@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(398.75)));
                        finalTemplate = finalTemplate.replace("@TotalProduct@", getString(R.string.txt_total_product).replace("@QtyProd@", "5"));
                        finalTemplate = finalTemplate.replace("@TotalQuantity@", getString(R.string.txt_total_quanity).replace("@TotalQty@", "5"));
                    } else {
                        // Unknown template: nothing to show
                        finalTemplate = null;
                    }
                    // Add logo.
                    finalTemplate = mergeDocumentLogo(getActivity(), finalTemplate);
                    reader.close();
                    is.close();
                }
            }
        } catch (Exception ex){
            // Any failure, such as a missing asset, a null name or a resource lookup, is logged.
            // The method then returns whatever finalTemplate held: null if the failure came before
            // the text was read, otherwise the partly filled page.
            LogHelper.writeLog(ex, null);
        }
        return finalTemplate;
    }

    /**
     * Interfaces
     */
    public interface OnFragmentInteractionListener {
        /**
         * Callback the host activity must implement; onAttach enforces this with a cast.
         */
        void onFragmentInteraction();
    }
}
