/*
 * Drives the home screen: it shows the stored user name and balance, hosts a three-page ViewPager,
 * and toggles the offer, notification and settings overlay panels. Clicks go through onClick, and
 * list taps go through onItemClick. Two AsyncTasks fetch data with HttpClientConstant in the
 * background, store the results through SaveUtils, and then update the screen. Choosing a profile
 * picture runs as a chain of activity results: capture or pick, then crop, then a circular image
 * saved as Base64. The current field is shared between those steps.
 */
package com.selneno.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zalnetor.R;
import com.telrero.SwingCardActivity;
import com.selneno.adapters.ViewPagerAdapter;
import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.GraphicsUtil;
import com.selneno.utils.HttpClientConstant;
import com.selneno.utils.SaveUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Handles clicks from every view it registers itself on in setUpViews.
 */
public class ActivityHomeScreen extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Static so that transactionBalance can update it without an instance; it is assigned only in
	 * setUpViews.
	 */
	static TextView txtBalanceRs;
	private FrameLayout offerFramelayout;
	private FrameLayout notificationFramelayout;
	private FrameLayout settingsframelayout;
	private Typeface face;
	private ImageView userProfile;
	private ViewPager viewPager;
	private String[] allOption={"a","b","c","d"};
	/**
	 * Flipped by each homeButton tap; both branches hide the same panels, so only this flag
	 * differs between them.
	 */
	private boolean isOpen =false;
	/**
	 * Holds the progress dialog created by RetailerBalance; UserProfile keeps its own.
	 */
	private  Dialog dialog;
	private  Dialog chooserDialog;
	/**
	 * Set by performCrop to the file the crop activity writes into; it is read back when request
	 * code 2 returns.
	 */
	private Uri mCropImagedUri;
	/**
	 * Read when request code 0 returns, as the location of the captured photo.
	 */
	private static Uri fileUri;
	/**
	 * Written by both AsyncTasks on their worker threads and read afterwards, so the two tasks
	 * share this response buffer.
	 */
	private String jsonStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);
		setUpViews();
		
	}
	
	private void setUpViews(){
		face = Typeface.createFromAsset(getAssets(), "fonts/Hero.otf");
		((ImageView)findViewById(R.id.buttonSetting)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.mainLayouths)).setOnClickListener(this);
		offerFramelayout=(FrameLayout)findViewById(R.id.offerView);
		notificationFramelayout=(FrameLayout)findViewById(R.id.notificationView);
		settingsframelayout=(FrameLayout)findViewById(R.id.settingView);
		
		ImageView btnCancelOffer = (ImageView) findViewById(R.id.btnCancelOffer);
		ImageView btnCancelNotification = (ImageView) findViewById(R.id.btnCancelNotification);
		ImageView btnCancelSetting = (ImageView) findViewById(R.id.btnCancelSetting);
		
		btnCancelOffer.setOnClickListener(this);
		btnCancelNotification.setOnClickListener(this);
		btnCancelSetting.setOnClickListener(this);
		
		TextView txtAccount = (TextView) findViewById(R.id.txtAccount);
		TextView txtShare = (TextView) findViewById(R.id.txtShare);
		TextView txtHelpandFaq = (TextView) findViewById(R.id.txtHelpAndFaq);
		txtAccount.setTypeface(face);
		txtShare.setTypeface(face);
		txtHelpandFaq.setTypeface(face);

		txtAccount.setOnClickListener(this);
		txtShare.setOnClickListener(this);
		txtHelpandFaq.setOnClickListener(this);
		
		((TextView)findViewById(R.id.txtBuild)).setText(ConstantDeclaration.app_build_name);
		
		userProfile=(ImageView)findViewById(R.id.userProfile);
		userProfile.setOnClickListener(this);
		
		TextView txtUserName=(TextView)findViewById(R.id.txtUserName);
		txtUserName.setTypeface(face);
		
		txtUserName.setText(SaveUtils.getUserName("PREFERENCE", ActivityHomeScreen.this, "USERNAME", null));
		txtBalanceRs=(TextView)findViewById(R.id.txtBalanceRs);
		txtBalanceRs.setText(SaveUtils.getRetailerBalance("PREFERENCE", ActivityHomeScreen.this, "Balance", null));
		((TextView)findViewById(R.id.txtAddMoney)).setOnClickListener(this);
		ImageView homeButton=(ImageView)findViewById(R.id.homeButton);
		viewPager=(ViewPager)findViewById(R.id.pager);
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		homeButton.setOnClickListener(this);
		
		// The launching intent must carry extras with a "CallFrom" string, or these two lines
		// throw. Values other than the three listed leave page 0 selected.
		Bundle bundle=getIntent().getExtras();
		String data = bundle.getString("CallFrom");
		if(data.equalsIgnoreCase("Transaction")){
			viewPager.setCurrentItem(0);
		}else if(data.equalsIgnoreCase("Sender")){
			viewPager.setCurrentItem(1);
		}else if(data.equalsIgnoreCase("Beneficiary")){
			viewPager.setCurrentItem(2);
		}
	}
	
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Tapping the background dismisses the keyboard and all three overlay panels.
		if (id ==R.id.mainLayouths ) {
			ConstantDeclaration.hideKeyboard(ActivityHomeScreen.this);
			offerFramelayout.setVisibility(View.GONE);
			notificationFramelayout.setVisibility(View.GONE);
			settingsframelayout.setVisibility(View.GONE);

		} else if (id ==R.id.txtAddMoney ) {
			new RetailerBalance().execute();

		} else if (id ==R.id.buttonSetting ) {
			offerFramelayout.setVisibility(View.GONE);
			notificationFramelayout.setVisibility(View.GONE);
			settingsframelayout.setVisibility(View.VISIBLE);

		} else if (id ==R.id.btnCancelOffer ) {
			offerFramelayout.setVisibility(View.GONE);

		} else if (id ==R.id.btnCancelNotification ) {
			notificationFramelayout.setVisibility(View.GONE);

		} else if (id ==R.id.btnCancelSetting ) {
			settingsframelayout.setVisibility(View.GONE);

		} else if (id ==R.id.txtAccount ) {
			settingsframelayout.setVisibility(View.GONE);
			// The profile task is started and then finish is called at once, so the task's dialog
			// and callbacks run while the activity is finishing.
			new UserProfile().execute();
            finish();
		}else if (id ==R.id.homeButton ) {
			if(isOpen){
				isOpen=false;
				viewHide();
			}else{
				isOpen=true;
				viewHide();
			}

		}else if (id ==R.id.cancelDialogView ) {
			chooserDialog.dismiss();
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// Positions 0 to 2 select the matching pager page and close the panels, 3 opens the about
		// screen and 4 asks to sign out; any other position is ignored.
		if(position==0){
			viewPager.setCurrentItem(0);
			viewHide();
		}else if(position==1){
			viewPager.setCurrentItem(1);
			viewHide();
		}else if(position==2){
			viewPager.setCurrentItem(2);
			viewHide();
		}else if(position==3){
		       startActivity(new Intent(ActivityHomeScreen.this, ActivityAboutUsScreen.class));
		}else if(position==4){
			showExitDialog("SIGNOUT");
		}
	}
    private void viewHide(){
			offerFramelayout.setVisibility(View.GONE);
			notificationFramelayout.setVisibility(View.GONE);
			settingsframelayout.setVisibility(View.GONE);
		
    }
	
	
  @Override
  public void onBackPressed() {
	  // The default handling runs first and finishes this activity, and then SwingCardActivity is
	  // started in its place.
	  super.onBackPressed();
	  startActivity(new Intent(ActivityHomeScreen.this, SwingCardActivity.class));
  }
  
  /**
   * Only "SIGNOUT" and "EXIT" set a message; any other value shows an empty prompt. The dialog
   * cannot be dismissed by touching outside it, so one of the two buttons must be chosen.
   */
  private void showExitDialog(final String whatAction){
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHomeScreen.this);
		builder.setCancelable(false);
		TextView txtMessage=new TextView(ActivityHomeScreen.this);
		if(whatAction.equalsIgnoreCase("SIGNOUT")){
			txtMessage.setText("Do you want to Sign Out?");
		}else if(whatAction.equalsIgnoreCase("EXIT")){
			txtMessage.setText("Do you want to Exit?");
		}
		txtMessage.setPadding(10, 35, 10, 10);
		txtMessage.setGravity(Gravity.CENTER);
		txtMessage.setTextSize(15);
		builder.setView(txtMessage);
		
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both actions do the same thing: they wipe the saved user data, return to
				// SwingCardActivity and close this screen.
				if(whatAction.equalsIgnoreCase("SIGNOUT")){
					ConstantDeclaration.ClearUserSavedData(ActivityHomeScreen.this);
					startActivity(new Intent(ActivityHomeScreen.this, SwingCardActivity.class));
					finish();
				}else if(whatAction.equalsIgnoreCase("EXIT")){
					ConstantDeclaration.ClearUserSavedData(ActivityHomeScreen.this);
					startActivity(new Intent(ActivityHomeScreen.this, SwingCardActivity.class));
					finish();
				}
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
  
  
 
 
 /**
  * Fetches the user's profile with the stored login code and saves name, mobile and e-mail to
  * preferences; nothing on screen changes.
  */
 private class UserProfile extends AsyncTask<Void, Void, Void>
 {
      private ProgressDialog dialog;
      
   @Override
   protected void onPreExecute ()
   {
   	super.onPreExecute();	
   		 dialog = ProgressDialog.show(ActivityHomeScreen.this, "","Please wait...", true);
   		 dialog.setCancelable(false);
   		 dialog.show();
   }
   @Override
   protected Void doInBackground(Void... params) {
	   
	   	HttpClientConstant constant = new HttpClientConstant();
	   	jsonStr=constant.getDataFromUrl(SaveUtils.getLoginCode("PREFERENCE", ActivityHomeScreen.this, "LOGIN_CODE", null), "getUserProfileDetails");
	    return null;
   }
   @Override
   protected void onPostExecute (final Void result)
   {
	   super.onPostExecute(result);
	   // Any exception other than JSONException is swallowed here, and in that case the dismiss
	   // call below is skipped.
	   try{
		   	 if (dialog.isShowing())
		   	 {
		   		 try {
		   			JSONArray jsonArray=new JSONArray(jsonStr);
		   			Log.e("array", ""+jsonArray);
		   			if(jsonArray.length()>0){
		   				// Each entry overwrites the same three keys, so with several entries the
		   				// last one's values remain. For example, with two objects the second one's
		   				// "Name" is the one that stays stored.
		   				for(int i=0;i<jsonArray.length();i++){
		   						JSONObject jsonObject=jsonArray.getJSONObject(i);
		   						String rName=jsonObject.getString("Name");
		   						String rMobNo=jsonObject.getString("Mobile");
		   						String rEmail=jsonObject.getString("eMail");
		   						
		   						SaveUtils.saveRetName("PREFERENCE", ActivityHomeScreen.this, "RetName", rName);
		   						SaveUtils.saveRetMobNo("PREFERENCE", ActivityHomeScreen.this, "RetMob", rMobNo);
		   						SaveUtils.saveRetEmail("PREFERENCE", ActivityHomeScreen.this, "RetEmail", rEmail);
		   				  }
		   			   }
		   		    } catch (JSONException e) {
		   		    	e.printStackTrace();
		   		    }
		   		 
		   		
		   	 }
		   	 dialog.dismiss();
	   }catch (Exception e) {
		}
   }
 }
 
  /**
   * Refreshes the balance on "Add Money" taps. It sends "Retailer|" plus the stored RID to the
   * GetAvailableBalance call, saves the result, and then shows it.
   */
  public class RetailerBalance extends AsyncTask<String, Void, String> {
		   	
			    @Override
				protected void onPreExecute() {
					super.onPreExecute();
							 // Assigns the activity's shared dialog field, which onPostExecute
							 // later checks and dismisses.
							 dialog = ProgressDialog.show(ActivityHomeScreen.this, "","Refreshing Balance...", true);
							 dialog.setCancelable(false);
							 dialog.show();
			    }			 
			    @Override
			    protected String doInBackground(String... params) {
					HttpClientConstant constant = new HttpClientConstant();
					jsonStr = constant.getDataFromUrl("Retailer|"+SaveUtils.getRID("PREFERENCE", ActivityHomeScreen.this, "RID",null),"GetAvailableBalance");
		            Log.e("Response:", ">>" + jsonStr);
		            // A null response saves nothing, so the balance shown afterwards is the
		            // previously stored one.
		            if(jsonStr!= null) {
						if(jsonStr.equalsIgnoreCase("No Response From Server")){
							// On this sentinel reply the stored balance becomes an empty string.
							SaveUtils.saveRetBal("PREFERENCE", ActivityHomeScreen.this,"Balance", "");
						}else{
							// the balance is the first field of a pipe-separated response
							String bal = jsonStr.split("\\|")[0];
							SaveUtils.saveRetBal("PREFERENCE", ActivityHomeScreen.this,"Balance",bal);
							Log.e("Bal", SaveUtils.getRetBal("PREFERENCE", ActivityHomeScreen.this, "Balance", null)+"");
						}


		            }
		            return null;  
			    } 
			 
			    @Override
			     protected void onPostExecute(String result) {	     
				    	// The label is updated only while the progress dialog is still showing.
				    	if(dialog.isShowing()){
	     					txtBalanceRs.setText(SaveUtils.getRetBal("PREFERENCE", ActivityHomeScreen.this, "Balance", null));
				    		dialog.dismiss();
				    	}
			    } 
		 
			}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		try {
			// Request 0 returns from the camera with the photo at fileUri, request 1 returns a
			// picked image in the result data, and any other code is treated as the crop result.
			// Every exception in this chain is swallowed.
			if (requestCode == 0)
			{
				Uri imageUri = Uri.parse("file://" + fileUri.getPath());
				performCrop(imageUri);
			}
			else if(requestCode == 1)
			{
				performCrop(resultData.getData());
			}
			else
			{
				// The uncropped circle step uses the full cropped bitmap. The stored copy is the
				// square PNG before masking, encoded as Base64 under "PROFILEPIC".
				Bitmap circleImage = BitmapFactory.decodeFile(mCropImagedUri.getPath());
				GraphicsUtil util=new GraphicsUtil();
				userProfile.setImageBitmap(util.getCircleBitmap(circleImage,16));
			    userProfile.setScaleType(ImageView.ScaleType.FIT_XY);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				circleImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
				byte[] byteArray = byteArrayOutputStream .toByteArray();
				String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
				SaveUtils.saveUserProfileImage("PREFERENCE", ActivityHomeScreen.this, "PROFILEPIC", encoded);
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Only works after an instance has run setUpViews, since txtBalanceRs is null until then.
	 */
	public static void transactionBalance(String data){
	 	txtBalanceRs.setText(data);
	 }
	
	
	/**
	 * Asks the system crop activity for a 200 by 200 image. With return-data false, the result is
	 * written to a new file rather than returned in the intent. Request code 2 routes the result
	 * to the final branch of onActivityResult. If no crop activity can be started, a toast is
	 * shown instead.
	 */
	private void performCrop(Uri picUri)
	{
		try
		{
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(picUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 0);
			cropIntent.putExtra("aspectY", 0);
			// indicate output X and Y
			cropIntent.putExtra("outputX", 200);
			cropIntent.putExtra("outputY", 200);
			cropIntent.putExtra("return-data", false);
			File croppedFile = createNewFile("CROP_");
			try{
				croppedFile.createNewFile();
			}
			catch(Exception ex)
			{
				Log.e("io", ex.getMessage());
			}
			mCropImagedUri = Uri.fromFile(croppedFile);
			cropIntent.putExtra("output", mCropImagedUri);   
			startActivityForResult(cropIntent, 2);
		}
		catch(Exception anfe)
		{
			Toast toast = Toast.makeText(this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Builds a file in a "mypics" folder under external storage, named from the prefix, the
	 * current time in milliseconds and ".jpg". For example, "CROP_" gives "CROP_<millis>.jpg". A
	 * null or empty prefix falls back to "IMG_".
	 */
	private File createNewFile(String prefix) {
		if (prefix == null || "".equalsIgnoreCase(prefix)) {
			prefix = "IMG_";
		}
		File newDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/mypics/");
		if (!newDirectory.exists()) {
			if (newDirectory.mkdir()) {
				Log.d("Directory Created", newDirectory.getAbsolutePath() + " directory created");
			}
		}
		File file = new File(newDirectory, (prefix + System.currentTimeMillis() + ".jpg"));
		// A name that already exists is deleted and recreated as an empty file.
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return file;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with Calligraphy so its font handling applies to this activity's
		// inflated views.
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}
}
