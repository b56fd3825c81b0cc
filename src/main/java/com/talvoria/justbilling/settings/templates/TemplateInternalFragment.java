/*
 * Previews one document template in a WebView and reports which template it represents.
 * newInstance stores the template model, a paper-size label and a document kind as arguments, and
 * onCreate copies them into fields. onCreateView inflates the layout, then initComponents reads
 * the template asset, fills it through a TemplateUtilsStatic helper chosen by matching substrings
 * of the path, and merges a logo according to the branch receipt settings. If that produces empty
 * HTML, the WebView instead loads the asset by URL under a folder picked from the paper size.
 * getFormValues turns the document kind and the template path into the preference key and value a
 * host saves.
 */
package com.talvoria.justbilling.settings.templates;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.settings.templates.model.TemplateMainModel;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.TemplateUtilsStatic;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class TemplateInternalFragment extends Fragment {


    /**
     * True when the template name contains "MRP". It picks the 35MRP variant in readTemplate and
     * stays false if the name is null or empty.
     */
    private boolean is35MRP;
    private Context context;
    /**
     * Paper-size label such as "A4" or "3.5 inch", used only by getFilePath to pick the asset
     * folder.
     */
    private String type;
    private TemplateMainModel.TemplateModel templateModel;
    /**
     * Document kind such as "INVOICE"; it selects the preference key and is passed to most fill
     * helpers.
     */
    private String templateType;
    private View rootView;


    /**
     * The archive argument is stored under the "type" key, so it becomes the paper-size label.
     */
    public static TemplateInternalFragment newInstance(String archive, String templateType, TemplateMainModel.TemplateModel templateModel) {

        Bundle args = new Bundle();
        args.putSerializable("templateModel", templateModel);
        args.putString("type", archive);
        args.putString("templateType", templateType);

        TemplateInternalFragment fragment = new TemplateInternalFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields read from the arguments across configuration
        // changes.
        setRetainInstance(true);

        context = this.getActivity();
        getBundleData();

    }


    /**
     * Each key is optional, and a missing one leaves its field null; getTemplateName switches on
     * templateType, and a switch on a null String throws NullPointerException.
     */
    private void getBundleData() {

        if (getArguments() != null) {

            Bundle bundle = this.getArguments();

            if (bundle.containsKey("templateModel"))
                templateModel = (TemplateMainModel.TemplateModel)bundle.getSerializable("templateModel");

            if (bundle.containsKey("type"))
                type = bundle.getString("type");

            if (bundle.containsKey("templateType"))
                templateType = bundle.getString("templateType");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reassigned here because the view can be recreated after onCreate ran, possibly with a
        // new activity.
        context = this.getActivity();
        rootView = inflater.inflate(R.layout.fragment_template_internal, container, false);

        initComponents();

        return rootView;
    }


    /**
     * For example, templateType "INVOICE" with path "A4GST.html" yields "TemplateName" mapped to
     * "A4GST"; the value is the text before the first dot, or the whole path if it has none.
     */
    public Map<String, String> getFormValues() {

        Map<String, String> result = new HashMap<>();

        String defaultTemplateKey = getTemplateName();

        String defaultTemplateValue = templateModel.path.split("\\.")[0];

        result.put("ParameterCode", defaultTemplateKey);
        result.put("ParameterValue", defaultTemplateValue);

        return result;
    }


    private String getTemplateName() {

        // QUOTATION and ESTIMATION share one key, and any unlisted kind gives an empty key.
        switch (templateType) {

            case "INVOICE":
                return "TemplateName";

            case "ORDER":
                return "OrderTemplateName";

            case "QUOTATION":
            case "ESTIMATION":
                return "QuotationTemplateName";

            case "PURCHASE":
                return "PurchaseTemplateName";

            case "EXPENSE":
                return "ExpenseTemplateName";

            default:
                return "";
        }
    }

    protected void initComponents() {

        WebView wbvInvoiceTemplateView = (WebView) rootView.findViewById(R.id.wbv_invoice_template_view);

        if (templateModel != null && !TextUtils.isEmpty(templateModel.name)) {

            is35MRP = templateModel.name.contains("MRP");
        }

        String htmlTemplate = readTemplate();

        // An empty result, for instance when the asset cannot be opened, falls back to loading the
        // asset file by URL.
        if (TextUtils.isEmpty(htmlTemplate)) {
            wbvInvoiceTemplateView.loadUrl(getFilePath());
        }
        else {
            wbvInvoiceTemplateView.loadDataWithBaseURL (null, htmlTemplate, "text/html", "UTF-8", null);
        }
    }

    private String getFilePath() {

        String filePath = "";

        String baseDir = "";

        if (!TextUtils.isEmpty(type)) {

            switch (type) {

                case "3.5 inch":

                    filePath = templateModel.path;
                    baseDir = "35Inch";
                    break;

                case "A4":

                    filePath = templateModel.path;
                    baseDir = "A4";
                    break;

                case "A5":

                    filePath = templateModel.path;
                    baseDir = "A5";
                    break;

                case "2 inch":

                    filePath = templateModel.path;
                    baseDir = "2Inch";
                    break;

                case "3 inch":

                    filePath = templateModel.path;
                    baseDir = "3Inch";
                    break;
            }
        }

        return String.format("file:///android_asset/%s/%s", baseDir, filePath);
    }


    private String readTemplate() {

        String template = "";
        InputStream is = null;

        try {

            is = context.getAssets().open(templateModel.path);

            StringBuilder builder = new StringBuilder();

            if (is != null) {

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

                    String line;

                    while ((line = reader.readLine()) != null) {
                        // readLine drops line terminators, so the lines are joined with no
                        // newlines between them.
                        builder.append(line);
                    }

                    // The first matching substring wins, so more specific names come before the
                    // names they contain: "IProfDeptSum" before "IProfSum", "IProfDept" and
                    // "IProf", and "General2" before "General". A path matching none leaves the
                    // template empty.
                    if (templateModel.path.contains("A4GST")) {
                        template = TemplateUtilsStatic.getA4GSTHTMLTemplate(context, templateType, builder);
                    }
                    else if (templateModel.path.contains("A4Prof")) {
                        template = TemplateUtilsStatic.getA4ProfHTMLTemplate(context, templateType, builder);
                    }
                    else if (templateModel.path.contains("A4Standard")) {
                        template = TemplateUtilsStatic.getA4StandardHTMLTemplate(context, templateType, builder);
                    }
                    else if (templateModel.path.contains("A5GST")) {
                        template = TemplateUtilsStatic.getA5GSTHTMLTemplate(context, templateType, builder);
                    }
                    else if (templateModel.path.contains("A5Prof")) {
                        template = TemplateUtilsStatic.getA5ProfHTMLTemplate(context, templateType, builder);
                    }
                    else if (templateModel.path.contains("IProfDeptSum")) {
                        template = TemplateUtilsStatic.getProfessionalDepartmentSummaryHTMLTemplate(context, templateType, builder);
                    }
                    else if (templateModel.path.contains("IProfSum") || templateModel.path.contains("General2")) {

                        template = TemplateUtilsStatic.getProfessionalSummaryHTMLTemplate(context, templateType, builder);
                    }
                    else if (templateModel.path.contains("IProfDept")) {
                        template = TemplateUtilsStatic.getProfessionalDepartmentHTMLTemplate(context, templateType, builder);
                    }
                    else if (templateModel.path.contains("IProf") || templateModel.path.contains("WithMRP")) {

                        // The MRP variant is chosen from the template name, not the path.
                        if (is35MRP)
                            template = TemplateUtilsStatic.getProfessional35MRPHTMLTemplate(context, templateType, builder);
                        else
                            template = TemplateUtilsStatic.getProfessionalHTMLTemplate(context, templateType, builder);
                    }
                    else if (templateModel.path.contains("General")) {
                        template = TemplateUtilsStatic.getGeneralHTMLTemplate(context, templateType, builder);
                    } else if (templateModel.path.contains("PurchaseInvoice")) {
                        // Purchase and expense helpers receive the asset path where the others
                        // receive templateType.
                        template = TemplateUtilsStatic.getPurchaseHTMLTemplate(context, templateModel.path, builder);
                    }
                    else if (templateModel.path.contains("ExpenseInvoice")) {
                        template = TemplateUtilsStatic.getExpenseHTMLTemplate(context, templateModel.path, builder);
                    }

                    // The organization logo takes precedence over the branch logo; if neither flag
                    // is set, the HTML is left unchanged.
                    ReceiptSettings settings = BL_UMX_Management.getBranchReceiptSettings(context, null);
                    if (settings.isShowOrganizationLogo()) {
                        template = ReceiptHelper.mergeDocumentLogoNew(context, template);
                    } else if (settings.isShowBranchLogo()) {
                        template = ReceiptHelper.mergeDocumentWithBranchLogoNew(context, template);
                    }

                    reader.close();
                    is.close();
                }
            }
        }
        catch (Exception e) {
            // Any failure is logged and swallowed, and template keeps whatever it held at that
            // point, which may be empty.
            LogHelper.writeLog(e, null);
        }
        finally {

            // Covers exceptions raised before the reader took over the stream, so the asset stream
            // is released on every path.
            if (is != null) {

                try {
                    is.close();
                }
                catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }
        }
        return template;
    }




}
