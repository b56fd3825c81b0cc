/*
 * Shows the shared billing cart as a swipeable list with a totals summary, and runs checkout for
 * every billing screen mode this screen handles. The cart lives in ObjectHolder and other screens
 * change it, so the field `cart` is re-read from there in bindSummary, setUI and
 * toggleHeaderCharges, and list or button handlers that use `cart` rely on bindSummary having run
 * in onStart first. A "RebindBillingGrid" event recalculates the cart and binds the summary and
 * list again. The checkout and clear-cart buttons both lead into proceedTo, which runs its
 * validations in a fixed order and then hands off by screen mode to invoice, estimate, return
 * (refund or exchange popups), order, inventory, purchase or requisition flows. Tax and discount
 * entry opens as a dialog, or inside the container pane on landscape tablets.
 */
package com.talvoria.justbilling.transaction.billing_entry

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.DatabaseUtils
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Explode
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.Visibility

import com.talvoria.justbilling.R
import com.talvoria.justbilling.application.JustBillingApplication
import com.talvoria.justbilling.business_logic.BL_APP_Management
import com.talvoria.justbilling.business_logic.BL_CRM_Management
import com.talvoria.justbilling.business_logic.BL_Common
import com.talvoria.justbilling.business_logic.BL_INV_Management
import com.talvoria.justbilling.business_logic.BL_PUR_Management
import com.talvoria.justbilling.business_logic.BL_SAL_Management
import com.talvoria.justbilling.business_logic.BL_UMX_Management
import com.talvoria.justbilling.businessobjects.BitMapItem
import com.talvoria.justbilling.businessobjects.Cart
import com.talvoria.justbilling.businessobjects.CartItem
import com.talvoria.justbilling.businessobjects.ObjectHolder
import com.talvoria.justbilling.businessobjects.Payment
import com.talvoria.justbilling.businessobjects.SpinnerData
import com.talvoria.justbilling.common.Constants
import com.talvoria.justbilling.common.SecurityContext
import com.talvoria.justbilling.custom_events.JBEvent
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText
import com.talvoria.justbilling.enumerators.Enumerators
import com.talvoria.justbilling.orm.COM_DocumentType
import com.talvoria.justbilling.orm.CRM_Customer
import com.talvoria.justbilling.orm.CustomerProductDiscount
import com.talvoria.justbilling.orm.SAL_DiscountRule
import com.talvoria.justbilling.orm.SAL_SalesInvoice
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice
import com.talvoria.justbilling.orm.VU_SR_TableCurrentStatus
import com.talvoria.justbilling.service_layer.modules.SubscriptionService
import com.talvoria.justbilling.transaction.PreviewActivity
import com.talvoria.justbilling.transaction.billing_product_edit.BillingProductEditFragment
import com.talvoria.justbilling.transaction.billing_tax_and_discount_entry.TaxAndDiscountEntryFargment
import com.talvoria.justbilling.transaction.payment.PaymentActivity
import com.talvoria.justbilling.transaction.requisition_order.RequisitionOrderActivity
import com.talvoria.justbilling.util.CustomizationHelper
import com.talvoria.justbilling.util.GoogleAnalyticsHelper
import com.talvoria.justbilling.util.LogHelper
import com.talvoria.justbilling.util.NetworkHelper
import com.talvoria.justbilling.util.SwipeController
import com.talvoria.justbilling.util.SwipeControllerActions
import com.talvoria.justbilling.util.TxtTemplateUtils
import com.talvoria.justbilling.util.UiHelper
import com.talvoria.justbilling.util.ValidationHelper
import com.talvoria.justbilling.util.ValueFormatter
import com.talvoria.justbilling.util.ViewHelper
import com.github.gcacace.signaturepad.views.SignaturePad

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Objects

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements the product-edit listener so the edit fragment hosted in child_container can collapse
 * the expanded edit area again through onCancelClick and onApplyClick.
 */
