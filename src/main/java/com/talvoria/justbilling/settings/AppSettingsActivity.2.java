package com.talvoria.justbilling.settings;

import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.R.ViewIds;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

/**
 * Settings screen that shows one settings pane at a time, switched by a row of tab labels, and
 * refreshes the active payment-mode count and saved settings whenever it resumes.
 */
public class AppSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_sliderview, ll_middleView;
    /**
     * tvSales is a field, unlike the other tab labels, so it can be reached outside
     * tabclicksAndViews.
     */
    TextView txt_modes_active,tvSales;





    /**
     * Binds the tabs and wires their click handlers. ll_sliderview and ll_middleView must already
     * be assigned before this runs, or the weight-sum calls throw. Each cast view must also exist
     * in the layout, since a missing one only fails later, when its visibility or listener is set.
     */
    private void tabclicksAndViews() {
        TextView tvGeneral,  tvInvoices, tvCRM, tvFCC, tvConfig;

        tvGeneral = (TextView) findViewById(ViewIds.tvGeneral);
        tvSales = (TextView) findViewById(ViewIds.tvSales);
        tvInvoices = (TextView) findViewById(ViewIds.tvInvoices);
        tvCRM = (TextView) findViewById(ViewIds.tvCrm);
        tvFCC = (TextView) findViewById(ViewIds.tvFcc);
        tvConfig = (TextView) findViewById(ViewIds.tvConfig);

        View viewGeneral,viewSales, viewInvoices, viewCrm, viewFcc, viewconfig;
        viewGeneral = findViewById(ViewIds.viewGeneral);
        viewSales = findViewById(ViewIds.viewSales);
        viewInvoices = findViewById(ViewIds.viewInvoices);
        viewCrm = findViewById(ViewIds.viewCrm);
        viewFcc = findViewById(ViewIds.viewFcc);
        viewconfig = findViewById(ViewIds.viewConfig);



        ScrollView scrollGeneral=(ScrollView)findViewById(ViewIds.scrollGeneral);
        ScrollView scrollSales=(ScrollView)findViewById(ViewIds.scrollSales);
        ScrollView scrollInvoice=(ScrollView)findViewById(ViewIds.scrollInvoice);
        ScrollView scrollCRM=(ScrollView)findViewById(ViewIds.scrollCrm);
        ScrollView scrollFcc=(ScrollView)findViewById(ViewIds.scrollFcc);
        ScrollView scrollConfig=(ScrollView)findViewById(ViewIds.scrollConfig);

        // General tab starts shown; the config tab starts hidden
        scrollGeneral.setVisibility(View.VISIBLE);
        viewconfig.setVisibility(View.GONE);
        tvConfig.setVisibility(View.GONE);
        scrollConfig.setVisibility(View.GONE);

        // The config label is GONE at this point, which leaves five visible tabs, so both rows are
        // weighted to 5. If the config tab is shown again, or another tab is added, this sum has
        // to change with it.
        ll_sliderview.setWeightSum(5);
        ll_middleView.setWeightSum(5);

        // Every tab handler repeats the same full reset of all six labels, indicators and panes. A
        // new tab must be added to every handler, or an old pane can stay visible alongside the
        // new one.
        tvGeneral.setOnClickListener(v -> {
                tvGeneral.setTextColor(getResources().getColor(R.color.blue));
                tvSales.setTextColor(getResources().getColor(R.color.txt_color));
                tvInvoices.setTextColor(getResources().getColor(R.color.txt_color));
                tvCRM.setTextColor(getResources().getColor(R.color.txt_color));
                tvFCC.setTextColor(getResources().getColor(R.color.txt_color));
                tvConfig.setTextColor(getResources().getColor(R.color.txt_color));
                // The index matches the selected label's position in the argument list: 1 for
                // General through 6 for Config.
                changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,1);
                // Indicators use INVISIBLE rather than GONE so they keep their space and the tab
                // row does not shift. Panes use GONE so only the selected one takes space.
                viewGeneral.setVisibility(View.VISIBLE);
                viewSales.setVisibility(View.INVISIBLE);
                viewInvoices.setVisibility(View.INVISIBLE);
                viewCrm.setVisibility(View.INVISIBLE);
                viewFcc.setVisibility(View.INVISIBLE);
                viewconfig.setVisibility(View.INVISIBLE);
                scrollFcc.setVisibility(View.GONE);
                scrollCRM.setVisibility(View.GONE);
                scrollInvoice.setVisibility(View.GONE);
                scrollSales.setVisibility(View.GONE);
                scrollGeneral.setVisibility(View.VISIBLE);
                scrollConfig.setVisibility(View.GONE);

        });

        tvSales.setOnClickListener(v -> {

                tvGeneral.setTextColor(getResources().getColor(R.color.txt_color));
                tvSales.setTextColor(getResources().getColor(R.color.blue));
                tvInvoices.setTextColor(getResources().getColor(R.color.txt_color));
                tvCRM.setTextColor(getResources().getColor(R.color.txt_color));
                tvFCC.setTextColor(getResources().getColor(R.color.txt_color));
                tvConfig.setTextColor(getResources().getColor(R.color.txt_color));
                changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,2);




                viewGeneral.setVisibility(View.INVISIBLE);
                viewSales.setVisibility(View.VISIBLE);
                viewInvoices.setVisibility(View.INVISIBLE);
                viewCrm.setVisibility(View.INVISIBLE);
                viewFcc.setVisibility(View.INVISIBLE);
                viewconfig.setVisibility(View.INVISIBLE);

                scrollFcc.setVisibility(View.GONE);
                scrollCRM.setVisibility(View.GONE);
                scrollInvoice.setVisibility(View.GONE);
                scrollSales.setVisibility(View.VISIBLE);
                scrollGeneral.setVisibility(View.GONE);
                scrollConfig.setVisibility(View.GONE);

        });


        tvInvoices.setOnClickListener(v -> {

               tvGeneral.setTextColor(getResources().getColor(R.color.txt_color));
                tvSales.setTextColor(getResources().getColor(R.color.txt_color));
                tvInvoices.setTextColor(getResources().getColor(R.color.blue));
                tvCRM.setTextColor(getResources().getColor(R.color.txt_color));
                tvFCC.setTextColor(getResources().getColor(R.color.txt_color));
                tvConfig.setTextColor(getResources().getColor(R.color.txt_color));
                changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,3);




                viewGeneral.setVisibility(View.INVISIBLE);
                viewSales.setVisibility(View.INVISIBLE);
                viewInvoices.setVisibility(View.VISIBLE);
                viewCrm.setVisibility(View.INVISIBLE);
                viewFcc.setVisibility(View.INVISIBLE);
                viewconfig.setVisibility(View.INVISIBLE);

                scrollFcc.setVisibility(View.GONE);
                scrollCRM.setVisibility(View.GONE);
                scrollInvoice.setVisibility(View.VISIBLE);
                scrollSales.setVisibility(View.GONE);
                scrollGeneral.setVisibility(View.GONE);
                scrollConfig.setVisibility(View.GONE);

        });

        tvCRM.setOnClickListener(v -> {

               tvGeneral.setTextColor(getResources().getColor(R.color.txt_color));
                tvSales.setTextColor(getResources().getColor(R.color.txt_color));
                tvInvoices.setTextColor(getResources().getColor(R.color.txt_color));
                tvCRM.setTextColor(getResources().getColor(R.color.blue));
                tvFCC.setTextColor(getResources().getColor(R.color.txt_color));
                tvConfig.setTextColor(getResources().getColor(R.color.txt_color));
                changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,4);




                viewGeneral.setVisibility(View.INVISIBLE);
                viewSales.setVisibility(View.INVISIBLE);
                viewInvoices.setVisibility(View.INVISIBLE);
                viewCrm.setVisibility(View.VISIBLE);
                viewFcc.setVisibility(View.INVISIBLE);
                viewconfig.setVisibility(View.INVISIBLE);

                scrollFcc.setVisibility(View.GONE);
                scrollCRM.setVisibility(View.VISIBLE);
                scrollInvoice.setVisibility(View.GONE);
                scrollSales.setVisibility(View.GONE);
                scrollGeneral.setVisibility(View.GONE);
                scrollConfig.setVisibility(View.GONE);

        });

        // The FCC and config tabs are only available for retail
        tvFCC.setOnClickListener(v -> {
            // For non-retail the handler only shows a toast. The current selection, colours and
            // pane stay as they were.
            if (JustBillingApplication.getJbContext().isRetail()) {

                      tvGeneral.setTextColor(getResources().getColor(R.color.txt_color));
                    tvSales.setTextColor(getResources().getColor(R.color.txt_color));
                    tvInvoices.setTextColor(getResources().getColor(R.color.txt_color));
                    tvCRM.setTextColor(getResources().getColor(R.color.txt_color));
                    tvFCC.setTextColor(getResources().getColor(R.color.blue));
                    tvConfig.setTextColor(getResources().getColor(R.color.txt_color));
                    changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,5);




                    viewGeneral.setVisibility(View.INVISIBLE);
                    viewSales.setVisibility(View.INVISIBLE);
                    viewInvoices.setVisibility(View.INVISIBLE);
                    viewCrm.setVisibility(View.INVISIBLE);
                    viewFcc.setVisibility(View.VISIBLE);
                    viewconfig.setVisibility(View.INVISIBLE);

                    scrollFcc.setVisibility(View.VISIBLE);
                    scrollCRM.setVisibility(View.GONE);
                    scrollInvoice.setVisibility(View.GONE);
                    scrollSales.setVisibility(View.GONE);
                    scrollGeneral.setVisibility(View.GONE);
                    scrollConfig.setVisibility(View.GONE);

            }
            else
                UiHelper.showMessage(this,getResources().getString(R.string.no_data_to_display), Toast.LENGTH_SHORT);
        });
        tvConfig.setOnClickListener(v -> {
            // The label starts GONE, so this handler fires only if something else makes it
            // visible. Even then it still checks for retail.
            if (JustBillingApplication.getJbContext().isRetail()) {

                      tvGeneral.setTextColor(getResources().getColor(R.color.txt_color));
                    tvSales.setTextColor(getResources().getColor(R.color.txt_color));
                    tvInvoices.setTextColor(getResources().getColor(R.color.txt_color));
                    tvCRM.setTextColor(getResources().getColor(R.color.txt_color));
                    tvFCC.setTextColor(getResources().getColor(R.color.txt_color));
                    tvConfig.setTextColor(getResources().getColor(R.color.blue));
                    changeFontStyle(tvGeneral,tvSales,tvInvoices,tvCRM,tvFCC,tvConfig,6);




                    viewGeneral.setVisibility(View.INVISIBLE);
                    viewSales.setVisibility(View.INVISIBLE);
                    viewInvoices.setVisibility(View.INVISIBLE);
                    viewCrm.setVisibility(View.INVISIBLE);
                    viewFcc.setVisibility(View.INVISIBLE);
                    viewconfig.setVisibility(View.VISIBLE);

                    scrollFcc.setVisibility(View.GONE);
                    scrollCRM.setVisibility(View.GONE);
                    scrollInvoice.setVisibility(View.GONE);
                    scrollSales.setVisibility(View.GONE);
                    scrollGeneral.setVisibility(View.GONE);
                    scrollConfig.setVisibility(View.VISIBLE);
            }
            else
            {
                UiHelper.showMessage(this,getResources().getString(R.string.no_data_to_display), Toast.LENGTH_SHORT);
            }
        });




    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through the same handler as the system back key. The result
        // of super is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackButtonPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the default finish does not happen here. Whether
        // and how the screen closes depends on onBackButtonPressed.
        onBackButtonPressed();
    }




    @Override
    public void onResume() {
        super.onResume();

        // This is recomputed on every resume so that changes made on other screens show up. For
        // example, a count of 3 displays "3 Modes Active " with its trailing space.
        txt_modes_active.setText(getpaymentModesCount() + " Modes Active ");

        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.AppSettingsActivity.getValue());

        // This runs after the label and analytics updates, on every resume and not only on first
        // creation.
        saveData();
    }


}
