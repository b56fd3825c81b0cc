/*
 * Shows the support screen. Tapping the home button area finishes the activity, returning to the
 * activity below it in the back stack.
 */
package com.zalnetor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class Support extends Activity {
    RelativeLayout homeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        homeButton = (RelativeLayout) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }
}
