/*
 * Hosts one of two DMT fragments, chosen by the "CallFrom" intent extra. "Sender" or "Beneficiary"
 * (any case) puts the matching fragment into fragment_container. "Transaction" or any other value
 * leaves the container empty. attachBaseContext wraps the context with Calligraphy.
 */
package com.zalnetor;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selneno.main.FragmentDMTBeneficiaryScreen;
import com.selneno.main.FragmentDMTSenderScreen;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DmtActivity extends FragmentActivity{

	Fragment newFragment;
	String callFrom;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dmt_activity);
		
		callFrom= getIntent().getExtras().getString("CallFrom");
		
		if (!callFrom.equalsIgnoreCase("Transaction")) {
			if (callFrom.equalsIgnoreCase("Sender")) {
				newFragment = new FragmentDMTSenderScreen();
			} else if (callFrom.equalsIgnoreCase("Beneficiary")) {
				newFragment = new FragmentDMTBeneficiaryScreen();
			}
		}

		// newFragment stays null for values that matched nothing, and then no transaction is
		// committed.
		if (newFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			transaction.replace(R.id.fragment_container, newFragment);
			transaction.commit();
		}

	}
	
	   @Override
	    protected void attachBaseContext(Context newBase) {
	        // Wrapping the base context lets Calligraphy apply its fonts to the views this
	        // activity inflates.
	        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	    }
	
}
