package com.talvoria.justbilling.transaction.billing_entry;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus;
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;

/**
 * Hosts the billing screen's item list, product detail and product edit fragments, and builds its
 * options menu from the cart's billing mode, the user's role and task rights, and the app context.
 */
public class BillingActivity extends AppCompatActivity implements
        BillingItemListFragment.OnFragmentInteractionListener,
        BillingProductDetailFragment.OnFragmentInteractionListener,BillingProductEditFragment.OnBillingProductEditListener{

    public BillingItemListFragment frgGridBill;
    public String productPriceListCode;
    private boolean isJBG;
    private String sotType = null;
    private Menu menu;
    LinearLayout llRecall;
    LinearLayout llReturn;
    TextView tvAddActions;

    private ArrayList<INV_ProductPriceList> priceLists;


    /**
     * Runs on every menu refresh, so each visibility is recomputed from current state. Order
     * matters: the JBG block hides items first, the mode switch may show some again, and the
     * recall-mode check runs last so it overrides both.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem miSearch = menu.findItem(R.id.menu_search);
        MenuItem miSalesOrderType = menu.findItem(R.id.menu_sales_order_type);
        MenuItem miTables = menu.findItem(R.id.menu_tables);
        MenuItem miPriceCatalog = menu.findItem(R.id.menu_price_catalog);
        MenuItem miSort = menu.findItem(R.id.menu_sort);
        MenuItem miHold = menu.findItem(R.id.menu_hold);
        MenuItem miRecall = menu.findItem(R.id.menu_recall);
        MenuItem miReturn = menu.findItem(R.id.menu_return);
        MenuItem miPendingDispatches = menu.findItem(R.id.menu_pending_dispatches);
        MenuItem miCollectPayment = menu.findItem(R.id.menu_collect_payment);
        MenuItem miViewToggle = menu.findItem(R.id.menu_view_toggle);
        MenuItem miReset = menu.findItem(R.id.menu_reset);

        // With no sales order type on the cart, the first default sales order type decides whether
        // Tables is shown. Nothing here hides it; it only gets shown.
        if(ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(this).getSOTypeCode())) {
            ArrayList<VU_SAL_SalesOrderType> defaultSOT = BL_SAL_Management.getSalesDefinition(this, "[Default]='Y'", null);

            if(defaultSOT != null && defaultSOT.size() > 0){


                // This local hides the sotType field, so the field is left unchanged here.
                String sotType = defaultSOT.get(0).getSOTypeCode();
                if(!ValidationHelper.isNullOrEmpty(sotType) && sotType.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())){
                    miTables.setVisible(true);
                }
            }
        }else {
            if (ObjectHolder.getCart(this).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                miTables.setVisible(true);
            }
        }


        // The red table icon marks that the payment details' cart already has a table.
        if(ObjectHolder.getPaymentDetails(this).getCart() != null && ObjectHolder.getPaymentDetails(this).getCart().getTable() != null){
            miTables.setIcon(R.drawable.ico_table_red);
        }else miTables.setIcon(R.drawable.drawer_new_table);

        priceLists = BL_SAL_Management.getPriceListsForBilling(this);
        if((priceLists != null && priceLists.size() > 0)){
            // The submenu is cleared before refilling, because this method runs on every refresh
            // and would otherwise add the price lists again. If no price lists are returned, the
            // existing entries are kept.
            miPriceCatalog.getSubMenu().clear();
            int priceGroupId = 0;

            for (INV_ProductPriceList priceList: priceLists) {
                // Each entry's item id is its price list ID, and its order follows the list,
                // counting from 0. For three lists the orders are 0, 1 and 2.
                miPriceCatalog.getSubMenu()
                        .add(R.id.menu_price_catalog, priceList.getPriceListID(), priceGroupId++, priceList.getPriceListName());
            }
        }


        /**
         * Hide View toggle view for taplets.
         */
        if(UiHelper.isOrientationLandscape(this)){
            miViewToggle.setVisible(false);
        }

        /**
         * Disable menu for JBG
         */
        if(isJBG){
            miViewToggle.setVisible(false);
            miReturn.setVisible(false);
            miRecall.setVisible(false);
            miPriceCatalog.setVisible(false);
            miTables.setVisible(false);
            miSearch.setVisible(false);
            miHold.setVisible(false);
            miSort.setVisible(false);
            miSalesOrderType.setVisible(false);
        }

        SecurityContext mSecurityContext = new SecurityContext(this);
        Enumerators.JBRoles loggedUserAppRole = mSecurityContext.getLoggedUserAppRole();
        // Modes without a case keep the visibility set above.
        switch (ObjectHolder.getCart(this).getBillingScreenMode()){
            case PURCHASEINVOICE:
                // In purchase invoice mode, Hold and Search are shown even if the JBG block hid
                // them.
                miHold.setVisible(true);
                miSort.setVisible(false);
                miSearch.setVisible(true);
                miViewToggle.setVisible(false);
                miTables.setVisible(false);
                miPriceCatalog.setVisible(false);
                miRecall.setVisible(false);
                miSalesOrderType.setVisible(false);
                miReturn.setVisible(false);
                miPendingDispatches.setVisible(false);
                miCollectPayment.setVisible(false);
                miReset.setVisible(false);
                break;

            case SALESINVOICE:
                // Because && binds tighter than ||, Recall is shown when the user has both menu
                // access and edit rights for Orders, or both for Invoices.
                miRecall.setVisible(BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Orders.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Edit.getValue())
                || BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Invoices.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Edit.getValue()));

                miReturn.setVisible(BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Return.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Return.name(), Enumerators.EventAction.Edit.getValue()));
                // This hides the recall layout, not the menu item. It applies only to a non-cloud
                // cashier login with cashier edit disabled.
                if (!JustBillingApplication.getJbContext().isCloud()){
                    if(JustBillingApplication.getJbContext().isCashierLogin()){
                        if(!BL_APP_Management.isCashierEditEnabled(this,null))
                            llRecall.setVisibility(View.GONE);
                    }
                }

                // Pending dispatches stay hidden in both branches. Only Collect Payment depends on
                // the distribution agent role.
                if (Enumerators.JBRoles.Role_DistributionAgent.equals(loggedUserAppRole)) {
                    miPendingDispatches.setVisible(false);
                    miCollectPayment.setVisible(false);
                }  else {
                    miPendingDispatches.setVisible(false);
                    miCollectPayment.setVisible(true);
                }
                break;

            case SALESORDER:
                miHold.setVisible(false);
                miRecall.setVisible(BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Orders.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Edit.getValue()));
                miReturn.setVisible(false);

                    miPendingDispatches.setVisible(false);
                miReset.setVisible(false);

                // In sales order mode, the same cashier condition hides the return layout.
                if (!JustBillingApplication.getJbContext().isCloud()){
                    if(JustBillingApplication.getJbContext().isCashierLogin()){
                        if(!BL_APP_Management.isCashierEditEnabled(this,null))
                            llReturn.setVisibility(View.GONE);
                    }
                }

                if (Enumerators.JBRoles.Role_DistributionAgent.equals(loggedUserAppRole) || JustBillingApplication.getJbContext().isService()) {
                    miPendingDispatches.setVisible(false);
                    miCollectPayment.setVisible(false);
                }  else {

                    // Pending dispatches are shown only with Delivery Orders menu access.
                    // Otherwise they keep the visibility set earlier.
                    if(BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_DeliveryOrders.name())){
                        miPendingDispatches.setVisible(true);
                    }

                    miCollectPayment.setVisible(false);
                }
                break;

            case SALESQUOTATION:
                miHold.setVisible(false);
                miRecall.setVisible(BL_UMX_Management.isUserAccessMenu(this, Enumerators.AppUserTaskCodes.APP_Estimations.name()) && BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Estimations.name(), Enumerators.EventAction.Edit.getValue()));
                miReturn.setVisible(false);
                miTables.setVisible(false);
                miPendingDispatches.setVisible(false);
                miCollectPayment.setVisible(false);
                miReset.setVisible(false);
                // This overrides the rights-based Recall above. Retail cashiers never get Recall
                // in quotation mode, and QSR cashiers lose it only when cashier edit is disabled.
                if(Enumerators.JBRoles.Role_RetailCashier.equals(loggedUserAppRole)
                        || (Enumerators.JBRoles.Role_QSRCashier.equals(loggedUserAppRole) && !BL_APP_Management.isCashierEditEnabled(this,null))){
                    miRecall.setVisible(false);
                }
                break;

            case PURCHASEREQUISITION:
                miHold.setVisible(false);
                // Only the individual sort options are hidden. The Sort item keeps its earlier
                // visibility.
                menu.findItem(R.id.menu_product_code_sort_az).setVisible(false);
                menu.findItem(R.id.menu_product_code_sort_za).setVisible(false);
                menu.findItem(R.id.menu_sort_most_sold).setVisible(false);
                menu.findItem(R.id.menu_sort_price_high_to_low).setVisible(false);
                menu.findItem(R.id.menu_sort_price_low_to_high).setVisible(false);
                miViewToggle.setVisible(false);
                miTables.setVisible(false);
                miPriceCatalog.setVisible(false);
                miRecall.setVisible(false);
                miSalesOrderType.setVisible(false);
                miReturn.setVisible(false);
                miPendingDispatches.setVisible(false);
                miReset.setVisible(false);
                miCollectPayment.setVisible(false);
                break;

            case INVENTORY:
                miHold.setVisible(false);
                menu.findItem(R.id.menu_product_code_sort_az).setVisible(false);
                menu.findItem(R.id.menu_product_code_sort_za).setVisible(false);
                menu.findItem(R.id.menu_sort_most_sold).setVisible(false);
                menu.findItem(R.id.menu_sort_price_high_to_low).setVisible(false);
                menu.findItem(R.id.menu_sort_price_low_to_high).setVisible(false);
                miViewToggle.setVisible(false);
                miTables.setVisible(false);
                miPriceCatalog.setVisible(false);
                miRecall.setVisible(false);
                miSalesOrderType.setVisible(false);
                miReturn.setVisible(false);
                miPendingDispatches.setVisible(false);
                miCollectPayment.setVisible(false);
                // Reset is offered in inventory mode only on cloud.
                miReset.setVisible(JustBillingApplication.getJbContext().isCloud());
                break;

            case SALESRETURN:
                miHold.setVisible(false);
                menu.findItem(R.id.menu_product_code_sort_az).setVisible(false);
                menu.findItem(R.id.menu_product_code_sort_za).setVisible(false);
                menu.findItem(R.id.menu_sort_most_sold).setVisible(false);
                menu.findItem(R.id.menu_sort_price_high_to_low).setVisible(false);
                menu.findItem(R.id.menu_sort_price_low_to_high).setVisible(false);
                miViewToggle.setVisible(false);
                miTables.setVisible(false);
                miPriceCatalog.setVisible(false);
                miRecall.setVisible(false);
                miSalesOrderType.setVisible(false);
                miReturn.setVisible(false);
                miPendingDispatches.setVisible(false);
                miCollectPayment.setVisible(false);
                miSearch.setVisible(true);
                miReset.setVisible(false);
                // In return mode, the add-actions label is hidden together with the menu items.
                tvAddActions.setVisibility(View.GONE);
                break;
        }

        /**
         * In recall mode, the price list cannot be changed.
         */
        if(ObjectHolder.getCart(this).isRecallMode()){
            miPriceCatalog.setVisible(false);
        }

        // The prepared menu is kept so it can be used outside this callback.
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Switches billing to the chosen price list. This clears the cart, but the selected table is
     * kept.
     */
    public void onPriceCatalogClick(INV_ProductPriceList currentPriceList) {

        // For a list that fails the validity check, only a dialog is shown, and the cart and
        // current price list are left as they were.
        if(BL_INV_Management.checkIfPriceListValid(currentPriceList)) {
            // The table is read before clearCart and set back afterwards, so it stays on the cart
            // whatever clearCart does to it.
            VU_SR_TableCurrentStatus selectedTable = ObjectHolder.getCart(this).getTable();
            clearCart(currentPriceList.getPriceListCode());
            if (frgGridBill != null)
                frgGridBill.hideLastAddedItem();

            // The code is stored as a string both in the app context and in this activity.
            JustBillingApplication.getJbContext().setPriceListCode(String.valueOf(currentPriceList.getPriceListCode()));
            productPriceListCode = String.valueOf(currentPriceList.getPriceListCode());
            ObjectHolder.getCart(this).setTable(selectedTable);
            // The field takes the cart's type as it stands after the switch.
            sotType = ObjectHolder.getCart(this).getSOTypeCode();
        }else {
            EffiaCustomAlertDialog.showOKDialog(BillingActivity.this, R.string.title_pricelist_expired, R.string.msg_pricelist_expired, false, 0, (v1, dialog) -> {
                dialog.dismiss();
            });
        }

    }
}
