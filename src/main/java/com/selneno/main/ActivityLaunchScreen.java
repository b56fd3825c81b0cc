/*
 * Shows the splash layout with the custom font for three seconds. A background thread then wipes
 * the saved user data and finishes the activity, without starting another screen itself.
 */
package com.selneno.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.zalnetor.R;
import com.selneno.utils.ConstantDeclaration;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

 public class ActivityLaunchScreen extends Activity {
	private TextView txtmail;
   private Typeface face;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		face=Typeface.createFromAsset(getAssets(), "fonts/Hero.otf");
		setUpViews();
		
		Thread thread=new Thread(){
			public void run() {
				try {
					 // This runs on its own thread rather than the UI thread; an interrupt skips
					 // the clear-and-finish step.
					 sleep(3000);	
					 doThis();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		
		thread.start();
		
	}
	
	private void setUpViews(){
		TextView txtPoweredBy=(TextView)findViewById(R.id.poweredBy);
		TextView txtIndiaTransact=(TextView)findViewById(R.id.indiaTransact);
		// txtmail is styled only when it is non-null.
		if(txtmail!=null){
			txtmail.setTypeface(face);
		}
	    txtPoweredBy.setTypeface(face);
	    txtIndiaTransact.setTypeface(face);
	}
	
	
	private void doThis(){
		ConstantDeclaration.ClearUserSavedData(ActivityLaunchScreen.this);
		finish();
	}
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}
}
