/*
 * Decodes a product's photo from its stored file path on a background thread, then on the UI
 * thread shows it in an image view, or a default product icon with padding when there is no usable
 * photo. The same step shows the delete button only when the product has an added quantity above
 * zero, and fades the image in. The fade-in animation is loaded in the constructor, so
 * onPostExecute can start it without needing a context.
 */
package com.talvoria.justbilling.async_tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.File;

public class BillingGridImageLoaderTask extends AsyncTask<Void, Void, Bitmap> {

    private final ImageView _img_product_image;
    private final ImageButton _img_delete_button;
    private final VU_INV_ProductForBilling _product;
    private final Animation _animation;

    public BillingGridImageLoaderTask(Context context, ImageView img, ImageButton img_delete, VU_INV_ProductForBilling product) {
        this._img_product_image = img;
        this._product = product;
        this._img_delete_button = img_delete;
        this._animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // A null product, an empty path or a path whose file does not exist all yield null, which
        // onPostExecute turns into the default icon.
        if (this._product != null && !ValidationHelper.isNullOrEmpty(this._product.getPhotoPath())) {
            File imgFile = new File(this._product.getPhotoPath());
            if (imgFile.exists()) {
                return BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            }
        }

        return null;
    }
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        // With no image view given, nothing is done at all, so the delete button's visibility is
        // also left unchanged.
        if (this._img_product_image != null) {
            if (bitmap != null) {
                this._img_product_image.setImageBitmap(bitmap);
            } else {
                this._img_product_image.setImageResource(R.drawable.ic_product_default);
                // Padding is set only in this branch; the bitmap branch leaves the view's padding
                // as it is.
                this._img_product_image.setPadding(15, 15, 15, 15);
            }

            if (this._img_delete_button != null) {
                // A null product or a quantity of 0 hides the button with GONE, so it also takes
                // no layout space.
                if (this._product != null && this._product.getAddedQuantity() > 0) {
                    this._img_delete_button.setVisibility(View.VISIBLE);
                } else {
                    this._img_delete_button.setVisibility(View.GONE);
                }
            }

            this._img_product_image.startAnimation(this._animation);
        }
    }
}
