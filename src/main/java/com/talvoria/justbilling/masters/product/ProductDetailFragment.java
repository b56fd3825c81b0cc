/*
 * Shows one product's details and its price list, and for matrix products offers a searchable
 * popup of variants. onAttach records whichever of the two known host activities holds it, and
 * getProductCode asks that host for the code of the product to show. onCreateView looks up the
 * views and wires the variants button. onStart then calls bindProduct, which loads the product
 * view record, fills the labels and image, loads the price list rows and decides whether the
 * variants button shows. Every lookup goes through BL_INV_Management with filter strings built
 * using quoteLiteral.
 */
package com.talvoria.justbilling.masters.product;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.util.AndroidViewUtils;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class ProductDetailFragment extends Fragment {

    TextView tvCode,tvName,tvCategory,tvBrand,tvUnit,tvDescription,tvAllowNegativeStock;
    RecyclerView rcvProductPriceList;
    Button btnShowVariants;
    ImageView imgProduct;

    /**
     * onAttach sets at most one of these two host references, by activity type, and the other
     * stays null. checkIfMatrixProduct depends on productMasterActivity being null outside the
     * product master screen.
     */
    ProductMasterActivity productMasterActivity;
    ProductDetailViewActivity productDetailViewActivity;
    public ProductDetailFragment() {
        // Required empty public constructor

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that is neither activity leaves both references null, and getProductCode then
        // returns an empty string.
        if (getActivity() instanceof ProductMasterActivity)
            productMasterActivity = (ProductMasterActivity) getActivity();

        else if (getActivity() instanceof ProductDetailViewActivity)
            productDetailViewActivity = (ProductDetailViewActivity) getActivity();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not only the first, so the details are re-read each time the
        // fragment becomes visible again. onCreateView has already run, so the view fields are
        // set.
        bindProduct();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);

        // Views must be found before setViewEvents attaches the click listener to btnShowVariants.
        inflateViews(view);

        setViewEvents();

        return view;
    }

    //region INFLATE VIEW
    private void inflateViews(View view) {
        imgProduct = (ImageView) view.findViewById(R.id.img_product);

        tvCode = (TextView) view.findViewById(R.id.tv_code);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvCategory = (TextView) view.findViewById(R.id.tv_category);
        tvBrand = (TextView) view.findViewById(R.id.tv_brand);
        tvUnit = (TextView) view.findViewById(R.id.tv_unit);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvAllowNegativeStock = (TextView) view.findViewById(R.id.tv_allow_negative);

        rcvProductPriceList = (RecyclerView) view.findViewById(R.id.rcv_product_price_list);
        btnShowVariants = (Button) view.findViewById(R.id.btn_show_variants);
    }
    //endregion

    //region SET VIEW EVENTS
    private void setViewEvents() {

        btnShowVariants.setOnClickListener((v)->{
           // A null or empty code, such as from an unknown host, opens no popup.
           String productCode = getProductCode();
           if(!ValidationHelper.isNullOrEmpty(productCode)){
               showVariantsPopup(productCode);
           }
                 });
    }
    //endregion

    //region SHOW VARIANTS POPUP FOR THE PRODUCT
    private void showVariantsPopup(final String productCode) {

        // Inflated without a parent because it is handed to EffiaCustomAlertDialog as the dialog's
        // custom view below.
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_show_varients, null);

        final TextView productNameView = (TextView) view.findViewById(R.id.txt_product_name);
        RecyclerView rcv_variants = (RecyclerView) view.findViewById(R.id.rcv_varients);
        EffiaEditText text=(EffiaEditText)view.findViewById(R.id.txt_variant_search);
        text.setHint(getString(R.string.Search_hint));

        rcv_variants.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The initial list holds every variant of the product, with the code quoted, so code AB'1
        // gives the filter ProductCode = 'AB''1'.
        ArrayList<INV_ProductVariant>variants= BL_INV_Management.getVariants("ProductCode = "+quoteLiteral(productCode),null);

        //implemented text change for edit text

        text.getmEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each text change queries again rather than filtering in memory. Non-empty text
                // matches variants that contain it anywhere, through LIKE '%text%', and clearing
                // the box brings back the full list.
                ArrayList<INV_ProductVariant>variants1;
                if(!ValidationHelper.isNullOrEmpty(s.toString()))
                     // quotes are doubled so the search text stays inside the SQL literal
                     variants1= BL_INV_Management.getVariants("ProductCode = "+quoteLiteral(productCode)+" AND Variant LIKE '%"+s.toString().replace("'", "''")+"%'",null);
                else
                    variants1= BL_INV_Management.getVariants("ProductCode = "+quoteLiteral(productCode),null);

                // A null result keeps the adapter already shown, while a non-null result, even an
                // empty one, replaces it.
                if(variants1!=null) {
                    ProductVariantsAdapter adapter1=new ProductVariantsAdapter(variants1,getActivity());
                    rcv_variants.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });





        // The dialog opens only when the product has at least one variant; otherwise the click
        // shows nothing. The title comes from tvName, so bindProduct must already have filled it.
        if(variants!=null && !variants.isEmpty()){

              ProductVariantsAdapter adapter=new ProductVariantsAdapter(variants,getActivity());

              productNameView.setText(tvName.getText());
              rcv_variants.setAdapter(adapter);
              adapter.notifyDataSetChanged();
              // The single OK button only dismisses; the remaining button handlers and texts are
              // passed as null, empty or zero.
              EffiaCustomAlertDialog.createDialog(getActivity(),"","",true,0,
                      "OK",((v, dialog) -> {

                          dialog.dismiss();

                        }),null,null,
                      null,null,0,0,0,view);
         }

    }
    //endregion

    //region BIND PRODUCT TO THE VIEWS
    public void bindProduct(){
        // With no matching product the method returns here and leaves the views as the layout or
        // an earlier bind left them, so checkIfMatrixProduct is not reached either.
        VU_INV_Product vuProduct = BL_INV_Management.getVUProduct("ProductCode", getProductCode(), null);
        if(vuProduct== null)
            return;

        AndroidViewUtils.loadImage(imgProduct, vuProduct.getPhotoPath(), false, R.drawable.ic_product_default);
        tvName.setText(vuProduct.getProduct());
        tvCode.setText(vuProduct.getProductCode());
        tvCategory.setText(vuProduct.getCategory());

        // A missing brand shows the not-available text instead of a blank label.
        if(!ValidationHelper.isNullOrEmpty(vuProduct.getBrand()))
            tvBrand.setText(vuProduct.getBrand());
        else
            tvBrand.setText(R.string.txt_na);

        tvUnit.setText(getString(R.string.unit,vuProduct.getUnit()));

        // An empty description is cleared so no earlier value lingers, and hidden so it takes no
        // space.
        if(!ValidationHelper.isNullOrEmpty(vuProduct.getDescription())){
            tvDescription.setText(vuProduct.getDescription());
            tvDescription.setVisibility(View.VISIBLE);
        }
        else {tvDescription.setText("");  tvDescription.setVisibility(View.GONE);}

        if(vuProduct.isAllowNegativeStock())
            tvAllowNegativeStock.setText(getString(R.string.allow_negative));
        else
            tvAllowNegativeStock.setText(getString(R.string.does_not_allow_negative));

        // The name colour marks the active state: primary colour when active, the mandatory-fields
        // colour when inactive.
        if(vuProduct.isActive()){
            tvName.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else{
            tvName.setTextColor(getResources().getColor(R.color.mandatoryFields));

        }
        // The filter is the quoted product code followed directly by whatever condition text
        // getPriceListConditionForProductPriceListItems returns for the product's web sales and
        // web purchase flags.
        ArrayList<VU_INV_ProductPriceListItem> vuProductPriceListItems = BL_INV_Management.getVUProductPriceListItems("ProductCode ="+quoteLiteral(vuProduct.getProductCode())+ BL_INV_Management.getPriceListConditionForProductPriceListItems(vuProduct.getWebSalesItem(),vuProduct.getWebPurchaseItem()),null);
        // A null or empty result hides the list entirely.
        if(vuProductPriceListItems!= null && !vuProductPriceListItems.isEmpty()) {
            rcvProductPriceList.setLayoutManager(new LinearLayoutManager(getActivity()));
            ProductPriceListAdapter productPriceListAdapter = new ProductPriceListAdapter(vuProductPriceListItems);
            rcvProductPriceList.setAdapter(productPriceListAdapter);
            rcvProductPriceList.setVisibility(View.VISIBLE);
            productPriceListAdapter.notifyDataSetChanged();
        }else{
            rcvProductPriceList.setVisibility(View.GONE);
        }
        checkIfMatrixProduct();
    }
    //endregion

    //region CHECK IS SELECTED PRODUCT IS MATRIX PRODUCT OR NOT
    private void checkIfMatrixProduct() {
        try {
            // Matrix detection searches the master activity's in-memory product list, not the
            // record bindProduct loaded. Under ProductDetailViewActivity this block is skipped and
            // the button keeps its layout visibility.
            if (productMasterActivity != null) {
                VU_INV_Product vuProduct = null;
                for (VU_INV_Product item : productMasterActivity.getProductList()) {
                    // The first entry with a matching code wins, and no match hides the button.
                    if (item.getProductCode().equals(getProductCode())) {
                        vuProduct = item;
                        break;
                    }
                }
                // Visible only when the product type code equals the MetricProducts value,
                // compared without regard to case.
                if (vuProduct != null && vuProduct.getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.MetricProducts.getValue()))
                    btnShowVariants.setVisibility(View.VISIBLE);
                else
                    btnShowVariants.setVisibility(View.GONE);
            }
        }catch (Exception exp){
            // Any exception, for example from a null product list or a null type code, is only
            // logged, and the button's visibility stays as it was.
            Log.e("exp",">>>"+exp.getLocalizedMessage());
        }
    }
    //endregion

    //region CHECK WHICH ACTIVITY REFERS THIS FRAGMENT
    private String getProductCode() {
        // Checks the current activity rather than the stored references, so the code always comes
        // from the live host; any other host gives an empty string.
        if(getActivity() instanceof ProductMasterActivity) {
            return productMasterActivity.getProductCode();

        }else if(getActivity() instanceof ProductDetailViewActivity) {
            return productDetailViewActivity.getProductCode();

        }else {
            return "";
        }
    }
    //endregion

    private static String quoteLiteral(String value) {
        // Wraps the value in single quotes and doubles each embedded quote, so O'Neil becomes
        // 'O''Neil'; null becomes a pair of quotes with nothing between them.
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }


}
