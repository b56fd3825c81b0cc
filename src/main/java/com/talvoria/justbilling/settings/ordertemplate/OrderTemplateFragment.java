/*
 * Shows a scrolling preview of the A4 order print templates and lets the user pick one. When the
 * view is built, the templates on offer are listed: two, or three when
 * CustomizationHelper.isNovaStoreBuild() is false. The stored OrderTemplateName preference decides
 * which one appears first. The previous and next buttons move the shared index size around that
 * list with wrap-around, and each move reloads the label and the WebView through readTemplate.
 * readTemplate reads the HTML asset, fills its @Name@ placeholders with fixed sample data and the
 * logo path, and getFormValues turns the label's text back into the value stored under
 * OrderTemplateName.
 */
package com.talvoria.justbilling.settings.ordertemplate;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
 * implement the {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class OrderTemplateFragment extends Fragment {

    /**
     * Renders the filled template HTML; each load replaces its whole content through
     * loadDataWithBaseURL with a null base URL.
     */
    private WebView wbvOrderTemplateView;
    /**
     * Steps size down by one with wrap-around; its listener is attached in setEventViews.
     */
    private ImageButton ibtPreviousTemplate;
    /**
     * Steps size up by one with wrap-around; its listener is attached in setEventViews.
     */
    private ImageButton ibtNextTemplate;
    /**
     * Set to the host activity in initializeView; readTemplate reads assets and the security
     * context through it, so initializeView must run before any template is read.
     */
    private Context context;
    /**
     * Holds the display name of the template on screen, and getFormValues reads its text back to
     * decide which value is saved, so the label doubles as the selection state.
     */
    private TextView tvTemplateName;
    /**
     * Asset path of the template last chosen, taken from the enum entry's getValue(); readTemplate
     * opens it and also matches it against each entry's getValue() to pick the sample data.
     */
    private String templateFileName;
    /**
     * Rebuilt on every initializeView: Simple at index 0, Corporate at index 1 and, outside builds
     * where isNovaStoreBuild() is true, GST at index 2; size indexes into it.
     */
    private ArrayList<Enumerators.A4OrderTemplates> templateList;
    /**
     * Index into templateList used by the arrow buttons, despite its name. Its starting value is
     * the index of the template first shown.
     */
    private int size;
    /**
     * Display text of the current entry, from its toString(); it is what goes into tvTemplateName
     * and what getFormValues later compares against each enum's toString().
     */
    private String templateName;

    /**
     * Set in onAttach to the host activity and cleared in onDetach, so it is only non-null while
     * the fragment is attached.
     */
    OnFragmentInteractionListener listener;

    /**
     * Callback contract that the host activity must implement; onAttach refuses any host that does
     * not.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and take no arguments.
     */
    public OrderTemplateFragment() {
        // Required empty public constructor
    }

    /**
     * Runs before onCreateView; the retain flag set here has to be in place before any
     * configuration change happens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so fields such as size
        // outlive the activity; onCreateView still runs again and initializeView rebuilds the list
        // and resets size from the stored preference.
        setRetainInstance(true);
    }

    /**
     * Inflates the layout without attaching it to container, because the framework attaches the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_order_template,
                container, false);
        // Binds the views and shows the first template; it must come before setEventViews, which
        // uses the button fields it assigns.
        initializeView(view);
        // Attaches the arrow listeners only after templateList and size exist, since both
        // listeners index into them.
        setEventViews();
        return view;
    }

    /**
     * Checks the host as soon as the fragment attaches, so a host that lacks the callback fails
     * early instead of at first use.
     */
    @Override
    public void onAttach(Context con) {
        super.onAttach(con);
        // Only an activity implementing OnFragmentInteractionListener is accepted; any other
        // context ends in the exception below.
        if (con instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) con;
        } else {
            // The message carries the host's toString() so the log shows which activity broke the
            // contract.
            throw new RuntimeException(con
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference when the fragment leaves the activity, so nothing holds on to the
     * old activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // After this, listener is null until the next onAttach; any code that calls it must check
        // first.
        listener = null;
    }

    /**
     * Wires both arrow buttons; each one moves size, reads the entry at the new index into
     * templateFileName and templateName, then updates the label and reloads the WebView.
     */
    private void setEventViews() {
        // Moves one template back. With three templates and size 0, size becomes -1, wraps to 2,
        // and GST is shown.
        ibtPreviousTemplate.setOnClickListener((View v) -> {
            try {
                // The index changes before the bounds check, so the wrap-around below always sees
                // the new value.
                size--;
                if (size < 0) {
                    size = templateList.size() - 1;
                }
                // File name and display name both come from the same entry, which keeps the label
                // and the rendered page in step.
                templateFileName = templateList.get(size).getValue();

                templateName = templateList.get(size).toString();

                if ("GST".equals(templateName) && (CustomizationHelper.isNovaStoreBuild())) {
                    templateFileName = templateList.get(size - 1).getValue();
                    templateName = templateList.get(size - 1).toString();
                }

                // The label is set before the page is loaded, and getFormValues later reads this
                // text to decide what gets saved.
                tvTemplateName.setText(templateName);
                // readTemplate returns null for an unknown file name or when reading fails, and
                // that result is handed straight to the WebView.
                wbvOrderTemplateView.loadDataWithBaseURL(null,
                        readTemplate(templateFileName),
                        "text/html", "UTF-8", null);
            } catch (Exception ex) {
                // Any exception in the handler is logged and swallowed; size keeps its new value
                // even if the label or page did not update.
                LogHelper.writeLog(ex,null);
            }
        });

        // Moves one template forward. With three templates and size 2, size becomes 3, which is
        // past the last index 2, so it wraps to 0 and Simple is shown.
        ibtNextTemplate.setOnClickListener((View v) -> {
            try {
                // Incremented first so that the check below compares the new index against
                // templateList.size() - 1.
                size++;
                if (size > (templateList.size() - 1)) {
                    size = 0;
                }
                // Reads the entry at the wrapped index; the label and the page are both taken from
                // that one entry.
                templateFileName = templateList.get(size).getValue();

                templateName = templateList.get(size).toString();

                if ("GST".equals(templateName) && (CustomizationHelper.isNovaStoreBuild())) {
                    templateFileName = templateList.get(size + 1).getValue();
                    templateName = templateList.get(size + 1).toString();
                }

                // Keeps the label in step with the page, as getFormValues depends on this text.
                tvTemplateName.setText(templateName);
                wbvOrderTemplateView.loadDataWithBaseURL(null,
                        readTemplate(templateFileName),
                        "text/html", "UTF-8", null);
            } catch (Exception ex) {
                // Failures are logged only; the user sees the label and page unchanged and can
                // press again.
                LogHelper.writeLog(ex,null);
            }
        });
    }

    /**
     * Builds the key/value pair that is saved for the chosen template. Example: with the label
     * showing Corporate's toString(), ParameterValue becomes Corporate's getValue() with ".html"
     * removed, the same form that initializeView compares the stored value against.
     */
    public Map<String, String> getFormValues() {
        // The selection is read back from the label rather than from size, so whatever text
        // tvTemplateName shows decides what is saved.
        String str = tvTemplateName.getText().toString();
        String templateName = null;
        // compareTo returning 0 means the strings are equal, so each of these three values tells
        // whether the label exactly matches one template's display name.
        int corporateCompare = Enumerators.A4OrderTemplates.Corporate.toString().compareTo(str);
        int simpleCompare = Enumerators.A4OrderTemplates.Simple.toString().compareTo(str);
        int gstCompare = Enumerators.A4OrderTemplates.GST.toString().compareTo(str);
        // Checked in a fixed order; only the first exact match sets templateName, and if none
        // matches it stays null.
        if (corporateCompare == 0) {
            // replace removes every ".html" in the name, not only a trailing one; initializeView
            // strips names the same way, so stored values round-trip.
            templateName = Enumerators.A4OrderTemplates.Corporate.getValue().replace(".html", "");
        } else if (simpleCompare == 0) {
            templateName = Enumerators.A4OrderTemplates.Simple.getValue().replace(".html", "");
        } else if (gstCompare == 0) {
            templateName = Enumerators.A4OrderTemplates.GST.getValue().replace(".html", "");
        }
        // A new map on each call, so callers can change it without touching the fragment.
        Map<String, String> map = new HashMap<>();
        // The constant key matches the where clause that initializeView uses to look the
        // preference up again.
        map.put("ParameterCode", "OrderTemplateName");
        // This is null when the label matched none of the three templates.
        map.put("ParameterValue", templateName);
        return map;
    }

    /**
     * Binds the views, builds templateList, and picks the first template from the stored
     * preference. Because it sets context, it has to run before any readTemplate call.
     */
    private void initializeView(View view) {
        // Caches the activity for readTemplate; getActivity() is only non-null while attached,
        // which holds during onCreateView.
        context = getActivity();
        wbvOrderTemplateView = view.findViewById(R.id.wbv_order_template_view);
        ibtPreviousTemplate = view.findViewById(R.id.ibt_previous_template);
        ibtNextTemplate = view.findViewById(R.id.ibt_next_template);
        tvTemplateName = view.findViewById(R.id.tv_order_template_name);

        // Available templates depend on the build; Nova Store builds have no GST template

        templateList = new ArrayList<>();
        // The order of additions fixes the indexes the arrow buttons step through: Simple is 0 and
        // Corporate is 1.
        templateList.add(Enumerators.A4OrderTemplates.Simple);
        templateList.add(Enumerators.A4OrderTemplates.Corporate);

        // GST goes in only when isNovaStoreBuild() is false, so the list holds three entries there
        // and two otherwise.
        if (!CustomizationHelper.isNovaStoreBuild()) {
            templateList.add(Enumerators.A4OrderTemplates.GST);
        }

        // size starts at index 0 and is moved below to the index of the template being shown, so
        // the first Next or Previous press moves on from the template on screen.
        size = 0;

        // Loads the OrderTemplateName preference rows; only the first row returned is consulted
        // below.
        ArrayList<SYS_ApplicationPreference> sysAppList = BL_SAL_Management.getTemplateName(getActivity(), "ParameterCode= 'OrderTemplateName'", null);
        // Defaults to the first entry, so a stored value that matches nothing still leaves a valid
        // file name and label.
        templateFileName = templateList.get(0).getValue();
        templateName = templateList.get(0).toString();

        // A null or empty result skips the matching and falls to the else branch, which shows
        // Simple.
        if (sysAppList != null && !sysAppList.isEmpty()) {
            // Walks every template, comparing each one's file name without ".html" to the stored
            // value. Example: a stored value equal to Corporate's stripped name selects index 1,
            // so size becomes 1.
            for (int i = 0; i < templateList.size(); i++) {
                // The null check comes first so that equals is never called with a null stored
                // value. A stored GST name in a build without GST never matches, and Simple stays
                // selected.
                if (sysAppList.get(0).getParameterValue() != null && templateList.get(i).getValue().replace(".html", "").equals(sysAppList.get(0).getParameterValue())) {

                    // An empty stored value never selects a template. If nothing matches,
                    // templateName and templateFileName keep the first entry.
                    if (sysAppList.get(0).getParameterValue().length() > 0) {
                        // The file name and display name come from the matched entry, the same
                        // pairing the arrow buttons use.
                        templateFileName = templateList.get(i).getValue();
                        templateName = templateList.get(i).toString();
                        // Aligns the arrow index with the template on screen, so the next press
                        // moves on from it.
                        size = i;
                    }

                }

                // Sets the label and loads the page inside the loop, from whatever templateName
                // and templateFileName hold at that iteration.
                tvTemplateName.setText(templateName);
                wbvOrderTemplateView.loadDataWithBaseURL(null,
                        readTemplate(templateFileName),
                        "text/html", "UTF-8", null);
            }
        } else {
            // Without a stored preference, the first entry, Simple, is shown. size stays at index
            // 0.
            templateFileName = templateList.get(0).getValue();

            templateName = templateList.get(0).toString();
            tvTemplateName.setText(templateName);
            // Shows the default Simple template with the same loading call the other paths use.
            wbvOrderTemplateView.loadDataWithBaseURL(null,
                    readTemplate(templateFileName),
                    "text/html", "UTF-8", null);
        }
    }

    /**
     * Reads an HTML asset and fills it with sample content. The asset lines are joined, then the
     * one branch whose getValue() equals templateName replaces its placeholders, and finally the
     * logo is merged in. It returns null when templateName matches no template or when reading
     * throws before the text is built.
     */
    private String readTemplate(String templateName) {
        // Stays null unless the asset is read fully, so read failures return null.
        String outputData = null;
        InputStream in = null;
        BufferedReader reader = null;

            // Created before the try so that each branch can pass the logged-in user ID into the
            // generated-by text.
            SecurityContext sc = new SecurityContext(context);

            // AssetManager.open throws IOException when no asset has that name, which is caught
            // below and leads to a null result.
            try {
                in = context.getAssets().open(templateName);
                StringBuilder stringBuilder = new StringBuilder();

                // The else path returns before outputData is set, so null comes back.
                if (in != null) {
                    // InputStreamReader without a charset uses the platform default, which on
                    // Android is UTF-8.
                    reader = new BufferedReader(new InputStreamReader(in));
                    String line;

                    // readLine strips line endings and the loop appends nothing between lines, so
                    // text that ends one line and starts the next is joined with no space.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } else {
                    return null;
                }
                // The raw template text, still holding its @Name@ placeholders; each branch below
                // rewrites it through repeated replace calls.
                outputData = stringBuilder.toString();

                // The branch is chosen by exact match of the asset path against each template's
                // getValue(), so the three branches line up with the three enum entries.
                if (templateName.equals(Enumerators.A4OrderTemplates.Simple.getValue())) {
                    // Sample rows for five products; the line totals 101.5 + 97.5 + 16.0 + 90.0 +
                    // 93.75 come to 398.75, the figure used for @Subtotal@ below.
                    String orderLines = "<tr> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 26%; text-align: left;padding-left: 5px;\">Product 1</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.5)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0))+ "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.3)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.5)) + "</td> </tr>" +
                            "<tr> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 26%; text-align: left;padding-left: 5px;\">Product 2</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.5)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0))+ "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.09)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.5)) + "</td> </tr>" +
                            "<tr> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 26%; text-align: left;padding-left: 5px;\">Product 3</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0))+ "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.84)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.0)) + "</td> </tr>" +
                            " <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 26%; text-align: left;padding-left: 5px;\">Product 4</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0))+ "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.7)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.0)) + "</td> </tr>" +
                            " <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 26%; text-align: left;padding-left: 5px;\">Product 5</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 9%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 8%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 7%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0))+ "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.89)) + " (Central GST @ 2.5%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td> </tr>";
                    // Single VAT row shown in the totals block; 12.5% of the 398.75 subtotal is
                    // 49.84375, shown as 49.84.
                    String taxLines = "<tr><td style=\"text-align: right; font-weight: bold;\">VAT 12.5%:</td>" +
                            "<td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(49.84)) + "</td></tr>";

                    // String.replace swaps every occurrence, so one call clears all passenger name
                    // placeholders in the template.
                    outputData = outputData.replace("@PassengerName@", "");
                    // The colon is part of the match, so it is removed along with the label; a
                    // label without a following colon would stay in the page.
                    outputData = outputData.replace("@PassengerNameLabel@:", "");

                    // Column and section headings come from string resources, so the preview
                    // follows the device language; getString needs the fragment to be attached.
                    outputData = outputData.replace("@OrderNoSubtitle@", getString(R.string.template_subtitle_order_no));
                    outputData = outputData.replace("@OrderDateSubtitle@", getString(R.string.template_subtitle_order_date));
                    outputData = outputData.replace("@OrderSubtitle@", getString(R.string.template_subtitle_order));
                    outputData = outputData.replace("@ProductSubtitle@", getString(R.string.template_subtitle_product));
                    outputData = outputData.replace("@QuantitySubtitle@", getString(R.string.quantity));
                    outputData = outputData.replace("@PriceSubtitle@", getString(R.string.template_subtitle_price));
                    outputData = outputData.replace("@TaxSubtitle@", getString(R.string.tax));
                    outputData = outputData.replace("@DiscountSubtitle@", getString(R.string.discount));
                    outputData = outputData.replace("@AddressSubtitle@", getString(R.string.txt_address));
                    outputData = outputData.replace("@AmountSubtitle@", getString(R.string.amount));
                    outputData = outputData.replace("@SubTotalSubtitle@", getString(R.string.template_subtitle_sub_total));
                    outputData = outputData.replace("@DiscountSubtitle@", getString(R.string.discount));
                    outputData = outputData.replace("@RoundingSubtitle@", getString(R.string.template_subtitle_rounding));
                    outputData = outputData.replace("@TotalDiscountSubtitle@", getString(R.string.template_subtitle_total_discount));
                    outputData = outputData.replace("@TotalSubtitle@", getString(R.string.template_subtitle_total));
                    outputData = outputData.replace("@GrandTotalSubtitle@", getString(R.string.template_subtitle_grand_total));
                    outputData = outputData.replace("@TotalTaxSubtitle@", getString(R.string.template_subtitle_total_tax));
                    outputData = outputData.replace("@DueDateLabel@", getString(R.string.due_date));
                    outputData = outputData.replace("@Tax1Subtitle@", getString(R.string.tax1));
                    outputData = outputData.replace("@Tax2Subtitle@", getString(R.string.tax2));
                    outputData = outputData.replace("@Tax3Subtitle@", getString(R.string.tax3));
                    // From here on the placeholders take fixed sample text, so the preview never
                    // reads real company or customer data.
                    outputData = outputData.replace("@BranchName@","BranchName");

                    // Each placeholder is delimited by @ on both sides, so replacing @Address@
                    // cannot touch @AddressSubtitle@; the order of these calls does not change the
                    // result.
                    outputData = outputData.replace("@CompanyName@", "Company Name");
                    outputData = outputData.replace("@Address@", "Company Address");
                    outputData = outputData.replace("@PhoneNo@", "Phone: 1234567890");
                    outputData = outputData.replace("@SecondaryPhoneNo@", "Secondary Phone: 1234567890");
                    outputData = outputData.replace("@Email@", "Email: bills@yourcompany.com");
                    outputData = outputData.replace("@Website@", "Website: www.youcompany.com");

                    // A fixed sample order number.
                    outputData = outputData.replace("@SalesOrderNo@", "ORD/BRANCH/1/1");
                    // Date fields use the current time, so the preview shows today's date in the
                    // app's print format.
                    outputData = outputData.replace("@OrderDate@", ValueFormatter.formatPrintDate(new Date()));
                    // The due date uses the date-time formatter rather than the date-only one used
                    // for @OrderDate@.
                    outputData = outputData.replace("@DueDate@", ValueFormatter.formatPrintDateTime(new Date()));

                    // Customer fields carry their own captions here, unlike the Corporate branch,
                    // which inserts bare values.
                    outputData = outputData.replace("@CustomerName@", "Name: Customer Name");
                    outputData = outputData.replace("@CustomerDoorNo@", "DoorNo: Customer DoorNo");
                    outputData = outputData.replace("@CustomerStreetName@", "StreetName: Customer StreetName");
                    outputData = outputData.replace("@CustomerArea@", "Area: Customer Area");
                    outputData = outputData.replace("@CustomerPincode@", "Pincode: Customer Pincode");
                    outputData = outputData.replace("@CustomerAddress@", "Address: Customer Address");
                    outputData = outputData.replace("@CustomerEmailId@", "Email: customer@email.com");
                    outputData = outputData.replace("@CustomerPhoneNo@", "Phone: 1234567890");
                    outputData = outputData.replace("@CustomerVATNo@", "");
                    outputData = outputData.replace("@CustomerGSTNo@", "");
                    outputData = outputData.replace("@CustomerPAN@", "PAN: ALI135313554");
                    // The VAT row built above replaces @TaxLines@ as-is, so it must stay valid
                    // table-row HTML for the template.
                    outputData = outputData.replace("@TaxLines@", taxLines);
                    // The five sample product rows go in as one HTML block.
                    outputData = outputData.replace("@OrderLines@", orderLines);
                    // Matches the sum of the five sample line totals: 398.75.
                    outputData = outputData.replace("@Subtotal@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(398.75)));
                    outputData = outputData.replace("@InvoiceDiscount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)));
                    // 398.75 subtotal plus 49.84 VAT is 448.59, and the 0.41 rounding value below
                    // brings it to 449.00.
                    outputData = outputData.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(449.00)));
                    // intValue drops any fraction, so 449.00 is passed to convertNumbertoWord as
                    // 449 and wrapped as "(... Only)".
                    outputData = outputData.replace("@NetAmountInWords@", "(" + ValueFormatter.convertNumbertoWord(BigDecimal.valueOf(449.00).intValue()) + " Only)");
                    outputData = outputData.replace("@CreditAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)));
                    outputData = outputData.replace("@Signature@", "Cashier Signature");
                    // Builds the generated-by footer from the logged-in user's ID and the current
                    // time.
                    outputData = outputData.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context, sc.getLoggedUserID(), new Date()));
                    outputData = outputData.replace("@TINNo@", "TIN 48393848499");
                    outputData = outputData.replace("@VATNo@", "VAT No. 18838383");
                    // The rounding value that makes the sample total whole: 449.00 - 448.59 =
                    // 0.41.
                    outputData = outputData.replace("@Rounding@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.41)));
                    outputData = outputData.replace("@Offers@", "Buy one instance one free");
                    outputData = outputData.replace("@STNo@", "ST No. 168433543");
                    outputData = outputData.replace("@Invoice@",getString(R.string.tax_invoice));
                    outputData = outputData.replace("@InvoiceNo@",getString(R.string.invoice_no));
                    outputData = outputData.replace("@InvoiceDateLabel@",getString(R.string.invoice_date));
                    outputData = outputData.replace("@ServiceTaxNo@", "ST 6876416541654");
                    outputData = outputData.replace("@GSTNo@", "GST 135313554");
                    outputData = outputData.replace("@PassengerName@", "");
                    outputData = outputData.replace("@Instruction@", "");
                    // The string resource itself contains a placeholder, which is filled with the
                    // sample count 5 before the result goes into the template.
                    outputData = outputData.replace("@TotalProduct@", getString(R.string.txt_total_product).replace("@QtyProd@","5"));
                    outputData = outputData.replace("@TotalQuantity@", getString(R.string.txt_total_quanity).replace("@TotalQty@","5"));

                    // The label comes from resources while the value is fixed sample text.
                    outputData = outputData.replace("@SalesOrderTypeLabel@", getString(R.string.sales_order_type));
                    outputData = outputData.replace("@SalesOrderType@","Take Away");

                } else if (templateName.equals(Enumerators.A4OrderTemplates.Corporate.getValue())) {
                    // Four-column sample rows; 25.16 + 8.38 + 34.46 + 29.36 + 96.2 add up to
                    // 193.56, the value used for @Subtotal@ below.
                    String orderLines = "<tr> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 40%; text-align: left;padding-left: 5px;\">Product 1</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(25.16)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(25.16)) + "</td> </tr>" +
                            "<tr> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 40%; text-align: left;padding-left: 5px;\">Product 2</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(8.38)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(8.38)) + "</td> </tr>" +
                            "<tr> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 40%; text-align: left;padding-left: 5px;\">Product 3</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(34.46)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(34.46)) + "</td> </tr>" +
                            " <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 40%; text-align: left;padding-left: 5px;\">Product 4</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(29.36)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(29.36)) + "</td> </tr>" +
                            " <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 40%; text-align: left;padding-left: 5px;\">Product 5</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(96.2)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 20%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(96.2)) + "</td> </tr>";
                    // Clears all passenger placeholders in the Corporate asset.
                    outputData = outputData.replace("@PassengerName@", "");
                    // Here the label is matched without a trailing colon, unlike the Simple and
                    // GST branches.
                    outputData = outputData.replace("@PassengerNameLabel@", "");

                    outputData = outputData.replace("@OrderNoSubtitle@", getString(R.string.template_subtitle_order_no));
                    outputData = outputData.replace("@OrderDateSubtitle@", getString(R.string.template_subtitle_order_date));
                    outputData = outputData.replace("@OrderSubtitle@", getString(R.string.template_subtitle_order));
                    outputData = outputData.replace("@ProductSubtitle@", getString(R.string.template_subtitle_product));
                    outputData = outputData.replace("@QuantitySubtitle@", getString(R.string.quantity));
                    outputData = outputData.replace("@PriceSubtitle@", getString(R.string.template_subtitle_price));
                    outputData = outputData.replace("@TaxSubtitle@", getString(R.string.tax));
                    outputData = outputData.replace("@DiscountSubtitle@", getString(R.string.discount));
                    outputData = outputData.replace("@AmountSubtitle@", getString(R.string.amount));
                    outputData = outputData.replace("@SubTotalSubtitle@", getString(R.string.template_subtitle_sub_total));
                    outputData = outputData.replace("@DiscountSubtitle@", getString(R.string.discount));
                    outputData = outputData.replace("@AddressSubtitle@", getString(R.string.txt_address));
                    outputData = outputData.replace("@RoundingSubtitle@", getString(R.string.template_subtitle_rounding));
                    outputData = outputData.replace("@BillToSubtitle@", getString(R.string.template_subtitle_bill_no));
                    outputData = outputData.replace("@EmailSubtitle@", getString(R.string.email));
                    outputData = outputData.replace("@TotalDiscountSubtitle@", getString(R.string.template_subtitle_total_discount));
                    outputData = outputData.replace("@PhoneSubtitle@", getString(R.string.phone));
                    outputData = outputData.replace("@ShipToSubtitle@", getString(R.string.template_subtitle_ship_to));
                    outputData = outputData.replace("@TotalSubtitle@", getString(R.string.template_subtitle_total));
                    outputData = outputData.replace("@TotalTaxSubtitle@", getString(R.string.template_subtitle_total_tax));
                    outputData = outputData.replace("@TotalDiscountSubtitle@", getString(R.string.template_subtitle_total_discount));
                    outputData = outputData.replace("@GrandTotalSubtitle@", getString(R.string.template_subtitle_grand_total));
                    outputData = outputData.replace("@DueDateLabel@", getString(R.string.due_date));

                    // Company header fields use fixed sample values, the same ones the other
                    // branches use.
                    outputData = outputData.replace("@CompanyName@", "Company Name");
                    outputData = outputData.replace("@Address@", "Company Address");
                    outputData = outputData.replace("@PhoneNo@", "Phone: 1234567890");
                    outputData = outputData.replace("@SecondaryPhoneNo@", "Secondary Phone: 1234567890");
                    outputData = outputData.replace("@Email@", "Email: bills@yourcompany.com");
                    outputData = outputData.replace("@Website@", "Website: www.youcompany.com");

                    outputData = outputData.replace("@InvoiceDiscount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)));
                    outputData = outputData.replace("@SalesOrderNo@", "ORD/BRANCH/1/1");
                    outputData = outputData.replace("@OrderDate@", ValueFormatter.formatPrintDate(new Date()));
                    outputData = outputData.replace("@DueDate@", ValueFormatter.formatPrintDateTime(new Date()));
                    // Customer values go in without captions in this branch.
                    outputData = outputData.replace("@CustomerName@", "Customer Name");
                    outputData = outputData.replace("@CustomerDoorNo@", "Customer DoorNo");
                    outputData = outputData.replace("@CustomerStreetName@", "Customer StreetName");
                    outputData = outputData.replace("@CustomerArea@", "Customer Area");
                    outputData = outputData.replace("@CustomerPincode@", "Customer Pincode");
                    outputData = outputData.replace("@CustomerAddress@", "Customer Address");
                    outputData = outputData.replace("@CustomerEmailId@", "customer@email.com");
                    outputData = outputData.replace("@CustomerPhoneNo@", "1234567890");
                    outputData = outputData.replace("@CustomerVATNo@", "");
                    outputData = outputData.replace("@CustomerGSTNo@", "");
                    outputData = outputData.replace("@CustomerPAN@", "ALI135313554");
                    // Inserts the five sample product rows built above.
                    outputData = outputData.replace("@OrderLines@", orderLines);
                    // Equals the sum of the five sample line totals: 193.56.
                    outputData = outputData.replace("@Subtotal@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(193.56)));
                    // The single tax amount, matching the one row of the tax summary table built
                    // below.
                    outputData = outputData.replace("@TaxAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(10.68)));
                    outputData = outputData.replace("@InvoiceDiscount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)));
                    // 193.56 plus 10.68 tax is 204.24, which differs from this 204.00 by the 0.24
                    // rounding value set below.
                    outputData = outputData.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(204.00)));
                    // intValue turns 204.00 into 204 before conversion to words.
                    outputData = outputData.replace("@NetAmountInWords@", "(" + ValueFormatter.convertNumbertoWord(BigDecimal.valueOf(204.00).intValue()) + " Only)");
                    outputData = outputData.replace("@CreditAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)));
                    outputData = outputData.replace("@Signature@", "Cashier Signature");
                    outputData = outputData.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context, sc.getLoggedUserID(), new Date()));
                    outputData = outputData.replace("@TINNo@", "TIN 48393848499");
                    outputData = outputData.replace("@VATNo@", "VAT No. 18838383");
                    outputData = outputData.replace("@STNo@", "ST No. 168433543");
                    outputData = outputData.replace("@Invoice@", getString(R.string.tax_invoice));
                    outputData = outputData.replace("@InvoiceNo@", getString(R.string.invoice_no));
                    outputData = outputData.replace("@OrderDateLabel@",getString(R.string.invoice_date));
                    // The sample rounding figure: 204.24 - 204.00 = 0.24.
                    outputData = outputData.replace("@Rounding@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.24)));
                    outputData = outputData.replace("@Offers@", "Buy one instance one free");
                    outputData = outputData.replace("@ServiceTaxNo@", "ST 6876416541654");
                    outputData = outputData.replace("@GSTNo@", "GST 135313554");

                    outputData = outputData.replace("@SalesOrderTypeLabel@", getString(R.string.sales_order_type));
                    outputData = outputData.replace("@SalesOrderType@","Take Away");
                    outputData = outputData.replace("@BranchName@","BranchName");
                    outputData = outputData.replace("@CompanyName@", "Company Name");
                    outputData = outputData.replace("@Instruction@", "");
                    outputData = outputData.replace("@TotalProduct@", getString(R.string.txt_total_product).replace("@QtyProd@","5"));
                    outputData = outputData.replace("@TotalQuantity@", getString(R.string.txt_total_quanity).replace("@TotalQty@","5"));
                    // Opens a nested table for the tax summary, starting with a title row and a
                    // header row for name, taxable amount, rate and amount.
                    String taxSummaryLines = "<tr>\n" +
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
                            "<td style=\"border: 1px solid #CDCDCD; font-weight: bold; padding-left: 5px;\">\n" +
                            "Tax Rate\n" +
                            "</td>\n" +
                            "<td style=\"border: 1px solid #CDCDCD; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                            "Tax Amount\n" +
                            "</td>\n" +
                            "</tr>";
                    // Adds the one sample tax row; 5.5% of 194.18 is 10.6799, shown as 10.68.
                    taxSummaryLines += "<tr>";
                    taxSummaryLines += "<td style=\"padding-left: 5px;border: 1px solid #CDCDCD;\">" + "VAT 5.5%" + "</td>";
                    // The taxable amount shown in the summary.
                    taxSummaryLines += "<td style=\"padding-left: 5px;border: 1px solid #CDCDCD;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(194.18)) + "</td>";
                    taxSummaryLines += "<td style=\"text-align: right; padding-right: 5px;border: 1px solid #CDCDCD;\">5.5%</td>";
                    // Same 10.68 that fills @TaxAmount@ above, so the summary and the totals
                    // agree.
                    taxSummaryLines += "<td style=\"text-align: right; padding-right: 5px;border: 1px solid #CDCDCD;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(10.68)) + "</td>";
                    taxSummaryLines += "</tr>";
                    // Closes the nested table and the row and cell that hold it, balancing the
                    // tags opened at the start of taxSummaryLines.
                    taxSummaryLines += "</table>\n</td>\n</tr>";
                    // Replaced last in this branch; a Corporate asset without @TaxSummaryLines@
                    // simply shows no summary.
                    outputData = outputData.replace("@TaxSummaryLines@", taxSummaryLines);
                } else if (templateName.equals(Enumerators.A4OrderTemplates.GST.getValue())) {
                    // Nine-column GST rows with taxable value and three tax columns; the line
                    // amounts total 398.75, the same as the Simple sample.
                    String orderLines = "<tr> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;padding-left: 5px;\">Product 1</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 6%; text-align: right;padding-right: 5px;\">1 Unit</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.5)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.5)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.3)) + " (Central GST @ 2.5%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(101.5)) + "</td> </tr>" +
                            "<tr> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;padding-left: 5px;\">Product 2</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 6%; text-align: right;padding-right: 5px;\">1 Unit</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.5)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.5)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(5.09)) + " (Central GST @ 2.5%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(97.5)) + "</td> </tr>" +
                            "<tr> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;padding-left: 5px;\">Product 3</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 6%; text-align: right;padding-right: 5px;\">1 Unit</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.0)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.84)) + " (Central GST @ 2.5%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(16.0)) + "</td> </tr>" +
                            " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;padding-left: 5px;\">Product 4</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 6%; text-align: right;padding-right: 5px;\">1 Unit</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.0)) + "</td> <td style=\"border: 1px solid #CDCDCD;" +
                            "width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.0)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.7)) + " (Central GST @ 2.5%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(90.0)) + "</td> </tr>" +
                            " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;padding-left: 5px;\">Product 5</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 6%; text-align: right;padding-right: 5px;\">1 Unit</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(4.89)) + " (Central GST @ 2.5%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.0)) + " (0.0%)</td> " +
                            "<td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;padding-right: 5px;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(93.75)) + "</td> </tr>";
                    // Same VAT row as the Simple sample, used for @TaxLines@.
                    String taxLines = "<tr><td style=\"text-align: right; font-weight: bold;\">VAT 12.5%:</td>" +
                            "<td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(49.84)) + "</td></tr>";
                    // The passenger name and its label with colon are cleared, as in the Simple
                    // branch.
                    outputData = outputData.replace("@PassengerName@", "");
                    outputData = outputData.replace("@PassengerNameLabel@:", "");

                    outputData = outputData.replace("@OrderNoSubtitle@", getString(R.string.template_subtitle_order_no));
                    outputData = outputData.replace("@OrderDateSubtitle@", getString(R.string.template_subtitle_order_date));
                    outputData = outputData.replace("@OrderSubtitle@", getString(R.string.template_subtitle_order));
                    outputData = outputData.replace("@ProductSubtitle@", getString(R.string.template_subtitle_product));
                    outputData = outputData.replace("@QuantitySubtitle@", getString(R.string.quantity));
                    outputData = outputData.replace("@PriceSubtitle@", getString(R.string.template_subtitle_price));
                    outputData = outputData.replace("@TaxSubtitle@", getString(R.string.tax));
                    outputData = outputData.replace("@DiscountSubtitle@", getString(R.string.discount));
                    outputData = outputData.replace("@AddressSubtitle@", getString(R.string.txt_address));
                    outputData = outputData.replace("@AmountSubtitle@", getString(R.string.amount));
                    outputData = outputData.replace("@SubTotalSubtitle@", getString(R.string.template_subtitle_sub_total));
                    outputData = outputData.replace("@DiscountSubtitle@", getString(R.string.discount));
                    outputData = outputData.replace("@RoundingSubtitle@", getString(R.string.template_subtitle_rounding));
                    outputData = outputData.replace("@TotalDiscountSubtitle@", getString(R.string.template_subtitle_total_discount));
                    outputData = outputData.replace("@TotalSubtitle@", getString(R.string.template_subtitle_total));
                    outputData = outputData.replace("@GrandTotalSubtitle@", getString(R.string.template_subtitle_grand_total));
                    outputData = outputData.replace("@TotalTaxSubtitle@", getString(R.string.template_subtitle_total_tax));
                    outputData = outputData.replace("@DueDateLabel@", getString(R.string.due_date));
                    // Headings specific to this template: taxable value and three tax column
                    // titles taken from their own string resources.
                    outputData = outputData.replace("@TaxableValueSubTitle@", getString(R.string.template_subtitle_taxable_value));
                    // The three tax column titles use the GST-specific resources rather than the
                    // generic tax1 to tax3 titles of the Simple branch.
                    outputData = outputData.replace("@Tax1Subtitle@", getString(R.string.template_subtitle_cgst));
                    outputData = outputData.replace("@Tax2Subtitle@", getString(R.string.template_subtitle_sgst));
                    outputData = outputData.replace("@Tax3Subtitle@", getString(R.string.template_subtitle_igst));
                    outputData = outputData.replace("@BranchName@","BranchName");
                    outputData = outputData.replace("@CompanyName@", "Company Name");
                    outputData = outputData.replace("@Address@", "Company Address");
                    outputData = outputData.replace("@PhoneNo@", "Phone: 1234567890");
                    outputData = outputData.replace("@SecondaryPhoneNo@", "Secondary Phone: 1234567890");
                    outputData = outputData.replace("@Email@", "Email: bills@yourcompany.com");
                    outputData = outputData.replace("@Website@", "Website: www.youcompany.com");
                    outputData = outputData.replace("@SalesOrderNo@", "ORD/BRANCH/1/1");
                    outputData = outputData.replace("@OrderDate@", ValueFormatter.formatPrintDate(new Date()));
                    outputData = outputData.replace("@DueDate@", ValueFormatter.formatPrintDateTime(new Date()));
                    outputData = outputData.replace("@CustomerName@", "Name: Customer Name");
                    outputData = outputData.replace("@CustomerDoorNo@", "DoorNo: Customer DoorNo");
                    outputData = outputData.replace("@CustomerStreetName@", "StreetName: Customer StreetName");
                    outputData = outputData.replace("@CustomerArea@", "Area: Customer Area");
                    outputData = outputData.replace("@CustomerPincode@", "Pincode: Customer Pincode");
                    outputData = outputData.replace("@CustomerAddress@", "Address: Customer Address");
                    outputData = outputData.replace("@CustomerEmailId@", "Email: customer@email.com");
                    outputData = outputData.replace("@CustomerPhoneNo@", "Phone: 1234567890");
                    outputData = outputData.replace("@CustomerVATNo@", "");
                    outputData = outputData.replace("@CustomerGSTNo@", "");
                    outputData = outputData.replace("@CustomerPAN@", "PAN: ALI135313554");
                    // The VAT row built above, then the product rows.
                    outputData = outputData.replace("@TaxLines@", taxLines);
                    outputData = outputData.replace("@OrderLines@", orderLines);
                    outputData = outputData.replace("@Subtotal@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(398.75)));
                    outputData = outputData.replace("@InvoiceDiscount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)));
                    outputData = outputData.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(449.00)));
                    outputData = outputData.replace("@NetAmountInWords@", "(" + ValueFormatter.convertNumbertoWord(BigDecimal.valueOf(449.00).intValue()) + " Only)");
                    outputData = outputData.replace("@CreditAmount@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.00)));
                    outputData = outputData.replace("@Signature@", "Cashier Signature");
                    outputData = outputData.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context, sc.getLoggedUserID(), new Date()));
                    outputData = outputData.replace("@TINNo@", "TIN 48393848499");
                    outputData = outputData.replace("@VATNo@", "VAT No. 18838383");
                    outputData = outputData.replace("@Rounding@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(0.41)));
                    outputData = outputData.replace("@Offers@", "Buy one instance one free");
                    outputData = outputData.replace("@STNo@", "ST No. 168433543");
                    outputData = outputData.replace("@Invoice@",getString(R.string.tax_invoice));
                    outputData = outputData.replace("@InvoiceNo@",getString(R.string.invoice_no));
                    outputData = outputData.replace("@InvoiceDateLabel@",getString(R.string.invoice_date));
                    outputData = outputData.replace("@ServiceTaxNo@", "ST 6876416541654");
                    outputData = outputData.replace("@GSTNo@", "GST 135313554");
                    outputData = outputData.replace("@Instruction@", "");
                    // Column totals for the GST table; taxable value and extended price both equal
                    // the 398.75 sum of the line amounts.
                    outputData = outputData.replace("@TotalTaxableValue@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(398.75)));
                    // Only the first tax column has a total; the other two tax totals are zero,
                    // matching the 0.0% cells in every row.
                    outputData = outputData.replace("@TotalLineTax1@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(20.78)));
                    outputData = outputData.replace("@TotalLineTax2@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                    outputData = outputData.replace("@TotalLineTax3@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.ZERO));
                    // Total of the last column, the same 398.75 as the taxable value.
                    outputData = outputData.replace("@TotalExtendedPrice@", ValueFormatter.convertToCurrencyString(getActivity(), BigDecimal.valueOf(398.75)));
                    outputData = outputData.replace("@TotalProduct@", getString(R.string.txt_total_product).replace("@QtyProd@","5"));
                    outputData = outputData.replace("@TotalQuantity@", getString(R.string.txt_total_quanity).replace("@TotalQty@","5"));

                    outputData = outputData.replace("@SalesOrderTypeLabel@", getString(R.string.sales_order_type));
                    outputData = outputData.replace("@SalesOrderType@","Take Away");

                } else {
                    // Unknown template: nothing to preview
                    outputData = null;
                }
                // The logo is merged after all other placeholders, and a null outputData from the
                // unknown-template branch passes through.
                outputData = mergeDocumentLogo(getActivity(), outputData);
                // Closed on the success path; the finally block below also covers the paths where
                // an exception skips these lines.
                reader.close();
                in.close();

            } catch (IOException e) {
                // A read failure is logged and the method goes on to return whatever outputData
                // holds, null if the failure came before the text was built.
                LogHelper.writeLog(e,null);
            } finally {
                // Closing a BufferedReader that is already closed has no effect, so the second
                // close after the success path is harmless.
                try {
                    if (reader != null) reader.close();
                } catch (IOException e) {
                    // A close failure is only written to the Android log under the tag "exp" and
                    // does not change the returned text.
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
            }

        // Returns the filled HTML, or null for an unknown template or a read that failed early.
        return outputData;
    }

    private static String mergeDocumentLogo(Context context, String documentContent) {
        String data = documentContent;
        // When isNullOrEmpty accepts it, a null document passes straight back as null.
        if (context != null && !ValidationHelper.isNullOrEmpty(documentContent)) {
            // The logo path is fixed: the app image folder from Constants plus "BusinessLogo.png".
            File file = new File(Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");

            if (file.exists()) {
                // The URL is built from the same path that was checked, so it points at the file
                // whose existence was just confirmed.
                data = data.replace("@Logo@", "file://" + Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png");
            }
        }
        // Without a logo file, @Logo@ stays in the HTML as literal text.
        return data;
    }
}
