/*
 * Shows contact details and a map with a single marker. initializeViews fills address, phone and
 * email from CustomizationHelper, sets the logo and asks the child SupportMapFragment for its map,
 * and checkOrientation then lays the section out for the current orientation. When the map
 * arrives, onMapReady stores it and the two helpers place a titled marker and animate the camera
 * to the same coordinates. The host must implement OnFragmentInteractionListener or onAttach
 * throws.
 */
package com.talvoria.justbilling.support;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ContactUsFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Zoom level passed to newLatLngZoom when centering on the marker.
     */
    private static final float _zoom = 16;
    OnFragmentInteractionListener _listener;
    private LinearLayout _ll_contact_us;
    private GoogleMap _map;
    public ContactUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, but the views and the map request are
        // rebuilt in each onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        initializeViews(view);
        // checkOrientation needs _ll_contact_us, which initializeViews assigns.
        checkOrientation();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            _listener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _listener = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both helpers read _map, so it must be stored before they run; they are called only from
        // here.
        _map = googleMap;
        addTalvoRiaLocationOnMap();
        addMarkerAtTalvoRiaLocation();
    }

    private void addMarkerAtTalvoRiaLocation() {
        // Latitude and longitude are read from CustomizationHelper again here, giving the same
        // point as the marker.
        CameraUpdate center =
        CameraUpdateFactory.newLatLngZoom(new LatLng(CustomizationHelper.getLatitude(getActivity()),
                CustomizationHelper.getLongitude(getActivity())),
                _zoom);
        _map.animateCamera(center);
    }

    private  void addTalvoRiaLocationOnMap() {
        MarkerOptions marker = new MarkerOptions()
                .position(new LatLng(CustomizationHelper.getLatitude(getActivity()),
                CustomizationHelper.getLongitude(getActivity())));
        marker.title(getResources().getString(R.string.talvoria));
        _map.addMarker(marker);

    }

    private void initializeViews(View view) {
        _ll_contact_us = view.findViewById(R.id.ll_contact_us);
        ImageView img_company_image = view.findViewById(R.id.img_company_image);

        TextView txt_company_address = view.findViewById(R.id.txt_company_address);
        TextView txt_contact_company_phone = view.findViewById(R.id.txt_contact_company_phone);
        TextView txt_company_email = view.findViewById(R.id.txt_company_email);

        txt_company_address.setText(CustomizationHelper.getCompanyAddress(getActivity()));
        txt_contact_company_phone.setText(CustomizationHelper.getPhoneNo());
        txt_company_email.setText(CustomizationHelper.getSupportEmail(getActivity()));

        CustomizationHelper.setContactUsLogo(getActivity(),img_company_image);

        // The map fragment is found among this fragment's children by the id map, so the layout
        // must declare it there.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        // getMapAsync hands the map to onMapReady on the main thread once it is ready.
        mapFragment.getMapAsync(this);
    }

    private void checkOrientation() {
        // Portrait stacks the section vertically; landscape places its parts side by side.
        if (!UiHelper.isOrientationLandscape(getActivity())) {
            _ll_contact_us.setOrientation(LinearLayout.VERTICAL);
        } else {
            _ll_contact_us.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
