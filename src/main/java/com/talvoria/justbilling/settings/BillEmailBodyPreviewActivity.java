/*
 * Shows a read-only sample of a bill message template: an HTML email rendered in a WebView, or an
 * SMS or WhatsApp text shown in a TextView. onCreate inflates the layout, looks up the views and
 * sets up the toolbar, then reads the launching intent. The intent's extra key picks the channel
 * and its value names the template. For email, readTemplate loads an HTML asset and fills its
 * @Token@ placeholders with fixed demo figures before the WebView shows it; for text, one of two
 * string resources is chosen. The templateName field carries the chosen name from processIntent
 * into bindData.
 */
package com.talvoria.justbilling.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Nothing is saved to instance state, so every onCreate, including after recreation, rebuilds the
 * preview from the intent alone.
 */
public class BillEmailBodyPreviewActivity extends AppCompatActivity {
  /**
   * The two wrapper layouts are what processIntent shows and hides; only one of them is meant to
   * be visible for a given channel.
   */
  private LinearLayout llWbvBodyViewer;
  private LinearLayout llTxtBodyViewer;
  private WebView wbvBodyViewer;
  private TextView txtBodyViewer;
  /**
   * Set by processIntent just before each bindData call; bindData's text branch reads this field
   * rather than its own parameter, so the two must hold the same value.
   */
  private String templateName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_body_viewer);
    // Must run before processIntent, which sets visibility on the layouts and writes into the
    // views found here; swapping the order would dereference null view fields.
    initializeView();
    processIntent();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, not just the first start, so returning to this screen reports the
    // "BillEmailBody" screen key again.
    GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "BillEmailBody");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home item exists because initializeView enables the up arrow; other items fall straight
    // through to the superclass.
    if (item.getItemId() == android.R.id.home) {
      UiHelper.finishActivity(this);
    }
    // The superclass is still called after the home item finishes the activity, and its result is
    // returned for every item.
    return super.onOptionsItemSelected(item);
  }

  private void initializeView() {
    wbvBodyViewer = (WebView) findViewById(R.id.wbv_body_viewer);
    txtBodyViewer = (TextView) findViewById(R.id.txt_body_viewer);

    llWbvBodyViewer = (LinearLayout) findViewById(R.id.ll_wbv_body_viewer);
    llTxtBodyViewer = (LinearLayout) findViewById(R.id.ll_txt_body_viewer);

    // Toolbar setup is wrapped so that any exception is only logged; the body preview still binds
    // even if the action bar is missing or fails.
    try {
      //Toolbar
      Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      ActionBar supportActionBar = getSupportActionBar();
      if (supportActionBar != null)
      {
        // The title comes from a string resource, so it follows the device language.
        supportActionBar.setTitle(getResources().getString(R.string.body));
        supportActionBar.setDisplayHomeAsUpEnabled(true);
      }
    } catch (Exception ex) {
      LogHelper.writeLog(ex, null);
    }
  }

  private void processIntent() {
    // The three extra checks are independent ifs, not else-ifs. If an intent carried more than one
    // key, each matching block would run in turn, and the last one would decide which layout stays
    // visible.
    if (getIntent() != null && getIntent().hasExtra("EMAIL_BODY_TEMPLATE")) {
      Bundle bundle = getIntent().getExtras();
      // The extra's value is the template name, for example "Simple", which readTemplate later
      // turns into the asset file name.
      templateName = bundle.getString("EMAIL_BODY_TEMPLATE");
      bindData(this, templateName);
      // The HTML path hides the text layout and shows the WebView; the SMS and WhatsApp blocks
      // below do the reverse.
      llTxtBodyViewer.setVisibility(View.GONE);
      llWbvBodyViewer.setVisibility(View.VISIBLE);
    }
    if (getIntent() != null && getIntent().hasExtra("SMS_BODY_TEMPLATE")) {
      Bundle bundle = getIntent().getExtras();
      templateName = bundle.getString("SMS_BODY_TEMPLATE");
      llWbvBodyViewer.setVisibility(View.GONE);
      llTxtBodyViewer.setVisibility(View.VISIBLE);
      bindData(this, templateName);
    }
    // WhatsApp takes exactly the same text path as SMS, so both channels preview the same string
    // resources.
    if (getIntent() != null && getIntent().hasExtra("WHATSAPP_BODY_TEMPLATE")) {
      Bundle bundle = getIntent().getExtras();
      templateName = bundle.getString("WHATSAPP_BODY_TEMPLATE");
      llWbvBodyViewer.setVisibility(View.GONE);
      llTxtBodyViewer.setVisibility(View.VISIBLE);
      bindData(this, templateName);
    }
  }

  private void bindData(Context context, String templateName) {
    // The branch tests whether the intent carries the email key, not what templateName holds. A
    // text-channel call therefore still loads HTML whenever the email extra is also present.
    if (getIntent().hasExtra("EMAIL_BODY_TEMPLATE")) {
      String emailBody = readTemplate(context, templateName);
      // The HTML is passed as text/html with utf-8 encoding and with no base URL or history URL.
      wbvBodyViewer.loadDataWithBaseURL(null, emailBody, "text/html", "utf-8", null);
    }
    else {
      String smsBody = "";
      // This compares against the enum constant's string form; this.templateName must be non-null
      // here because equals is called on it.
      if (this.templateName.equals(Enumerators.BodyContent.SIMPLE.toString())) {
        smsBody = this.getResources().getString(R.string.sms_simple_body);
      }
      else {
        // Any name other than the SIMPLE constant, not only a professional one, falls through to
        // the professional text.
        smsBody = this.getResources().getString(R.string.sms_professional_body);
      }
      txtBodyViewer.setText(smsBody);
    }
  }

  private String readTemplate(Context context, String templateName) {
    InputStream input = null;
    BufferedReader reader = null;
    // The name gets a fixed suffix before lookup: "Simple" becomes "SimpleB.html" and
    // "Professional" becomes "ProfessionalB.html".
    templateName += "B.html";
    try {
      // The name is resolved from the root of the app's assets; a missing file throws an
      // IOException, which the catch below turns into a null result.
      input = this.getAssets().open(templateName);
      StringBuilder build = new StringBuilder();
      if (input != null) {
        reader = new BufferedReader(new InputStreamReader(input));
        String line = "";
        String emailInvoiceLines = "";
        String emailTaxLines = "";
        String emailPaymentModes = "";

        String professionalInvoiceLines = "";
        String professionalPaymentModes = "";

        // readLine drops line terminators, so the lines are joined with nothing between them and
        // the template becomes one long string; this is harmless for markup but would merge text
        // split across lines.
        while ((line = reader.readLine()) != null) {
          build.append(line);
        }

        // Only these two exact file names produce HTML; any other existing asset is read and then
        // discarded, and null is returned below.
        if (templateName.equals("SimpleB.html")) {

          // A single VAT row is added for the simple layout: 12.5% of the 398.75 subtotal is
          // 49.84375, shown as Rs. 49.84.
          emailTaxLines += ""
              + "<tr>"
              + "<td style=\"text-align: right; font-weight: bold;\">VAT 12.5%:</td>"
              + "<td style=\"text-align: right;\">Rs. 49.84</td>"
              + "</tr>";

          // The line totals in the last column add up to the subtotal used below: 101.50 + 97.50 +
          // 16.00 + 90.00 + 93.75 = 398.75.
          emailInvoiceLines += ""
              + "<tr>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 27%; text-align: left;padding-left: 5px;\">Product 1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 101.50</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 5.30 (5.5%)</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 0.00</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 101.50</td>"
              + " </tr>"
              + "<tr>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 27%; text-align: left;padding-left: 5px;\">Product 2</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 97.50</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 5.09 (5.5%)</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 0.00</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 97.50</td>"
              + " </tr>"
              + "<tr>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 27%; text-align: left;padding-left: 5px;\">Product 3</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 16.00</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 0.84 (5.5%)</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 0.00</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 16.00</td>"
              + " </tr>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 27%; text-align: left;padding-left: 5px;\">Product 4</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 90.00</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 4.70 (5.5%)</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 0.00</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 90.00</td>"
              + " </tr>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 27%; text-align: left;padding-left: 5px;\">Product 5</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 8%; text-align: right;padding-right: 5px;\">1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 93.75</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 4.89 (5.5%)</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right;padding-right: 5px;\">Rs. 0.00</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 93.75</td>"
              + " </tr>";

          // The one Cash row carries the full net amount, so the sample bill shows as fully paid
          // with nothing on credit.
          emailPaymentModes += ""
              + "<tr>"
              + "<td style='text-align: left; font-weight: bold;'>Cash</td>"
              + "<td style='text-align: left;'>Rs. 449.00</td>"
              + "</tr>";

          // String.replace swaps every literal occurrence, with no regex. A token missing from the
          // template is a no-op, while a token the template has but the code never replaces stays
          // visible as @Name@.
          String emailText = build.toString();
          emailText = emailText.replace("@CompanyName@", "Company Name");
          emailText = emailText.replace("@Address@", "Company Address");
          emailText = emailText.replace("@PhoneNo@", "123456789");
          emailText = emailText.replace("@Email@", "bills@comapany.com");
          emailText = emailText.replace("@Website@", "www.company.com");
          emailText = emailText.replace("@SalesInvoiceNo@", "1011-01-1");
          emailText = emailText.replace("@InvoiceDate@", ValueFormatter.getCurrentDateString());
          emailText = emailText.replace("@CustomerName@", "Customer Name");
          emailText = emailText.replace("@CustomerAddress@", "Customer Address");
          emailText = emailText.replace("@CustomerEmailId@", "customer@email.com");
          emailText = emailText.replace("@CustomerPhoneNo@", "1234567890");
          // The tax and line rows are inserted as ready-made HTML, so the template must place
          // these tokens inside a table body.
          emailText = emailText.replace("@TaxLines@", emailTaxLines);
          emailText = emailText.replace("@InvoiceLines@", emailInvoiceLines);
          emailText = emailText.replace("@Subtotal@", "Rs. 398.75");
          emailText = emailText.replace("@InvoiceDiscount@", "Rs. 0.00");
          emailText = emailText.replace("@NetAmount@", "Rs. 449.00");
          emailText = emailText.replace("@CreditAmount@", "Rs. 0.00");
          emailText = emailText.replace("@Signature@", "Signature");
          emailText = emailText.replace("@PaymentModes@", emailPaymentModes);
          // The helper's result is inserted as-is, given the context, the literal user "User" and
          // the current date, so the footer matches what real bills would show.
          emailText = emailText.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context, "User", ValueFormatter.getCurrentDate()));
          emailText = emailText.replace("@TINNo@", "48393848499");
          emailText = emailText.replace("@VATNo@", "18838383");
          // The logo token is replaced with an empty string, so the preview never shows an image.
          emailText = emailText.replace("@Logo@", "");
          // The figures reconcile: subtotal 398.75 + VAT 49.84 + rounding 0.41 = 449.00, the net
          // amount above.
          emailText = emailText.replace("@Rounding@", "Rs. 0.41");
          emailText = emailText.replace("@Offers@", "Buy one instance one free");
          emailText = emailText.replace("@STNo@", "168433543");
          // The three labels come from string resources, so only the heading texts follow the
          // device language; the demo values stay fixed.
          emailText = emailText.replace("@Invoice@", getString(R.string.tax_invoice));
          emailText = emailText.replace("@InvoiceNo@", getString(R.string.tax_invoice_no));
          emailText = emailText.replace("@InvoiceDateLabel@", getString(R.string.tax_invoice_date));
          return emailText;
        }
        else if (templateName.equals("ProfessionalB.html")) {

          // These rows have four columns instead of six, and their totals add up to the subtotal
          // below: 25.16 + 8.38 + 34.46 + 29.36 + 96.20 = 193.56.
          professionalInvoiceLines += ""
              + "<tr>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 25.16</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 25.16</td>"
              + " </tr>"
              + "<tr>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 2</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 8.38</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 8.38</td>"
              + " </tr>"
              + "<tr>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 3</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 34.46</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 34.46</td>"
              + " </tr>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 4</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 29.36</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 29.36</td>"
              + " </tr>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">Product 5</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">1</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 96.20</td>"
              + " <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">Rs. 96.20</td>"
              + " </tr>";

          // As in the simple layout, the single Cash row equals the net amount of 204.00.
          professionalPaymentModes += ""
              + "<tr>"
              + "<td style='text-align: left; font-weight: bold;'>Cash</td>"
              + "<td style='text-align: left;'>Rs. 204.00</td>"
              + "</tr>";

          String emailText = build.toString();
          emailText = emailText.replace("@CompanyName@", "Company name");
          emailText = emailText.replace("@Address@", "Company Address");
          emailText = emailText.replace("@PhoneNo@", "1234567890");
          emailText = emailText.replace("@Email@", "bills@company.com");
          emailText = emailText.replace("@Website@", "www.company.com");
          emailText = emailText.replace("@SalesInvoiceNo@", "1011-01-1");
          emailText = emailText.replace("@InvoiceDate@", ValueFormatter.getCurrentDateString());
          emailText = emailText.replace("@CustomerName@", "Customer Name");
          emailText = emailText.replace("@CustomerAddress@", "Customer Address");
          emailText = emailText.replace("@CustomerEmailId@", "customer@email.com");
          emailText = emailText.replace("@CustomerPhoneNo@", "1234567890");
          emailText = emailText.replace("@InvoiceLines@", professionalInvoiceLines);
          emailText = emailText.replace("@Subtotal@", "Rs. 193.56");
          // This total tax is the same Rs. 10.68 that the summary table from getTaxSummaryLines
          // shows.
          emailText = emailText.replace("@TaxAmount@", "Rs. 10.68");
          emailText = emailText.replace("@InvoiceDiscount@", "Rs. 0.00");
          emailText = emailText.replace("@NetAmount@", "Rs. 204.00");
          emailText = emailText.replace("@CreditAmount@", "Rs 0.00");
          emailText = emailText.replace("@Signature@", "Jordan Sample");
          emailText = emailText.replace("@PaymentModes@", professionalPaymentModes);
          emailText = emailText.replace("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context, "User", ValueFormatter.getCurrentDate()));
          emailText = emailText.replace("@TINNo@", "48393848499");
          emailText = emailText.replace("@VATNo@", "18838383");
          emailText = emailText.replace("@Logo@", "");
          emailText = emailText.replace("@STNo@", "168433543");
          emailText = emailText.replace("@Invoice@", getString(R.string.tax_invoice));
          emailText = emailText.replace("@InvoiceNo@", getString(R.string.tax_invoice_no));
          emailText = emailText.replace("@InvoiceDateLabel@", getString(R.string.tax_invoice_date));
          // Only the professional layout gets a tax summary block; the simple one shows its tax
          // through @TaxLines@ instead.
          emailText = emailText.replace("@TaxSummaryLines@", getTaxSummaryLines());
          // The figures reconcile when the rounding is taken off: 193.56 + 10.68 = 204.24, and
          // 204.24 − 0.24 = 204.00, the net amount.
          emailText = emailText.replace("@Rounding@", "Rs. 0.24");
          emailText = emailText.replace("@Offers@", "Buy one instance one free");
          return emailText;
        }
        // Reached for any asset name other than the two known ones; the caller then passes the
        // null straight to the WebView.
        return null;
      }
    } catch (IOException ex) {
      // Covers a missing asset as well as read errors; the caller receives null in both cases.
      LogHelper.writeLog(ex, null);
      return null;
    } finally {
      // Streams are closed only once the reader exists, which requires the asset to have opened.
      if (reader != null) {
        try {
          reader.close();
          // Closing the reader also closes the stream it wraps; input is closed directly as well.
          input.close();
        } catch (IOException ex) {
          // A failure while closing is only logged under the tag "exp" and does not change the
          // value already being returned.
          Log.e("exp", ">>>" + ex.getLocalizedMessage());
        }
      }
    }
    // Reached only when open returned null, since every path inside the if block returns.
    return null;
  }

  /**
   * Builds two table rows to drop into a parent table: a bold "Tax Summary" heading, then a row
   * holding a nested bordered table with Rate, Tax and Net headers and one VAT 5.5% line. The
   * markup is fixed and takes nothing from the invoice rows.
   */
  private String getTaxSummaryLines() {
    String taxSummaryLines = "";

    // The heading row has a single cell, so the parent table's layout decides how wide it spans.
    taxSummaryLines += "<tr>\n";
    taxSummaryLines += "<td style=\"text-align: left; font-weight: bold;\">Tax Summary</td>\n";
    taxSummaryLines += "</tr>";
    taxSummaryLines += "<tr>\n";
    taxSummaryLines += "<td>\n";
    // The nested table fills its cell; collapsed borders with zero spacing keep its cell edges as
    // single lines.
    taxSummaryLines += "<table style=\"width: 100%; margin-top: 10px; border-spacing: 0; border-collapse: collapse; border: 1px solid #CDCDCD;\">\n";
    // The header row is shaded and set 30px high to stand apart from the data line.
    taxSummaryLines += "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n";
    taxSummaryLines += "<td style=\"border: 1px solid #CDCDCD; font-weight: bold; padding-left: 5px;\">\n";
    taxSummaryLines += "Rate\n";
    taxSummaryLines += "</td>\n";
    taxSummaryLines += "<td style=\"border: 1px solid #CDCDCD; text-align: right; font-weight: bold; padding-right: 5px;\">\n";
    taxSummaryLines += "Tax\n";
    taxSummaryLines += "</td>\n";
    taxSummaryLines += "<td style=\"border: 1px solid #CDCDCD; text-align: right; font-weight: bold; padding-right: 5px;\">\n";
    taxSummaryLines += "Net\n";
    taxSummaryLines += "</td>\n";
    taxSummaryLines += "</tr>";

    // The only data row; its Rs. 10.68 matches the @TaxAmount@ value, so the summary and the
    // totals agree.
    taxSummaryLines += "<tr>";
    taxSummaryLines += "<td style=\"padding-left: 5px;border: 1px solid #CDCDCD;\">" + "VAT 5.5%" + "</td>";
    taxSummaryLines += "<td style=\"text-align: right; padding-right: 5px;border: 1px solid #CDCDCD;\">" + "5.5%" + "</td>";
    taxSummaryLines += "<td style=\"text-align: right; padding-right: 5px;border: 1px solid #CDCDCD;\">" + "Rs. 10.68" + "</td>";
    taxSummaryLines += "</tr>";

    // Closes the nested table, then the cell and row that hold it, in reverse order of opening.
    taxSummaryLines += "</table>\n";
    taxSummaryLines += "</td>\n";
    taxSummaryLines += "</tr>";

    return taxSummaryLines;
  }
}
