/*
 * Lists suppliers for the supplier–product mapping screen and passes the chosen supplier to the
 * host activity. The host must be a SupplierProductMappingActivity that implements
 * OnFragmentInteractionListener. onCreateView sets up the list and its refresh and touch handlers,
 * and onActivityCreated then runs bindSuppliers. bindSuppliers puts the activity in view mode and
 * has its detail fragment rebind products. The selected supplier ID is read from the activity
 * rather than kept in this fragment.
 */
package com.talvoria.justbilling.masters.supplier_product;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.masters.supplier.SupplierMasterAdapter;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class SupplierProductMasterFragment extends Fragment {
  /**
   * Callback the host implements to react to a picked supplier, whether from a tap or the
   * automatic pick in landscape.
   */
  interface OnFragmentInteractionListener {
    void onItemClick(PUR_Supplier supplier);
  }

  private OnFragmentInteractionListener listener;
  private RecyclerView rcvSupplier;

  private ArrayList<PUR_Supplier> suppliers;
  private SupplierMasterAdapter adapter;
  private SwipeRefreshLayout swpRefreshLayout;

  private SupplierProductMappingActivity activity;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Both casts target the host, so a host of the wrong type fails here with a descriptive
    // ClassCastException rather than at the first click.
    try {
      activity = (SupplierProductMappingActivity) getActivity();
      listener = (OnFragmentInteractionListener) context;
    } catch (ClassCastException exception) {
      throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_supplier_master, container, false);
    inflateViews(view);
    setVisibilityFirstTime();
    setViewEvents();
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    bindSuppliers();

    // Only landscape auto-selects the first supplier, after binding has run.
    if ((suppliers != null) && (!suppliers.isEmpty()) && (UiHelper.isOrientationLandscape(activity))) {
      listener.onItemClick(suppliers.get(0));
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Drops the host reference so the detached fragment no longer calls back into the activity.
    listener = null;
  }

  private void inflateViews(View view) {
    TextView tvNoData = view.findViewById(R.id.tv_no_data);
    rcvSupplier = view.findViewById(R.id.rcv_supplier);
    swpRefreshLayout = view.findViewById(R.id.swp_refresh_layout);
  }

  private void setVisibilityFirstTime() {

  }

  private void setViewEvents() {
    swpRefreshLayout.setOnRefreshListener(() -> {
      bindSuppliers();
      // The refresh indicator is cleared as soon as bindSuppliers returns.
      swpRefreshLayout.setRefreshing(false);
    });

    rcvSupplier.addOnItemTouchListener(new RecyclerItemClickListener(activity, rcvSupplier, new RecyclerItemClickListener.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position,float x, float y) {
        // Ignores taps that arrive while no supplier list is loaded.
        if (suppliers == null || suppliers.isEmpty()) return;

        listener.onItemClick(suppliers.get(position));
      }

      @Override
      public void onItemLongClick(View view, int position) {

      }

      @Override
      public void onMultiFingerItemLongClick(View view, int position, MotionEvent e) {

      }

      }));
  }

  /**
   * Every bind, including a swipe refresh, first switches the activity to view mode and then has
   * the detail fragment rebind its products.
   */
  public void bindSuppliers() {
    activity.setMode(Enumerators.ScreenMode.View);
    activity.supplierProductDetailFragment.bindProducts();
  }

  public void scrollToSelectedSupplier() {
    if (ValidationHelper.isNullOrEmpty(activity.getSupplierID())) {
      rcvSupplier.scrollToPosition(0);
      return;
    }

    int itemIndex = 0;

    if (suppliers == null) {
      rcvSupplier.scrollToPosition(itemIndex);
      return;
    }

    // Linear search by supplier ID: with suppliers A, B, C and selected ID B, the loop breaks with
    // itemIndex 1 and the list scrolls there.
    for (PUR_Supplier supplier : suppliers) {
      if (supplier.getSupplierID().equals(activity.getSupplierID())) {
        break;
      }
      itemIndex += 1;
    }

    rcvSupplier.scrollToPosition(itemIndex);
  }

  public void notifyDataSetChanged() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
}
