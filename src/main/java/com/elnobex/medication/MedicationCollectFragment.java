/*
 * Shows where and when the user collects medication: the pickup clinic's logo, name, address,
 * opening hours, a map marker, call and directions actions, and the collection date range. All of
 * this data comes from the DAWApp singleton: the pickup location, the collection, the user's
 * location and the country. onCreateView only inflates the root view. onActivityCreated then looks
 * up the views, fills the clinic details, and asks the map for a callback. The parsed coordinates
 * live in fields that setClinicView writes and the map callback reads, guarded by hasCoordinates.
 */
package com.elnobex.medication;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.places.Location;
import com.elnobex.data.network.model.purchase.Collection;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MedicationCollectFragment extends Fragment {


    private TextView tvSecondAns;
    private TextView txt_clinic_name, txt_clinic_address, txt_opening_time;
    private ImageView img_clinic;
    private TextView tv_medi_collect;
    private View rootView;
    private GoogleMap mMap;
    /**
     * The default 0 values are never shown as a marker, because hasCoordinates stays false until
     * both values parse.
     */
    private double latitude = 0;
    private double longitude = 0;
    private boolean hasCoordinates = false;
    RelativeLayout rlytCall, rlytDirections;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_medication_collect, container, false);
        return rootView;
    }

    private void initView() {
        tvSecondAns = (TextView) rootView.findViewById(R.id.tv_medi_ans_two);
        txt_clinic_name = (TextView) rootView.findViewById(R.id.txt_clinic_name);
        txt_clinic_address = (TextView) rootView.findViewById(R.id.txt_clinic_address);
        txt_opening_time = (TextView) rootView.findViewById(R.id.txt_opening_time);
        img_clinic = (ImageView) rootView.findViewById(R.id.img_clinic);
        tv_medi_collect = rootView.findViewById(R.id.tv_medi_collect);
        rlytCall = rootView.findViewById(R.id.rlyt_call);
        rlytDirections = rootView.findViewById(R.id.rlyt_directions);
        // For these three country codes, the second answer text is replaced with a variant string
        // resource.
        if ("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()) || "MY".equalsIgnoreCase(DAWApp.getInstance().getCountry()) || "VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            tvSecondAns.setText(getString(R.string.th_medi_help_two_ans));
        }
        // An analytics screen-view event is sent every time the views are initialised, which
        // happens once per activity creation.
        DAHelper.trackMixpanel("screenView", "SelfCollect");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // With no pickup location the method stops after initView. The clinic views, the call and
        // directions actions, the map and the date text then keep their layout defaults.
        Location location = DAWApp.getInstance().getPickupLocation();
        if (location == null)
            return;
        setClinicView(location);
        // The map fragment is looked up first in the activity's fragment manager, then in this
        // fragment's child manager, and only then is a new instance created.
        SupportMapFragment mapFragment = ((SupportMapFragment) ((AppCompatActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.map));
        if (mapFragment == null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        }
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
        }

        // Getting a reference to the map
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Uses the coordinates set in setClinicView just above. No marker is placed if
                // parsing failed.
                if (!hasCoordinates)
                    return;
                LatLng wayPoint = new LatLng(latitude, longitude);
                googleMap.addMarker(new MarkerOptions().position(wayPoint));
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(wayPoint));
            }

        });
    }

    private void setClinicView(final Location location){
        String url = AppUtils.getImageUrl(location.logoImgUrl);
        // The clinic drawable is shown while the logo loads, and dontAnimate skips Glide's
        // crossfade.
        Glide.with(getActivity()).load(url).dontAnimate().placeholder(R.drawable.clinic).into(img_clinic);
        txt_clinic_name.setText(location.name);
        if (location.address != null) {
            txt_clinic_address.setText(location.address.longAddress);
            // The opening hours are treated as HTML, so tags in the string such as line breaks are
            // rendered.
            txt_opening_time.setText(HtmlCompat.fromHtml(location.address.openingHours, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
        // A null address or unparsable text leaves the coordinates unset, and no marker is placed.
        hasCoordinates = false;
        try {
            // Both values are parsed into locals before the fields are written, so a failure on
            // the longitude cannot leave a mixed pair.
            double lat = Double.parseDouble(location.address.latitude);
            double lng = Double.parseDouble(location.address.longitude);
            latitude = lat;
            longitude = lng;
            hasCoordinates = true;
        }catch (Exception e){}

        if(mMap != null && hasCoordinates){
            LatLng latLng = new LatLng(latitude, longitude);
            mMap.addMarker(new MarkerOptions().position(latLng).title(location.name));
        }
        rlytCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is involved.
                Uri num = Uri.parse("tel:" + location.phone);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, num);
                // resolveActivity returns null when no installed app handles dialing, and in that
                // case an error dialog is shown instead.
                if (callIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(callIntent);
                } else {
                    DialogUtils.showErrorMessage(getActivity(), "Unable to make the call.");
                }
            }
        });
        rlytDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.location.Location userLocation = DAWApp.getInstance().getLocation();
                // The route is built only when both the user location and the clinic address
                // exist; otherwise the tap does nothing.
                if (userLocation != null && location.address != null) {
                    // The destination uses the raw address strings rather than the parsed
                    // coordinates. An example is saddr=1.30,103.80&daddr=1.35,103.85.
                    String uri = "http://maps.google.com/maps?f=d&hl=en&saddr=" + userLocation.getLatitude() + "," + userLocation.getLongitude() + "&daddr=" + location.address.latitude + "," + location.address.longitude;
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    // The chooser lets the user pick which maps or browser app opens the route.
                    startActivity(Intent.createChooser(intent, "Select an application"));
                }
            }
        });
        // This runs only as the last step of setClinicView, so the date text is shown only when a
        // pickup location exists.
        updateCollectionText();
    }

    private void updateCollectionText() {
        Collection collection = DAWApp.getInstance().getCollection();
        if (collection != null) {
            String textPart = getString(R.string.medi_collect);
            // Both dates are parsed from day-month-year strings. The start date is shown as a day
            // and month name, and the end date adds the year, on a new line after the label.
            String dateRangePart = "\n" + DateUtils.formatDate(collection.getStartDate(), "dd-MM-yyyy", "dd MMMM")
                    + " - " + DateUtils.formatDate(collection.getEndDate(), "dd-MM-yyyy", "dd MMMM yyyy");
            SpannableStringBuilder spnBuilder = new SpannableStringBuilder(textPart + dateRangePart);
            // The span starts where the date range begins, so only the newline and the dates are
            // coloured and bold. For example, a 20-character label and a 25-character range give a
            // span from 20 to 45.
            int colorPart1 = textPart.length();
            int styleSpanLength = textPart.length() + dateRangePart.length();
            // With SPAN_INCLUSIVE_INCLUSIVE, text inserted at either end of the range would also
            // take the colour.
            spnBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), colorPart1, styleSpanLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spnBuilder.setSpan(new StyleSpan(Typeface.BOLD), colorPart1, styleSpanLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_medi_collect.setText(spnBuilder, TextView.BufferType.SPANNABLE);
        }
    }
}
