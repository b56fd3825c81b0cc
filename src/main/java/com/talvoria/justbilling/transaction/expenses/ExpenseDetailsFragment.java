/*
 * Shows the expense voucher currently selected in ExpensesActivity by placing an
 * ExpensePreviewFragment in a child container, or an empty-state panel when no voucher is
 * selected. initializeView must run first because it stores the host activity that updateTemplate
 * and bindData both use. updateTemplate then reads the expense template preference and calls
 * bindData. The bottom bar with the edit button appears only when the activity reports pay as
 * available and the user holds the expense edit permission. The activity can also reset, hide or
 * print through this fragment's public methods.
 */
package com.talvoria.justbilling.transaction.expenses;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class ExpenseDetailsFragment extends Fragment {

	private LinearLayout btnTwo;
	private ExpensesActivity expensesActivity;
	private LinearLayout llBottomBar;
	private WebView expenseDetailWebview;
	private LinearLayout llNoPurchaseInvoiceCreated;
	private RelativeLayout rl_root;
	String mTemplateName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance is kept across configuration changes, so its fields survive while
		// the view is recreated.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_expenses_detail, container, false);

		initializeView(view);

		updateTemplate();

		return view;
	}

	private void updateTemplate() {

		// Reads the application preference whose parameter code is ExpenseTemplateName; if none is
		// returned, mTemplateName keeps its initial value.
		ArrayList<SYS_ApplicationPreference> appPrefData = BL_SAL_Management.getTemplateName(expensesActivity,
				"ParameterCode= 'ExpenseTemplateName'"
				, null
		);

		if (appPrefData != null && !appPrefData.isEmpty()) {
			mTemplateName = appPrefData.get(0).getParameterValue();
		}

		bindData(mTemplateName);
	}

	private void initializeView(View rootView) {

		// The cast requires the host to be ExpensesActivity; any other host throws
		// ClassCastException here.
		expensesActivity = (ExpensesActivity) getActivity();

		btnTwo = (LinearLayout) rootView.findViewById(R.id.btn_two);
		rl_root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
		expenseDetailWebview = (WebView) rootView.findViewById(R.id.web_view);
		llNoPurchaseInvoiceCreated = (LinearLayout) rootView.findViewById(R.id.ll_no_invoice_created);
		llBottomBar = (LinearLayout) rootView.findViewById(R.id.ll_bottom_bar);


		// Edit logs a button-click event, then hands control to the activity's replaceFragment
		// with 2.
		btnTwo.setOnClickListener(v -> {

			GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
					getResources().getString(R.string.txt_edit),
					Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ExpensesActivity.getValue());

			expensesActivity.replaceFragment(2);

		});
	}

	public void bindData(String templateName) {

		ValidationHelper.isNullOrEmpty(templateName);

		// Shown first, then hidden again in each branch that does not allow editing.
		llBottomBar.setVisibility(View.VISIBLE);

		String expenseVoucherNo = expensesActivity.getExpenseVoucherNo();

		// A null voucher number or -1 leads to the empty-state panel instead of a preview.
		if (expenseVoucherNo != null && !expenseVoucherNo.equals("-1")) {

			// These arguments pass the voucher number and ask the preview for mobile-only display.
			Bundle args = new Bundle();
			args.putString("INVOICENO", expenseVoucherNo);
			args.putString("RECALLFROM", "");
			args.putString("from", "masters");
			args.putBoolean("ONLY_MOBILE_PREVIEW", true);

			ExpensePreviewFragment expensePreviewFragment = new ExpensePreviewFragment();

			expensePreviewFragment.setArguments(args);

			// Each bind replaces the preview in container_masters and adds another back stack
			// entry named after the preview class.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.container_masters
							, expensePreviewFragment
							, expensePreviewFragment.getClass().getSimpleName())
					.addToBackStack(expensePreviewFragment.getClass().getSimpleName())
					.commit();
			llNoPurchaseInvoiceCreated.setVisibility(View.GONE);
			expenseDetailWebview.setVisibility(View.GONE);

			if (expensesActivity.isPayAvailable()) {
				boolean isAllowed = BL_UMX_Management.isUserCanDoTask(
						Enumerators.AppUserTaskCodes.APP_Expenses.name(),
						Enumerators.EventAction.Edit.getValue());

				if (isAllowed) {
					btnTwo.setVisibility(View.VISIBLE);
				} else {// There won't be any option to edit bill
					llBottomBar.setVisibility(View.GONE);
				}

			} else {
				llBottomBar.setVisibility(View.GONE);
			}
		} else {
			llBottomBar.setVisibility(View.GONE);
			expenseDetailWebview.setVisibility(View.GONE);
			llNoPurchaseInvoiceCreated.setVisibility(View.VISIBLE);
		}
	}

	public void resetEntryForm() {
		// Clears the web view's content and switches to the empty-state panel; the bottom bar is
		// left as it was.
		expenseDetailWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		llNoPurchaseInvoiceCreated.setVisibility(View.VISIBLE);
		expenseDetailWebview.setVisibility(View.GONE);
	}

	public void isShowDetail(boolean isShowDetail){
		if (isShowDetail)
		{
			rl_root.setVisibility(View.VISIBLE);
		}
		else{
			rl_root.setVisibility(View.GONE);
		}
	}

	public void printWithPreview(Enumerators.DocumentType documentType){
		// Prints whichever voucher number the activity holds at the moment of the call, not a
		// number stored by this fragment.
		BillHelper.printBillWithPreview(getActivity(), expensesActivity.getExpenseVoucherNo(), documentType);
	}
}
