/*
 * Shows and manages the business logo, plus the count tiles for ratings, products, customers and
 * suppliers. onCreateView inflates the layout, then initializeViews sets the logo file path and
 * the default logo, bindView shows any saved logo, and setViewEvents wires the edit and delete
 * buttons. The host activity must implement OnFragmentInteractionListener, and it hands picked
 * bitmaps to saveBusinessLogo, which writes the PNG through a temporary file and notifies the
 * media scanner. isLogoUpdated records whether the stored logo file was replaced or removed, and
 * the activity passes this fragment to its presenter when posting data.
 */
package com.talvoria.justbilling.settings.organisationsettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.DashboardHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class BusinessLogoFragment extends Fragment {
    public ImageView btnDeleteBusinessLogo;
    public ImageView btnEditProductImage;
    RatingBar ratingBar;
    TextView txt_no_of_ratings;
    TextView tvSuppliers, tvProducts, tvCustomers;
    LinearLayout llEdit;
    private ImageView imgBusinessLogo;
    /**
     * Full path of the stored logo file, set in initializeViews; bindView, delete and save all
     * read it, so it must be set before any of them run.
     */
    private String uploadedImageFilePath;

    /**
     * Set to true once the stored logo file is deleted or replaced; nothing in this class resets
     * it to false.
     */
    private boolean isLogoUpdated = false;

    OnFragmentInteractionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and so isLogoUpdated and the other field values, across
        // configuration changes of the host activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_details, container, false);
        // initializeViews must run first because it sets uploadedImageFilePath, and bindView would
        // throw on a null path.
        initializeViews(view);
        bindView();
        setViewEvents();
        bindSales();
        return view;
    }

    public void bindSales() {

        // Passes this fragment's own tile views to the shared dashboard helper, with the final
        // argument left null.
        DashboardHelper.bindCountTile(getActivity(), ratingBar, txt_no_of_ratings, tvProducts, tvCustomers, tvSuppliers, null);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails fast if the host does not implement the callback interface, naming the host in
            // the message.
            listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the retained fragment does not keep hold of a detached
        // activity.
        listener = null;
    }

    public boolean isLogoUpdated() {
        return isLogoUpdated;
    }

    private void bindView() {
        // If a saved logo file exists it replaces the default logo set in initializeViews;
        // otherwise the default stays.
        File kshopImage = new File(uploadedImageFilePath);
        if (kshopImage.exists()) {
            Bitmap logoToUpload = BitmapFactory.decodeFile(kshopImage.getAbsolutePath());
            imgBusinessLogo.setImageBitmap(logoToUpload);
        }
    }

    private void initializeViews(View view) {


        btnDeleteBusinessLogo = (ImageView) view.findViewById(R.id.btn_clear_product_image);
        llEdit = (LinearLayout) view.findViewById(R.id.llEdit);
        tvCustomers = (TextView) view.findViewById(R.id.tvCustomers);
        tvSuppliers = (TextView) view.findViewById(R.id.tvSuppliers);
        tvProducts = (TextView) view.findViewById(R.id.tvProducts);
        txt_no_of_ratings = (TextView) view.findViewById(R.id.txt_no_of_ratings);
        btnEditProductImage = (ImageView) view.findViewById(R.id.btn_edit_product_image);
        imgBusinessLogo = (ImageView) view.findViewById(R.id.img_business_logo);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        // The logo file name is fixed, so save, delete and bind always act on this same single
        // file.
        uploadedImageFilePath = Constants.APP_IMAGE_FILE_PATH + "BusinessLogo.png";
        CustomizationHelper.setAppLogo(getActivity(), imgBusinessLogo);

    }

    public void disableEnableEditImage(boolean isVisible) {
        // GONE removes the edit controls from the layout rather than only hiding them, so the
        // surrounding views close the gap.
        if (isVisible) {
            llEdit.setVisibility(View.VISIBLE);
        } else {
            llEdit.setVisibility(View.GONE);
        }
    }

    private void deleteAppLogo(AlertDialog dialog) {
        File appImage = new File(uploadedImageFilePath);
        // Nothing changes unless the file exists and the delete succeeds; in the other cases the
        // dialog is still closed below.
        if (appImage.exists()) {
            if (appImage.delete()) {
                isLogoUpdated = true;
                // Falls back to the default logo and hides the delete button with its container,
                // since there is no file left to delete.
                CustomizationHelper.setAppLogo(getActivity(), imgBusinessLogo);
                btnDeleteBusinessLogo.setVisibility(View.GONE);
                ((View) btnDeleteBusinessLogo.getParent()).setVisibility(View.GONE);
            }
        }
        dialog.dismiss();
    }

    private void setViewEvents() {
        // Editing starts with a camera permission check; picking then continues in the host
        // activity's permission and activity result callbacks.
        btnEditProductImage.setOnClickListener(view -> PermissionHelper.checkForCameraPermissions(getActivity(), false));

        btnDeleteBusinessLogo.setOnClickListener(view -> {
            // Asks for confirmation only when a logo file exists: Yes deletes it and No just
            // closes the dialog, while with no file a short toast is shown instead.
            if (new File(uploadedImageFilePath).exists()) {
                EffiaCustomAlertDialog.showYesNoDialog(getActivity(), R.string.confirm,
                        R.string.delete_expenses_image_confirm_message,
                        0, ((dialog, chooserDialog) -> {
                            deleteAppLogo(chooserDialog);
                        }), (dialog, chooserDialog) -> chooserDialog.dismiss());
            } else {
                UiHelper.showMessage(getActivity(), getResources().getString(R.string.no_logo_uploaded), Toast.LENGTH_SHORT);
            }
        });
    }

    public void saveBusinessLogo(Bitmap txtKabegeImage) {
        // A null bitmap is ignored and leaves the file, the flag and the displayed image
        // unchanged.
        if (txtKabegeImage != null) {
            OutputStream os;
            try {
                File kbgImageDir = new File(Constants.APP_IMAGE_FILE_PATH);
                boolean isDir = kbgImageDir.isDirectory();
                boolean dirExist = kbgImageDir.exists();
                boolean b = isDir || dirExist;
                // Continues when the path already exists or mkdirs creates it; if creation fails
                // the method returns silently with nothing written.
                if (!(b || kbgImageDir.mkdirs()))
                    return;

                // An empty .nomedia file tells the Android media scanner to skip this directory,
                // so the logo does not show up in gallery apps.
                File nomediaFile = new File(kbgImageDir + "/.nomedia");
                if (!nomediaFile.exists()) {
                    nomediaFile.createNewFile();
                }


                File fileExists = new File(uploadedImageFilePath);
                // The new image is written beside the old one and replaces it only once complete.
                File tmpFile = new File(uploadedImageFilePath + ".tmp");

                os = new FileOutputStream(tmpFile);
                try {
                    // PNG is lossless, so the quality value 85 is ignored; the finally block
                    // closes the stream even if compress throws.
                    txtKabegeImage.compress(Bitmap.CompressFormat.PNG, 85, os);

                    os.flush();
                } finally {
                    os.close();
                }
                // renameTo can fail when the target already exists on some file systems; the old
                // file is then deleted and the rename retried once, throwing if it still fails.
                if (!tmpFile.renameTo(fileExists)) {
                    if (fileExists.delete()) {
                        isLogoUpdated = true;
                    }
                    if (!tmpFile.renameTo(fileExists)) {
                        throw new IOException("Cannot replace " + fileExists);
                    }
                }

                refreshThumbNail(fileExists);
                // The flag and the displayed image are updated once the new file is in place.
                isLogoUpdated = true;
                imgBusinessLogo.setImageBitmap(txtKabegeImage);
            } catch (IOException ioe) {
                // On IOException the displayed image keeps its previous state; the flag is set
                // only if the old file was removed.
                LogHelper.writeLog(null, null);
            }
        }
    }

    private void refreshThumbNail(File kbgImageFile) {
        // On KitKat and later only the single logo file is scanned; older versions get a
        // media-mounted broadcast that covers all of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(kbgImageFile));
            // Throws if the fragment is detached, before the broadcast.
            Objects.requireNonNull(getActivity());
            getActivity().sendBroadcast(intent);
        } else {
            Objects.requireNonNull(getActivity());
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

    }

    /**
     * Callback the host activity must implement; onAttach enforces this with a cast.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }


}
