/*
 * Shows the merchant's name and city with a QR code drawn from a string in the PREFERENCE store,
 * and lets the user save or share an image of that layout. The "type" argument picks the static QR
 * string when it equals staticQR and the dynamic one otherwise, and encodeAsBitmap turns it into a
 * 300 by 300 black-and-white bitmap. Download and Share both capture mQRParentLL through its
 * drawing cache. Download writes a timestamped JPEG to a folder on external storage, and Share
 * inserts the image into the media store and sends it with a text message.
 */
package com.zalnetor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.selneno.utils.SaveUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ShowQRCodeFragment extends Fragment
{
	TextView txtName, txtCity;
	ImageView imgReadyQR;
	public static Bitmap daynamic_QR=null;
	LinearLayout mQRParentLL;
	View view;
	private Bundle mBundle;
	Button mDownloadBtn, mShareBtn;
	public ShowQRCodeFragment() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The fragment must be created with arguments holding "type". Without them the lookup
		// below throws, and only WriterException is caught there.
		mBundle = getArguments();
		view = View.inflate(getActivity(), R.layout.fragment_show_qrcode, null);
		txtName		=	(TextView)view.findViewById(R.id.mName_tv);
		txtCity = (TextView)view.findViewById(R.id.mAddress_tv);
		mDownloadBtn = (Button) view.findViewById(R.id.downloadBtn);
		mShareBtn    = (Button) view.findViewById(R.id.shareBtn);
		mQRParentLL  = (LinearLayout) view.findViewById(R.id.ll1);
		
		
		txtCity.setText(SaveUtils.getStringData("PREFERENCE", getActivity() , "City", ""));

		txtName.setText(SaveUtils.getStringData("PREFERENCE", getActivity() , "MerchantDesc", ""));

		imgReadyQR	=	(ImageView)view.findViewById(R.id.imgReadyQR);

		try
		{
			Bitmap bitmap=null;
			if(mBundle.getString("type").equals("staticQR"))
				bitmap = encodeAsBitmap(SaveUtils.getStringData("PREFERENCE", getActivity() , "QRCode", ""));
			else
				bitmap = encodeAsBitmap(SaveUtils.getStringData("PREFERENCE", getActivity() , "FinalDynamicQRCode", ""));
			// When encodeAsBitmap returns null for an unsupported input, this leaves the image
			// view empty.
			imgReadyQR.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		mDownloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takeScreenshot();
			}
		});
		
		
		
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getDrawingCache only yields the rendered layout while caching is enabled, so the
				// capture sits between the enable and disable calls.
				mQRParentLL.setDrawingCacheEnabled(true);

			    //Create a reference to this screen image.
			    Bitmap bitmap = Bitmap.createBitmap(mQRParentLL.getDrawingCache());
			    mQRParentLL.setDrawingCacheEnabled(false);

			    Uri screenshotUri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "Ong", null));
			    String shareBody = getResources().getString(R.string.refer_msg);
		        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		        sharingIntent.setType("text/plain");
		        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ongo mPOS");
		        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			    // This second setType replaces text/plain, so the intent goes out as image/jpeg
			    // with both the text and the image stream. The flag lets the receiving app read
			    // the media-store URI.
			    sharingIntent.setType("image/jpeg");
			    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    startActivity(sharingIntent);
			    
				
			}
		});
		
		return view;
	}
	
	/**
	 * Requested QR size in pixels, shared by all instances.
	 */
	static int width=300, height=300;
	/**
	 * Encodes str as a QR BitMatrix and paints each set module black and each clear one white, row
	 * by row. The index is y*w + x, so with w = 300 the module at x = 5, y = 2 lands at 605. An
	 * IllegalArgumentException from the writer returns null instead of a bitmap.
	 */
	Bitmap encodeAsBitmap(String str) throws WriterException
	{
		BitMatrix result;
		try
		{
			result = new MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE, width, height, null);
		}
		catch (IllegalArgumentException iae)
		{
			// Unsupported format
			return null;
		}
		
		int w = result.getWidth();
		int h = result.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) 
		{
			int offset = y * w;
			for (int x = 0; x < w; x++)
			{
				pixels[offset +x] = result.get(x, y) ? BLACK : WHITE;
			}
		}
		
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, height, 0, 0, w, h);
		return bitmap;
	}
	
	/**
	 * Fully opaque ARGB colours used for the QR pixels.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;
	
	

	
	/**
	 * Saves the captured layout as a JPEG named from the current time. The stamp has one-second
	 * resolution, so a second save in the same second deletes and replaces the first. A write
	 * failure shows the failure dialog and returns before the success dialog and the media scan.
	 */
	private void takeScreenshot() 
	{
	    Date now = new Date();
	    String stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now).toString();

	    try {
	        mQRParentLL.setDrawingCacheEnabled(true);

	        //Create a reference to this screen image.
	        Bitmap bitmap = Bitmap.createBitmap(mQRParentLL.getDrawingCache());

	        mQRParentLL.setDrawingCacheEnabled(false);

	        // image folder on external storage
	        String mPath = Environment.getExternalStorageDirectory().toString() + "/OngomPOSQR";

	        File imageFile = new File(mPath);
	        // Creates the folder when it is missing. The result is not checked, so a failure shows
	        // up when the stream opens.
	        imageFile.mkdirs();
	        
	        // The formatted date is used in the name, without spaces or colons.
	        String photoName = "Image-" + stamp + ".jpg";
	        File photo = new File(imageFile, photoName);
	        if (photo.exists()) {
	            photo.delete();
	        }

	        FileOutputStream out = null;
	        try {
	            out = new FileOutputStream(photo);
	            //Compress the bitmap as a JPEG at 90% quality into the file output stream.
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	            out.flush();
	            out.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	            MvisaUtilsCommonMethods.showMessageDialog(getActivity(),"QR save failed");
	            return;
	        } finally {
	            if (out != null) {
	                try {
	                    out.close();
	                } catch (IOException ignored) {
	                }
	            }
	        }

	        
	        MvisaUtilsCommonMethods.showMessageDialog(getActivity(),"QR save successfully");

	        // MediaScannerUtil is handed the folder rather than the single saved file.
	        new MediaScannerUtil(getActivity(), imageFile);

	    } catch (Throwable e) {
	        // Several error may come out with file handling or OOM
	        e.printStackTrace();
	    }
	}



}
