/*
 * Lets the user browse the A4 quotation templates and see each one as a filled-in HTML preview,
 * then hands back the chosen template so it can be saved as a preference. onCreateView inflates
 * the layout, initializeView builds the ordered template list and picks the starting entry from
 * the stored "QuotationTemplateName" preference, and setEventViews wires the arrow buttons that
 * step through that list. Every displayed page comes from readTemplate, which loads an asset file,
 * fills its @…@ placeholders with localized labels and fixed sample figures, merges the logo and
 * returns the HTML for the WebView. The fields size, templateFileName and templateName hold the
 * current selection between these calls. getFormValues reads the selection back from the label, so
 * it needs onCreateView to have run first.
 */
package com.talvoria.justbilling.settings.quotationtemplate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.Enumerators.A4QuotationTemplates;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must
 * implement the {@link QuotationTemplateFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class QuotationTemplateFragment extends Fragment {
    /**
     * Host activity, cast in onAttach and set back to null in onDetach; onButtonPressed checks it
     * before use because it is null whenever the fragment is not attached.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Activity captured in initializeView; readTemplate opens assets and builds its
     * SecurityContext from it, so it stays null until onCreateView has run.
     */
    private Context context;
    /**
     * Preview surface; every template change reloads it with the HTML string from readTemplate,
     * passed as data rather than as a URL.
     */
    private WebView wbvOrderTemplateView;
    /**
     * Steps the selection back by one, wrapping from the first entry to the last.
     */
    private ImageButton ibtPreviousTemplate;
    /**
     * Steps the selection forward by one, wrapping from the last entry to the first.
     */
    private ImageButton ibtNextTemplate;
    /**
     * Shows the selected template's toString() text; getFormValues reads this label back, so it
     * also serves as the saved selection.
     */
    private TextView tvTemplateName;
    /**
     * Index of the shown template in templateList, kept in the range 0 to templateList.size() - 1
     * by the wrap-around checks in both button listeners.
     */
    private int size;
    /**
     * Ordered choices the arrows cycle through: Elementary, Advanced, then GST only on builds that
     * are not Nova store builds, so its length is 2 or 3.
     */
    private ArrayList<Enumerators.A4QuotationTemplates> templateList;
    /**
     * Asset file name of the current template (the enum's getValue()), which readTemplate both
     * opens and compares against to choose which sample rows to build.
     */
    private String templateFileName;
    /**
     * Display text of the current template, written into tvTemplateName after every change of
     * selection.
     */
    private String templateName;

    /**
     * Quotation template Logo file merging
     *
     * @param context Execution context
     * @param toUpdate Content of the template
     */
    private static String mergeDocumentLogo(Context context, String toUpdate) {
        // The logo is read from a fixed file name inside the app image folder, so only the image
        // saved as BusinessLogo.png can appear in the preview.
        String templateLogoFilePath = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
        // All three checks must pass; if there is no context, no content or no logo file on disk,
        // the HTML is returned unchanged and the @Logo@ placeholder stays in the page.
        if (context != null
                && !ValidationHelper.isNullOrEmpty (toUpdate)
                && new File (templateLogoFilePath).exists()) {
            toUpdate = toUpdate.replace("@Logo@", "file://" + templateLogoFilePath );
        }
        // Returns either the original string or the new string with the logo merged in; the caller
        // must use this return value, since Java strings cannot be changed in place.
        return toUpdate;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so all setup lives in
     * the lifecycle methods instead of constructor arguments.
     */
    public QuotationTemplateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_order_template, container, false);
        // Must run before setEventViews: the listeners are set on the button fields, which stay
        // null until initializeView has looked them up.
        initializeView(view);
        setEventViews();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked as soon as the fragment attaches, so a host that lacks the listener
        // fails straight away instead of when the listener is later used.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Fails attachment with an unchecked exception that names the host, so a wrongly wired
            // activity stops at once.
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference after detach stops the fragment from holding a finished activity,
        // and it makes onButtonPressed do nothing from then on.
        listener = null;
    }

    private void setEventViews() {
        // The listener updates the shared state (size, templateFileName, templateName) and then
        // redraws both the label and the preview from it.
        ibtPreviousTemplate.setOnClickListener(view -> {
            try {
                // The index is decremented before the bounds check; with three templates and size
                // 0, size becomes -1 and is then wrapped to 2, so the last entry, GST, is shown.
                --size;
                if (size < 0) {
                    size = templateList.size() - 1;
                }
                // Both the file name and the display name are taken from the same enum entry,
                // which keeps the label and the preview in step.
                templateFileName = templateList.get(size).getValue();
                templateName = templateList.get(size).toString();
                if ("GST".equals(templateName) && CustomizationHelper.isNovaStoreBuild()) {
                    templateFileName = templateList.get(size - 1).getValue ();
                    templateName = templateList.get(size - 1).toString();
                }
                // The label is set before the page loads. If readTemplate throws, size and the
                // label have already moved to the new entry while the WebView still shows the
                // previous page.
                tvTemplateName.setText(templateName);
                // Each click reads the asset again and rebuilds all the sample data; nothing is
                // cached between clicks.
                wbvOrderTemplateView.loadDataWithBaseURL(null, readTemplate( templateFileName), "text/html", "UTF-8", null);
            } catch (Exception excp) {
                // Any failure during the step is logged and swallowed, so a bad template never
                // crashes the settings screen.
                LogHelper.writeLog(excp, null);
            }
        });

        // Mirror of the previous-button listener, moving the index forward.
        ibtNextTemplate.setOnClickListener(view -> {
            try {
                // With three templates and size 2, the increment gives 3, which is greater than
                // size() - 1 = 2, so size wraps to 0 and Elementary is shown.
                ++size;
                if (size > templateList.size() - 1) {
                    size = 0;
                }
                templateFileName = templateList.get(size).getValue();
                templateName = templateList.get(size).toString();
                if ("GST".equals(templateName) && CustomizationHelper.isNovaStoreBuild()) {
                    templateFileName = templateList.get(size + 1).getValue ();
                    templateName = templateList.get(size + 1).toString();
                }
                // Same order as the previous listener: label first, then the rebuilt preview.
                tvTemplateName.setText(templateName);
                wbvOrderTemplateView.loadDataWithBaseURL(null, readTemplate( templateFileName), "text/html", "UTF-8", null);
            } catch (Exception excp) {
                LogHelper.writeLog(excp, null);
            }
        });
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Callback with no arguments; the host has to read any data it needs from the fragment
         * itself, for example through getFormValues.
         */
        void onFragmentInteraction();
    }

    /**
     * Forwards to the host only while it is attached; after onDetach the call does nothing.
     */
    public void onButtonPressed() {
        if (listener != null) {
            listener.onFragmentInteraction();
        }
    }

    /**
     * Builds the key/value pair that stores the chosen template in application preferences, in the
     * same ParameterCode/ParameterValue shape that initializeView queries.
     */
    public Map<String, String> getFormValues() {
        // The selection is read from the label text, not from size, so this needs onCreateView to
        // have run and the label to hold one of the enum toString() values.
        String selectedTemplate = tvTemplateName.getText().toString();
        String templateSelected = null;
        // Each branch stores the asset file name without its ".html" suffix, for example
        // "name.html" becomes "name". initializeView strips the suffix the same way before
        // comparing, so a stored value matches its entry on the next visit.
        if (A4QuotationTemplates.Advanced.toString().equals(selectedTemplate)) {
            templateSelected = A4QuotationTemplates.Advanced.getValue();
            templateSelected = templateSelected.replace(".html", "");
        } else if (A4QuotationTemplates.Elementary.toString().equals(selectedTemplate)) {
            templateSelected = A4QuotationTemplates.Elementary.getValue();
            templateSelected = templateSelected.replace(".html", "");
        } else if (A4QuotationTemplates.GST.toString().equals(selectedTemplate)) {
            templateSelected = A4QuotationTemplates.GST.getValue ();
            templateSelected = templateSelected.replace(".html", "");
        }

        // If the label matched no template, templateSelected is still null; HashMap accepts a null
        // value, so the map is returned with ParameterValue set to null.
        Map<String, String> map = new HashMap<>();
        // Fixed preference code, the same one that initializeView passes to
        // BL_SAL_Management.getTemplateName in its where clause.
        map.put("ParameterCode", "QuotationTemplateName");
        map.put("ParameterValue", templateSelected);

        return map;

    }

    /**
     * Looks up the views, builds the template list, selects the stored or default template and
     * loads its first preview.
     */
    private void initializeView(View view) {
        // Stores the activity as the context that readTemplate later uses for asset access.
        context = getActivity();
        wbvOrderTemplateView = view.findViewById(R.id.wbv_order_template_view);
        ibtPreviousTemplate = view.findViewById(R.id.ibt_previous_template);
        ibtNextTemplate = view.findViewById(R.id.ibt_next_template);
        tvTemplateName = view.findViewById(R.id.tv_order_template_name);

        // The order added here is the order the arrow buttons walk through, and size indexes into
        // it.
        templateList = new ArrayList<>();
        templateList.add(Enumerators.A4QuotationTemplates.Elementary);
        templateList.add(Enumerators.A4QuotationTemplates.Advanced);

        // GST is left out of the list on Nova store builds, so on those builds the arrows cycle
        // between only two entries.
        if (!CustomizationHelper.isNovaStoreBuild()) {
            templateList.add(Enumerators.A4QuotationTemplates.GST);
        }

        // size is the current position in templateList. It starts on the first entry, shown
        // unless a stored template is found below, so the arrows step on from the template shown.
        size = 0;

        // Loads the saved quotation template preference rows; only the first row's ParameterValue
        // is used below.
        ArrayList<SYS_ApplicationPreference> defultTemplate = BL_SAL_Management
                .getTemplateName(getActivity(), "ParameterCode= 'QuotationTemplateName'", null);
        // A stored value that matches no entry (empty, or a newer "class/template" value) shows the first entry.
        templateFileName = templateList.get(0).getValue();
        // These defaults make sure both fields are set even when no entry in the loop below
        // matches.
        templateName = templateList.get(0).toString();

        // With no saved preference, the first entry (Elementary) is shown at once and size stays
        // 0.
        if (defultTemplate == null || defultTemplate.isEmpty()) {
            templateFileName = templateList.get(0).getValue();
            templateName = templateList.get(0).toString();
            tvTemplateName.setText(templateName);
            wbvOrderTemplateView.loadDataWithBaseURL(null, readTemplate(templateFileName), "text/html", "UTF-8", null);
        } else {
            // Each pass compares one template's file name, minus ".html", against the stored
            // value; on a match that entry is selected and size is set to its index.
            for (int index = 0; index < templateList.size(); index++) {
                // The null check comes first, so a row with a null value is skipped without a
                // NullPointerException, and the length check means an empty stored value matches
                // nothing.
                if (defultTemplate.get(0).getParameterValue() != null && templateList.get(index).getValue().replace(".html", "").equals(defultTemplate.get(0).getParameterValue()) && defultTemplate.get(0).getParameterValue().length() > 0) {
                    templateFileName = templateList.get(index).getValue();
                    templateName = templateList.get(index).toString();
                    // Setting size here makes the arrow buttons step from the stored template; for
                    // example a match at index 1 (Advanced) means Next goes to index 2.
                    size = index;
                }
                if(CustomizationHelper.isNovaStoreBuild() && size == index){
                    templateFileName = templateList.get(index).getValue ();
                    templateName = templateList.get(index).toString();
                }
                // The label and the preview are refreshed on every pass, so the page finally shown
                // is the selection as it stands after the last pass, and the asset is read
                // templateList.size() times.
                tvTemplateName.setText(templateName);
                wbvOrderTemplateView.loadDataWithBaseURL(null, readTemplate(templateFileName), "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * Opens the named HTML asset, joins its lines, builds sample rows for the matching template,
     * fills the placeholders with localized labels and fixed figures, and returns the page. A name
     * that matches none of the three templates returns null, as does an IOException raised before
     * the page is built.
     */
    private String readTemplate(final String templateName) {
        InputStream sampleQuotationStream = null;
        BufferedReader reader = null;
        String quotationString = null;
        // Used only near the end, to get the logged-in user ID for the @GeneratedBy@ text.
        SecurityContext securityContext = new SecurityContext(context);
        try {
            // AssetManager.open throws IOException when the file is not among the app assets; that
            // goes to the catch below, and the method returns null.
            sampleQuotationStream = context.getAssets().open(templateName);
            String nextLine;
            StringBuilder body = new StringBuilder();

            // When there is no stream the method returns null before reading anything, and the
            // finally block still runs.
            if (sampleQuotationStream != null) {
                reader = new BufferedReader(new InputStreamReader(sampleQuotationStream));
            } else {
                return quotationString;
            }

            // readLine drops the line terminators, so the asset's lines are joined with nothing
            // between them and the whole page becomes one line of HTML.
            while ((nextLine = reader.readLine()) != null) {
                body.append(nextLine);
            }

            // Each template branch fills only the fragments its asset uses: quotationLine for all
            // three, taxLines for Elementary and GST, and taxSummaryLines for Advanced only. The
            // others stay null.
            String quotationLine=null;
            String taxSummaryLines=null;
            String taxLines = null;

            // Elementary builds five sample rows of eight columns: product, quantity, price,
            // discount, three tax amounts and the line amount. Quantity is 1 and discount 0, so
            // each line amount equals its price.
            if (templateName.equals(A4QuotationTemplates.Elementary.getValue())) {

                //Quotation Lines
                quotationLine = "<tr>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 1</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.50)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.30)) + " (Central GST @ 2.5%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.50)) + "</td>" + " </tr>";

                // Prices 101.50, 97.50 and 16.00 here, plus 90.0 and 93.75 in the next two rows,
                // add up to 398.75, the subtotal used for every template except Advanced.
                quotationLine += "<tr>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 2</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.50)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.09)) + " (Central GST @ 2.5%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.50)) + "</td>" + " </tr>";

                quotationLine += "<tr>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 3</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.84)) + " (Central GST @ 2.5%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.00)) + "</td>" + " </tr>";

                quotationLine += " <td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 4</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.0)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.70)) + " (5.5%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.0)) + "</td>" + " </tr>";

                quotationLine += " <td style=\"border: 1px solid #CDCDCD;width: 26%; text-align: left;padding-left: 5px;\">Product 5</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 7%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.89)) + " (Central GST @ 2.5%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td>" + " </tr>";


                //Tax Lines
                taxLines = "<tr><td style=\"text-align: right; font-weight: bold;\">VAT 12.5%:</td><td style=\"text-align: right;\">" +
                        ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(49.84)) +
                        "</td></tr>";

                // The page text is taken only after the branch is chosen; the replace calls that
                // follow work on this copy.
                quotationString = body.toString();


            } else if (templateName.equals(A4QuotationTemplates.Advanced.getValue()) ){

                //Quotation Lines
                quotationLine = "<tr> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 1</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(25.16)) + "</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(25.16)) + "</td> "
                        + "</tr>";

                // Advanced rows have four columns (product, quantity, unit price, amount) with no
                // tax columns; the five amounts 25.16 + 8.38 + 34.46 + 29.36 + 96.20 add up to the
                // 193.56 subtotal used later.
                quotationLine += "<tr> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 2</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(8.38)) + "</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(8.38)) + "</td> "
                        + "</tr>";

                quotationLine += "<tr> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 3</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(34.46)) + "</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(34.46)) + "</td> "
                        + "</tr>";

                quotationLine += " <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 4</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(29.36)) + "</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(29.36)) + "</td> "
                        + "</tr>";

                quotationLine += " <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 5</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(96.20)) + "</td> "
                        + "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(96.20)) + "</td> "
                        + "</tr>";

                //Tax Summary
                taxSummaryLines = "<tr>\n"
                        + "<td style=\"text-align: left; font-weight: bold;\">Tax Summary</td>\n"
                        + "</tr>"
                        + "<tr>\n"
                        + "<td>\n"
                        + "<table style=\"width: 100%; margin-top: 10px; border-spacing: 0; border-collapse: collapse; border: 1px solid #CDCDCD;\">\n"
                        + "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n"
                        + "<td style=\"border: 1px solid #CDCDCD; font-weight: bold; padding-left: 5px;\">\n"
                        + "Rate\n"
                        + "</td>\n"
                        + "<td style=\"border: 1px solid #CDCDCD; text-align: right; font-weight: bold; padding-right: 5px;\">\n"
                        + "Tax\n"
                        + "</td>\n"
                        + "<td style=\"border: 1px solid #CDCDCD; text-align: right; font-weight: bold; padding-right: 5px;\">\n"
                        + "Net\n"
                        + "</td>\n"
                        + "</tr>"
                        + "<tr>"
                        + "<td style=\"padding-left: 5px;border: 1px solid #CDCDCD;\">VAT 5.5%</td>"
                        + "<td style=\"text-align: right; padding-right: 5px;border: 1px solid #CDCDCD;\">5.5%</td>"
                        + "<td style=\"text-align: right; padding-right: 5px;border: 1px solid #CDCDCD;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(10.68))
                        + "</td>"
                        + "</tr>"
                        + "</table>\n"
                        + "</td>\n"
                        + "</tr>";

                // Advanced is the only branch that sets taxSummaryLines and leaves taxLines null,
                // which is why later steps check the template name before using either one.
                quotationString = body.toString();

            } else if (templateName.equals(A4QuotationTemplates.GST.getValue())) {

                //Quotation Lines
                quotationLine = "<tr>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;padding-left: 5px;\">Product 1</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 6%; text-align: right;padding-right: 5px;\">1 Unit</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.50)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.50)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.30)) + " (Central GST @ 2.5%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.50)) + "</td>"
                        + " </tr>";

                // GST rows have nine columns and add a taxable value column, which here equals the
                // price because discount is 0; the prices are the same five used for Elementary,
                // so the subtotal is again 398.75.
                quotationLine += "<tr>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;padding-left: 5px;\">Product 2</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 6%; text-align: right;padding-right: 5px;\">1 Unit</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.50)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.50)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.09)) + " (Central GST @ 2.5%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.50)) + "</td>"
                        + " </tr>";

                quotationLine += "<tr>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;padding-left: 5px;\">Product 3</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 6%; text-align: right;padding-right: 5px;\">1 Unit</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.84)) + " (Central GST @ 2.5%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.00)) + "</td>"
                        + " </tr>";

                quotationLine += " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;padding-left: 5px;\">Product 4</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 6%; text-align: right;padding-right: 5px;\">1 Unit</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.0)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.0)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.70)) + " (5.5%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.0)) + "</td>"
                        + " </tr>";

                quotationLine += " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;padding-left: 5px;\">Product 5</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 6%; text-align: right;padding-right: 5px;\">1 Unit</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.89)) + " (Central GST @ 2.5%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td>"
                        + " <td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;padding-right: 5px;\">"
                        + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td>"
                        + " </tr>";

                //Tax Lines
                taxLines = "<tr><td style=\"text-align: right; font-weight: bold;\">VAT 12.5%:</td><td style=\"text-align: right;\">" +
                        ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(49.84)) +
                        "</td></tr>";

                // The GST branch builds the same taxLines markup and amount, 49.84, as Elementary.
                quotationString = body.toString();

            }
            else {
                // A file name that matches none of the three templates returns null without
                // filling any placeholder; the finally block still closes the stream.
                return quotationString;
            }


            //Estimation no & date
            quotationString = quotationString.replace("@EstimationNoSubtitle@", this.getString(R.string.template_subtitle_estimation_no));
            // Subtitle placeholders are filled from string resources, so the preview follows the
            // device language while the sample data stays fixed.
            quotationString = quotationString.replace("@EstimationDateSubtitle@", this.getString(R.string.template_subtitle_estimation_date));

            //First block
            quotationString = quotationString.replace("@EstimationSubtitle@", this.getString(R.string.template_subtitle_estimation));
            //Second block
            quotationString = quotationString.replace("@ProductSubtitle@", this.getString(R.string.template_subtitle_product));
            // String.replace swaps every occurrence, and a placeholder the asset does not contain
            // is simply left out, so one shared list of labels can serve all three templates.
            quotationString = quotationString.replace("@QuantitySubtitle@", this.getString(R.string.quantity));
            quotationString = quotationString.replace("@PriceSubtitle@", this.getString(R.string.template_subtitle_price));
            quotationString = quotationString.replace("@TotalSubtitle@", this.getString(R.string.template_subtitle_total));
            quotationString = quotationString.replace("@TotalDiscountSubtitle@", this.getString(R.string.template_subtitle_total_discount));
            quotationString = quotationString.replace("@AddressSubtitle@", this.getString(R.string.txt_address));
            quotationString = quotationString.replace("@TaxSubtitle@", this.getString(R.string.tax));
            quotationString = quotationString.replace("@DiscountSubtitle@", this.getString(R.string.discount));
            quotationString = quotationString.replace("@AmountSubtitle@", this.getString(R.string.amount));
            //Third block
            quotationString = quotationString.replace("@SubTotalSubtitle@", this.getString(R.string.template_subtitle_sub_total));
            quotationString = quotationString.replace("@DiscountSubtitle@", this.getString(R.string.discount));
            quotationString = quotationString.replace("@RoundingSubtitle@", this.getString(R.string.template_subtitle_rounding));
            quotationString = quotationString.replace("@TotalSubtitle@", this.getString(R.string.template_subtitle_total));
            quotationString = quotationString.replace("@GrandTotalSubtitle@", this.getString(R.string.template_subtitle_grand_total));

            quotationString = quotationString.replace("@TotalTaxSubtitle@", this.getString(R.string.template_subtitle_total_tax));
            quotationString = quotationString.replace("@SalesOrderTypeLabel@", this.getString(R.string.sales_order_type));

            // The three tax column headings depend on the template: GST gets the CGST, SGST and
            // IGST resource labels plus the taxable value heading, and Elementary gets the generic
            // tax1 to tax3 labels.
            if (templateName.equals(A4QuotationTemplates.GST.getValue())) {
                quotationString = quotationString.replace("@TaxableValueSubTitle@", this.getString(R.string.template_subtitle_taxable_value));
                quotationString = quotationString.replace("@Tax1Subtitle@", this.getString(R.string.template_subtitle_cgst));
                quotationString = quotationString.replace("@Tax2Subtitle@", this.getString(R.string.template_subtitle_sgst));
                quotationString = quotationString.replace("@Tax3Subtitle@", this.getString(R.string.template_subtitle_igst));
            } else if (templateName.equals(A4QuotationTemplates.Elementary.getValue())) {
                quotationString = quotationString.replace("@Tax1Subtitle@", this.getString(R.string.tax1));
                quotationString = quotationString.replace("@Tax2Subtitle@", this.getString(R.string.tax2));
                quotationString = quotationString.replace("@Tax3Subtitle@", this.getString(R.string.tax3));
            }

            // Bill-to, ship-to, email and phone headings are filled only for Advanced.
            if (templateName.equals(A4QuotationTemplates.Advanced.getValue())) {
                quotationString = quotationString.replace("@BillToSubtitle@", this.getString(R.string.template_subtitle_bill_no));
                quotationString = quotationString.replace("@EmailSubtitle@", this.getString(R.string.email));
                quotationString = quotationString.replace("@PhoneSubtitle@", this.getString(R.string.phone));
                quotationString = quotationString.replace("@ShipToSubtitle@", this.getString(R.string.template_subtitle_ship_to));
            }

            //Template Data
            quotationString = quotationString.replace("@SalesOrderType@", "Take Away");
            // Fixed sample business data follows, so the preview shows a complete document without
            // reading any real company or customer record.
            quotationString = quotationString.replace("@CompanyName@", "Company Name");
            quotationString = quotationString.replace("@BranchName@", "BranchName");

            if(!templateName.equals(A4QuotationTemplates.Advanced.getValue())){
                // For every template except Advanced, each customer field is filled with its
                // caption already in front, for example "DoorNo: Customer DoorNo", while Advanced
                // gets the bare value.
                quotationString = quotationString.replace("@CustomerDoorNo@", "DoorNo: Customer DoorNo");
            }
            else{
                quotationString = quotationString.replace("@CustomerDoorNo@", "Customer DoorNo");
            }

            if(!templateName.equals(A4QuotationTemplates.Advanced.getValue())){
                quotationString = quotationString.replace("@CustomerStreetName@", "StreetName: Customer StreetName");
            }
            else{
                quotationString = quotationString.replace("@CustomerStreetName@", "Customer StreetName");
            }

            if(!templateName.equals(A4QuotationTemplates.Advanced.getValue())){
                quotationString = quotationString.replace("@CustomerArea@", "Area: Customer Area");
            }
            else{
                quotationString = quotationString.replace("@CustomerArea@", "Customer Area");
            }

            if(!templateName.equals(A4QuotationTemplates.Advanced.getValue())){
                quotationString = quotationString.replace("@CustomerPincode@", "Pincode: Customer Pincode");
            }
            else{
                quotationString = quotationString.replace("@CustomerPincode@", "Customer Pincode");
            }

            quotationString = quotationString.replace("@Address@", "Company Address");
            quotationString = quotationString.replace("@PhoneNo@", "Phone: 1234567890");
            quotationString = quotationString.replace("@SecondaryPhoneNo@", "Secondary Phone: 1234567890");
            quotationString = quotationString.replace("@Email@", "Email: bills@yourcompany.com");
            quotationString = quotationString.replace("@Website@", "Website: www.youcompany.com");
            quotationString = quotationString.replace("@QuotationNo@", "EST/BRANCH/1/1");
            // The quotation date is the moment the preview is built, formatted by
            // ValueFormatter.formatPrintDate, so it changes each time the page is rebuilt.
            quotationString = quotationString.replace("@QuotationDate@", ValueFormatter.formatPrintDate(new Date()));

            if(!templateName.equals(A4QuotationTemplates.Advanced.getValue())){
                quotationString = quotationString.replace("@CustomerName@", "Name: Customer Name");
            }
            else{
                quotationString = quotationString.replace("@CustomerName@", "Customer Name");
            }

            if(!templateName.equals(A4QuotationTemplates.Advanced.getValue())){
                quotationString = quotationString.replace("@CustomerAddress@", "Address: Customer Address");
            }
            else{
                quotationString = quotationString.replace("@CustomerAddress@", "Customer Address");
            }

            if(!templateName.equals(A4QuotationTemplates.Advanced.getValue())){
                quotationString = quotationString.replace("@CustomerEmailId@", "Email: customer@email.com");
            }
            else{
                quotationString = quotationString.replace("@CustomerEmailId@", "customer@email.com");
            }

            if(!templateName.equals(A4QuotationTemplates.Advanced.getValue())){
                quotationString = quotationString.replace("@CustomerPhoneNo@", "Phone: 1234567890");
            }
            else{
                quotationString = quotationString.replace("@CustomerPhoneNo@", "1234567890");
            }

            if(!templateName.equals(A4QuotationTemplates.Advanced.getValue())){
                quotationString = quotationString.replace("@CustomerPAN@", "PAN: ALI135313554");
            }
            else{
                quotationString = quotationString.replace("@CustomerPAN@", "ALI135313554");
            }

            // Customer VAT and GST numbers are replaced with empty text, which removes the
            // placeholders from the preview.
            quotationString = quotationString.replace("@CustomerVATNo@", "");
            quotationString = quotationString.replace("@CustomerGSTNo@", "");

            // The Advanced template has no tax lines
            if (!templateName.equals(A4QuotationTemplates.Advanced.getValue())) {
                // String.replace throws NullPointerException when the replacement is null.
                // taxLines is null for Advanced, so this guard is what stops that case from
                // failing.
                quotationString = quotationString.replace("@TaxLines@", taxLines);
            }

            // All three branches set quotationLine, so every template gets its sample rows at this
            // point.
            quotationString = quotationString.replace("@QuotationLines@", quotationLine);
            if (templateName.equals(A4QuotationTemplates.Advanced.getValue())) {
                // The subtotals are the sums of the sample line amounts: 193.56 for the Advanced
                // rows and 398.75 for the others.
                quotationString = quotationString.replace("@Subtotal@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(193.56)));
            } else {
                quotationString = quotationString.replace("@Subtotal@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(398.75)));
            }
            quotationString = quotationString.replace("@InvoiceDiscount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)));
            if (templateName.equals(A4QuotationTemplates.Advanced.getValue())) {
                // Advanced net: 193.56 + 10.68 tax = 204.24, shown as 204.0; intValue() gives 204,
                // which is passed to convertNumbertoWord, and the result is wrapped as "(… Only)".
                quotationString = quotationString.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(204.0)));
                quotationString = quotationString.replace("@NetAmountInWords@", "(" +
                        ValueFormatter.convertNumbertoWord(BigDecimal.valueOf(204.0).intValue())
                        + " Only)");
                // Advanced gets the credit amount as literal text, while the other templates go
                // through ValueFormatter.convertToCurrencyString.
                quotationString = quotationString.replace("@CreditAmount@", "Rs 0.00");
            } else {
                // Other templates: 398.75 + 49.84 tax = 448.59, shown as a net of 449.0, and
                // intValue() gives 449 for the amount in words.
                quotationString = quotationString.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(449.0)));
                quotationString = quotationString.replace("@NetAmountInWords@", "(" +
                        ValueFormatter.convertNumbertoWord(BigDecimal.valueOf(449.0).intValue())
                        + " Only)");
                quotationString = quotationString.replace("@CreditAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)));
            }
            quotationString = quotationString.replace("@Signature@", "Cashier Signature");
            // The footer uses the ID of the logged-in user from SecurityContext and the current
            // time, so it matches the user viewing the preview.
            quotationString = quotationString.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(this.context, securityContext.getLoggedUserID(), new Date()));
            quotationString = quotationString.replace("@TINNo@", "TIN 48393848499");
            quotationString = quotationString.replace("@VATNo@", "VAT No. 18838383");
            quotationString = quotationString.replace("@GrandTotalSubtitle@", this.getString(R.string.template_subtitle_grand_total));
            if (templateName.equals(A4QuotationTemplates.Advanced.getValue())) {
                // Rounding is the gap between the net and the unrounded total: 204.0 - 204.24 is
                // 0.24 in size for Advanced, and 449.0 - 448.59 = 0.41 for the others.
                quotationString = quotationString.replace("@Rounding@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.24)));
            } else {
                quotationString = quotationString.replace("@Rounding@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.41)));
            }
            quotationString = quotationString.replace("@Offers@", "Buy one instance one free");
            quotationString = quotationString.replace("@STNo@", "ST No. 168433543");
            quotationString = quotationString.replace("@Invoice@", this.getString(R.string.tax_invoice));
            quotationString = quotationString.replace("@InvoiceNo@", this.getString(R.string.invoice_no));
            quotationString = quotationString.replace("@ServiceTaxNo@", "ST 6876416541654");

            quotationString = quotationString.replace("@GSTNo@", "GST 135313554");

            quotationString = quotationString.replace("@InvoiceDateLabel@", this.getString(R.string.invoice_date));
            if(templateName.equals(A4QuotationTemplates.GST.getValue())){

                // The GST totals reuse the 398.75 subtotal as both total taxable value and total
                // extended price, because the sample discounts are all zero.
                quotationString = quotationString.replace("@TotalTaxableValue@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(398.75)));

                // Only the first tax total is non-zero, matching the sample rows, whose second and
                // third tax columns are all 0.0.
                quotationString = quotationString.replace("@TotalLineTax1@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(20.78)));
                quotationString = quotationString.replace("@TotalLineTax2@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                quotationString = quotationString.replace("@TotalLineTax3@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                quotationString = quotationString.replace("@TotalExtendedPrice@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(398.75)));

            }

            if(!templateName.equals(A4QuotationTemplates.Advanced.getValue())){
                // The count 5 is put into the resource text's own @QtyProd@ and @TotalQty@ slots
                // and matches the five sample rows with quantity 1 each.
                quotationString = quotationString.replace("@TotalProduct@", this.getString(R.string.txt_total_product).replace("@QtyProd@", "5"));
                quotationString = quotationString.replace("@TotalQuantity@", this.getString(R.string.txt_total_quanity).replace("@TotalQty@", "5"));
            }

            if(templateName.equals(A4QuotationTemplates.Advanced.getValue())){
                // taxSummaryLines is set only in the Advanced branch, so replacing it here, and
                // only for Advanced, never passes null to replace.
                quotationString = quotationString.replace("@TaxSummaryLines@", taxSummaryLines);
                quotationString = quotationString.replace("@QuotationDiscount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)));
                quotationString = quotationString.replace("@TotalProduct@", this.getString(R.string.txt_total_product).replace("@QtyProd@", "5"));
                // The Advanced tax amount is the same 10.68 shown in the tax summary table, and it
                // is included in the 204.24 total before rounding.
                quotationString = quotationString.replace("@TaxAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(10.68)));
                quotationString = quotationString.replace("@TotalQuantity@", this.getString(R.string.txt_total_quanity).replace("@TotalQty@", "5"));
            }

            //Merge the logo
            quotationString = mergeDocumentLogo(getActivity(), quotationString);
            // The reader and stream are closed here on success and again in finally; calling close
            // on a Closeable that is already closed has no effect, so the second call is harmless.
            reader.close();
            sampleQuotationStream.close();

        } catch (IOException ioExcp) {
            // An IOException is logged rather than passed on, and whatever quotationString holds
            // at that point is returned, which is null if the failure came before the template
            // branch.
            LogHelper.writeLog(ioExcp,null);
        } finally {
            try {
                // Cleanup runs on every exit path, including the early returns for a null stream
                // and an unknown template, so the asset stream is always released.
                if (reader != null) {
                    reader.close();
                }
                if (sampleQuotationStream != null) {
                    sampleQuotationStream.close();
                }
            } catch (IOException exp) {
                LogHelper.writeLog(exp,null);
            }
        }
        // Callers pass this straight to loadDataWithBaseURL as text/html in UTF-8, so a null
        // result reaches the WebView without any check.
        return quotationString;
    }
}
