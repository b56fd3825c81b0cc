/*
 * Shows a read-only preview of a set of inventory adjustments whose IDs arrive in the fragment
 * arguments. After the layout is inflated, onViewCreated loads the matching rows from the
 * adjustments preview view, wires the buttons, then fills the header and list from the loaded
 * rows. Lists longer than three rows start collapsed, and a toggle swaps the adapter between the
 * first three rows and the full list. Each row computes its own stock in hand by summing per-bin
 * stock with the product-level figure. It formats quantities as decimals or whole numbers
 * depending on the product's fractional-quantity flag.
 */
package com.talvoria.justbilling.transaction

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talvoria.justbilling.R
import com.talvoria.justbilling.business_logic.BL_INV_Management
import com.talvoria.justbilling.database.DBOperations
import com.talvoria.justbilling.databinding.FragmentPreviewInventoryBinding
import com.talvoria.justbilling.databinding.ItemInventoryBinding
import com.talvoria.justbilling.orm.INV_ProductBinLocation
import com.talvoria.justbilling.orm.VU_INV_AdjustmentsPreview
import com.talvoria.justbilling.util.AndroidViewUtils
import com.talvoria.justbilling.util.LogHelper
import com.talvoria.justbilling.util.NonScrollableRecyclerView
import com.talvoria.justbilling.util.ValidationHelper
import com.talvoria.justbilling.util.ValueFormatter
import java.math.BigDecimal

