/*
 * Displays the text passed in the "WHICH_NAVIGATION_ITEM" argument in a single label, using the
 * custom font. The fragment must be created with an arguments bundle, or setUpViews throws.
 */
package com.selneno.main;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetor.R;

public class FragmenLoadFromNavigationScreen extends Fragment{
	View view;
	TextView  txtFragment;
	String whichNavgationItem;
	 Typeface face;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_load_from_navigation_screen, null, false);
		face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hero.otf");
		setUpViews();
		return view;
	}


	private void setUpViews() {

		txtFragment=(TextView)view.findViewById(R.id.txtFragment);
		txtFragment.setTypeface(face);
		whichNavgationItem=getArguments().getString("WHICH_NAVIGATION_ITEM");
		txtFragment.setText(whichNavgationItem);
	}

}
