/*
 * Shows the tax rules of the tax group chosen in the host TaxGroupAndRulesActivity as a list, with
 * an add button, swipe-to-refresh, tap to open a rule and long-press to delete one. The rule list
 * and the selected group and rule IDs live in the activity. bindTaxRules reads the list from the
 * activity and either fills the RecyclerView or shows an empty message. Taps, adds and completed
 * deletes go back to the host through OnFragmentInteractionListener. bindTaxRules touches the
 * views directly, so it must run only after onCreateView has found them.
 */
package com.talvoria.justbilling.masters.tax_group;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.COM_TaxRule;
import com.talvoria.justbilling.orm.VU_COM_TaxRule;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class TaxRuleMasterFragment extends Fragment {
    /**
     * Rule list that bindTaxRules last read from the activity; the click, delete and scroll
     * handlers index into it by adapter position.
     */
    ArrayList<VU_COM_TaxRule> taxRules;
    RecyclerView rcvTaxRule;
    SwipeRefreshLayout swpRefreshLayout;
    TaxGroupAndRulesActivity activity;
    TextView tvNoData;
    /**
     * Stays null until a bind finds at least one rule, and is replaced by a new adapter on each
     * such bind.
     */
    TaxRuleRecyclerAdapter taxRuleAdapter;
    FloatingActionButton btnAddTaxRule;
    TaxRuleMasterFragment.OnFragmentInteractionListener listener;
    private RelativeLayout rlRoot;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Both casts sit in one try, so a host that is not a TaxGroupAndRulesActivity also
            // ends in the listener message below.
            activity = (TaxGroupAndRulesActivity) getActivity();
            listener = (TaxRuleMasterFragment.OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tax_rule_master, container, false);
        inflateViews(view);
        setViewEvents();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding waits until here because it reads the rule list and selected group from the host
        // activity, as well as the views set up in onCreateView.
        bindTaxRules();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void inflateViews(View view) {
        rcvTaxRule = view.findViewById(R.id.rcv_tax_rule);
        btnAddTaxRule = view.findViewById(R.id.btn_add_tax_rule);
        // Copies the button's visibility onto its parent on every layout pass, so hide() and
        // show() on the button also hide or show its container.
        btnAddTaxRule.getViewTreeObserver().addOnGlobalLayoutListener(() -> ((View) btnAddTaxRule.getParent()).setVisibility(btnAddTaxRule.getVisibility()));
        swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
        tvNoData = view.findViewById(R.id.tv_no_data);
        rlRoot = view.findViewById(R.id.rlRoot);

        // GST-compliant setups get no add button; bindTaxRules repeats this check and adds a
        // permission check.
        if (BL_SAL_Management.isGSTCompliant(getActivity(), null))
            btnAddTaxRule.hide();


    }

    private void setViewEvents() {
        swpRefreshLayout.setOnRefreshListener(() -> {
            bindTaxRules();
            // The bind runs synchronously, so the spinner is stopped as soon as it returns.
            swpRefreshLayout.setRefreshing(false);
        });

        btnAddTaxRule.setOnClickListener(view -> {
            // Clearing the selected rule ID before the callback means no rule is selected while
            // the host handles the add.
            activity.setTaxRuleID(null);
            listener.onAddNewTaxRuleClick();
        });

        rcvTaxRule.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvTaxRule, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, float x, float y) {
                if (taxRules == null || taxRules.isEmpty())
                    return;

                listener.onItemClickTaxRule(taxRules.get(position));
                // Redraws every row because the adapter picks each row's highlight from the
                // activity's current rule ID at bind time.
                taxRuleAdapter.notifyDataSetChanged();

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Also ignores a press at a position past the end of the current list.
                if (taxRules == null || taxRules.size() <= position)
                    return;

                // The pressed rule's tax group is looked up in the activity's tax group list. A
                // group with OrgID 100 is refused before any confirmation dialog appears.
                COM_TaxGroup taxGroup = null;
                if (activity.getTaxGroups() != null) {
                    // Groups arrive as plain objects and are cast to COM_TaxGroup. The first group
                    // whose ID matches the rule's TaxGroupID is used, and no match leaves taxGroup
                    // null, so the delete goes ahead.
                    for (Object group : activity.getTaxGroups()) {
                        if (group != null && taxRules.get(position).getTaxGroupID().equals(((COM_TaxGroup) group).getTaxGroupID())) {
                            taxGroup = (COM_TaxGroup) group;
                            break;
                        }
                    }
                }

                // System tax groups cannot be deleted
                if (taxGroup != null && taxGroup.getOrgID() == 100) {
                    UiHelper.showMessage(getActivity(), getString(R.string.msg_system_tax_group_delete_failed), Toast.LENGTH_SHORT);
                    return;
                }

                if (taxRules == null || taxRules.isEmpty())
                    return;

                processDeleteTaxRule(position);
            }
        }));
    }

    private void processDeleteTaxRule(final int position) {
        // Yes deletes the rule at that position through BL_SAL_Management and asks the host to
        // rebind only when that call returns true. The dialog closes in either case.
        EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm, R.string.msg_dialog_warning
                , 0, (view, dialog) -> {

                    if (BL_SAL_Management.deleteTaxRule(getActivity(), taxRules.get(position).getTaxRuleID(), null))
                        listener.bindTaxRuleAfterDelete();
                    dialog.dismiss();
                },
                (view, dialog) -> {
                    // No rebinds just that one row and leaves the list unchanged.
                    taxRuleAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                });
    }

    public void scrollToSelectedTaxRule() {
        int i = 0;
        // With no selected group, the list simply scrolls to the top.
        if (ValidationHelper.isNullOrEmpty(activity.getTaxGroupID())) {
            rcvTaxRule.scrollToPosition(0);
            return;
        }

        // i counts the rules before the first one whose TaxGroupID equals the selected group ID;
        // with groups A, B, B and B selected, i becomes 1.
        for (COM_TaxRule taxRule : taxRules) {
            if (taxRule.getTaxGroupID().equals(activity.getTaxGroupID())) {
                break;
            }
            i++;
        }

        rcvTaxRule.scrollToPosition(i);
    }

    public void bindTaxRules() {

        // Button visibility is settled first: hidden when GST compliant, otherwise shown only if
        // the user may add under APP_TaxGroups. The empty branch below can change it again.
        if (BL_SAL_Management.isGSTCompliant(getActivity(), null))
            btnAddTaxRule.hide();
        else if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_TaxGroups.name(), Enumerators.EventAction.Add.getValue()))
            btnAddTaxRule.show();
        else
            btnAddTaxRule.hide();

        taxRules = activity.getSelectedTaxRule();

        if (taxRules == null || taxRules.isEmpty()) {
            activity.isShowDetail(false);
            activity.setTaxRuleID(null);
            tvNoData.setVisibility(View.VISIBLE);
            rcvTaxRule.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.no_data_to_display));

            // In landscape with no group chosen, the button stays hidden and the activity returns
            // to list mode. Otherwise only the add permission decides, and the GST check made
            // above is not repeated.
            if (UiHelper.isOrientationLandscape(getActivity()) && activity.getTaxGroupID() == null) {
                btnAddTaxRule.hide();
                activity.setMode(Enumerators.ScreenMode.List);
            } else if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_TaxGroups.name(), Enumerators.EventAction.Add.getValue())) {
                btnAddTaxRule.show();
            } else
                btnAddTaxRule.hide();
        } else {
            activity.isShowDetail(true);
            // Every bind that finds rules builds a fresh adapter and layout manager over the list
            // just read from the activity.
            taxRuleAdapter = new TaxRuleRecyclerAdapter(taxRules, activity);
            rcvTaxRule.setLayoutManager(new LinearLayoutManager(activity));

            tvNoData.setVisibility(View.GONE);
            rcvTaxRule.setVisibility(View.VISIBLE);
            rcvTaxRule.setAdapter(taxRuleAdapter);
        }
    }

    public void notifyDataSetChanged() {
        // The adapter is null until a bind has found rules, so calls made before that do nothing.
        if (taxRuleAdapter != null)
            taxRuleAdapter.notifyDataSetChanged();
    }

    public void isShowDetail(boolean showDetail) {
        int visibility = (showDetail ? View.VISIBLE : View.GONE);
        // Hides or shows the whole fragment layout through its root view.
        rlRoot.setVisibility(visibility);
    }

    /**
     * Callbacks the host activity must implement; otherwise onAttach throws ClassCastException.
     */
    interface OnFragmentInteractionListener {
        void onItemClickTaxRule(VU_COM_TaxRule vuTaxRule);
        void onAddNewTaxRuleClick();
        void bindTaxRuleAfterDelete();
    }
}