class InventoryPreviewFragment : Fragment() {
    /**
     * Assigned in onCreateView; every other method reads it, so none may run before the view
     * exists.
     */
    private lateinit var binding: FragmentPreviewInventoryBinding
    /**
     * Stays null when the arguments lack IDs or the query throws; bindData then leaves the screen
     * empty.
     */
    private var inventoryAdjustmentList: ArrayList<VU_INV_AdjustmentsPreview>? = null
    /**
     * True means the next tap on the toggle expands the list; it starts true because bindData
     * starts collapsed.
     */
    private var isShowAllItemClicked = true
    private var inventoryPreviewAdapter: InventoryPreviewAdapter? = null
    /**
     * Overwritten only when a "binId" argument is present; otherwise it stays empty.
     */
    var binId = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_preview_inventory, container, false
        )
        return binding.root
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // processIntent must run first because bindData reads the list it loads.
        processIntent()
        setupListeners()
        bindData()
    }

    private fun bindData() {
        // Elvis binds tighter than the comparison, so a null list counts as size 0 and nothing is
        // bound.
        if (inventoryAdjustmentList?.size ?: 0 > 0) {
            binding.apply {
                tvItemsCount1.text =
                    (inventoryAdjustmentList?.size ?: (0).toString()).toString()
                inventoryAdjustmentList?.let {
                    // Header type, date and time come from the first row only.
                    val inventory = inventoryAdjustmentList!![0]
                    binding.tvAdjustment.text = inventory.adjustmentType
                    binding.tvDateTimeMixed.text =
                        ValueFormatter.formatInvoiceDate(inventory.adjustmentDate)
                            .plus(" | ")
                            .plus(ValueFormatter.formatInvoiceTime(inventory.adjustmentDate))

                }
                // With five rows, three are shown and the toggle appears; with three or fewer, all
                // rows are shown and the toggle keeps its layout visibility.
                if (inventoryAdjustmentList?.size ?: 0 > 3) {
                    showAllItems(false)
                    llShowAllItems.visibility = View.VISIBLE
                } else {
                    updateListAdapter(inventoryAdjustmentList)
                }
            }
        }

    }

    /**
     * Each call replaces the adapter with a new one rather than updating it; null data keeps the
     * current adapter.
     */
    private fun updateListAdapter(data: ArrayList<VU_INV_AdjustmentsPreview>?) {
        data?.let {
            inventoryPreviewAdapter = InventoryPreviewAdapter(
                data
            )
            val rvSoldItemsListAdapter: NonScrollableRecyclerView =
                binding.rvSoldItemsListAdapter
            rvSoldItemsListAdapter.adapter = inventoryPreviewAdapter
        }
    }

    private fun setupListeners() {
        // Both this button and the toolbar back arrow only go back; nothing is saved here.
        binding.imageBtnNext.setOnClickListener {
            requireActivity().onBackPressed()

        }
        binding.inventoryToolbar.imgBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // The label and arrow icon always swap together with the list contents, so the flag and
        // the visible state stay in step.
        binding.llShowAllItems.setOnClickListener {
            if (isShowAllItemClicked) {
                isShowAllItemClicked = false
                showAllItems(true)
                binding.imgShowDrop.background =
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_icons_drop_down_up
                    )
                binding.tvAllItems.text = getString(R.string.txt_minimize)
            } else {
                isShowAllItemClicked = true
                showAllItems(false)
                binding.imgShowDrop.background =
                    ContextCompat.getDrawable(
                        requireContext(), R.drawable.ic_icons_drop_down_down
                    )
                binding.tvAllItems.text = getString(R.string.show_all_items)
            }
        }
    }

    private fun showAllItems(showAll: Boolean) {
        if (showAll) {
            updateListAdapter(inventoryAdjustmentList)

        } else {
            // Collapsed view shows only the first three items
            val list =
                inventoryAdjustmentList?.filterIndexed { index, item -> index < 3 }
            // Null only when no rows were loaded, in which case the adapter is left untouched.
            list?.let {
                updateListAdapter(ArrayList(it))
            }
        }
    }


    private fun processIntent() {
        binding.inventoryToolbar.tvTitle.text = getString(R.string.nav_menu_inventory)
        // Without this key the list stays null and bindData draws nothing.
        if (arguments?.containsKey("inventoryList") == true) {
            val list = requireArguments().getStringArrayList("inventoryList")
            requireArguments().getString("binId")?.let {
                binId = it
            }
            // Builds the IN list: each ID is wrapped in single quotes with embedded quotes
            // doubled, so IDs A1 and O'B become 'A1','O''B'.
            if (list != null && list.size > 0) {
                val temp = ArrayList<String>()
                for (str in list) {
                    temp.add("'${str?.replace("'", "''")}'")
                }
                try {
                    // Selects rows whose AdjustmentID matches any of the quoted IDs, for example
                    // AdjustmentID IN ('A1','O''B').
                    inventoryAdjustmentList = DBOperations.getData(
                        requireContext(),
                        "VU_INV_AdjustmentsPreview",
                        null,
                        "AdjustmentID"
                            .plus(" IN ")
                            .plus("(")
                            .plus(TextUtils.join(",", temp))
                            .plus(")")
                        ,
                        null,
                        null,
                        VU_INV_AdjustmentsPreview::class.java,
                        null
                    )

                } catch (e: Exception) {
                    // A failed query is only logged; the list stays null and the screen shows no
                    // rows.
                    LogHelper.writeLog(e, null)
                }
            }
        }
    }

    /**
     * Inner so that rows can use the fragment's activity, requireContext, getString and
     * getAllowFractionalQuantity.
     */
    inner class InventoryPreviewAdapter(
        private val list: ArrayList<VU_INV_AdjustmentsPreview>
    ) : RecyclerView.Adapter<InventoryPreviewAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemBinding = DataBindingUtil.inflate<ItemInventoryBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_inventory, parent, false

            )
            return ViewHolder(itemBinding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindData(list[position])
        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class ViewHolder(itemBinding: ItemInventoryBinding) :
            RecyclerView.ViewHolder(itemBinding.root) {
            var binding: ItemInventoryBinding = itemBinding

            fun bindData(adjustment: VU_INV_AdjustmentsPreview) {
                binding.apply {
                    // A row with a variant code shows "Product(Variant)", for example Shirt(Red);
                    // otherwise it shows the product name alone.
                    if (ValidationHelper.isNullOrEmpty(adjustment.variantCode)) {
                        tvProductName.text = adjustment.product
                    } else {
                        tvProductName.text =
                            adjustment.product.plus("(").plus(adjustment.variant).plus(")")
                    }
                    // Product-level figure, with bin location and the following argument passed as
                    // null; it is added to the per-bin sum below.
                    var stockInHand: String? =
                        BL_INV_Management.getStockInHand(
                            activity, adjustment.productCode, null, null, adjustment.variantCode  )

                    // A variant's bins come from the variant bin view filtered by product and
                    // variant code; a plain product's bins come from the product bin table
                    // filtered by product code.
                    val variantBinLocations: ArrayList<INV_ProductBinLocation>?
                    if (!ValidationHelper.isNullOrEmpty(adjustment.variantCode)) {

                        variantBinLocations = DBOperations.getData(
                            activity,
                            "VU_INV_ProductVariantBinLocations",
                            null,
                            "ProductCode".plus("=")
                                .plus("'").plus(adjustment.productCode?.replace("'", "''"))
                                .plus("'").plus("AND ")
                                .plus("VariantCode").plus("=")
                                .plus("'").plus(adjustment.variantCode?.replace("'", "''"))
                                .plus("'"),
                            null,
                            "BinLocationID",
                            INV_ProductBinLocation::class.java,
                            null
                        )
                    } else {

                        variantBinLocations = DBOperations.getData(
                            activity,
                            "INV_ProductBinLocations",
                            null,
                            "ProductCode".plus("=")
                                .plus("'").plus(adjustment.productCode?.replace("'", "''"))
                                .plus("'"),
                            null,
                            "BinLocationID",
                            INV_ProductBinLocation::class.java,
                            null
                        )
                    }


                    // Sum the stock held in each bin location of the product
                    var newStockInHand = BigDecimal.ZERO
                    // A null or empty bin list leaves the sum at zero.
                    if (variantBinLocations != null && variantBinLocations.isNotEmpty()) {


                        for (index in 0..(variantBinLocations.size - 1)) {
                            val quantity = BL_INV_Management.getStockInHand(
                                activity,
                                adjustment.productCode,
                                variantBinLocations.get(index).binLocationID,
                                null,
                                adjustment.variantCode
                            )
                            // For example, bins holding 4 and 6 give a sum of 10.
                            newStockInHand =
                                newStockInHand.add(quantity.toBigDecimal())
                        }

                    }


                    // A missing product-level figure counts as zero.
                    if (stockInHand == null) {
                        stockInHand = "0"
                    }

                    // Fractional products add the figure scaled to two decimals, so a sum of 10
                    // plus "2.5" shows 12.50. Otherwise Integer.parseInt requires whole-number
                    // text, and 10 plus "2" shows 12.
                    val typed = if (getAllowFractionalQuantity(
                            requireContext(),
                            adjustment.productCode
                        ) == true
                    ) {

                        newStockInHand.add(
                            ValueFormatter.convertToBigDecimalScale2(
                                stockInHand
                            )
                        )
                    } else {
                        val stockQuantity =
                            Integer.parseInt(stockInHand)
                        newStockInHand.add(
                            stockQuantity.toBigDecimal()
                        )

                    }


                    tvStockInHand.text = getString(R.string.stock_in_hand_p, typed)

                    // Fractional products show adjustedQty as is; other products drop any fraction
                    // through toInt(). The unit follows after a space, for example "3 pcs".
                    val adjustQtyDefault = StringBuilder()
                    adjustQtyDefault.append(

                        if (getAllowFractionalQuantity(
                                requireContext(),
                                adjustment.productCode
                            ) == true
                        ) {
                            adjustment.adjustedQty
                        } else {
                            val stockQuantity =
                                adjustment.adjustedQty.toInt()
                            stockQuantity
                        }
                    ).append(" ").append(adjustment.unit)
                    tvAdjustmentQty.text = adjustQtyDefault.toString()

                    // Loads the row photo from photoPath into imgProduct, with ic_product_default
                    // passed as the default drawable.
                    AndroidViewUtils.loadImage(
                        imgProduct,
                        adjustment.photoPath,
                        false,
                        R.drawable.ic_product_default
                    )
                }
            }
        }
    }

    /**
     * Returns true only when the scalar is exactly "Y"; null, "N" or "y" all give false, so the
     * nullable result is never null. Quotes in the product code are doubled before being placed in
     * the query.
     */
    private fun getAllowFractionalQuantity(
        context: Context,
        productID: String?
    ): Boolean? {
        val freeformItem = DBOperations.getExecuteScalar(
            context,
            "SELECT AllowFractionalQuantity FROM VU_INV_Products WHERE ProductCode=".plus(
                "'"
            ).plus(productID?.replace("'", "''")).plus("'"), null
        )
        return freeformItem == "Y"
    }

    companion object {

        /**
         * Creates the fragment without arguments, so unless a caller sets "inventoryList",
         * processIntent loads nothing and the list stays empty.
         */
        @JvmStatic
        fun newInstance() = InventoryPreviewFragment()

    }
}