class BillingProductDetailFragment : Fragment(),
    BillingProductEditFragment.OnBillingProductEditListener {

    /**
     * Set in onAttach from the host activity, which must implement the interface, and cleared
     * again in onDetach.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Cart rows. setCartListView builds a new adapter every time it runs, while the swipe helper
     * and the item decoration are attached only once, in initializeListeners.
     */
    lateinit var billCartRecyclerView: RecyclerView
    /**
     * The child_container that holds BillingProductEditFragment. removeYourFragment empties it
     * when the edit fragment is taken off.
     */
    lateinit var flView: FrameLayout
    lateinit var llProceed: LinearLayout
    private lateinit var rl_checkout: RelativeLayout

    private lateinit var clearCart: TextView
    private lateinit var items_count: TextView
    private lateinit var iv_clear_cart: ImageView
    private lateinit var chk_home_delivery: CheckBox
    private lateinit var rl_clear_cart: RelativeLayout
    private lateinit var rlHomeDeliveryCheck: RelativeLayout
    private lateinit var txtExchangeLimit: TextView
    private lateinit var txtEmptyMessage: TextView
    /**
     * Nullable because the layout may lack this view. bindSummary writes to it only after a null
     * check.
     */
    private var txt_exchange_rate: TextView? = null
    /**
     * Passed to the customer selection screen in checkCreditDaysforOrder. Only the clear-cart
     * button sets it to true, in the JBF table-service or takeaway sales order case. The checkout
     * button and the other clear-cart paths set it back to false.
     */
    private var isPayment = false
    /**
     * parent and itemExpandView are switched by setExpandView, and one of them is visible at a
     * time: the summary, or the expanded edit area.
     */
    lateinit var parent: RelativeLayout
    lateinit var itemExpandView: RelativeLayout

    private lateinit var llItemsCount: LinearLayout
    lateinit var ll_clear_cart: LinearLayout
    private lateinit var llItemsCountAboveProceed: LinearLayout
    private lateinit var llTaxEntry: LinearLayout
    private lateinit var tvProceed: TextView

    private lateinit var reviewOrderProductListAdapter: BillingCartListAdapter
    /**
     * initializeView sets at most one of these two host references, by exact class match. Code
     * further down calls host methods through them, such as hideCameraView, checkProductStock and
     * the refund completion.
     */
    var reviewOrderActivity: BillingCartDetailActivity? = null
    private var retailQSRBillingActivity: BillingActivity? = null
    private lateinit var llDiscountEntry: LinearLayout
    private lateinit var txtTotal: TextView
    private lateinit var txtNetReceivable: TextView
    private lateinit var txtInvoiceDiscount: TextView
    private lateinit var txtInvoiceTax: TextView
    /**
     * The tax or discount entry fragment that is embedded in R.id.container by processDiscount or
     * processTax.
     */
    private lateinit var fragment: TaxAndDiscountEntryFargment
    /**
     * A cached reference to the holder's cart. Handlers that read it before bindSummary or setUI
     * has run would hit an uninitialized lateinit.
     */
    private lateinit var cart: Cart

    /**
     * Set to the host activity in initializeView. It hides Fragment.getContext inside this class.
     */
    private lateinit var context: Context
    /**
     * How many documents a requisition order needs. The signature popup compares the number of
     * attached documents with this value before it saves the order.
     */
    private var noOfDocuments: Int = 0
    private lateinit var securityContext: SecurityContext

    /**
     * Replaced on every processProductEdit call and removed by removeYourFragment. initializeView
     * may also fill it from frg_grid_bill, or leave it null.
     */
    private var billingProductEditFragment: BillingProductEditFragment? = null
    /**
     * Looked up only in landscape, so it stays null in portrait. onCancelClick checks it before
     * resetting the background.
     */
    private var fContainer: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fragment instance and its fields across configuration changes. Its views are
        // still inflated again in onCreateView, which finds them and attaches listeners again.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_billing_product_detail, container, false)
        // securityContext and the views must exist before initializeListeners runs, because the
        // listeners reference those views and fields.
        securityContext = SecurityContext(activity)
        initializeView(view)
        initializeListeners()
        return view
    }

    override fun onStart() {
        super.onStart()
        // Both run on every start, so totals and rows reflect changes made in other activities.
        // bindSummary also fills `cart`, which the swipe handlers read.
        bindSummary()
        setCartListView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface fails at attach time with a
            // ClassCastException that names the context.
            listener = context as OnFragmentInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroy() {
        // Unregisters from EventBus before the superclass teardown, so no further
        // RebindBillingGrid events reach this instance.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Attach listeners to the view objects being declared here.
     */
    private fun initializeListeners() {

        //Define Listeners and handling for buttons here.
        val isFromBillingScreen = activity!!.javaClass == BillingActivity::class.java
        // Discount entry does nothing in return mode and shows a warning on an empty cart.
        // isFromBillingScreen compares the exact class, so a subclass of BillingActivity counts as
        // false.
        llDiscountEntry.setOnClickListener { view ->

            GoogleAnalyticsHelper.sendEventToFA(
                Enumerators.EventName.Buttons.value,
                resources.getString(R.string.discount),
                Enumerators.EventAction.ButtonsClick.value,
                Enumerators.AnalyticsScreenName.BillingActivity.value
            )

            if(ObjectHolder.getCart(activity).isReturnMode)
                return@setOnClickListener

            if (ObjectHolder.getCart(activity).allCartItems.isEmpty()) {
                UiHelper.showSnackBarMessage(
                    llTaxEntry,
                    resources.getString(R.string.msg_empty_cart),
                    -1,
                    Enumerators.MessageType.Warning
                )
                return@setOnClickListener
            }

            retailQSRBillingActivity?.hideCameraView()

            // The dialog is seeded with the override amount, or with the override rate when the
            // amount is zero. For example, amount 0 and rate 5 give "5" with isRate true, while
            // amount 12.50 gives "12.50" with isRate false. Purchase invoice mode always passes
            // isRate false.
            var isRate = false
            var discount = cart.overrideDiscountAmount.toString()

            if (cart.overrideDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
                isRate = true
                discount = cart.overrideDiscountRate.toString()
            }

            if (cart.isPurchaseInvoiceMode) {
                isRate = false
            }

            // Landscape tablets embed the entry screen through processDiscount. Every other device
            // shows TaxAndDiscountEntryFargment as a dialog built from the same extras.
            if (UiHelper.isTablet(activity) && isLandscape()) {
                val finalIsFromBillingScreen = isFromBillingScreen
                val is2 = isRate
                val discount2 = discount
                val taxInvoiceTax = txtInvoiceTax.text.toString()
                val taxInvoiceDiscount = txtInvoiceDiscount.text.toString()
                processDiscount(
                    discount2, is2, finalIsFromBillingScreen,
                    taxInvoiceTax, taxInvoiceDiscount
                )
            } else {
                // The Intent only serves to build a Bundle. The keys match those put in
                // processDiscount, so both paths give the entry fragment the same arguments,
                // including the current net receivable text.
                val intent = Intent()
                intent.putExtra("Discount", discount)
                intent.putExtra("Rate", isRate)
                intent.putExtra("MODE", "DISCOUNT")
                intent.putExtra("IsFromBillingScreen", isFromBillingScreen)
                intent.putExtra("tax", txtInvoiceTax.text.toString())
                intent.putExtra("discount", txtInvoiceDiscount.text.toString())
                intent.putExtra("net_receivable", txtNetReceivable.text.toString())
                val transaction = activity!!.supportFragmentManager.beginTransaction()
                val fargment = TaxAndDiscountEntryFargment.newInstance()

                fargment.arguments = intent.extras

                fargment.show(transaction, fargment.javaClass.simpleName)
            }

        }

        // Tax entry applies the same return-mode and empty-cart guards as discount entry, then
        // picks the embedded pane or the dialog the same way, without the discount value or rate
        // flag.
        llTaxEntry.setOnClickListener { view ->
            GoogleAnalyticsHelper.sendEventToFA(
                Enumerators.EventName.Buttons.value,
                resources.getString(R.string.tax),
                Enumerators.EventAction.ButtonsClick.value,
                Enumerators.AnalyticsScreenName.BillingActivity.value
            )

            securityContext.loggedUserAppRole

            if(ObjectHolder.getCart(activity).isReturnMode)
                return@setOnClickListener

            if (ObjectHolder.getCart(activity).allCartItems.isEmpty()) {
                UiHelper.showSnackBarMessage(
                    llTaxEntry,
                    resources.getString(R.string.msg_empty_cart),
                    -1,
                    Enumerators.MessageType.Warning
                )
                return@setOnClickListener
            }

            retailQSRBillingActivity?.hideCameraView()
            if (UiHelper.isTablet(activity) && isLandscape()) {
                val finalIsFromBillingScreen = isFromBillingScreen
                val taxInvoiceTax = txtInvoiceTax.text.toString()
                val taxInvoiceDiscount = txtInvoiceDiscount.text.toString()
                processTax(finalIsFromBillingScreen, taxInvoiceTax, taxInvoiceDiscount)
            } else {
                val intent = Intent()
                intent.putExtra("MODE", "TAX")
                intent.putExtra("IsFromBillingScreen", isFromBillingScreen)
                intent.putExtra("tax", txtInvoiceTax.text.toString())
                intent.putExtra("discount", txtInvoiceDiscount.text.toString())
                intent.putExtra("net_receivable", txtNetReceivable.text.toString())
                val transaction = activity!!.supportFragmentManager.beginTransaction()
                val fargment = TaxAndDiscountEntryFargment.newInstance()

                fargment.arguments = intent.extras

                fargment.show(transaction, fargment.javaClass.simpleName)
            }


        }


        // Checkout. In SALESINVOICE mode, each line that does not allow negative stock is checked
        // against the first stock row for its product, narrowed to its bin when one is set. The
        // line fails when there are no rows, the stock is zero, or the rounded quantity is above
        // the stock. For example, quantity 3.0 against stock 2.0 shows a warning, and nothing
        // proceeds for any line.
        rl_checkout.setOnClickListener {

            // Clears any payment flag left by the clear-cart button, so a normal checkout never
            // opens the payment path as a payment click.
            isPayment = false
            if (Enumerators.BillingScreenMode.SALESINVOICE.equals(cart.billingScreenMode)) {
                for (item in cart.getAllCartItems()) {
                    val productStockInHandBinwse: ArrayList<VU_INV_ProductStockInHandBinwse>?
                    productStockInHandBinwse = if (item.binLocationID != null) {
                        BL_INV_Management.getProductStockInHandBinwse(
                            "ProductCode = " + sqlLiteral(item.getProductCode()) + " " +
                                    "AND BinLocationID=" + sqlLiteral(item.binLocationID) + " ", null
                        )
                    } else {
                        BL_INV_Management.getProductStockInHandBinwse(
                            "ProductCode = " + sqlLiteral(item.getProductCode()),
                            null
                        )
                    }
                    if (!item.isAllowNegativeStock) {
                        if (productStockInHandBinwse == null
                            || productStockInHandBinwse.size == 0
                            || productStockInHandBinwse[0].stockInHand == 0.0
                            || ValueFormatter.roundCartItemDouble(item.getQuantity()) > ValueFormatter.convertToDouble(
                                productStockInHandBinwse[0].stockInHand.toString()
                            )
                        ) {
                            UiHelper.showSnackBarMessage(
                                rl_checkout, getString(R.string.txt_pls_add_stock_prod),
                                0,
                                Enumerators.MessageType.Warning
                            )
                            return@setOnClickListener
                        }
                    }
                }
            }

            // proceedTo runs the shared validations and the hand-off by screen mode.
            proceedTo()

        }

        // A right swipe lowers a line's quantity and a left swipe raises it, through the adapter
        // or through the row's own click handler.
        val swipeController = SwipeController(activity, object : SwipeControllerActions {
            // Works only on lines with a quantity above zero. For a cart that already has a sales
            // order or invoice number, in QSR mode, lines for which isKOTClearedForCartItem
            // reports true cannot be reduced and a toast explains why.
            override fun onRightClicked(position: Int, viewHolder: RecyclerView.ViewHolder) {
                try {
                    val item = cart.getAllCartItems().get(position) as CartItem
                    if (item != null && item.getQuantity() > 0) {

                        if (!ValidationHelper.isNullOrEmpty(cart.salesOrderNo) || !ValidationHelper.isNullOrEmpty(
                                cart.salesInvoiceNo
                            )
                        ) {
                            if (JustBillingApplication.getJbContext().isQSR) {
                                if (BL_SAL_Management.isKOTClearedForCartItem(
                                        activity, item
                                        , 0.0, null
                                    )
                                ) {
                                    UiHelper.showMessage(
                                        context,
                                        requireActivity().getString(R.string.msg_cannot_delete_kot_cleared),
                                        Toast.LENGTH_SHORT
                                    )
                                    return
                                }
                            }
                        }

                        // Requisition, quotation and carts that do not hit inventory simply
                        // decrement. A product whose managed-by code is "S" or "B" opens its row
                        // through performClick instead, so the row's handler deals with it. All
                        // other products decrement.
                        if (Enumerators.BillingScreenMode.PURCHASEREQUISITION.equals(cart.billingScreenMode) || Enumerators.BillingScreenMode.SALESQUOTATION.equals(
                                cart.billingScreenMode
                            ) || !cart.hitInventory()
                        ) {
                            reviewOrderProductListAdapter.decreaseCount(position, viewHolder)
                        } else if ("S" == BL_INV_Management.getProductManagedBy(
                                item.getProductCode(), null
                            )
                            || "B" == BL_INV_Management.getProductManagedBy(
                                item.getProductCode(), null
                            )
                        ) {
                            billCartRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
                        } else {
                            reviewOrderProductListAdapter.decreaseCount(position, viewHolder)

                        }
                    }
                } catch (e: IndexOutOfBoundsException) {
                    // A stale position, for example after rows were removed during the swipe, is
                    // logged and ignored.
                    Log.e("IndexOBE", ">>>>" + e.localizedMessage)
                }
            }

            // Increase follows the same routing as decrease, but without the KOT check and without
            // the quantity check.
            override fun onLeftClicked(position: Int, viewHolder: RecyclerView.ViewHolder) {

                try {
                    val item = cart.getAllCartItems().get(position) as CartItem
                    if (Enumerators.BillingScreenMode.PURCHASEREQUISITION.equals(cart.billingScreenMode) || Enumerators.BillingScreenMode.SALESQUOTATION.equals(
                            cart.billingScreenMode
                        ) || !cart.hitInventory()
                    ) {
                        reviewOrderProductListAdapter.increaseCount(
                            position,
                            viewHolder,
                            reviewOrderProductListAdapter
                        )
                    } else if ("S" == BL_INV_Management.getProductManagedBy(item.getProductCode(), null)  || "B" == BL_INV_Management.getProductManagedBy(item.getProductCode(), null)) {
                        billCartRecyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
                    } else {
                        reviewOrderProductListAdapter.increaseCount(
                            position,
                            viewHolder,
                            reviewOrderProductListAdapter
                        )
                    }
                } catch (e: IndexOutOfBoundsException) {
                    Log.e("IndexOBE", ">>>>" + e.localizedMessage)
                }
            }
        })

        // The decoration calls swipeController.onDraw after each list draw, so the swipe
        // controller can paint over the rows.
        ItemTouchHelper(swipeController).attachToRecyclerView(billCartRecyclerView)

        billCartRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDrawOver(
                c: Canvas, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                swipeController.onDraw(c)
            }
        })

    }


    /**
     * The epicenter is the bottom edge of the clicked view: a visible rect of (0,100,400,180)
     * becomes (0,180,400,180). Clearing the adapter inside the delayed transition makes the rows
     * explode out over 1 second. setCartListView sets a new adapter later.
     */
    fun onClickRecyclerTransition(clickedView: View) {
        val epicCenterRect = Rect()
        clickedView.getGlobalVisibleRect(epicCenterRect)
        epicCenterRect.top = epicCenterRect.bottom

        val explode = Explode()
        explode.epicenterCallback = object : Transition.EpicenterCallback() {
            override fun onGetEpicenter(transition: Transition): Rect {
                return epicCenterRect
            }
        }

        explode.setDuration(1000L)
        TransitionManager.beginDelayedTransition(billCartRecyclerView, explode)
        billCartRecyclerView.adapter = null
    }

    /**
     * Builds an exit transition exploding from the given item view.
     *
     * @param itemView
     * @return
     */
    fun getListFragmentExitTransition(itemView: View): Transition {
        val epicCenterRect = Rect()
        itemView.getGlobalVisibleRect(epicCenterRect)
        epicCenterRect.top = epicCenterRect.bottom

        // Returns the 2-second MODE_IN explode with overshoot from makeInExplodeTransition,
        // centred on the item's bottom edge in the same way.
        val explode = makeInExplodeTransition()
        explode.epicenterCallback = object : Transition.EpicenterCallback() {
            override fun onGetEpicenter(transition: Transition): Rect {
                return epicCenterRect
            }
        }
        return explode

    }

    private fun processDiscount(
        discount: String,
        isRate: Boolean,
        isFromBillingScreen: Boolean,
        tax: String,
        discount1: String
    ) {

        // Embeds the discount entry in R.id.container, the pane found only in landscape, and adds
        // it to the back stack so Back returns to this summary.
        val intent = Intent()
        intent.putExtra("Discount", discount)
        intent.putExtra("Rate", isRate)
        intent.putExtra("MODE", "DISCOUNT")
        intent.putExtra("IsFromBillingScreen", isFromBillingScreen)
        intent.putExtra("tax", tax)
        intent.putExtra(
            "discount",
            discount1
        )
        intent.putExtra("net_receivable", txtNetReceivable.text.toString())
        fragment = TaxAndDiscountEntryFargment()
        fragment.arguments = intent.extras
        val manager = requireFragmentManager()
        val transaction = manager.beginTransaction()
        transaction.addToBackStack(fragment.javaClass.simpleName)
        transaction.replace(R.id.container, fragment).commit()

    }


    private fun processTax(isFromBillingScreen: Boolean, tax: String, discount: String) {
        // Same as processDiscount but in TAX mode. The class simple name is also used as the
        // fragment tag, so the fragment can be found by that name.
        val intent = Intent()
        intent.putExtra("MODE", "TAX")
        intent.putExtra("IsFromBillingScreen", isFromBillingScreen)
        intent.putExtra("tax", tax)
        intent.putExtra("discount", discount)
        intent.putExtra(
            "net_receivable",
            txtNetReceivable.text.toString()
        )
        fragment = TaxAndDiscountEntryFargment()
        fragment.arguments = intent.extras
        val manager = requireFragmentManager()
        val transaction = manager.beginTransaction()
        val fTag:String = fragment.javaClass.simpleName
        transaction.addToBackStack(fTag)
        transaction.replace(R.id.container, fragment,fTag).commit()
    }


    /**
     * Opens [BillingProductEditFragment] for the product passed in the intent.
     */
    fun processProductEdit(intent: Intent) {
        // Takes off any existing edit fragment first, so child_container never holds two.
        removeYourFragment()

        val prodCode = intent.getStringExtra("ProductCode")
        val priceListCode = intent.getStringExtra("PriceListCode")
        val quantity = intent.getDoubleExtra("Quantity", 0.0)
        var variantCode = intent.getStringExtra("VariantCode")
        val isCameraOpen = intent.getBooleanExtra("IsCameraOpen", false)
        // The product comes from the holder's selected item, not from the intent. The intent only
        // supplies codes and flags.
        val product = ObjectHolder.getSelectedItem()

        val _cart = ObjectHolder.getCart(activity)
        // Adds the current net receivable text to the incoming intent, and that intent becomes the
        // edit fragment's arguments.
        intent.putExtra("NetReceivable", txtNetReceivable.text.toString())

        // Looks the line up by product and variant. When the cart has no such line yet, the
        // selected product is added below with quantity 0.
        val cartItem = _cart.getCartItem(prodCode, variantCode)

        var isVariantAvailableInCart = false

        if (_cart.isReturnMode && quantity <= 0) {
            ObjectHolder.getSelectedItem().returnQuantity
        }

        if (product != null && cartItem == null) {
            // If a variant code came in and the product has none, the code and the variant name
            // from the first matching variant row are put on the product only while the cart line
            // is created. The flag then clears them again, so the shared selected product keeps no
            // variant.
            if (variantCode != null && !ValidationHelper.isNullOrEmpty(variantCode) && product.variantCode == null) {
                product.variantCode = variantCode
                val tmpVariant = BL_INV_Management.getVariant(
                    activity,
                    prodCode, variantCode, null
                )
                if (tmpVariant.size > 0 && product.variant == null) product.variant =
                    tmpVariant[0].variant

                isVariantAvailableInCart = true
            }
            ObjectHolder.getCart(activity).createCartItemFromProduct(
                activity,
                product, 0.0, "", ""
            )

            if (isVariantAvailableInCart) {
                product.variant = null
                product.variantCode = null
            }
        }

        // Initializing fragment
        billingProductEditFragment = null
        // A new edit fragment every time, with the enriched intent extras as its arguments.
        billingProductEditFragment = BillingProductEditFragment()
        billingProductEditFragment!!.setArguments(intent.extras)

        val manager = requireFragmentManager()
        val transaction = manager.beginTransaction()
        // setExpandView(true) hides the summary and shows the expanded area before the replace is
        // committed. onCancelClick or onApplyClick reverse this.
        transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_in_top)
        setExpandView(true)
        transaction.replace(
            R.id.child_container, billingProductEditFragment!!,
            billingProductEditFragment!!.javaClass.simpleName
        ).addToBackStack(null).commit()
    }


    /**
     * Explode transition for views entering.
     *
     * @return
     */
    private fun makeInExplodeTransition(): Explode {
        // A 2-second entering explode with overshoot, used by getListFragmentExitTransition.
        val explode = Explode()
        explode.setDuration(2000L)
        explode.mode = Visibility.MODE_IN
        explode.setInterpolator(OvershootInterpolator())
        return explode
    }

    /**
     * A 2-second exiting slide with overshoot.
     */
    fun slideTransition(): Slide {
        val slide = Slide()
        slide.setDuration(2000L)
        slide.mode = Visibility.MODE_OUT
        slide.setInterpolator(OvershootInterpolator())
        return slide
    }


    private fun initializeView(rootView: View) {
        UiHelper.hideSoftKeyboard(activity)

        // Must be set before the orientation check below, which reads this field.
        this.context = activity!!

        billCartRecyclerView = rootView.findViewById(R.id.rcv_review_order)!!
        // R.id.container is looked up only in landscape. In portrait, fContainer stays null.
        if(UiHelper.isOrientationLandscape(context)) {
            fContainer = rootView.findViewById(R.id.container)
        }
        flView = rootView.findViewById(R.id.child_container)!!
        chk_home_delivery = rootView.findViewById(R.id.chk_home_delivery)!!
        rl_clear_cart = rootView.findViewById(R.id.rl_clear_cart)!!
        rlHomeDeliveryCheck = rootView.findViewById(R.id.rlHomeDeliveryCheck)!!


        txtEmptyMessage = rootView.findViewById(R.id.txt_empty_message)!!

        // Exact class match. A subclass of either activity leaves both host references null, and
        // the flows that go through them then do nothing or stop.
        if (requireActivity().javaClass == BillingActivity::class.java)
            retailQSRBillingActivity = activity as BillingActivity
        else if (activity!!.javaClass == BillingCartDetailActivity::class.java)
            reviewOrderActivity = activity as BillingCartDetailActivity

        txt_exchange_rate = rootView.findViewById(R.id.txt_exchange_rate)
        txtNetReceivable = rootView.findViewById(R.id.txt_net_receivable)!!
        txtInvoiceDiscount = rootView.findViewById(R.id.txt_invoice_discount)!!
        txtInvoiceTax = rootView.findViewById(R.id.txt_invoice_tax)!!
        txtTotal = rootView.findViewById(R.id.txt_total)!!
        llDiscountEntry = rootView.findViewById(R.id.ll_discount_entry)!!
        llTaxEntry = rootView.findViewById(R.id.ll_tax_entry)!!
        rl_checkout = rootView.findViewById(R.id.rl_checkout)!!
        tvProceed = rootView.findViewById(R.id.tvProceed)!!
        clearCart = rootView.findViewById(R.id.clear_cart)!!
        items_count = rootView.findViewById(R.id.item_count)!!

        llItemsCountAboveProceed = rootView.findViewById(R.id.ll_items_count_above_proceed)!!
        llItemsCount = rootView.findViewById(R.id.ll_items_count)!!
        llProceed = rootView.findViewById(R.id.ll_proceed)!!
        ll_clear_cart = rootView.findViewById(R.id.ll_clear_cart)!!
        parent = rootView.findViewById(R.id.parent)!!
        itemExpandView = rootView.findViewById(R.id.itemExpandView)!!
        iv_clear_cart = rootView.findViewById(R.id.iv_clear_cart)!!
        // The child fragment manager may hold no fragment with this id, in which case the
        // reference is null.
        billingProductEditFragment =
            childFragmentManager.findFragmentById(R.id.frg_grid_bill) as BillingProductEditFragment?

        txtExchangeLimit = rootView.findViewById(R.id.txt_exchange_limit)!!

        // Loaded once per view creation. The signature popup compares attached documents with this
        // count.
        noOfDocuments = BL_SAL_Management.getNumberOfDocumentsByInt(
            activity,
            Enumerators.TransactionType.REQUISITION_ORDER.value, null
        )

        // Checkout is shown in portrait. On the customer entry activity both checkout and proceed
        // are hidden, and that check comes second, so it wins.
        if (UiHelper.isOrientationPortrait(activity)) {
            rl_checkout.visibility = View.VISIBLE
        }

        if (activity!!.javaClass == BillingCustomerEntryActivity::class.java) {
            rl_checkout.visibility = View.GONE
            llProceed.visibility = View.GONE
        }

        // Clear-cart button. For JBF sales orders of type table service or takeaway it acts as a
        // payment button: it sets isPayment and runs proceedTo. In every other case it asks the
        // host activity to confirm clearing, or warns when the cart is empty.
        rl_clear_cart.setOnClickListener {
            if (JustBillingApplication.getJbContext().subscriptionProductCategoryType.equals(
                    Enumerators.BusinessVerticalType.JBF.value
                )
            ) {
                if (cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESORDER) &&
                    ((cart.soTypeCode.equals(Enumerators.SalesOrderType.TABLESERVICE.toString()))
                            || (cart.soTypeCode.equals(Enumerators.SalesOrderType.TAKEAWAY.toString()))) &&
                    !cart.soTypeCode.equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())
                ) {
                    isPayment = true
                    proceedTo()
                } else {
                    isPayment = false
                    if (cart.allCartItems.size > 0) {
                        if (activity is BillingCartDetailActivity) {
                            (activity as BillingCartDetailActivity).showClearCart()
                        } else if (activity is BillingActivity) {
                            (activity as BillingActivity).showClearCart()
                        }
                    } else {
                        UiHelper.showSnackBarMessage(
                            rl_clear_cart,
                            getString(R.string.please_add_items_to_the_cart_first),
                            0, Enumerators.MessageType.Warning
                        )
                    }
                }
            } else {
                isPayment = false
                if (cart.allCartItems.size > 0) {
                    if (activity is BillingCartDetailActivity) {
                        (activity as BillingCartDetailActivity).showClearCart()
                    } else if (activity is BillingActivity) {
                        (activity as BillingActivity).showClearCart()
                    }

                } else {
                    UiHelper.showSnackBarMessage(
                        rl_clear_cart,
                        getString(R.string.please_add_items_to_the_cart_first),
                        0, Enumerators.MessageType.Warning
                    )
                }
            }
        }

        // Sets the initial label when customers are not shown while billing. setUI, called from
        // bindSummary, sets the label again.
        if (!BL_APP_Management.getShowCustomerWhileBill(activity, null)) {
            tvProceed.setText(R.string.proceed)
        }

        // The home delivery row is considered only in sales order or quotation mode. It is shown
        // when an active order type is named "Home Delivery" (case-insensitive), the cart is not
        // table service, and the user may add delivery orders. The loop stops at the first such
        // type whether or not the permission passes.
        var isHomeDeliveryActive = false
        if (ObjectHolder.getCart(requireContext()).getBillingScreenMode()
                .equals(Enumerators.BillingScreenMode.SALESORDER) ||
            ObjectHolder.getCart(requireContext()).getBillingScreenMode()
                .equals(Enumerators.BillingScreenMode.SALESQUOTATION)
        ) {


            var filterWhereClause = BL_SAL_Management.getActiveSOTypeFilter(requireContext())

            if (ObjectHolder.getCart(requireContext()).getBillingScreenMode()
                    .equals(Enumerators.BillingScreenMode.SALESINVOICE)
            ) {
                filterWhereClause += " AND SOTypeCode <> 'HOMEDELIVERY'"
            }

            val summaryScreenInvoiceHeader =
                BL_SAL_Management.getSalesOrderType(requireContext(), filterWhereClause, null)

            if (summaryScreenInvoiceHeader != null && summaryScreenInvoiceHeader.size > 0) {
                for (invoiceHeader in summaryScreenInvoiceHeader) {
                    if (invoiceHeader.salesOrderType.equals("Home Delivery", ignoreCase = true)
                        && !ObjectHolder.getCart(requireContext()).soTypeCode.equals(
                            Enumerators.SalesOrderType.TABLESERVICE.toString()
                        )
                    ) {
                        if (BL_UMX_Management.isUserCanDoTask(
                                Enumerators.AppUserTaskCodes.APP_DeliveryOrders.name,
                                Enumerators.EventAction.Add.value
                            )
                        )
                            isHomeDeliveryActive = true
                        break
                    }


                }
            }

        }

        setHomeDeliveryView(isHomeDeliveryActive)

        // The initial state comes from the payment details cart's order type. It is set before the
        // listener is attached, so this first assignment fires no callback.
        chk_home_delivery.isChecked =
            ObjectHolder.getPaymentDetails(requireContext()).cart.soTypeCode
                .equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())
        // Any toggle clears the due date. Checking it sets the order type to HOMEDELIVERY on the
        // payment details. Unchecking it sets the first order type flagged as default, and when
        // none is flagged the type stays as it was. For JBF, the clear-cart icon and label switch
        // between payment, for sales orders, and clear cart.
        chk_home_delivery.setOnCheckedChangeListener { button, b ->
            ObjectHolder.getCart(requireContext()).setDueDate(null)
            if (b) {
                if (JustBillingApplication.getJbContext().subscriptionProductCategoryType.equals(
                        Enumerators.BusinessVerticalType.JBF.value
                    )
                ) {
                    ll_clear_cart.visibility = View.VISIBLE
                    iv_clear_cart.setImageResource(R.drawable.ic_v_close)
                    clearCart.setText(resources.getString(R.string.clear_cart))
                }
                val payments = ObjectHolder.getPaymentDetails(requireContext())
                payments.cart.setSOTypeCode(Enumerators.SalesOrderType.HOMEDELIVERY.toString())
                ObjectHolder.setPaymentDetails(payments)
            } else {
                if (JustBillingApplication.getJbContext().subscriptionProductCategoryType.equals(
                        Enumerators.BusinessVerticalType.JBF.value
                    )
                ) {
                    ll_clear_cart.visibility = View.VISIBLE
                    if (cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESORDER)) {
                        iv_clear_cart.setImageResource(R.drawable.ico_payment)
                        clearCart.setText(resources.getString(R.string.btn_payment))
                    } else {
                        iv_clear_cart.setImageResource(R.drawable.ic_v_close)
                        clearCart.setText(resources.getString(R.string.clear_cart))
                    }
                }
                val listResult =
                    BL_SAL_Management.getSalesOrderType(
                        requireContext(),
                        "",
                        null
                    )
                if (listResult != null && listResult.isNotEmpty()) {
                    for (i in listResult.indices) {
                        if (listResult[i].isDefault == true) {
                            val payments = ObjectHolder.getPaymentDetails(requireContext())
                            payments.cart.setSOTypeCode(listResult[i].soTypeCode)
                            ObjectHolder.setPaymentDetails(payments)
                            break
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows or hides the home delivery row. In edit mode on landscape, the global IS_EDIT_MODE
     * flag is consumed here: it is reset to false and the checkbox is disabled once. Otherwise the
     * checkbox is disabled only in recall mode.
     */
    fun setHomeDeliveryView(isHomeDeliveryVisible: Boolean) {
        if (isHomeDeliveryVisible) {
            // home Delivery is allowed so show this area
            rlHomeDeliveryCheck.visibility = View.VISIBLE
            if (Constants.IS_EDIT_MODE && UiHelper.isOrientationLandscape(context)) {
                Constants.IS_EDIT_MODE = false
                chk_home_delivery.isEnabled = false
            } else {
                chk_home_delivery.isEnabled = !ObjectHolder.getCart(requireContext()).isRecallMode
            }
        } else {
            rlHomeDeliveryCheck.visibility = View.GONE
        }
    }

    /**
     * Runs on the posting thread, which is EventBus's default, and it touches views, so the event
     * must be posted from the main thread.
     */
    @Subscribe
    fun onMessageEvent(event: JBEvent<String>) {

        // Only "RebindBillingGrid" is handled. The cart is recalculated before the summary and
        // list are bound again, so they show the new totals.
        if ("RebindBillingGrid" == event.getEventCode()) {
            ObjectHolder.getCart(requireContext()).recalculateCart(requireContext(), null, true)
            bindSummary()
            setCartListView()
        }
    }

    fun bindSummary() {
        var netReceivable: BigDecimal? = BigDecimal.ZERO
        var amountDeducred: BigDecimal = BigDecimal.ZERO
        var discountRate: BigDecimal = BigDecimal.ZERO
        // Refreshes the cached cart. Everything below reads this reference.
        this.cart = ObjectHolder.getCart(activity)

        // Requisition and inventory adjustment modes show item counts instead of money totals, and
        // the later else branch fills those counts.
        if (cart.isRequisitionOrderMode) {
            tvProceed.setText(R.string.choose_branch)
            llItemsCount.visibility = View.VISIBLE    // its count is filled below, the "Items" word with it
        } else if (cart.isInventoryAdjustmentMode) {
            tvProceed.setText(R.string.proceed)
            clearCart.setText(R.string.clear)
            llItemsCount.visibility = View.GONE
            llItemsCountAboveProceed.visibility = View.VISIBLE
        }

        // setUI re-reads the cart and sets the clear-cart and proceed controls to match the
        // vertical, mode and order type.
        setUI()


        if (!cart.isRequisitionOrderMode && !cart.isInventoryAdjustmentMode) {

            // Tax is tax1 + tax2 + tax3 + TCS + line tax, and the deduction is the discount on
            // total plus the item discount. For example, 5 + 5 + 0 + 0 + 2 gives 12.
            val tax = cart.tax1.add(cart.tax2).add(cart.tax3)
                .add(cart.tcsTax).add(cart.totalLineTax)
            amountDeducred = cart.discountOnTotal.add(cart.itemDiscount)


            txtInvoiceTax.text =
                ValueFormatter.convertCurrencyFonts(
                    ValueFormatter.convertToCurrencyString(
                        activity, tax
                    )
                )

            txtInvoiceDiscount.text =
                ValueFormatter.convertCurrencyFonts(
                    ValueFormatter.convertToCurrencyString(
                        activity, amountDeducred
                    )
                )

            // Shows a positive net receivable, and otherwise zero. The exchange-rate line is
            // filled when the template returns text, and made visible only when an exchange code
            // is configured.
            if (cart.netReceivable != null && cart.netReceivable.compareTo(BigDecimal.ZERO) > 0) {
                txtNetReceivable.text =
                    ValueFormatter.convertToCurrencyString(
                        activity,
                        cart.netReceivable
                    )
                if (txt_exchange_rate != null) {
                    val str =
                        TxtTemplateUtils.getGeneralExchangeRate(
                            activity,
                            cart.netReceivable
                        )
                    if (!ValidationHelper.isNullOrEmpty(str)) {
                        txt_exchange_rate!!.text = str
                        // Show only when an exchange code is configured
                        if (TxtTemplateUtils.checkGeneralExchangeCode(activity)) {
                            txt_exchange_rate!!.visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                txtNetReceivable.text =
                    ValueFormatter.convertToCurrencyString(activity, BigDecimal.ZERO)
            }
            // Recall mode shows the cart's own net receivable. Otherwise, when the return invoice
            // number matches a saved invoice, the figure is rebuilt below from the original
            // invoice's per-unit discounts.
            if (cart.isRecallMode) {
                txtNetReceivable.text =
                    ValueFormatter.convertToCurrencyString(
                        activity,
                        cart.getNetReceivable()
                    )
            } else {
                val invoiceHeader: ArrayList<VU_SAL_SalesInvoice>? =
                    BL_SAL_Management.getSalesInvoices(
                        context,
                        cart.getReturnInvoiceNo()
                    )
                if (invoiceHeader != null && invoiceHeader.size > 0) {
                    val cartProdects = cart.getAllCartItems()
                    if (cartProdects != null && cartProdects.size > 0) {
                        for (item in cartProdects) {
                            val invoiceLine = BL_SAL_Management.getSalesInvoiceLine(
                                context,
                                cart.getReturnInvoiceNo(), item.productCode, item.variantCode, null
                            )

                            if (invoiceLine != null) {
                                // Per-unit discount is the original line discount divided by its
                                // quantity, to 8 places with HALF_UP rounding: 10 over 4 gives
                                // 2.5. Unit price 50, quantity 2 and line tax 9 then add 100 - 5 +
                                // 9 = 104 to the total.
                                discountRate = invoiceLine.lineDiscount.divide(
                                    invoiceLine.quantity.toBigDecimal(),
                                    8, RoundingMode.HALF_UP
                                )
                            }
                            if (discountRate != null && discountRate.compareTo(BigDecimal.ZERO) != 0) {
                                netReceivable =
                                    netReceivable!!.add(
                                        item.getUnitPrice()
                                            .multiply(item.quantity.toBigDecimal())
                                            .subtract(
                                                discountRate.multiply(
                                                    item.quantity.toBigDecimal()
                                                )
                                            ).add(item.getTotalLineTax())
                                    )
                            } else if (discountRate != null && discountRate.compareTo(
                                    BigDecimal.ZERO
                                ) != 0
                            ) {

                            } else {
                                // With no per-unit discount, a line adds only price × quantity
                                // plus its line tax.
                                netReceivable = netReceivable!!.add(
                                    item.getUnitPrice()
                                        .multiply(item.quantity.toBigDecimal()).add(
                                        item.getTotalLineTax()
                                    )
                                )
                            }
                        }

                        // The cart's discount on total is subtracted once from the sum of the
                        // rebuilt lines.
                        var discOnTotal:BigDecimal? = BigDecimal.ZERO

                        if (cart.discountOnTotal != null && cart.discountOnTotal.compareTo(BigDecimal.ZERO) != 0) {
                            discOnTotal = cart.discountOnTotal
                        }

                        txtNetReceivable.text =
                            ValueFormatter.convertToCurrencyString(
                                activity,
                                netReceivable!!.subtract(discOnTotal)
                            )

                        // With a positive exchange limit, the display becomes the cart's net
                        // receivable plus the limit: 80 + 20 shows 100.
                        if (cart.getExchangeLimit() != null && cart.getExchangeLimit()
                                .compareTo(BigDecimal.ZERO) > 0
                        ) {
                            txtNetReceivable.text = ValueFormatter.convertToCurrencyString(
                                activity, cart.netReceivable
                                    .add(cart.exchangeLimit)
                            )
                        }
                    }
                }

            }

            // Gives the invoice a date when it has none, then writes the cart back to the holder.
            if (cart.invoiceDate == null) {
                cart.setInvoiceDate(ValueFormatter.getCurrentDate())
            }

            ObjectHolder.setCart(cart)

            // The second display shows the last line's product with the payable amount, or the
            // welcome screen when the cart is empty.
            if (cart.allCartItems.size > 0) {

                val product = cart.getProductFromCartIndex(
                    cart.allCartItems.size - 1
                )

                JustBillingApplication.instance()
                    .showProductDetailsAndTotalOnSecondDisplay(
                        product,
                        cart.payableAmount
                    )
            } else {
                JustBillingApplication.instance().showWelcomeScreenOnSecondDisplay()

            }
        } else {
            // In requisition and inventory adjustment modes, the count field and the net
            // receivable field both show the number of cart lines.
            items_count.text = cart.allCartItems.size.toString()
            txtNetReceivable.text = cart.allCartItems.size.toString()
        }

        // The exchange limit label shows only for a positive limit, as the label text followed by
        // the formatted amount.
        if (cart.getExchangeLimit() != null && cart.getExchangeLimit()
                .compareTo(BigDecimal.ZERO) > 0
        ) {
            txtExchangeLimit.visibility = View.VISIBLE
            var limit = getString(R.string.exchange_limit)
            limit += " " + ValueFormatter.convertToCurrencyString(
                activity,
                cart.getExchangeLimit()
            )
            txtExchangeLimit.text = limit
        } else {
            txtExchangeLimit.visibility = View.GONE
        }

    }

    fun checkStock(
        prodCode: String?,
        variantCode: String?,
        binLocationId: String?
    ): ArrayList<VU_INV_ProductStockInHandBinwse>? {
        // Builds a stock filter from escaped values. The variant is added only when non-empty, and
        // the bin only when it is non-empty and not "-1". For example, P1 and V2 with bin "-1"
        // give ProductCode = 'P1' AND VariantCode = 'V2'.
        var filter: String = "ProductCode = " + sqlLiteral(prodCode)
        if (!TextUtils.isEmpty(variantCode)) {
            filter += " AND VariantCode = " + sqlLiteral(variantCode)
        }
        if (!ValidationHelper.isNullOrEmpty(binLocationId) && !binLocationId.equals("-1")) {
            filter += " AND BinLocationID = " + sqlLiteral(binLocationId)
        }

        return BL_INV_Management.getProductStockInHandBinwse(
            filter,
            null
        )
    }

    private fun sqlLiteral(value: Any?): String {
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so
        // O'Neil becomes 'O''Neil'. A null value becomes the text "null" through Kotlin's
        // toString, and is then quoted the same way.
        return DatabaseUtils.sqlEscapeString(value.toString())
    }


    fun setCartListView() {
        val _cart = ObjectHolder.getCart(activity)

        if (_cart != null) {
            // The adapter gets this fragment as well, and the swipe handlers call its increase and
            // decrease methods.
            reviewOrderProductListAdapter = BillingCartListAdapter(
                _cart,
                activity,
                this
            )
            billCartRecyclerView.layoutManager = LinearLayoutManager(context)
            billCartRecyclerView.adapter = reviewOrderProductListAdapter

            // An empty cart on a tablet shows the empty message and tells the billing activity to
            // enable its summary view. On a phone it calls clearAllCart, which clears the cart and
            // navigates away.
            if (_cart.allCartItems == null || _cart.allCartItems.size == 0) {


                if (UiHelper.isTablet(requireActivity())) {
                    txtEmptyMessage.visibility = View.VISIBLE
                    billCartRecyclerView.visibility = View.GONE

                    if (retailQSRBillingActivity != null) {
                        retailQSRBillingActivity!!.enableDisableSummaryView(true)

                    }

                } else {
                    clearAllCart()
                }

            } else {
                // A non-empty cart shows the list and asks the billing activity, when present, to
                // disable its summary view.
                txtEmptyMessage.visibility = View.GONE
                billCartRecyclerView.visibility = View.VISIBLE

                if (retailQSRBillingActivity != null) {
                    retailQSRBillingActivity!!.enableDisableSummaryView(false)

                }
            }
        } else {

            // With no cart, both the list and the empty message are hidden.
            txtEmptyMessage.visibility = View.GONE
            billCartRecyclerView.visibility = View.GONE

            if (retailQSRBillingActivity != null) {
                retailQSRBillingActivity!!.enableDisableSummaryView(true)

            }
        }
    }


    private fun isApplyDiscountRule(_cartItem: CartItem, productPrice: BigDecimal): BigDecimal {
        // Adds up the line's rule discounts as fractions of the given price. A rule counts only
        // when the line quantity reaches the rule's sales quantity. For example, price 200 with a
        // 10% rule at minimum quantity 2 and quantity 3 gives 20, and a second 5% rule adds 10,
        // for 30.
        var discountRuleAmount = BigDecimal.ZERO

        if (_cartItem.discountRuleID != null) {
            val discountRule: SAL_DiscountRule = BL_SAL_Management.getDiscountRule(
                activity,
                _cartItem.discountRuleID, null
            )
            if (discountRule.salesQuantity >= 0 || discountRule.percentage > 0) {
                if (_cartItem.quantity >= discountRule.salesQuantity) {
                    discountRuleAmount = discountRuleAmount
                        .add(
                            productPrice.multiply(
                                (discountRule.percentage / 100).toBigDecimal()
                            )
                        )

                }
            }
        }

        if (_cartItem.discountRuleID2 != null) {
            val discountRule2 = BL_SAL_Management.getDiscountRule(
                activity,
                _cartItem.discountRuleID2, null
            )
            if (discountRule2.salesQuantity >= 0 || discountRule2.percentage > 0) {
                if (_cartItem.quantity >= discountRule2.salesQuantity) {
                    discountRuleAmount = discountRuleAmount.add(
                        productPrice.multiply(BigDecimal((discountRule2.percentage / 100)))
                    )

                }
            }
        }

        if (_cartItem.discountRuleID3 != null) {
            val discountRule2 = BL_SAL_Management.getDiscountRule(
                activity,
                _cartItem.discountRuleID3, null
            )

            if (discountRule2.salesQuantity >= 0 || discountRule2.percentage > 0) {
                if (_cartItem.quantity >= discountRule2.salesQuantity) {
                    discountRuleAmount = discountRuleAmount.add(
                        productPrice.multiply(BigDecimal((discountRule2.percentage / 100)))
                    )

                }
            }
        }

        // In recall mode, a line with no rule ids gets its own discount rate instead: 10% of 50 is
        // 5. A positive fixed amount then replaces that total, so a fixed amount of 3 returns 3.
        if (cart.isRecallMode) {
            if (_cartItem.discountRuleID == null && _cartItem.discountRuleID2 == null && _cartItem.discountRuleID3 == null && _cartItem.discountRate > 0) {
                discountRuleAmount = discountRuleAmount.add(
                    productPrice.multiply(BigDecimal((_cartItem.discountRate / 100)))
                )

            }

            if (_cartItem.discountRuleID == null && _cartItem.discountRuleID2 == null && _cartItem.discountRuleID3 == null && _cartItem.fixedAmountDiscount.compareTo(
                    BigDecimal(0)
                ) > 0
            ) {
                discountRuleAmount = _cartItem.fixedAmountDiscount
            }
        }

        // The result goes through the scale-2 conversion, so callers get a two-place amount.
        return ValueFormatter.convertToBigDecimalScale2(discountRuleAmount.toString())
    }


    private fun discountRuleValidation(): Boolean {

        try {
            // Runs before checkout. Any exception is logged and returns false, which stops
            // proceedTo.
            var productPrice = BigDecimal.ZERO

            val cartItemList = ObjectHolder.getCart(activity).allCartItems
            val mspProdList = ArrayList<CartItem>()

            if (cartItemList != null && !cartItemList.isEmpty()) {
                for (_cartItem in cartItemList) {

                    // A line is flagged when its minimum selling price is above its unit price
                    // minus its rule discounts. For example, unit 100 less 15 leaves 85, which is
                    // below an MSP of 90, so the line is flagged.
                    if (_cartItem != null && _cartItem.minimumSellingPrice != null) {
                        val mspPrice = _cartItem.minimumSellingPrice
                        productPrice =
                            if (_cartItem.unitPrice != null) _cartItem.unitPrice else BigDecimal.ZERO

                        productPrice = productPrice.subtract(
                            isApplyDiscountRule(
                                _cartItem,
                                productPrice
                            )
                        )
                        if (mspPrice.compareTo(productPrice) > 0) {
                            mspProdList.add(_cartItem)
                        }
                    }
                }
            }

            if (!mspProdList.isEmpty()) {

                //remove duplicate items in list
                val hashSet = HashSet<CartItem>()
                hashSet.addAll(mspProdList)
                mspProdList.clear()
                mspProdList.addAll(hashSet)

                val sb = StringBuilder()
                for (_items in mspProdList) {
                    sb.append(_items.product).append(",")
                }
                // Joins the product names with commas and cuts off the trailing comma before
                // adding the MSP message.
                var displayMsg = sb.substring(0, sb.length - 1)
                displayMsg = displayMsg + "\n" +
                        "products Unit price should be greater than MSP"

                UiHelper.showSnackBarMessage(
                    llTaxEntry,
                    displayMsg,
                    -1,
                    Enumerators.MessageType.Error
                )

                return false
            }


            // Cart-level rule limits. A nonzero maximum that is less than or equal to the subtotal
            // rejects the order, so a maximum of 5000 with a subtotal of 5000 is rejected. A
            // nonzero minimum above the subtotal also rejects it.
            if (cart.discountRuleID != null && !cart.discountRuleID.equals("-1")) {
                val subTotal = cart.subTotal as BigDecimal
                val discountRule: SAL_DiscountRule? = BL_SAL_Management.getDiscountRule(
                    JustBillingApplication.instance().applicationContext,
                    cart.discountRuleID,
                    null
                )
                if (discountRule != null && discountRule.maximumInvoiceAmount.compareTo(BigDecimal.ZERO) != 0 && discountRule.maximumInvoiceAmount.compareTo(
                            subTotal
                        ) <= 0
                ) {
                    UiHelper.showMessage(
                        requireContext(),
                        getString(R.string.please_change_discount_rule) + " " + getString(R.string.discount_rule_maximum_amount) + " " + discountRule.maximumInvoiceAmount.toString() + "/-",
                        Toast.LENGTH_LONG
                    )
                    return false
                } else if (discountRule != null && discountRule.minimumInvoiceAmount.compareTo(
                        BigDecimal.ZERO
                    ) != 0 && discountRule.minimumInvoiceAmount.compareTo(subTotal) > 0
                ) {
                    UiHelper.showMessage(
                        requireContext(),
                        getString(R.string.please_change_discount_rule) + " " + getString(R.string.discount_rule_minimum_amount) + " " + discountRule.minimumInvoiceAmount.toString() + "/-",
                        Toast.LENGTH_LONG
                    )
                    return false
                }
            }

            return true
        } catch (e: Exception) {
            LogHelper.writeLog(e, null)
            return false
        }
    }

    private fun getAllBranches() {

        // The loading dialog is hidden inside the callback whether or not branches arrived. The
        // popup opens only when at least one branch came back.
        val pBar = UiHelper.showLoading(
            activity,
            getString(R.string.msg_getting_branches), null
        )

        val domainName = JustBillingApplication.getJbContext().domain

        SubscriptionService.getBranchesForDomain(
            activity,
            domainName
        ) { lstBranch ->

            if (lstBranch != null && !lstBranch.isEmpty()) {
                val spnData = ArrayList<SpinnerData>()

                for (i in lstBranch.indices) {

                    val branchName = lstBranch[i].branchName

                    val branchID: String = lstBranch[i].userOrgBranchID.toString()

                    // Branches with blank names and the user's own branch are left out, so the
                    // spinner lists only other branches to request from.
                    if (!ValidationHelper.isNullOrEmpty(branchName)) {

                        val currentBranchId = JustBillingApplication.getJbContext().userOrgBranchID

                        if (!currentBranchId.equals(branchID)) {
                            val spData = SpinnerData()
                            spData.setDisplay(branchName)
                            spData.setValue(branchID)
                            spnData.add(spData)
                        }
                    }
                }

                showBranchPopup(spnData)
            }

            UiHelper.hideLoading(activity, pBar)
        }
    }

    private fun showBranchPopup(spinnerList: ArrayList<SpinnerData>) {

        // Reuses the sales order selection layout. Everything except the first spinner is hidden,
        // and that spinner is relabelled as the branch.
        val layout = LayoutInflater.from(activity)
            .inflate(R.layout.activity_salesorder_selection, null, false)

        val spnSalesOrder = layout.findViewById<EffiaCustomSpinner>(R.id.spn_sp_salesordertypes)!!
        val spnSubOrderType = layout.findViewById<EffiaCustomSpinner>(R.id.spn_ordersubtypes)!!
        val txtSalesOrder = layout.findViewById<TextView>(R.id.txt_order_type)!!
        val txtOrderSubType = layout.findViewById<TextView>(R.id.txt_ordersubtype)!!

        val spnPackgingProduct =
            layout.findViewById<EffiaCustomSpinner>(R.id.spn_packaging_product)!!
        val txtPackgingProduct = layout.findViewById<TextView>(R.id.txt_packaging_product)!!

        val spnDeliveryPackgingProduct =
            layout.findViewById<EffiaCustomSpinner>(R.id.spn_delivery_product)!!
        val txtDeliveryPackgingProduct = layout.findViewById<TextView>(R.id.txt_delivery_product)!!

        val layoutPrint = layout.findViewById<LinearLayout>(R.id.lyt_print_section)!!
        layoutPrint.visibility = View.GONE

        txtSalesOrder.text = getString(R.string.branch)
        ViewHelper.setControlMandatoryColor(txtSalesOrder)
        txtSalesOrder.setTextColor(resources.getColor(R.color.dark))
        val toolBar: Toolbar = layout.findViewById(R.id.toolbar)!!
        toolBar.visibility = View.GONE
        spnSubOrderType.visibility = View.GONE
        txtOrderSubType.visibility = View.GONE

        spnPackgingProduct.visibility = View.GONE
        txtPackgingProduct.visibility = View.GONE

        spnDeliveryPackgingProduct.visibility = View.GONE
        txtDeliveryPackgingProduct.visibility = View.GONE

        spnSalesOrder.bindSpinner(
            activity,
            spnSalesOrder, spinnerList, true
        )

        // The OK handler disables its button first to block repeat taps. A blank or "-1" selection
        // closes the dialog and shows an error.
        EffiaCustomAlertDialog.showOkCancelDialog(
            activity,
            getString(R.string.select_requesting_branch), null
            , 0, { v, dialog ->
                v.isClickable = false
                val selectedItem = spnSalesOrder.selectedItem as SpinnerData?

                if (selectedItem != null && !ValidationHelper.isNullOrEmpty(selectedItem.value)
                    && !selectedItem.value.equals("-1")
                ) {
                    // When documents must be uploaded, saving waits for the signature popup.
                    // Otherwise the order is saved at once with the chosen branch id.
                    val IsDocumentUpload = BL_SAL_Management.IsDocumentUpload(
                        activity,
                        Enumerators.TransactionType.REQUISITION_ORDER, null
                    )

                    if (IsDocumentUpload) {
                        showSignaturePopup(selectedItem)
                        dialog.dismiss()
                    } else {
                        val payment = ObjectHolder.getPaymentDetails(activity)

                        try {

                            payment.cart.setRequisitionOrderNo(
                                BL_PUR_Management.saveRequisitionOrder(
                                    activity,
                                    payment.cart, ValueFormatter.convertToInt(selectedItem.value), null
                                )
                            )
                        } catch (e: Exception) {
                            Log.e("exp", ">>>" + e.localizedMessage)
                        }

                        // A returned number counts as saved only when it is longer than 2
                        // characters. The bill is then delivered and the preview opened, and the
                        // cart is cleared after recallFrom has been read for the intent.
                        if (!ValidationHelper.isNullOrEmpty(payment.cart.requisitionOrderNo)
                            && payment.cart.requisitionOrderNo.length > 2
                        ) {
                            ObjectHolder.setPaymentDetails(payment)
                            ObjectHolder.getBillHelper(activity).deliverBill(
                                payment,
                                false, activity, true
                            )

                            val intent = Intent(activity, PreviewActivity::class.java)
                            intent.putExtra("INVOICENO", payment.cart.requisitionOrderNo)
                            intent.putExtra(
                                "screenMode",
                                Enumerators.TransactionType.REQUISITION_ORDER.value
                            )
                            intent.putExtra(
                                "RECALLFROM",
                                ObjectHolder.getCart(activity).recallFrom
                            )
                            UiHelper.startActivityWithFinish(activity, intent)
                            ObjectHolder.clearCart(activity)
                        } else {
                            UiHelper.showSnackBarMessage(
                                llTaxEntry,
                                getString(R.string.msg_req_order_upload_fail), 0,
                                Enumerators.MessageType.Error
                            )
                        }
                    }

                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                    UiHelper.showSnackBarMessage(
                        llTaxEntry,
                        getString(R.string.msg_req_order_no_branch), 0,
                        Enumerators.MessageType.Error
                    )
                }
            }, { _, dialog ->
                dialog.dismiss()
            }, layout
        )

    }

    /**
     * Must be implemented by the host activity, which onAttach enforces.
     */
    interface OnFragmentInteractionListener {

        fun onFragmentInteraction()

    }

    fun toggleHeaderCharges() {
        // The isAdded guard lets the host call this before attach or after detach without touching
        // resources. Requisition and inventory adjustment modes hide tax and discount entry and
        // label the total as items.
        if (isAdded) {
            cart = ObjectHolder.getCart(activity)
            if (cart.isRequisitionOrderMode || cart.isInventoryAdjustmentMode) {
                llDiscountEntry.visibility = View.GONE
                llTaxEntry.visibility = View.GONE
                txtTotal.text = getString(R.string.items)
            }
        }
    }

    private fun checkCreditDaysforOrder() {

        // The first line whose quantity exceeds a positive subscription quantity blocks the order:
        // 6 against 5 is blocked. A subscription quantity of 0 is never checked.
        val cartItmCheckList = ObjectHolder.getCart(activity).allCartItems
        var isAllowedToProceed = true

        for (cartItem in cartItmCheckList) {
            if (cartItem.subscriptionQuantity > 0 && cartItem.quantity > cartItem.subscriptionQuantity) {
                isAllowedToProceed = false

                UiHelper.showSnackBarMessage(
                    llTaxEntry,
                    resources.getString(R.string.msg_items_more_than_subscription_items),
                    -1,
                    Enumerators.MessageType.Warning
                )

                break
            }
        }

        if (isAllowedToProceed) {
            if (ObjectHolder.getCart(activity).billingScreenMode
                    .equals(Enumerators.SalesOrderType.TAKEAWAY) &&
                equals(Enumerators.SalesOrderType.HOMEDELIVERY)
            ) {
                isNotAllowNegativeStock(
                    ObjectHolder.getCart(activity).allCartItems,
                    llTaxEntry,
                    activity!!
                )
                return
            }

            // Opens customer selection with the payment flag, and stores the same flag on the cart
            // so later screens can read it.
            val intent = Intent(activity, BillingCustomerSelectionActivity::class.java)
            intent.putExtra("isPayment", isPayment)
            ObjectHolder.getCart(context).setPaymentclicked(isPayment)
            UiHelper.startActivityWithoutFinish(activity, intent)
        }
    }

    private fun isNotAllowNegativeStock(
        cartItems: ArrayList<CartItem>?,
        relativeLayoutSOOrder: View,
        activity: Activity
    ): Boolean {
        // Checked only on cloud. It warns and returns true at the first line without enough stock.
        // Unlike the checkout check, the quantity is compared without rounding and the bin
        // location is ignored.
        if (JustBillingApplication.getJbContext().isCloud) {
            for (item in cartItems!!) {
                if (!item.isAllowNegativeStock) {
                    val productStockInHandBinwse: ArrayList<VU_INV_ProductStockInHandBinwse>?
                    productStockInHandBinwse = BL_INV_Management.getProductStockInHandBinwse(
                        "ProductCode = " + sqlLiteral(item.getProductCode()), null
                    )
                    if (productStockInHandBinwse == null
                        || productStockInHandBinwse.size == 0
                        || productStockInHandBinwse[0].stockInHand == 0.0
                        || item.getQuantity() > ValueFormatter.convertToDouble(productStockInHandBinwse[0].stockInHand.toString())
                    ) {
                        UiHelper.showSnackBarMessage(
                            relativeLayoutSOOrder, activity.getString(R.string.txt_pls_add_stock),
                            0,
                            Enumerators.MessageType.Warning
                        )
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun proceedToPurchaseInvoice() {

        // Marks the payment as a purchase invoice before PaymentActivity opens, and the current
        // activity is finished.
        ObjectHolder.getPaymentDetails(activity)
            .setTransactionType(Enumerators.TransactionType.PURCHASE_INVOICE)
        val intent = Intent(activity, PaymentActivity::class.java)
        UiHelper.startActivityWithFinish(activity, intent)

    }

    private fun proceedToRequisitionOrder() {
        // Branches load only after server connectivity is confirmed. Otherwise a warning is shown.
        NetworkHelper.checkServerConnectivity(activity, activity, false)
        { isNetAvail ->
            if (isNetAvail) {
                getAllBranches()
            } else {
                UiHelper.showSnackBarMessage(
                    llTaxEntry,
                    getString(R.string.msg_no_server_connectivity), 0,
                    Enumerators.MessageType.Warning
                )
            }
        }

    }

    fun isLandscape(): Boolean {
        // Any orientation other than portrait counts as landscape, including an undefined one.
        val orientation = resources.configuration.orientation
        return orientation != Configuration.ORIENTATION_PORTRAIT
    }

    private fun proceedToEstimation() {
        val intent = Intent(activity, BillingCustomerSelectionActivity::class.java)
        // On landscape, when hosted by BillingActivity, the activity is unregistered from EventBus
        // before customer selection opens on top of it.
        if (UiHelper.isOrientationLandscape(context) && context is BillingActivity)
            EventBus.getDefault().unregister(activity)
        UiHelper.startActivityWithoutFinish(activity, intent)
    }


    private fun proceedToReturn() {

        // Both paths offer the same refund, exchange or cancel choice. Distribution, non-cloud, or
        // a return phone that is empty or equal to either listed literal uses showRefundFreePopUp.
        // All other cases use showRefundPopUp.
        if (JustBillingApplication.getJbContext().isDistribution
            || !JustBillingApplication.getJbContext().isCloud
            || ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(activity).returnCustomerPhone)
            || ObjectHolder.getCart(activity).returnCustomerPhone.equals("0000000000")
            || ObjectHolder.getCart(activity).returnCustomerPhone.equals("1111111111")
        ) {
            val msg1 = getString(R.string.txt_refund_or_exchange)
            EffiaCustomAlertDialog.createDialog(
                activity,
                getString(R.string.confirm),
                msg1,
                true,
                0,
                getString(R.string.refund),
                { view, dialog -> showRefundFreePopUp() },
                getString(R.string.exchange), { view, dialog -> showExchangePopup() },
                getString(R.string.cancel), { view, dialog -> dialog.dismiss() },
                R.drawable.ic_sales_return_refund,
                R.drawable.icons_close_dark,
                R.drawable.ic_sales_return_exchange, null
            )
        } else {

            val msg1 = getString(R.string.txt_refund_or_exchange)
            EffiaCustomAlertDialog.createDialog(
                activity,
                getString(R.string.confirm),
                msg1,
                true,
                0,
                getString(R.string.refund),
                { view, dialog -> showRefundPopUp() },
                getString(R.string.exchange), { view, dialog -> showExchangePopup() },
                getString(R.string.cancel), { view, dialog -> dialog.dismiss() },
                R.drawable.ic_sales_return_refund,
                R.drawable.icons_close_dark,
                R.drawable.ic_sales_return_exchange, null
            )

        }


    }


    private fun proceedToInvoice() {

        // Stops when checkIfTableSelected returns false.
        if (!ObjectHolder.getCart(activity).checkIfTableSelected(activity)) return

        // With cloud and the check-inventory-before-billing setting, lines that do not allow
        // negative stock are handed to the host's stock check, together with customer selection as
        // the next screen.
        if (JustBillingApplication.getJbContext()
                .isCloud && BL_APP_Management.checkInventoryBeforeBilling(activity, null)
        ) {
            var filteredCartItm =
                ArrayList<CartItem>()

            var cartItems = ObjectHolder.getCart(activity).allCartItems

            for (i in cartItems.indices) {
                val cartItem = cartItems[i]
                if (!cartItem.isAllowNegativeStock) {
                    filteredCartItm.add(cartItem)
                }
            }

            if (filteredCartItm.isNotEmpty()) {
                if (reviewOrderActivity != null) {
                    reviewOrderActivity!!.checkProductStock(
                        filteredCartItm,
                        BillingCustomerSelectionActivity::class.java
                    )
                } else if (retailQSRBillingActivity != null) {
                    retailQSRBillingActivity!!.checkProductStock(
                        filteredCartItm,
                        BillingCustomerSelectionActivity::class.java
                    )
                }
            } else {
                // With no such lines, a subtotal below the exchange limit blocks the order. For
                // example, a subtotal of 40 against a limit of 50 shows a warning.
                if (cart.exchangeLimit != null && cart.subTotal.compareTo(cart.exchangeLimit) < 0) {
                    UiHelper.showSnackBarMessage(
                        rl_checkout,
                        getString(R.string.msg_exchange_limit),
                        0, Enumerators.MessageType.Warning
                    )
                    return
                }

                if (BL_APP_Management.getShowCustomerWhileBill(activity, null)) {

                    // Both branches open customer selection and finish this activity. For a set
                    // customer id under cloud online billing, it first returns if there is no
                    // internet.
                    if (cart != null && cart.objCustomer.customerID != null) {
                        if (JustBillingApplication.getJbContext()
                                .isCloud && BL_APP_Management.isBillingOnline(
                                context, null
                            ) && !UiHelper.checkInternet(context)
                        ) {
                            return
                        }

                        val intent =
                            Intent(
                                activity,
                                BillingCustomerSelectionActivity::class.java
                            )
                        UiHelper.startActivityWithFinish(activity, intent)
                    } else {
                        val intent =
                            Intent(
                                activity,
                                BillingCustomerSelectionActivity::class.java
                            )
                        UiHelper.startActivityWithFinish(activity, intent)
                    }
                } else {
                    navigateToPayment()
                }
            }
        } else {

            // Without the cloud inventory check: when an exchange limit is set and the net is not
            // negative, customer selection or payment opens. The else-if is reached only with a
            // negative net.
            if (cart.exchangeLimit != null && cart.netReceivable.compareTo(BigDecimal.ZERO) >= 0) {
                if (BL_APP_Management.getShowCustomerWhileBill(activity, null)
                    && ObjectHolder.getCart(activity).objCustomer == null
                ) {
                    val intent =
                        Intent(
                            activity,
                            BillingCustomerSelectionActivity::class.java
                        )

                    UiHelper.startActivityWithFinish(activity, intent)
                } else {
                    navigateToPayment()
                }
            } else if (cart.exchangeLimit != null && cart.netReceivable.compareTo(cart.exchangeLimit) < 0) {
                UiHelper.showSnackBarMessage(
                    rl_checkout,
                    getString(R.string.msg_exchange_limit),
                    0, Enumerators.MessageType.Warning
                )
                return
            }

            // When customers are shown, a customer mobile that is set and is neither listed
            // literal goes straight to payment. Otherwise customer selection opens for result
            // 1011, with the landscape tablet overlay shown. onActivityResult continues from
            // there.
            if (BL_APP_Management.getShowCustomerWhileBill(activity, null)) {

                if (
                    cart.objCustomer.mobile != null
                    && !cart.objCustomer.mobile.equals("0000000000", ignoreCase = true)
                    && !cart.objCustomer.mobile.equals("1111111111", ignoreCase = true)
                ) {
                    navigateToPayment()
                } else {
                    val intent =
                        Intent(
                            activity,
                            BillingCustomerSelectionActivity::class.java
                        )
                    startActivityForResult(intent, 1011)
                    if (UiHelper.isTablet(requireActivity()) && isLandscape()) {
                        (context as BillingActivity).setTransVisible(true)
                    }
                }
            } else {
                navigateToPayment()
            }

        }
    }

    private fun applyCustomerDiscountForProducts() {
        // For each line the customer has a product discount for: set the rate and rule, zero the
        // fixed amount, add any scheme rule as the second rate and rule, and mark the line as
        // customer-discounted. Other lines are left unchanged.
        val currentCartItems: ArrayList<CartItem>? =
            ObjectHolder.getCart(activity).allCartItems
        val customer: CRM_Customer? =
            ObjectHolder.getCart(activity).objCustomer
        var productDiscount: CustomerProductDiscount? = null

        for (i in currentCartItems!!.indices) {
            val currentcartItem: CartItem = currentCartItems[i]
            if (customer != null) {
                productDiscount = BL_SAL_Management.getCustomerProductDiscounts(
                    customer.webCustomerID,
                    customer.customerID,
                    currentcartItem.productCode, null
                )
                if (productDiscount != null) {
                    currentcartItem.setDiscountRate(
                        productDiscount.discountRulePercentage
                            .toDouble()
                    )
                    currentcartItem.setDiscountRuleID(
                        productDiscount.discountRuleID
                    )
                    currentcartItem.fixedAmountDiscount = BigDecimal.ZERO
                    if (productDiscount.schemeDiscountRuleID != null) {
                        currentcartItem.setDiscountRate2(
                            productDiscount
                                .schemeDiscountRulePercentage.toDouble()
                        )
                        currentcartItem.setDiscountRuleID2(
                            productDiscount.schemeDiscountRuleID
                        )
                    }
                    currentcartItem.setCustomerDiscountAppplied(true)
                }
            }
        }
    }

    private fun proceedTo() {
        // MSP and discount rule validation
        if (!discountRuleValidation()) {
            // MSP and discount rule checks run before anything else. A failure has already shown
            // its own message.
            return
        }
        // Apply customer product discounts on proceed
        val objCustomer = ObjectHolder.getCart(activity).objCustomer
        // Customer discounts are applied and the cart recalculated before the amount checks below,
        // so those checks see discounted totals.
        if (objCustomer != null && objCustomer.customerID != null) {
            applyCustomerDiscountForProducts()
            ObjectHolder.getCart(activity)
                .recalculateCart(activity, null, true)
        }

        val screenMode = ObjectHolder.getCart(activity).billingScreenMode

        GoogleAnalyticsHelper.sendEventToFA(
            Enumerators.EventName.Buttons.value,
            screenMode.value,
            Enumerators.EventAction.ButtonsClick.value,
            Enumerators.AnalyticsScreenName.BillingActivity.value
        )

        // The billing activity's camera view is closed before any checkout flow.
        if (requireActivity().javaClass == BillingActivity::class.java) {
            (activity as BillingActivity).hideCameraView()
        }

        //Total amount must be greater than exchange limit.

        if (cart.netReceivable.toString().toDouble() < 0.0) {
            UiHelper.showSnackBarMessage(
                llTaxEntry,
                "Total amount must be greater than or equal to exchange limit",
                -1,
                Enumerators.MessageType.Warning
            )


        } else {
            // Checks in order: an empty cart, then an amount above 9999999999999, which is
            // reported only for the four listed modes while other modes just stop, then a cart
            // holding only packing or delivery items, then batch and serial validity.
            if (ObjectHolder.getCart(activity).allCartItems.isEmpty()) {
                UiHelper.showSnackBarMessage(
                    llTaxEntry,
                    resources.getString(R.string.msg_empty_cart),
                    -1,
                    Enumerators.MessageType.Warning
                )
            } else if (ObjectHolder.getCart(activity).netReceivable
                    .compareTo(
                        BigDecimal(
                            "9999999999999"
                        )
                    ) > 0
            ) {
                when {

                    screenMode.equals(Enumerators.BillingScreenMode.PURCHASEINVOICE) ||
                            screenMode.equals(Enumerators.BillingScreenMode.SALESINVOICE) ||
                            screenMode.equals(Enumerators.BillingScreenMode.SALESORDER) ||
                            screenMode.equals(Enumerators.BillingScreenMode.SALESQUOTATION) -> {
                        UiHelper.showSnackBarMessage(
                            llTaxEntry,
                            resources.getString(R.string.msg_more_amount_entered),
                            -1,
                            Enumerators.MessageType.Warning
                        )
                    }
                }
            } else if (ObjectHolder.getCart(activity).checkCartForDeliveryAndPackingCharge()) {
                when {
                    screenMode.equals(Enumerators.BillingScreenMode.SALESINVOICE) ||
                            screenMode.equals(Enumerators.BillingScreenMode.SALESORDER) ||
                            screenMode.equals(Enumerators.BillingScreenMode.SALESQUOTATION) ||
                            screenMode.equals(Enumerators.BillingScreenMode.PURCHASEINVOICE) -> {
                        UiHelper.showSnackBarMessage(
                            llTaxEntry,
                            resources.getString(R.string.msg_only_pkg_del_cart),
                            -1,
                            Enumerators.MessageType.Warning
                        )
                    }
                }
            } else if (!BL_INV_Management.isCartValidForBatchSerial(
                    ObjectHolder.getCart(
                        activity
                    )
                )
            ) {
                UiHelper.showSnackBarMessage(
                    billCartRecyclerView,
                    getString(R.string.error_msg_batch_serial_invalid),
                    0,
                    Enumerators.MessageType.Warning
                )
            } else {
                when (screenMode) {
                    Enumerators.BillingScreenMode.SALESINVOICE -> {

                        // Sets the e-way bill flag on the cart before the invoice flow starts.
                        ObjectHolder.getCart(activity).setEwayBillAvailable(true)
                        proceedToInvoice()
                    }
                    Enumerators.BillingScreenMode.SALESQUOTATION -> proceedToEstimation()
                    Enumerators.BillingScreenMode.SALESRETURN -> proceedToReturn()
                    Enumerators.BillingScreenMode.SALESORDER -> checkCreditDaysforOrder()
                    // Both inventory modes need a BillingActivity host, because
                    // retailQSRBillingActivity is read with !!.
                    Enumerators.BillingScreenMode.INVENTORY -> retailQSRBillingActivity!!.saveInventoryOrStockTransfer()
                    Enumerators.BillingScreenMode.INVENTORYSTOCKTRANSFER -> retailQSRBillingActivity!!.saveInventoryOrStockTransfer()
                    Enumerators.BillingScreenMode.PURCHASEINVOICE -> proceedToPurchaseInvoice()
                    Enumerators.BillingScreenMode.PURCHASEREQUISITION -> proceedToRequisitionOrder()
                    else -> {
                    }
                }
            }
        }
    }

    fun navigateToPayment() {
        // When the only active payment mode is PAY_CASH_ACTIVE, this activity stays open.
        // Otherwise it stays only for table-service or takeaway sales orders and invoices, and is
        // finished in every other case.
        val applicationPreferences = BL_APP_Management.getActiveAppliedPaymentModes(activity, null)
        if (applicationPreferences!!.size == 1 &&
            applicationPreferences[0].parameterCode == "PAY_CASH_ACTIVE"
        ) {
            val intent = Intent(activity, PaymentActivity::class.java)
            UiHelper.startActivityWithoutFinish(activity, intent)
        } else {
            val intent = Intent(activity, PaymentActivity::class.java)
            if ((cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESORDER) ||
                        cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESINVOICE)) &&
                ((cart.soTypeCode.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) ||
                        cart.soTypeCode.equals(Enumerators.SalesOrderType.TAKEAWAY.toString()))
            )
                UiHelper.startActivityWithoutFinish(activity, intent)


            else {
                UiHelper.startActivityWithFinish(activity, intent)
            }
        }
    }

    private fun showSignaturePopup(data: SpinnerData) {
        // A non-cancelable dialog that collects one signature per required document, each with a
        // document type from the spinner.
        val dialog: Dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.custom_dialog_transaction_signature)
        val signaturePad: SignaturePad = dialog.findViewById(R.id.signature_pad)!!

        val btnClear: Button = dialog.findViewById(R.id.btn_clear)!!
        val btnOk: Button = dialog.findViewById(R.id.btn_ok)!!

        dialog.setCancelable(false)
        val imgCancel: ImageView = dialog.findViewById(R.id.img_cancel)!!

        val spnDocumentType: EffiaCustomSpinner =
            dialog.findViewById(R.id.spn_document_type)!!

        spnDocumentType.bindSpinner(
            activity,
            spnDocumentType, "COM_DocumentTypes",
            "DocumentType", "DocumentTypeID", null,
            COM_DocumentType::class.java, true
        )
        btnClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                signaturePad.clear()
            }
        })

        btnOk.setOnClickListener(object : View.OnClickListener {
            var pDialog: ProgressDialog? = null

            override fun onClick(view: View?) {

                // The loading dialog is dismissed at once when a bitmap exists. The bitmap is
                // given to the cart with the chosen type id, or 0 when the spinner is blank or
                // "-1".
                val signatureBitmap = signaturePad.getTransparentSignatureBitmap(true)

                pDialog = UiHelper.showLoading(
                    activity,
                    getString(R.string.saving_signature), null
                )

                if (signatureBitmap != null) {
                    pDialog!!.dismiss()
                    val payment = ObjectHolder.getPaymentDetails(activity)


                    val signatureDocument = BitMapItem()
                    signatureDocument.setBitmap(signatureBitmap)
                    val spnData = spnDocumentType.selectedItem as SpinnerData?
                    signatureDocument.setDocumentType(
                        if (spnData != null && !ValidationHelper.isNullOrEmpty(
                                spnData.value
                            ) && !spnData.value.equals("-1")
                        )
                            spnData.value.toInt() else 0
                    )

                    payment.getCart().setSignatureDocument(signatureDocument)

                    var isAttachAllDocument = true
                    // The order is saved only once the attached count equals noOfDocuments. For
                    // example, with 2 required, the first OK clears the pad for the next signature
                    // and the second OK saves.
                    if (noOfDocuments != payment.getCart()
                            .getSignatureDocument().size
                    ) isAttachAllDocument = false

                    // After the first document, the cancel icon and its parent are hidden, so the
                    // dialog cannot be dismissed part way.
                    if (payment.getCart()
                            .getSignatureDocument().size > 0
                    ) imgCancel.visibility = View.GONE
                    (imgCancel.parent as View).visibility = imgCancel.visibility

                    if (!isAttachAllDocument) signaturePad.clear()

                    if (isAttachAllDocument) {


                        try {
                            payment.getCart().setRequisitionOrderNo(
                                BL_PUR_Management.saveRequisitionOrder(
                                    activity,
                                    payment.cart, ValueFormatter.convertToInt(data.value), null
                                )
                            )

                        } catch (e: Exception) {
                            Log.e("exp", ">>>" + e.localizedMessage)
                        }

                        // As in the branch popup, a saved number must be longer than 2 characters
                        // before the order is delivered and the screen left.
                        if (!ValidationHelper.isNullOrEmpty(payment.cart.requisitionOrderNo)
                            && payment.cart.requisitionOrderNo.length > 2
                        ) {
                            dialog.cancel()
                            generateRequisitionOrder(payment)
                            dialog.cancel()
                        } else {
                            UiHelper.showSnackBarMessage(
                                llDiscountEntry,
                                getString(R.string.msg_req_order_upload_fail), 0,
                                Enumerators.MessageType.Error
                            )
                        }
                    }
                } else {
                    UiHelper.hideProgressWithMsg(
                        pDialog,
                        getString(R.string.msg_provide_signature),
                        activity, llDiscountEntry
                    )


                }
            }
        })



        imgCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.cancel()
            }
        })

        dialog.show()
    }

    private fun generateRequisitionOrder(payment: Payment) {

        // Stores the payment, delivers the bill, then opens the requisition order screen with the
        // new number. The cart is cleared only after that intent has been built from it.
        ObjectHolder.setPaymentDetails(payment)
        ObjectHolder.getBillHelper(activity).deliverBill(
            payment,
            false, activity, true
        )
        UiHelper.showMessage(
            activity,
            resources.getString(R.string.msg_req_order_upload_success),
            Toast.LENGTH_SHORT
        )

        val intent =
            Intent(activity, RequisitionOrderActivity::class.java)
        intent.putExtra("GRNOrRequisitionNumber", payment.cart.requisitionOrderNo)
        UiHelper.startActivityWithFinish(activity, intent)
        ObjectHolder.clearCart(activity)
    }

    fun cashRefund(mLastClickTime: LongArray, edtDiscountRecovered: EffiaEditText) {
        // mis-clicking prevention, using threshold of 2000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime[0] < 2000) {
            return
        }
        mLastClickTime[0] = SystemClock.elapsedRealtime()

        refund(Enumerators.PaymentMode.CASH, edtDiscountRecovered)
    }

    fun walletRefund(mLastClickTime: LongArray, edtDiscountRecovered: EffiaEditText) {
        // mis-clicking prevention, using threshold of 2000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime[0] < 2000) {
            return
        }
        mLastClickTime[0] = SystemClock.elapsedRealtime()
        refund(Enumerators.PaymentMode.WALLET, edtDiscountRecovered)
    }


    /**
     * Shows the refund popup with wallet and cash options.
     */
    fun showRefundPopUp() {
        // The recovered-discount field starts at the discount on total. Return products and return
        // amount are set from the current cart before the dialog shows.
        val refundLayout = LayoutInflater.from(activity).inflate(R.layout.layout_refund, null)
        val edtDiscountRecovered = refundLayout.findViewById<EffiaEditText>(R.id.edt_discount_recovered)!!
        val txtInvoiceAmount = refundLayout.findViewById<TextView>(R.id.txt_invoice_amount)!!
        val txtRefundAmount = refundLayout.findViewById<TextView>(R.id.txt_refund_amount)!!

        edtDiscountRecovered.setText(cart.discountOnTotal.toDouble().toString())
        cart.setLstReturnProducts(cart.allCartItems)
        cart.setReturnAmount(cart.netReceivable)

        txtInvoiceAmount.text =
            ValueFormatter.convertToCurrencyString(activity, cart.netReceivable)
        txtRefundAmount.text =
            ValueFormatter.convertToCurrencyString(activity, cart.netReceivable)
        edtDiscountRecovered.addTextWatcher(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Refund is subtotal minus recovered discount plus tax1, tax2 and tax3. For
                // example, 500 - 50 + 20 + 20 + 0 = 490. A recovered value above the subtotal
                // marks the field with an error, and the figure is still shown.
                val discountRecovered: BigDecimal =
                    ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString().trim())
                if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.getText().toString().trim())
                    && discountRecovered.compareTo(cart.subTotal) > 0
                ) {
                    edtDiscountRecovered.setError(getString(R.string.msg_discount_recoverd))
                    edtDiscountRecovered.requestFocus()
                }
                var refundAmount: BigDecimal =
                    cart.subTotal.subtract(discountRecovered)
                refundAmount =
                    refundAmount.add(cart.tax1).add(cart.tax2).add(cart.tax3)
                txtRefundAmount.text =
                    ValueFormatter.convertToCurrencyString(activity, refundAmount)
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
        // The default recovered discount comes from the original invoice. With a percentage
        // discount applied, it is the cart's discount on total plus its item discount. Otherwise
        // it is the invoice's own value, and 0 when there is none. Each setText runs the watcher,
        // so the refund label follows.
        val recoveredDiscount = BL_INV_Management.getInvoiceDiscountOnTotal(
            requireActivity(),
            cart.returnInvoiceNo
        )

        try {
            if (recoveredDiscount != null && recoveredDiscount.compareTo(BigDecimal.ZERO) > 0) {

                if (BL_INV_Management.isPercentageDoscountApplied(
                        requireActivity(),
                        cart.returnInvoiceNo
                    ) > 0
                ) {
                    var subtotal: BigDecimal = BigDecimal.ZERO

                    for (i in cart.lstProducts.indices) {
                        subtotal =
                            subtotal.add((cart.lstProducts[i] as CartItem).getUnitPrice().multiply(
                                (cart.lstProducts[i] as CartItem).getQuantity().toBigDecimal()
                            ))
                    }

                    val discountRate: BigDecimal = cart.discountOnTotal.add(cart.itemDiscount)
                    edtDiscountRecovered.setText(
                        ValueFormatter.convertToCurrencywithoutSymbol(
                            activity,
                            discountRate
                        )
                    )
                } else {
                    edtDiscountRecovered.setText(recoveredDiscount.toString())
                }


            } else {
                edtDiscountRecovered.setText(BigDecimal.ZERO.toPlainString())
            }
        } catch (e: Exception) {
            // On any failure the raw invoice value is written to the field and the error is
            // logged.
            edtDiscountRecovered.setText(recoveredDiscount.toString())
            LogHelper.writeLog(e, null)
        }
        // Shared by both buttons of this dialog for the double-tap guard.
        val mLastClickTime = longArrayOf(0)

        var walletbtnText: String?
        if (((ObjectHolder.getCart(activity).returnCustomerPhone != null
                    ) && (!ObjectHolder.getCart(activity).returnCustomerPhone.equals(
                "0000000000", ignoreCase = true
            )) &&
                    !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(activity).returnCustomerPhone)) &&
            !JustBillingApplication.getJbContext().isFree
        ) {
            // The wallet label is passed only for a return phone that is set, not the listed
            // literal, and on a subscription that is not free. Otherwise null is passed in its
            // place.
            walletbtnText = getString(R.string.btn_save_to_wallet)
        } else {
            walletbtnText = null
        }

        EffiaCustomAlertDialog.createDialog(
            activity,
            getString(R.string.refund),
            null,
            true,
            0,
            walletbtnText,
            { v, dialog ->
                walletRefund(mLastClickTime, edtDiscountRecovered)
                dialog.dismiss()
            }, getString(R.string.btn_save_to_cash), { v, dialog ->
                cashRefund(mLastClickTime, edtDiscountRecovered)
                dialog.dismiss()
            }, getString(R.string.cancel),
            null,
            R.drawable.ic_returns_refund_wallet, 0,
            R.drawable.ic_returns_refund_cash, refundLayout
        )
    }

    /**
     * Processes the refund of the current cart and shows the result.
     */
    private fun refund(paymentMode: Enumerators.PaymentMode, edtDiscountRecovered: EffiaEditText) {

        try {

            // Rejects a recovered discount above the subtotal, and a result of subtotal minus
            // recovered that is zero or less.
            GoogleAnalyticsHelper.sendEventToFA(
                Enumerators.EventName.Buttons.value, paymentMode.value,
                Enumerators.EventAction.ButtonsClick.value, Enumerators.AnalyticsScreenName.BillingActivity.value
            )

            val discountRecovered: BigDecimal =
                ValueFormatter.convertToBigDecimal(edtDiscountRecovered.text.toString().trim())
            if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.text.toString().trim())
                && discountRecovered.compareTo(cart.subTotal) > 0
            ) {
                edtDiscountRecovered.setError(getString(R.string.msg_discount_recoverd))
                edtDiscountRecovered.requestFocus()
                return
            } else if ((cart.subTotal.subtract(discountRecovered) as BigDecimal).toDouble() <= 0) {
                UiHelper.showSnackBarMessage(
                    rl_checkout,
                    getString(R.string.return_amount_must_be_greater),
                    0,
                    Enumerators.MessageType.Error
                )
                return
            }

            //clone user selected items
            val objPayment = ObjectHolder.getPaymentDetails(activity)
                .clone() as Payment
            // Works on the Payment.clone() result. The return amount is computed the same way as
            // in the popup: subtotal minus recovered plus the three taxes.
            val lstInvoiceProducts = objPayment.cart
            lstInvoiceProducts.discountRecovered = (discountRecovered)
            lstInvoiceProducts.setReturnAmount(
                lstInvoiceProducts.getSubTotal().subtract(discountRecovered)
                    .add(lstInvoiceProducts.tax1).add(lstInvoiceProducts.tax2)
                    .add(lstInvoiceProducts.tax3)
            )
            lstInvoiceProducts.lstReturnProducts = (lstInvoiceProducts.allCartItems)
            objPayment.setCart(lstInvoiceProducts)

            // The last boolean tells processRefund whether the refund goes to the wallet. The
            // reply map carries "IsSuccess" and "billNo".
            val status: HashMap<String, String> =
                BL_SAL_Management.processRefund(
                    activity,
                    lstInvoiceProducts.returnInvoiceNo, objPayment,
                    paymentMode == Enumerators.PaymentMode.WALLET, false, null
                )

            val isSuccess: String? = status["IsSuccess"]
            val billno: String? = status["billNo"]

            // A missing "IsSuccess" throws here, and the outer catch logs it, so no message is
            // shown.
            Objects.requireNonNull(isSuccess)
            if (isSuccess.equals("true", ignoreCase = true)) {
                var msg = ""
                if (paymentMode == Enumerators.PaymentMode.CASH) {
                    msg = getString(R.string.txt_refund_amount_message)
                } else if (paymentMode == Enumerators.PaymentMode.WALLET) {
                    msg = getString(R.string.txt_refund_amount_message_wallet)
                }

                val amount: String = ValueFormatter.convertToCurrencyString(
                    activity,
                    lstInvoiceProducts.returnAmount
                )

                // The message template's @Amount@ is replaced with the formatted return amount.
                msg = msg.replace("@Amount@", amount)

                EffiaCustomAlertDialog.showOKDialog(
                    activity,
                    getString(R.string.info),
                    msg,
                    false,
                    0, { v, dialog ->
                        v.isClickable = false
                        // On OK, the billing activity leaves return mode, the cart switches to
                        // sales invoice mode and is cleared, and the refund bill opens in preview.
                        retailQSRBillingActivity!!.onCancelOrEmptyCart(false, true)
                        retailQSRBillingActivity!!.returnMenuToggle()
                        ObjectHolder.getCart(activity)
                            .setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE)
                        ObjectHolder.clearCart(activity)
                        val recallFrom =
                            ObjectHolder.getCart(retailQSRBillingActivity!!).recallFrom
                        val intent =
                            Intent(retailQSRBillingActivity, PreviewActivity::class.java)
                        intent.putExtra("INVOICENO", billno)
                        intent.putExtra("RECALLFROM", recallFrom)
                        intent.putExtra(
                            "screenMode",
                            Enumerators.BillingScreenMode.SALESRETURN.value
                        )
                        UiHelper.startActivityWithFinish(retailQSRBillingActivity, intent)

                        dialog.dismiss()
                    }
                )

            } else {
                // Any reply other than "true" shows the save-failed toast.
                Toast.makeText(
                    activity,
                    R.string.msg_save_failed,
                    Toast.LENGTH_SHORT
                ).show()

            }

        } catch (ex: Exception) {
            LogHelper.writeLog(ex, null)
        }

    }


    fun showExchangePopup() {
        GoogleAnalyticsHelper.sendEventToFA(
            Enumerators.EventName.Buttons.value,
            resources.getString(R.string.exchange), Enumerators.EventAction.ButtonsClick.value,
            Enumerators.AnalyticsScreenName.BillingActivity.value
        )
        // Exchange turns the return into a credit for a new sale. The original invoice and its
        // customer are read with escaped values, and the exchange limit starts at the net
        // receivable.
        val layout = LayoutInflater.from(activity).inflate(R.layout.layout_exchange, null)
        val edtDiscountRecovered =
            layout.findViewById<EffiaEditText>(R.id.edt_discount_recovered)!!
        val txtExchnageLimit = layout.findViewById<TextView>(R.id.txt_exchange_limit)!!
        var invoiceHeader: SAL_SalesInvoice?
        var customer: CRM_Customer? = CRM_Customer()

        edtDiscountRecovered.setText(cart.discountOnTotal.toString())
        cart.setLstReturnProducts(cart.allCartItems)
        cart.setReturnAmount(cart.netReceivable)
        var qry = ("SELECT * FROM SAL_SalesInvoices WHERE SalesInvoiceNo = " +
                sqlLiteral(cart.returnInvoiceNo))
        invoiceHeader = BL_Common.getData(qry, SAL_SalesInvoice::class.java, null) as SAL_SalesInvoice?
        if (invoiceHeader != null && !ValidationHelper.isNullOrEmpty(invoiceHeader.customerID)) {
            qry = ("SELECT * FROM CRM_Customers WHERE CustomerID = " +
                    sqlLiteral(invoiceHeader.customerID))
            customer = BL_Common.getData(qry, CRM_Customer::class.java, null) as CRM_Customer?
        }
        txtExchnageLimit.text =
            ValueFormatter.convertToCurrencyString(activity, cart.netReceivable)
        val netReceivable: BigDecimal = cart.netReceivable
        cart.setExchangeLimit(netReceivable)
        cart.setCustomer(customer, null, true)
        // Exchange limit is subtotal minus recovered discount, with no taxes added: 300 - 30 gives
        // 270. Each edit also stores the recovered discount, the limit and the return amount on
        // the cart.
        edtDiscountRecovered.addTextWatcher(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                var discountRecovered: BigDecimal =
                    ValueFormatter.convertToBigDecimal(edtDiscountRecovered.getText().toString())
                if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.getText().toString().trim())
                    && discountRecovered.compareTo(cart.subTotal) > 0
                ) {
                    edtDiscountRecovered.setError(getString(R.string.msg_exchnage_discount_recoverd))
                    edtDiscountRecovered.requestFocus()
                }

                var exchangeRecovered: BigDecimal =
                    cart.subTotal.subtract(discountRecovered)

                txtExchnageLimit.setText(
                    ValueFormatter.convertToCurrencyString(
                        activity,
                        exchangeRecovered
                    )
                )
                cart.setDiscountRecovered(discountRecovered)
                cart.setExchangeLimit(exchangeRecovered)
                cart.setReturnAmount(exchangeRecovered)

            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })


        // OK checks the recovered discount against the subtotal again and keeps the dialog open on
        // error.
        EffiaCustomAlertDialog.showOkCancelDialog(
            activity,
            getString(R.string.msg_exchange_amount), null, 0,
            { _, dialog ->

                if (ValueFormatter.convertToBigDecimal(edtDiscountRecovered.text.toString())
                        .compareTo(cart.subTotal) > 0
                ) {
                    edtDiscountRecovered.setError(
                        getString(R.string.msg_exchnage_discount_recoverd)
                    )
                    edtDiscountRecovered.requestFocus()
                    return@showOkCancelDialog
                } else {
                    //set values to temp cart
                    val cartExchangeLimit = cart.exchangeLimit
                    // The exchange values are copied out first because the holder's cart and
                    // payment are reset just after. They are then written onto the cart the holder
                    // returns, in sales invoice mode.
                    val returnAmount = cart.returnAmount
                    val returnInvoiceNo = cart.returnInvoiceNo
                    val discountRecovered = cart.discountRecovered
                    val customer = cart.objCustomer
                    val lstReturnProducts = cart.lstReturnProducts

                    ObjectHolder.setCart(null)
                    ObjectHolder.setPaymentDetails(null)

                    ObjectHolder.getCart(activity)
                        .setBillingScreenMode(Enumerators.BillingScreenMode.SALESINVOICE)
                    ObjectHolder.getCart(activity).setExchangeLimit(cartExchangeLimit)
                    ObjectHolder.getCart(activity).setReturnInvoiceNo(returnInvoiceNo)
                    ObjectHolder.getCart(activity).setReturnAmount(returnAmount)
                    // The customer is carried over only when an anonymous customer exists and this
                    // customer is not it.
                    val anonymousCustomer = BL_CRM_Management.getAnonymousCustomer(context, null)
                    if (anonymousCustomer != null && !anonymousCustomer.customerID.equals(customer.customerID)) {
                        ObjectHolder.getCart(activity)
                            .setCustomer(customer, null, true)
                    }
                    ObjectHolder.getCart(activity)
                        .setLstReturnProducts(lstReturnProducts)
                    ObjectHolder.getCart(activity)
                        .setDiscountRecovered(discountRecovered)

                    // The sale continues in a new BillingActivity, and this one is finished.
                    val intent = Intent(activity, BillingActivity::class.java)
                    UiHelper.startActivityWithFinish(activity, intent)
                }
            }, { _, dialog ->
                dialog.dismiss()
                // Cancelling clears the exchange limit set when the popup opened.
                ObjectHolder.getCart(activity).setExchangeLimit(null)
            }, layout
        )


    }

    /**
     * Refund popup used when the return customer does not qualify for [showRefundPopUp].
     */
    fun showRefundFreePopUp() {
        GoogleAnalyticsHelper.sendEventToFA(
            Enumerators.EventName.Buttons.value,
            resources.getString(R.string.refund), Enumerators.EventAction.ButtonsClick.value,
            Enumerators.AnalyticsScreenName.BillingActivity.value
        )
        // Differs from showRefundPopUp in that the field is not first seeded from the discount on
        // total, and return products and amount are not set before the dialog. refund still builds
        // them from the cloned cart.
        val refundLayout = LayoutInflater.from(activity).inflate(R.layout.layout_refund, null)
        val edtDiscountRecovered = refundLayout.findViewById<EffiaEditText>(R.id.edt_discount_recovered)!!
        val txtInvoiceAmount = refundLayout.findViewById<TextView>(R.id.txt_invoice_amount)!!
        val txtRefundAmount = refundLayout.findViewById<TextView>(R.id.txt_refund_amount)!!
        txtInvoiceAmount.text =
            ValueFormatter.convertToCurrencyString(activity, cart.netReceivable)
        txtRefundAmount.text =
            ValueFormatter.convertToCurrencyString(activity, cart.netReceivable)
        // Same refund arithmetic as in showRefundPopUp: subtotal minus recovered plus the three
        // taxes.
        edtDiscountRecovered.addTextWatcher(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                val discountRecovered: BigDecimal = ValueFormatter.convertToBigDecimal(edtDiscountRecovered.text.toString().trim())
                if (!ValidationHelper.isNullOrEmpty(edtDiscountRecovered.text.toString().trim())
                    && discountRecovered.compareTo(cart.subTotal) > 0
                ) {
                    edtDiscountRecovered.setError(getString(R.string.msg_discount_recoverd))
                    edtDiscountRecovered.requestFocus()
                }
                var refundAmount: BigDecimal =
                    cart.subTotal.subtract(discountRecovered)
                refundAmount =
                    refundAmount.add(cart.tax1).add(cart.tax2).add(cart.tax3)
                txtRefundAmount.text =
                    ValueFormatter.convertToCurrencyString(activity, refundAmount)
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
        // Same default recovered discount rules as in showRefundPopUp.
        val recoveredDiscount = BL_INV_Management.getInvoiceDiscountOnTotal(
            requireActivity(),
            cart.returnInvoiceNo
        )
        try {
            if (recoveredDiscount != null && recoveredDiscount.compareTo(BigDecimal.ZERO) > 0) {

                if (BL_INV_Management.isPercentageDoscountApplied(
                        requireActivity(),
                        cart.returnInvoiceNo
                    ) > 0
                ) {
                    var subtotal = BigDecimal.ZERO

                    for (i in cart.lstProducts.indices) {
                        subtotal =
                            subtotal.add((cart.lstProducts[i] as CartItem).getUnitPrice().multiply(
                                (cart.lstProducts[i] as CartItem).getQuantity().toBigDecimal()
                            ))
                    }

                    val discountRate: BigDecimal = cart.discountOnTotal.add(cart.itemDiscount)
                    edtDiscountRecovered.setText(
                        ValueFormatter.convertToCurrencywithoutSymbol(
                            activity,
                            discountRate
                        )
                    )
                } else {
                    edtDiscountRecovered.setText(recoveredDiscount.toString())
                }


            } else {
                edtDiscountRecovered.setText(BigDecimal.ZERO.toPlainString())
            }
        } catch (e: Exception) {
            edtDiscountRecovered.setText(recoveredDiscount.toString())
            LogHelper.writeLog(e, null)
        }
        // The debounce array and the wallet label rules are the same as in showRefundPopUp.
        val mLastClickTime = longArrayOf(0)
        var walletbtnText: String?
        if (((ObjectHolder.getCart(activity).returnCustomerPhone != null
                    ) && (!ObjectHolder.getCart(activity).returnCustomerPhone.equals(
                "0000000000", ignoreCase = true
            )) &&
                    !ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(activity).returnCustomerPhone)) &&
            !JustBillingApplication.getJbContext().isFree
        ) {
            walletbtnText = getString(R.string.btn_save_to_wallet)
        } else {
            walletbtnText = null
        }

        EffiaCustomAlertDialog.createDialog(
            activity,
            getString(R.string.refund), null,
            true,
            0,
            walletbtnText,
            { v: View?, dialog ->
                walletRefund(mLastClickTime, edtDiscountRecovered)
                dialog.dismiss()
            }, getString(R.string.btn_save_to_cash),
            { v, dialog ->
                cashRefund(mLastClickTime, edtDiscountRecovered)
                dialog.dismiss()
            },
            getString(R.string.cancel),
            null,
            R.drawable.ic_returns_refund_wallet, 0,
            R.drawable.ic_returns_refund_cash, refundLayout
        )
    }

    /**
     * Clears the cart, keeping the table for table service and the exchange details.
     */
    fun clearAllCart() {
        // Saves what must outlive the clear: the exchange limit, return bill, return products, the
        // customer (only when a return bill exists), the order type and the table.
        val cartExchangeLimit: BigDecimal? = ObjectHolder.getCart(activity).exchangeLimit
        val cartReturnBillNo: String? = ObjectHolder.getCart(activity).returnInvoiceNo
        val tmpListReturnProducts: ArrayList<CartItem>? = ObjectHolder.getCart(activity)
            .lstReturnProducts
        val customer: CRM_Customer? = if (!ValidationHelper.isNullOrEmpty(cartReturnBillNo))
            ObjectHolder.getCart(activity).objCustomer else null

        val soTypeCode: String = ObjectHolder.getCart(context).soTypeCode
        val table: VU_SR_TableCurrentStatus? = ObjectHolder.getCart(context).table
        ObjectHolder.clearCart(activity)
        // Table service keeps its order type and table after the clear, so the next order goes to
        // the same table.
        if (soTypeCode.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
            ObjectHolder.getCart(context)
                .setSOTypeCode(Enumerators.SalesOrderType.TABLESERVICE.toString())
            ObjectHolder.getCart(context).setTable(table)
        }
        // Exchange details come back only when the limit is positive.
        if (cartExchangeLimit != null && cartExchangeLimit.compareTo(BigDecimal.ZERO) > 0) {
            ObjectHolder.getCart(activity)?.setExchangeLimit(cartExchangeLimit)
            ObjectHolder.getCart(activity)?.setReturnInvoiceNo(cartReturnBillNo)
            ObjectHolder.getCart(activity)?.setLstReturnProducts(tmpListReturnProducts)
            ObjectHolder.getCart(activity)?.setCustomer(customer, null, true)
        }

        // The cart detail activity goes back, and the billing activity clears its own cart views.
        if (activity is BillingCartDetailActivity) {
            (activity as BillingCartDetailActivity).onBackPressedClicked()
        } else if (activity is BillingActivity) {
            (activity as BillingActivity).clearCart()
        }

    }

    override fun onCancelClick() {
        // Collapses the edit area. In landscape, the container background is set back to
        // transparent.
        setExpandView(false)
        if(fContainer != null) {
            fContainer!!.setBackgroundColor(context.resources.getColor(R.color.transparent))
        }
    }

    /**
     * Apply only collapses. The edit fragment reports its changes on its own.
     */
    override fun onApplyClick() {
        setExpandView(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 1011 comes from the customer selection started in proceedToInvoice. On a
        // landscape tablet the overlay is hidden. Without data nothing opens, and with data "from"
        // and "salesOrderNo" are passed on to PaymentActivity.
        if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            if (UiHelper.isTablet(requireActivity()) && isLandscape()) {
                val context = this.context
                if (context != null) {
                    (context as BillingActivity).setTransVisible(false)

                }
            }

            if (data != null) {
                val from = data.getStringExtra("from")
                val salesOrderNo = data.getStringExtra("salesOrderNo")
                val intent = Intent(activity, PaymentActivity::class.java)
                intent.putExtra("from", from)
                intent.putExtra("salesOrderNo", salesOrderNo)
                UiHelper.startActivityWithoutFinish(activity, intent)
            }
        }
    }

    fun setExpandView(isExpand: Boolean) {
        // Exactly one of the summary (parent) and the expanded edit area is visible.
        if (isExpand) {
            parent.visibility = View.GONE
            itemExpandView.visibility = View.VISIBLE
        } else {
            parent.visibility = View.VISIBLE
            itemExpandView.visibility = View.GONE


        }
    }

    fun removeYourFragment() {
        val manager = requireFragmentManager()
        val transaction = manager.beginTransaction()
        // Does nothing when no edit fragment is held. Otherwise it removes the fragment and also
        // clears any views left in child_container.
        if (null != billingProductEditFragment) {
            transaction.remove(billingProductEditFragment!!)
            transaction.commit()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
            flView.removeAllViews()
        }
    }

    /**
     * For the JBF business vertical the clear cart button becomes a payment button
     * for table service or takeaway sales orders.
     */
    fun setUI() {
        // Reads the cart again because setUI can be called from outside bindSummary.
        cart = ObjectHolder.getCart(activity)
        if (JustBillingApplication.getJbContext().subscriptionProductCategoryType.equals(
                Enumerators.BusinessVerticalType.JBF.value
            )
        ) {
            // For JBF table-service or takeaway sales orders, the clear-cart control becomes
            // payment. Proceed reads choose customer until a customer whose id is not blank,
            // "1001" or "-1" is on the cart.
            if (cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESORDER) &&
                ((cart.soTypeCode.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) ||
                        (cart.soTypeCode.equals(Enumerators.SalesOrderType.TAKEAWAY.toString()))) &&
                !cart.soTypeCode.equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())
            ) {
                if (CustomizationHelper.isSathapanaBuild()) {
                    clearCart.setText(resources.getString(R.string.pay))
                } else {
                    clearCart.setText(resources.getString(R.string.btn_payment))
                }
                iv_clear_cart.setImageResource(R.drawable.ico_payment)
                if (BL_APP_Management.getShowCustomerWhileBill(
                        activity,
                        null
                    )
                ) {
                    if (cart != null && cart.objCustomer != null && !ValidationHelper.isNullOrEmpty(cart.objCustomer.customerID) && cart.objCustomer.customerID != "1001" && cart.objCustomer.customerID != "-1") {
                        if (cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                            tvProceed.setText(resources.getString(R.string.proceed))
                        } else {
                            if (CustomizationHelper.isSathapanaBuild()) {
                                tvProceed.setText(resources.getString(R.string.close))
                            } else {
                                tvProceed.setText(resources.getString(R.string.next_order))
                            }
                        }
                    } else {
                        tvProceed.setText(resources.getString(R.string.choose_customer))
                    }
                } else {
                    if (cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                        tvProceed.setText(resources.getString(R.string.proceed))
                    } else {
                        if (CustomizationHelper.isSathapanaBuild()) {
                            tvProceed.setText(resources.getString(R.string.close))
                        } else {
                            tvProceed.setText(resources.getString(R.string.next_order))
                        }
                    }
                }

                // A sales invoice hides the clear-cart control and makes it unclickable. Any other
                // mode shows it and makes it clickable.
                if (cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESINVOICE)) {
                    ll_clear_cart.visibility = View.INVISIBLE
                    ll_clear_cart.isClickable = false
                } else {
                    ll_clear_cart.visibility = View.VISIBLE
                    ll_clear_cart.isClickable = true

                }
            } else if (UiHelper.isTablet(requireActivity()) && isLandscape()) {
                clearCart.setText(resources.getString(R.string.clear_cart))
                iv_clear_cart.setImageResource(R.drawable.ic_v_close)
                if (BL_APP_Management.getShowCustomerWhileBill(
                        activity,
                        null
                    )
                ) {
                    if ((cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESORDER) ||
                                cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESINVOICE)) &&
                        ((cart.soTypeCode.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) ||
                                (cart.soTypeCode.equals(Enumerators.SalesOrderType.TAKEAWAY.toString()))) &&
                        !cart.soTypeCode.equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())
                    ) {
                        tvProceed.setText(resources.getString(R.string.choose_customer))
                    } else {
                        tvProceed.setText(resources.getString(R.string.proceed))
                    }
                } else {
                    tvProceed.setText(resources.getString(R.string.proceed))
                }
                if (cart.billingScreenMode.equals(Enumerators.BillingScreenMode.PURCHASEINVOICE) ||
                    cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESRETURN)
                ) tvProceed.setText(resources.getString(R.string.checkout))
            } else {
                // JBF on a phone or in portrait always shows clear cart and checkout.
                clearCart.setText(resources.getString(R.string.clear_cart))
                iv_clear_cart.setImageResource(R.drawable.ic_v_close)
                tvProceed.setText(resources.getString(R.string.checkout))
            }
        } else {
            // Outside JBF, proceed reads choose customer for table or takeaway orders and invoices
            // when customers are shown, and proceed in all other cases.
            if (BL_APP_Management.getShowCustomerWhileBill(
                    activity,
                    null
                )
            ) {
                if ((cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESORDER) ||
                            cart.billingScreenMode.equals(Enumerators.BillingScreenMode.SALESINVOICE)) &&
                    ((cart.soTypeCode.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) ||
                            (cart.soTypeCode.equals(Enumerators.SalesOrderType.TAKEAWAY.toString()))) &&
                    !cart.soTypeCode.equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString())
                ) {
                    tvProceed.setText(resources.getString(R.string.choose_customer))
                } else {
                    tvProceed.setText(resources.getString(R.string.proceed))
                }
            } else {
                tvProceed.setText(resources.getString(R.string.proceed))
            }
        }
    }
}
