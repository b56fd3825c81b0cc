/*
 * Lets the user pick up to two QR code images (slots QR1 and QR2), name each one, preview it and
 * save the set to the QR_Codes table. At start, stored rows are loaded into qrCodesList and each
 * is shown in its slot. Tapping a slot's text records that slot in QRNumber and checks camera
 * permission, which leads through redirect to an image pick or capture. onActivityResult then
 * decodes a bitmap, and onImageIntent writes it to a temp PNG and opens the naming dialog, which
 * puts the named image into the list. The save menu action writes every list entry through
 * DBOperations.storeData. QRNumber is shared state that must be set before showData runs, because
 * showData takes its slot from it rather than from its arguments.
 */
package com.talvoria.justbilling.settings

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import com.talvoria.justbilling.R
import com.talvoria.justbilling.common.Constants
import com.talvoria.justbilling.database.DBOperations
import com.talvoria.justbilling.databinding.ActivityQrcodeConfigurationBinding
import com.talvoria.justbilling.databinding.AlertDialogImageNameBinding
import com.talvoria.justbilling.enumerators.Enumerators.QRCodeTypes
import com.talvoria.justbilling.enumerators.Enumerators.QRCodeTypes.QR1
import com.talvoria.justbilling.enumerators.Enumerators.QRCodeTypes.QR2
import com.talvoria.justbilling.orm.QR_Code
import com.talvoria.justbilling.util.ImageHelper
import com.talvoria.justbilling.util.LogHelper
import com.talvoria.justbilling.util.PermissionHelper
import com.talvoria.justbilling.util.UiHelper
import com.talvoria.justbilling.util.ValidationHelper
import com.talvoria.justbilling.util.ValueFormatter
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class QRCodeConfigurationActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate by setContentView. Every view access in this class goes through it, so
     * nothing may read it earlier.
     */
    private lateinit var mBinding: ActivityQrcodeConfigurationBinding
    var isImageDeleted: Boolean = false
    /**
     * Appended to APP_COMPRESSOR_TEMP_FILE_PATH in onImageIntent. Because the name is fixed, each
     * new image overwrites the previous temp PNG.
     */
    var uploadedImageFilePath: String = "temp.png"
    /**
     * Slot that showData and the dialog's save apply to. Slot taps set it, and bindData sets it
     * again for each loaded record, so after loading it holds the slot of the last matching
     * record.
     */
    private var QRNumber: QRCodeTypes = QR1
    /**
     * In-memory records that the save action writes. bindData fills it from the database and the
     * naming dialog edits it; the database is touched only by the save action.
     */
    private val qrCodesList: ArrayList<QR_Code> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiHelper.setActivityProperties(this)
        mBinding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_qrcode_configuration
        )
        // These steps read mBinding, so they must follow setContentView; bindData runs last so
        // loaded images replace the layout's defaults.
        setTitle()
        setViewEvents()
        bindData()
    }

    /**
     * Sets title to the toolbar.
     */
    private fun setTitle() {
        setSupportActionBar(mBinding.toolbarProduct.toolbar)
        // Null is checked once; the later !! calls rely on the action bar just set by
        // setSupportActionBar staying in place.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setTitle(R.string.service_provider)
            mBinding.toolbarProduct.toolbar.setTitleTextColor(
                resources.getColor(R.color.search_customer)
            )
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_icons_back_black)
        }
    }

    /**
     * Both taps run the same flow and differ only in QRNumber, so the picked image goes to
     * whichever slot was tapped last.
     */
    fun setViewEvents() {
        mBinding.qr1Txt.setOnClickListener {
            QRNumber = QR1
            // When a permission request is made, Android delivers the answer to
            // onRequestPermissionsResult, which opens the picker on success.
            PermissionHelper.checkForCameraPermissions(this, false)
        }
        mBinding.qr2Txt.setOnClickListener {
            QRNumber = QRCodeTypes.QR2
            PermissionHelper.checkForCameraPermissions(this, false)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.qr_code_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handles click events selected
     *
     * @param item Item to be selected
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> onBackPressed()


            R.id.action_qr_code_save -> {
                // Cleared by any record that fails to store or throws, so the success dialog is
                // shown only when every record is stored.
                var result = true

                // An empty list shows an upload error instead of storing nothing and reporting
                // success.
                if(qrCodesList.isNotEmpty()) {
                    for (record in qrCodesList) {
                        try {
                            val dbValues: MutableMap<String, String> =
                                ValueFormatter.convertObjectToMap(record)
                            // storeData is called before result is read, so every record is still
                            // attempted after an earlier failure. Example: with three records
                            // where the second fails, result turns false, the third is still
                            // stored and the error dialog is shown.
                            result = DBOperations.storeData(
                                this,
                                "QR_Codes",
                                dbValues,
                                null
                            )
                                .getBoolean("IsSuccess") && result
                        } catch (e: Exception) {
                            // An exception stops only this record; the loop goes on with the rest.
                            result = false
                            LogHelper.writeLog(e, null)
                        }
                    }

                    // Records stay in qrCodesList after saving, so pressing save again submits
                    // them all again.
                    if (result) {
                        UiHelper.showOKDialog(
                            this,
                            getString(R.string.record_saved),
                            getString(R.string.qr_saved),
                            true,
                            0
                        ) { dialog, _ ->
                            dialog?.dismiss()
                        }

                    } else {
                        UiHelper.showOKDialog(
                            this,
                            getString(R.string.error_title),
                            getString(R.string.qr_not_saved),
                            true,
                            0
                        ) { dialog, _ ->
                            dialog?.dismiss()
                        }

                    }
                } else {
                    UiHelper.showMessage(this, getString(R.string.qr_code_upload_error), 0)
                }

            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * @param requestCode  the request code
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Below LOLLIPOP the permission answer is ignored and the picker is not opened from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            val activity = this
            // Only request code 0 is checked; any other code counts as valid. For code 0,
            // grantResults [GRANTED, DENIED] gives false. An empty array, which Android delivers
            // when a request is interrupted, gives true from none.
            val permissionsValid = when (requestCode) {
                0 -> grantResults.none { it != PackageManager.PERMISSION_GRANTED }
                else -> true
            }

            if (permissionsValid) {
                redirect()
            } else {
                // If the user may still be asked, the request is repeated; otherwise
                // permissionAlert is shown instead of asking again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.CAMERA
                    )
                ) {
                    PermissionHelper.checkForCameraPermissions(activity, false)
                } else {
                    PermissionHelper.permissionAlert(activity)
                }
            }
        }
    }

    /**
     * redirect image capture
     */
    fun redirect() {
        val intent = ImageHelper.getPickImageIntent(this)
        // Request code 0 is the value onActivityResult matches.
        startActivityForResult(intent, 0)
    }

    /**
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the intent data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            try {
                var bitmap: Bitmap? = null
                // Above Q, a camera capture returns a bitmap in the "data" extra with no URI,
                // while a gallery pick returns a URI that ImageDecoder decodes. Older versions
                // delegate to ImageHelper.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    // A null data makes the !! throw; the outer catch logs it and no message is
                    // shown.
                    if (data!!.extras != null && data.data == null) {
                        val extras = data.extras
                        bitmap = extras!!["data"] as Bitmap?
                    } else {
                        val imageUri = data.data
                        try {
                            val source = ImageDecoder.createSource(this.contentResolver, imageUri!!)
                            bitmap = ImageDecoder.decodeBitmap(source)
                        } catch (e: IOException) {
                            // A failed decode leaves bitmap null, which ends in the
                            // something-went-wrong message below.
                            e.printStackTrace()
                        }
                    }
                } else {
                    bitmap = ImageHelper.getImageFromResult(this, resultCode, data)
                }
                if (bitmap != null) {
                    onImageIntent(bitmap, resultCode)
                } else {
                    UiHelper.showMessage(this, getString(R.string.something_went_wrong), 0)
                }
            } catch (e: java.lang.Exception) {
                LogHelper.writeLog(e,"onActResult QRcodeconfig")
            }
        }
    }


    fun onImageIntent(bitmap: Bitmap?, resultCode: Int) {
        try {
            if (bitmap != null) {
                try {
                    //Create the folder and avoiding images from gallery screen
                    val mFolder = File(Constants.APP_COMPRESSOR_TEMP_FILE_PATH)
                    // Creation is tried only when nothing exists at the path. If mkdirs fails, the
                    // image is dropped with no message.
                    val folderCreated = if (!mFolder.isDirectory && !mFolder.exists()) {
                        mFolder.mkdirs()
                    } else true


                    if (folderCreated) {
                        val noMediaFile = File("$mFolder/.nomedia")
                        if (!noMediaFile.exists()) {
                            // Created once; later images find it already present.
                            noMediaFile.createNewFile()
                        }
                        val path = Constants.APP_COMPRESSOR_TEMP_FILE_PATH + uploadedImageFilePath
                        val fileOutputStream =
                            FileOutputStream(path)
                        val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
                        try {
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream)
                            bufferedOutputStream.flush()
                        } finally {
                            // Closing in finally releases the file even if compress throws;
                            // closing the buffered stream also closes fileOutputStream.
                            bufferedOutputStream.close()
                        }

                        // compressImage runs only when this second directory exists or could be
                        // made; otherwise the dialog never opens.
                        val file = File(Constants.APP_TEMP_FILE_PATH)
                        val fileCreated = if (!file.isDirectory && !file.exists()) {
                            file.mkdirs()
                        } else true

                        if (fileCreated){
                            // The dialog receives the in-memory bitmap, so the image stored and
                            // shown is the uncompressed one.
                            ImageHelper.compressImage(this, path, false)
                            isImageDeleted = false
                            showPopup(bitmap)
                        }

                    }

                } catch (e: IOException) {
                    LogHelper.writeLog(e, null)
                }
            }
        } finally {
            // Runs on every path, including a null bitmap and a caught IOException.
            UiHelper.unlockScreenOrientation(this)
        }
    }

    /**
     * Binds the data to the field
     */
    fun bindData() {
        if (intent != null) {
            // The provider name is shown only when the extra is non-empty; otherwise the layout's
            // text is kept.
            if (!ValidationHelper.isNullOrEmpty(intent.getStringExtra("PROVIDER"))) {
                mBinding.providerNameTv.setText(intent.getStringExtra("PROVIDER"))
            }
        }

        // Passing no selection arguments reads every QR_Codes row as a QR_Code; the result may be
        // null.
        val qrCodesDb = DBOperations.getData(
            this,
            "QR_Codes",
            null,
            null,
            null,
            null,
            QR_Code::class.java,
            null
        )

        // A null result keeps the list as it was; otherwise the list is replaced.
        if (qrCodesDb != null) {
            qrCodesList.clear()
            qrCodesList.addAll(qrCodesDb)
        }
        for (record in qrCodesList) {
            // QRNumber must be set before showData, which picks its slot from it. A record
            // matching neither value keeps the previous slot, so with rows QR2 then one unknown,
            // the unknown row overwrites slot 2's display.
            if (record.getQRNo() == QR1.value) {
                QRNumber = QR1
            } else if (record.getQRNo() == QR2.value) {
                QRNumber = QR2
            }
            val bitmap = ImageHelper.convertBase64ToBitmap(record.getQRImage())
            val qrImageName = record.getQRImageName()
            showData(bitmap, qrImageName)
        }

    }

    /**
     * show pop up for image name
     * @param bitmap  image bitmap
     * @return void
     */
    private fun showPopup(bitmap: Bitmap) {
        val binding = AlertDialogImageNameBinding.inflate(LayoutInflater.from(this))
        val alertDialog = Dialog(this)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets only the inflated layout's own shape show.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps don't close it; this code dismisses it only after a
        // non-empty name is saved.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setContentView(binding.root)
        binding.btnSave.setOnClickListener {
            // The name is not trimmed, so a name of only spaces passes.
            if (binding.imageNameEdt.text.toString().isNotEmpty()) {
                if (QRNumber == QR1) {
                    // Every existing entry for this slot is removed before adding, so a saved name
                    // leaves one entry for the slot in the list.
                    val iterator = qrCodesList.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().getQRNo() == QR1.value)
                            iterator.remove()
                    }
                    val addObject = QR_Code()
                    addObject.setQRNo(QR1.value)
                    // Encodes the in-memory bitmap, not the compressed temp file.
                    addObject.setQRImage(ImageHelper.convertBitmapToBase64(bitmap))
                    addObject.setQRImageName(binding.imageNameEdt.text.toString())
                    qrCodesList.add(addObject)

                    val qrImageName = addObject.getQRImageName()
                    showData(bitmap, qrImageName)
                } else {
                    val iterator = qrCodesList.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().getQRNo() == QR2.value)
                            iterator.remove()
                    }
                    val addObject = QR_Code()
                    addObject.setQRNo(QR2.value)
                    addObject.setQRImage(ImageHelper.convertBitmapToBase64(bitmap))
                    addObject.setQRImageName(binding.imageNameEdt.text.toString())
                    qrCodesList.add(addObject)

                    val qrImageName = addObject.getQRImageName()
                    showData(bitmap, qrImageName)

                }
                alertDialog.dismiss()
            } else {
                UiHelper.showMessage(this, getString(R.string.image_name_error_label), 0)
            }
        }
        alertDialog.show()
    }

    /**
     * show data
     * @param bitmap bitmap image
     * @param imageName String
     */
    private fun showData(
        bitmap: Bitmap?,
        imageName: String
    ) {
        // The slot comes from QRNumber, not from the arguments. After bindData sets QR2, the call
        // fills slot 2.
        if (QRNumber == QR1) {
            // The label changes once a slot shows an image, and it stays changed for the rest of
            // this screen.
            mBinding.qr1Txt.setText(R.string.change)
            mBinding.qr1Imv.visibility = View.VISIBLE
            mBinding.qr1Name.visibility = View.VISIBLE
            mBinding.qr1Name.setText(imageName)
            mBinding.qr1Imv.setImageBitmap(bitmap)
        } else {
            mBinding.qr2Txt.setText(R.string.change)
            mBinding.qr2Name.visibility = View.VISIBLE
            mBinding.qr2Name.setText(imageName)
            mBinding.qr2Imv.visibility = View.VISIBLE
            mBinding.qr2Imv.setImageBitmap(bitmap)

        }
    }



}
