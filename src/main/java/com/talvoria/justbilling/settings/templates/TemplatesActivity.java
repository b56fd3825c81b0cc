/*
 * Lets the user pick a document template for one document kind (invoice, quotation or estimation,
 * purchase, expense, order) and saves the choice as an application preference. The kind arrives in
 * the "type" extra and decides the toolbar heading, which template groups are loaded and which
 * preference code is written. Each group (mode) becomes a tab, and its templates are pages in a
 * ViewPager with indicator dots. Tabs, the previous and next buttons and the restored preference
 * all set selectedMode and then rebuild the pager through setUpViewPager. The save menu item
 * stores "mode/template" and closes with RESULT_OK.
 */
package com.talvoria.justbilling.settings.templates;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.settings.templates.model.TemplateMainModel;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.UiHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class TemplatesActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    public static final String EXPENSE = "EXPENSE";
    public static final String PURCHASE = "PURCHASE";
    public static final String INVOICE = "INVOICE";
    public static final String QUOTATION = "QUOTATION";
    public static final String ESTIMATION = "ESTIMATION";
    public static final String ORDER = "ORDER";
    /**
     * Template groups loaded in initializeView; selectedMode picks the current one, and that
     * group's templateModelArrayList backs the pager.
     */
    public ArrayList<TemplateMainModel> templateTypes;
    TabLayout tabLayout;
    FloatingActionButton fabLeft, fabRight;
    /**
     * Document kind from the intent; stays empty when the extra is absent, in which case no saved
     * selection is restored and the preference code saved is "".
     */
    private String type = "";
    private String heading = "";
    private TextView tvTemplateName, tvTemplateType;
    private ViewPager viewPager;
    private ImageView[] ivArrayDotsPager;
    private LinearLayout pagerDots;
    /**
     * Index into templateTypes of the group on screen; starts at the first group.
     */
    private int selectedMode = 0;
    /**
     * Page to open after the next pager rebuild; -1 means none, and setUpViewPager resets it to -1
     * after use so only the restored selection jumps to a page.
     */
    private int viewPagerPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_templates);
        // Must run before initializeView, because the template list, the heading and the restore
        // step all depend on type.
        getBundleData();
        initializeView();
    }

    /**
     * Function to get Values of data passed
     */
    private void getBundleData() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle.containsKey("type")) {
                    type = bundle.getString("type");
                }
                // QUOTATION and ESTIMATION share one heading; any other value leaves the heading
                // empty.
                if (!TextUtils.isEmpty(type)) {
                    switch (type) {
                        case PURCHASE:
                            heading = getString(R.string.purchase_template);
                            break;
                        case INVOICE:
                            heading = getString(R.string.invoice_template);
                            break;
                        case QUOTATION:
                        case ESTIMATION:
                            heading = getString(R.string.quote_template);
                            break;
                        case EXPENSE:
                            heading = getString(R.string.expense_template);
                            break;
                        case ORDER:
                            heading = getString(R.string.order_template);
                            break;
                    }
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_invoice_template, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                UiHelper.finishActivity(this);
                break;

            // Saves the selected template; the call still falls through to the superclass
            // afterwards.
            case R.id.action_invoice_template:
                saveData();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Function to initialize all views
     */
    private void initializeView() {
        // Expense and purchase load report templates with opposite flags; every other kind,
        // including an empty one, gets the general template set.
        if (type.equals(EXPENSE)) {
            templateTypes = new ArrayList<>(HtmlTemplateUtils.getTemplateDataReport(false, true));
        } else if (type.equals(PURCHASE)) {
            templateTypes = new ArrayList<>(HtmlTemplateUtils.getTemplateDataReport(true, false));
        } else {
            templateTypes = new ArrayList<>(HtmlTemplateUtils.getTemplateData());
        }
        // Tabs are created before the pager so setUpViewPager can scroll the tab strip to
        // selectedMode.
        createTabs();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(heading);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        viewPager = findViewById(R.id.viewPager);
        fabLeft = findViewById(R.id.fabLeft);
        fabRight = findViewById(R.id.fabRight);
        tvTemplateType = findViewById(R.id.tv_template_type);
        ImageButton iv_previous = findViewById(R.id.ibt_previous_template);
        tvTemplateName = findViewById(R.id.tv_template_name);
        ImageButton iv_next = findViewById(R.id.ibt_next_template);
        pagerDots = findViewById(R.id.pager_dots);
        iv_previous.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        // Restores the saved choice and then builds the pager, so viewPager, the text views and
        // pagerDots must already be found above.
        getPreviousSelectedData();
        // The floating buttons move one page within the current group; ViewPager clamps the
        // requested position into range.
        fabRight.setOnClickListener(view -> viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true));
        fabLeft.setOnClickListener(view -> viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true));

    }

    /**
     * Function to create tabs according to templates
     */
    private void createTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        if (templateTypes != null && !templateTypes.isEmpty()) {
            tabLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < templateTypes.size(); i++) {
                // One tab per group, in the same order as templateTypes, so a tab's position
                // equals its group index.
                tabLayout.addTab(tabLayout.newTab().setText(templateTypes.get(i).name));
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Registered after the tabs are added, so adding them does not call onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Function to restore the previously saved template selection
     */
    private void getPreviousSelectedData() {
        if (!TextUtils.isEmpty(type)) {
            // The first matching stored preference holds the saved value, normally in the form
            // "mode/templateName".
            ArrayList<SYS_ApplicationPreference> list = BL_SAL_Management.getTemplateName(this, HtmlTemplateUtils.getFilterCondition(type), null);
            if (list != null && !list.isEmpty()) {
                String templateCode = list.get(0).getParameterValue();

                // Example: "A4/Classic" gives mode "A4" and template "Classic"; a value without
                // "/" is taken as A4, and its template name comes from getOldA4TemplateName.
                String[] totalData = templateCode.split("/");
                String templateName;
                String mode;
                if (totalData.length > 1) {
                    mode = totalData[0];
                    templateName = totalData[1];
                } else {
                    mode = "A4";
                    templateName = HtmlTemplateUtils.getOldA4TemplateName(type, templateCode);
                }
                // Finds the group whose name matches mode, ignoring case, then the page whose
                // template name matches; with no match selectedMode stays 0 and viewPagerPosition
                // stays -1, so the first group opens at its first page.
                for (int i = 0; i < templateTypes.size(); i++) {
                    if (templateTypes.get(i).name.equalsIgnoreCase(mode)) {
                        selectedMode = i;
                        for (int j = 0; j < templateTypes.get(i).templateModelArrayList.size(); j++) {
                            if (templateTypes.get(i).templateModelArrayList.get(j).name.equalsIgnoreCase(templateName)) {
                                viewPagerPosition = j;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Runs whether or not a saved value was found.
        setUpViewPager();
    }

    /**
     * Function to set up viewpager
     */
    private void setUpViewPager() {
        // Keeps the tab strip in step when the mode changes from the buttons or the restore step
        // rather than from a tab tap.
        tabLayout.setScrollPosition(selectedMode, 0f, true);
        TemplateMainModel templateMainModel = templateTypes.get(selectedMode);
        // A new adapter is built on every mode change, so the pager shows only the current group's
        // templates; it receives the document kind and then the group name.
        TemplatesViewPagerAdapter adapter = new TemplatesViewPagerAdapter(getSupportFragmentManager(), type, templateMainModel.name, templateMainModel.templateModelArrayList);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(this);
        tvTemplateName.setText(templateMainModel.name);
        // The label shows the first template's name unless that name is ExpenseInvoice or
        // PurchaseInvoice, which clear it; the group must hold at least one template.
        if (templateMainModel.templateModelArrayList.get(0).name.equalsIgnoreCase("ExpenseInvoice")
                || templateMainModel.templateModelArrayList.get(0).name.equalsIgnoreCase("PurchaseInvoice")) {
            tvTemplateType.setText("");
        } else {
            tvTemplateType.setText(templateMainModel.templateModelArrayList.get(0).name);
        }
        setupPagerIndidcatorDots();
        // The first dot starts selected; when a restored page differs, the page change calls
        // onPageSelected, which repaints the dots.
        ivArrayDotsPager[0].setImageResource(R.drawable.selected_circle);
        // Only the restore step sets viewPagerPosition, so tab and button changes do not jump to a
        // stored page.
        if (viewPagerPosition != -1) {
            viewPager.setCurrentItem(viewPagerPosition, true);
            viewPagerPosition = -1;
        }
    }

    /**
     * Function to create dots at bottom to show number of viewpager items
     */
    private void setupPagerIndidcatorDots() {
        // Clears the old dots first so a group switch does not keep the previous group's count.
        pagerDots.removeAllViewsInLayout();
        // One dot per template in the current group, so a dot's index equals its page index as
        // onPageSelected expects.
        ivArrayDotsPager = new ImageView[templateTypes.get(selectedMode).templateModelArrayList.size()];
        for (int i = 0; i < ivArrayDotsPager.length; i++) {
            ivArrayDotsPager[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels.
            params.setMargins(5, 0, 5, 0);
            ivArrayDotsPager[i].setLayoutParams(params);
            ivArrayDotsPager[i].setImageResource(R.drawable.unselected_circle);
            ivArrayDotsPager[i].setOnClickListener(view -> view.setAlpha(1));

            pagerDots.addView(ivArrayDotsPager[i]);
            pagerDots.bringToFront();
        }
    }

    /**
     * Builds the value saveData stores, e.g. group "A4" with page "Classic" showing gives
     * "A4/Classic", the same form getPreviousSelectedData splits.
     */
    private String getSelectedTemplatePath() {
        TemplateMainModel templateMainModel = templateTypes.get(selectedMode);
        return templateMainModel.name + "/" + templateMainModel.templateModelArrayList.get(viewPager.getCurrentItem()).name;
    }

    /**
     * Maps the document kind to the preference code its template is stored under; any other or
     * empty kind gives "".
     */
    private String getSelectedTemplateName() {
        switch (type) {
            case INVOICE:
                return "TemplateName";
            case QUOTATION:
            case ESTIMATION:
                return "QuotationTemplateName";
            case EXPENSE:
                return "ExpenseTemplateName";
            case PURCHASE:
                return "PurchaseTemplateName";
            case ORDER:
                return "OrderTemplateName";
        }
        return "";
    }

    private void saveData() {
        SYS_ApplicationPreference sysApplicationPreference = new SYS_ApplicationPreference();
        sysApplicationPreference.setParameterCode(getSelectedTemplateName());
        sysApplicationPreference.setParameterValue(getSelectedTemplatePath());

        // If saving fails, no message is shown and the screen stays open.
        if (BL_SAL_Management.saveTemplateValues(this, sysApplicationPreference, null).getIsSuccess()) {
            Toast.makeText(this, "Settings save Successfully", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibt_previous_template:
                // Wraps around: "previous" from 0 gives the last index, and "next" from the last
                // index gives 0. setUpViewPager then shows the resulting mode.
                selectedMode = selectedMode == 0 ? templateTypes.size() - 1 : selectedMode - 1;
                setUpViewPager();
                break;
            case R.id.ibt_next_template:
                selectedMode = selectedMode != templateTypes.size() - 1 ? selectedMode + 1 : 0;
                setUpViewPager();
                break;
        }
    }

    /**
     * position indexes both the current group's templates and the dot array, which
     * setupPagerIndidcatorDots sized from that same list.
     */
    @Override
    public void onPageSelected(int position) {
        tvTemplateType.setText(templateTypes.get(selectedMode).templateModelArrayList.get(position).name);
        for (ImageView ivDotPager : ivArrayDotsPager) {
            ivDotPager.setImageResource(R.drawable.unselected_circle);
        }
        ivArrayDotsPager[position].setImageResource(R.drawable.selected_circle);
    }

    /**
     * Tapping a tab switches to that group and rebuilds the pager.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectedMode = tab.getPosition();
        setUpViewPager();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting rebuilds the pager just as a new selection does.
        selectedMode = tab.getPosition();
        setUpViewPager();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) { }

    @Override
    public void onPageScrollStateChanged(int i) { }

}
