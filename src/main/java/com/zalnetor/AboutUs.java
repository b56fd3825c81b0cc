/*
 * Shows the about-us layout as a window at 80% of the display's width and height and 80% opacity.
 * Its context is wrapped by Calligraphy so that custom fonts apply to the layout.
 */
package com.zalnetor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutUs extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		int displayWidth = getWindowManager().getDefaultDisplay().getWidth();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = (float) .8;
		// The sizes are fractions of the full display in pixels, truncated to int; for example,
		// 1080 by 1920 gives a window of 864 by 1536.
		params.height = (int) (displayHeight * .8);
		params.width = (int) (displayWidth * .8);
		getWindow().setAttributes(params);
		
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	
	@Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

}
