/*
 * Shows a read-only detail screen for one report handed in through the fragment arguments: its
 * fields fill labelled text views, and its latitude and longitude place one marker on a map the
 * user cannot move. onCreateView inflates the layout and hides two static action-bar buttons on
 * MainActivity. onViewCreated reads the report, binds the views, starts the MapView and fills the
 * text at once with setData. The map is set up later, in googleMapInit, once onMapReady delivers
 * it. The other lifecycle callbacks pass through to the MapView while it exists.
 */
package com.my.city.app.ONP;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.my.city.app.MainActivity;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.OnpReport;
import com.my.city.app.utils.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OnpMyReportDetail_Fr extends Fragment implements View.OnClickListener {

    private View rootView;
    private CustomTextView txt_State,txt_Number,txt_Vin,
                            txt_Make,txt_Model,txt_Color,report_id,report_date,
                            txt_Address,txt_Notes;
    /**
     * Set in onViewCreated before the map is requested, so both setData and the later map callback
     * can read it.
     */
    private OnpReport onpReport;

    private MapView mMapView;
    /**
     * Stays null until onMapReady delivers the map.
     */
    private GoogleMap googleMap;

    public OnpMyReportDetail_Fr() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.onp_my_report_detail, null);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // These shared MainActivity views are hidden here, and nothing in this class shows them
        // again.
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_left_back.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the caller to have set arguments holding an OnpReport under the key
        // "ONPRequest".
        onpReport = (OnpReport) getArguments().getSerializable("ONPRequest");

        txt_State = (CustomTextView) rootView.findViewById(R.id.txt_State);
        report_id = (CustomTextView) rootView.findViewById(R.id.report_id);
        report_date = (CustomTextView) rootView.findViewById(R.id.report_date);
        txt_Number = (CustomTextView) rootView.findViewById(R.id.txt_Number);
        txt_Vin = (CustomTextView) rootView.findViewById(R.id.txt_Vin);
        txt_Make = (CustomTextView) rootView.findViewById(R.id.txt_Make);
        txt_Model = (CustomTextView) rootView.findViewById(R.id.txt_Model);
        txt_Color = (CustomTextView) rootView.findViewById(R.id.txt_Color);
        txt_Address = (CustomTextView) rootView.findViewById(R.id.txt_Address);
        txt_Notes = (CustomTextView) rootView.findViewById(R.id.txt_Notes);



        mMapView = (MapView) rootView.findViewById(R.id.mapview);

        // A MapView needs the host's lifecycle calls passed to it. onCreate and then onResume are
        // called here so the map draws straight away, and the later callbacks below keep it in
        // step.
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
            mMapView.onResume();
            mMapView.setEnabled(false);
            // The callback runs later, so the map is configured after setData has already filled
            // the text.
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    googleMap = mMap;
                    googleMapInit();
                }
            });
        }

        setData();


    }
    private void googleMapInit() {
        // Only number-parse failures are caught. If the coordinates cannot be parsed, the error is
        // logged after the UI settings and clear() have run, and no camera move or marker happens.
        try {
            if (googleMap != null) {

                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);

                googleMap.getUiSettings().setScrollGesturesEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setZoomGesturesEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                // Turns off every gesture at once, which already covers the single flags set
                // above, so the map is for display only.
                googleMap.getUiSettings().setAllGesturesEnabled(false);


                googleMap.clear(); //clear old markers

                // Centres the camera on the report's coordinates at zoom 16 with an animated move.
                CameraPosition googlePlex = CameraPosition.builder()
                        .target(new
                                LatLng(Double.valueOf(onpReport.getLatitude()), Double.valueOf(onpReport.getLongitude())))
                                .zoom(16)
                                .build();

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex));

                // Puts the marker at the same point as the camera target and titles it with the
                // report's location text.
                MarkerOptions options = new MarkerOptions().position(new LatLng(
                        Double.valueOf(onpReport.getLatitude()),
                        Double.valueOf(onpReport.getLongitude())));

                options.title(onpReport.getLocation());
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr));
                googleMap.addMarker(options);

            }
        } catch (NumberFormatException e) {
            Print.log(e);
        }
    }

    private void setData(){

            txt_Address.setText(onpReport.getLocation());
            txt_Number.setText(onpReport.getPlate_number());
            txt_State.setText(onpReport.getPlate_state());

            String vin = onpReport.getVin();
            // An empty VIN shows "-" instead of a blank; the length check needs a non-null string.
            txt_Vin.setText(vin.length() > 0 ? vin : "-") ;

            String notes = onpReport.getNotes();
            // An empty note also falls back to "-".
            txt_Notes.setText(notes.length() > 0 ? notes : "-");

            txt_Model.setText(onpReport.getVehicle_model());
            txt_Make.setText(onpReport.getVehicle_make());
            txt_Color.setText(onpReport.getVehicle_color());
            // An id of 42 gives the text "REQ # 42".
            report_id.setText("REQ # "+onpReport.getId());

            // The pattern gives an abbreviated month name, a two-digit day and a four-digit year,
            // using the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            // record timestamp is in seconds
            Date netDate = (new Date(Long.valueOf(onpReport.getRecord_timestamp()) * 1000));
            // For example, a timestamp of 1700000000 seconds becomes 1700000000000 ms before it is
            // formatted.
            String dateText = sdf.format(netDate);
            report_date.setText(dateText);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            // Resumes the map when the fragment returns to the front; the first resume happens in
            // onViewCreated.
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            mMapView.onDestroy();
            // Nulling the field makes the later callbacks, such as onLowMemory, skip a map that
            // has already been destroyed.
            mMapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
