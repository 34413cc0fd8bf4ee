/*
 * Shows pickup locations as markers on a map and lets the user choose one, which is sent back by
 * local broadcast before the hosting activity finishes. Once the map is ready, onMapReady fetches
 * the locations for the argument tags, and populateMapView places one tagged marker per location
 * and frames the camera on a square around the cached device location. Tapping a marker stores it
 * as the selection, fills the info panel and slides the panel up; tapping the map, swiping down or
 * opening the list clears the selection again. The isInfoViewUp flag and two gesture detectors
 * decide which panel handles touches, and a receiver registered between onStart and onStop
 * re-centres the map whenever a location broadcast arrives.
 */
package com.elnobex.fragment.selfcollect;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.places.Location;
import com.elnobex.data.network.model.places.LocationResponse;
import com.elnobex.data.network.model.places.PostLocationRequest;
import com.elnobex.dialogs.LocationPermissionDialog;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.OnSwipeListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PickupMapFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener,
        View.OnClickListener,
        View.OnTouchListener {

    /**
     * Stays null until onMapReady runs, so updateMap and populateMapView do nothing before then.
     */
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;

    private LatLng lastLocation;

    /**
     * The Location behind the selected marker; onClick and the select button read it, and it stays
     * null until a marker carrying a tag is tapped.
     */
    private Location selectedItem;

    private List<Location> allItems;
    /**
     * Holds the markers from the latest populateMapView call, each tagged with its Location so a
     * marker click can recover the item.
     */
    private ArrayList<Marker> markerList;

    /**
     * True while the dynamic info panel is slid up; slideUp sets it and slideDown clears it, and
     * onTouch uses it to decide whether dynamicView's touches go to the swipe-down detector.
     */
    private boolean isInfoViewUp;
    private ImageView ivBackArrow;
    private TextView tvTitle;
    private ImageView ivCloseIcon;
    private static final int PERMISSIONS_REQUEST_LOCATION = 2002;

    private Button btnSelect;
    private Button btnShowList;
    private Button btnShowList2;

    private static final String TAGS = "param1";
    /**
     * Last parsed server response, handed to the list screen by showList; it is null until a fetch
     * succeeds.
     */
    private LocationResponse locationData;
    private GestureDetector bottomGesture;
    private GestureDetector topGesture;

    /**
     * Only broadcasts with this action reach locationBroadcastReceiver, which re-centres the map
     * on the cached location.
     */
    private IntentFilter location_filter = new IntentFilter("NOTIFICATION_LOCATION_FOUND");
    private BroadcastReceiver locationBroadcastReceiver;

    private String type, searchTerm;
    private String name = "";
    private Dialog progressDialog;
    /**
     * Half-side of the camera box in kilometres; callers multiply it by 1000 because toBounds
     * takes metres, so 5 gives a box about 10 km across.
     */
    private double zoomlevel = 5;

    private ArrayList<String> tags;
    private Marker mSelectedMarker;
    private RelativeLayout rlytWebsite, rlytEmail, rlytCall, rlytDirections, dynamicView, staticView;

    private ImageView img_clinic, ivDynamicDrawer, ivStaticDrawer;

    private TextView txt_clinic_name, txt_clinic_address;

    /**
     * Marker list exists from construction so populateMapView can clear it even before any fetch.
     */
    public PickupMapFragment() {
        markerList = new ArrayList<>();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */

    public static PickupMapFragment newInstance(ArrayList<String> tags) {
        // The tags travel in the arguments bundle so onCreate can read them back even if the
        // fragment is later recreated from its saved state.
        PickupMapFragment fragment = new PickupMapFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(TAGS, tags);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, tags stays null and the location request is sent with null tags.
        if (getArguments() != null) {
            tags = getArguments().getStringArrayList(TAGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_pickup_map, container, false);

        // Reuses a map fragment already in the layout; a new one is created only when none is
        // found under the map container.
        SupportMapFragment mf = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        DAHelper.trackMixpanel("screenView", "CollectionLocation");

        if (mf == null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            mf = SupportMapFragment.newInstance();
            ft.replace(R.id.map, mf).commit();
        }

        // Loading is asynchronous; onMapReady receives the map, and the location fetch starts only
        // from there.
        mf.getMapAsync(this);

        ivBackArrow = mView.findViewById(R.id.iv_back_arrow);
        tvTitle = mView.findViewById(R.id.tv_title);
        ivCloseIcon = mView.findViewById(R.id.iv_close_icon);

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        dynamicView = mView.findViewById(R.id.dynamicView);
        staticView = mView.findViewById(R.id.staticView);

        // Swipe handling for the raised info panel: only a downward swipe while the panel is up is
        // consumed, lowering it and making the panel and its action rows stop taking clicks.
        topGesture = new GestureDetector(getActivity(), new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                if (direction == Direction.up) {
                    return false;
                }

                if (direction == Direction.down && isInfoViewUp) {
                    slideDown(dynamicView);
                    dynamicView.setClickable(false);
                    dynamicView.setOnTouchListener(null);
                    rlytWebsite.setClickable(false);
                    rlytCall.setClickable(false);
                    rlytEmail.setClickable(false);
                    rlytDirections.setClickable(false);

                    return true;

                }
                if (direction == Direction.down) {
                    return false;
                }
                return false;
            }
        });

        // Swipe handling for the lowered panel: an upward swipe raises the info panel only when a
        // marker is selected and the panel is not already up; every other direction is ignored.
        bottomGesture = new GestureDetector(getActivity(), new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                if (direction == Direction.up && mSelectedMarker != null && !isInfoViewUp) {
                    slideUp(dynamicView);
                    dynamicView.setOnTouchListener(PickupMapFragment.this);
                    dynamicView.setClickable(true);
                    rlytWebsite.setClickable(true);
                    rlytCall.setClickable(true);
                    rlytEmail.setClickable(true);
                    rlytDirections.setClickable(true);
                    return true;
                }

                if (direction == Direction.down) {
                    return false;
                }

                if (direction == Direction.up) {
                    return false;
                }
                return false;
            }
        });

        // Both panels route their touches to onTouch, which forwards them to the matching gesture
        // detector.
        dynamicView.setOnTouchListener(this);
        staticView.setOnTouchListener(this);

        btnSelect = mView.findViewById(R.id.btnSelect);
        btnSelect.setSelected(true);
        // Sends the current selection to local broadcast listeners and closes the activity;
        // tapping before any marker has been selected sends a null location.
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("PICKUP_SELECTED");
                intent.putExtra("LOCATION", selectedItem);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                getActivity().finish();
            }
        });

        btnShowList = mView.findViewById(R.id.btnShowList);
        btnShowList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showList();
            }
        });
        btnShowList2 = mView.findViewById(R.id.btnShowList2);
        btnShowList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showList();
            }
        });
        rlytWebsite = mView.findViewById(R.id.rlyt_website);
        rlytEmail = mView.findViewById(R.id.rlyt_email);
        rlytCall = mView.findViewById(R.id.rlyt_call);
        rlytDirections = mView.findViewById(R.id.rlyt_directions);

        rlytWebsite.setOnClickListener(this);
        rlytEmail.setOnClickListener(this);
        rlytCall.setOnClickListener(this);
        rlytDirections.setOnClickListener(this);

        img_clinic = mView.findViewById(R.id.img_clinic);
        txt_clinic_name = mView.findViewById(R.id.txt_clinic_name);
        txt_clinic_address = mView.findViewById(R.id.txt_clinic_address);

        ivStaticDrawer = mView.findViewById(R.id.ivStaticDrawer);
        ivDynamicDrawer = mView.findViewById(R.id.ivDynamicDrawer);

        // Tapping the drawer handle lowers the panel directly; slideDown also resets isInfoViewUp.
        ivDynamicDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClick");
                slideDown(dynamicView);
            }
        });

        progressDialog = DialogUtils.getProgressBar(getActivity());

        // The dialog is shown only when permission is already granted but location services are
        // unavailable; it cannot be dismissed by cancelling.
        if (hasLocationPermission() && !AppUtils.isLocationServicesAvailable(getActivity())) {
            askForLocation();
        }

        // Created here but registered only in onStart, so broadcasts arriving while the fragment
        // is stopped are missed.
        locationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateMap();
            }
        };

        return mView;
    }

    /**
     * Drops the current selection and lowers the panel before stacking the list screen on top, so
     * coming back shows the map with nothing selected; the list receives whatever locationData
     * holds at that moment, which may be null.
     */
    private void showList() {
        if (mSelectedMarker != null) {
            mSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.rounded));
            mSelectedMarker.setZIndex(1);
        }
        mSelectedMarker = null;
        if (isInfoViewUp) {
            isInfoViewUp = false;
            slideDown(dynamicView);
        }
        PickupLocationList listFrag = PickupLocationList.newInstance(tags, locationData);

        // Added rather than replaced and pushed on the back stack, so Back returns to this map
        // without rebuilding it.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, listFrag)
                .addToBackStack(null)
                .commit();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop so the receiver only updates the map while the
        // fragment is visible.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationBroadcastReceiver, location_filter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationBroadcastReceiver);
        super.onStop();
    }

    private void askForLocation() {
        LocationPermissionDialog locationPermissionDialog = new LocationPermissionDialog();
        locationPermissionDialog.setCancelable(false);
        locationPermissionDialog.show(getChildFragmentManager(), "AA");
    }

    /**
     * Re-centres on the cached device location using a square whose half-side is zoomlevel km;
     * with the default of 5 that is toBounds(center, 5000). It does nothing when the map isn't
     * ready or no location is cached.
     */
    private void updateMap() {

        if (mMap == null)
            return;

        android.location.Location location = DAWApp.getInstance().getLocation();
        if (location != null) {

            LatLngBounds bounds = toBounds(new LatLng(location.getLatitude(), location.getLongitude()), zoomlevel * 1000);
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));

        }
    }

    /**
     * Posts the user's position when it is known, sending latitude and longitude as strings,
     * together with the tags, an "all" filter and an empty keyword. A progress dialog stays up
     * until either callback runs.
     */
    private void getMapItems() {

        PostLocationRequest request = new PostLocationRequest();

        if (DAWApp.getInstance().getLocation() != null) {
            android.location.Location location = DAWApp.getInstance().getLocation();
            request.userLatitude = "" + location.getLatitude();
            request.userLongitude = "" + location.getLongitude();
        }

        request.filter = "all";
        request.tags = tags;
        request.searchKeyword = "";

        DialogUtils.startCircularProgress(progressDialog);
        String authToken = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.GenericAPI.getLocations(authToken, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);

                // A parsed body is stored for the list screen and drawn as markers; an empty body
                // only re-centres the camera.
                if (jsonObject != null) {
                    LocationResponse locationResponse = new Gson().fromJson(jsonObject, LocationResponse.class);
                    locationData = locationResponse;
                    populateMapView(locationResponse);
                } else {
                    updateMap();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 response asks the application to refresh its token; this method does not
                // resend the request itself.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }

            }
        });
    }

    /**
     * The marker list is cleared before the guard, so a null response or missing map leaves
     * markerList empty while any markers already drawn stay on the map.
     */
    private void populateMapView(LocationResponse locationResponse) {

        markerList.clear();

        if (locationResponse == null || locationResponse.locations == null || mMap == null)
            return;

        allItems = locationResponse.locations;
        zoomlevel = 5;
        // Removes every previous marker from the map so a reload never shows duplicates.
        mMap.clear();
        android.location.Location location = DAWApp.getInstance().getLocation();
        LatLng latLng;
        for (Location item : allItems) {

            try {

                // Coordinates arrive as strings; an item whose values cannot be parsed, or whose
                // address is missing, throws here and is only logged, so that location gets no
                // marker.
                double latitude = Double.parseDouble(item.address.latitude);
                double longitude = Double.parseDouble(item.address.longitude);
                latLng = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions().
                        position(latLng).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.rounded));

                Marker marker = mMap.addMarker(markerOptions);
                // The tag links the marker back to its item for onMarkerClick.
                marker.setTag(item);
                markerList.add(marker);

            } catch (Exception e) {
                Log.e("ERR", "" + e.getMessage());
            }


        }
        location = DAWApp.getInstance().getLocation();
        if (location != null) {


            // A location at (0,0) is treated as not yet known
            if (Math.abs(location.getLatitude()) < 0.0001 && Math.abs(location.getLongitude()) < 0.0001) {
                // Refreshes the cached location from the system before re-centring; if the system
                // still has nothing better, updateMap frames the same cached point.
                checkLastLocation();
                updateMap();
            } else {
                LatLngBounds bounds = toBounds(new LatLng(location.getLatitude(), location.getLongitude()), zoomlevel * 1000);
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
            }
        }
    }

    /**
     * Builds a square around center whose half-side is radius metres: the corners lie radius times
     * the square root of 2 away, at headings 225 (south-west) and 45 (north-east). For example,
     * radius 5000 puts each corner about 7071 m away, giving a box about 10 km on a side.
     */
    public LatLngBounds toBounds(LatLng center, double radius) {
        double distanceFromCenterToCorner = radius * Math.sqrt(2.0);
        LatLng southwestCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }

    /**
     * Only fine location counts here, although checkLastLocation also accepts coarse.
     */
    private boolean hasLocationPermission() {
        int permissionState = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The request goes through the activity, so the result is delivered to the activity's
     * permission callback.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        mMap.setOnMarkerClickListener(this);
        // The style JSON is read from a string resource and applied before any marker is added.
        mMap.setMapStyle(new MapStyleOptions(getResources().getString(R.string.style_json)));

        // Without permission the blue-dot layer stays off and a permission request is made
        // instead; the catch covers the SecurityException the map throws when permission is
        // missing.
        if (hasLocationPermission()) {
            try {
                mMap.setMyLocationEnabled(true);
            } catch (SecurityException ex) {
                Log.e("ERR", "" + ex.getMessage());
            }
        } else {
            requestLocationPermission();
        }

        lastLocation = mMap.getCameraPosition().target;

        // Markers can only be added once the map exists, so the fetch starts here rather than in
        // onCreateView.
        getMapItems();
    }


    // slide the view from below itself to its current position
    public void slideUp(final View ivDynamicDrawer) {

        ivStaticDrawer.setVisibility(View.INVISIBLE);
        ivDynamicDrawer.setVisibility(View.VISIBLE);
        ivDynamicDrawer.setOnTouchListener(this);

        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                ivDynamicDrawer.getHeight(),  // fromYDelta
                0);                // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        ivDynamicDrawer.startAnimation(animate);
        // The action rows become clickable again here because the swipe-down path turns them off.
        isInfoViewUp = true;
        rlytWebsite.setClickable(true);
        rlytCall.setClickable(true);
        rlytEmail.setClickable(true);
        rlytDirections.setClickable(true);

    }

    // slide the view from its current position to below itself
    public void slideDown(final View ivDynamicDrawer) {
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,                 // fromYDelta
                ivDynamicDrawer.getHeight());  // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        ivDynamicDrawer.startAnimation(animate);
        ivDynamicDrawer.setClickable(false);
        ivDynamicDrawer.setOnTouchListener(null);

        // The delay matches the animation length so the view is hidden only after it has finished
        // sliding.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivStaticDrawer.setVisibility(View.VISIBLE);
                dynamicView.setVisibility(View.GONE);
                staticView.setClickable(true);
                staticView.setOnTouchListener(PickupMapFragment.this);
                dynamicView.setOnTouchListener(null);
                ivDynamicDrawer.clearAnimation();
            }
        }, 500);

        // Set at once rather than in the delayed task, so touches during the 500 ms slide are
        // already treated as coming from a lowered panel.
        isInfoViewUp = false;
    }

    /**
     * Tapping empty map restores the previous marker's normal icon and drops the selection; the
     * panel is lowered only if it was up.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mSelectedMarker != null) {
            mSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.rounded));
            mSelectedMarker.setZIndex(1);
        }

        mSelectedMarker = null;


        if (isInfoViewUp) {
            isInfoViewUp = false;
            staticView.setVisibility(View.VISIBLE);
            slideDown(dynamicView);

        }

    }

    /**
     * Swaps the highlighted icon from the previous marker to this one and loads the tagged item
     * into the panel, then raises the panel. Returning false lets the map also run its default
     * marker behaviour, moving the camera to the marker and showing its info window.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {

        if (mSelectedMarker != null) {
            mSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.rounded));
            mSelectedMarker.setZIndex(1);
        }

        mSelectedMarker = marker;
        mSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.rounded_selected));
        mSelectedMarker.setZIndex(1);

        Location item = (Location) mSelectedMarker.getTag();
        // A marker without a tag keeps the earlier selectedItem and panel contents.
        if (item != null) {
            selectedItem = item;
            populateInfo(item);
        }

        if (isInfoViewUp == false) {
            isInfoViewUp = true;
            staticView.setVisibility(View.INVISIBLE);
            slideUp(dynamicView);
        } else {
            slideUp(dynamicView);
        }

        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cached device location each time the fragment returns to the foreground.
        checkLastLocation();

    }

    /**
     * Copies the system's last known fix into the application's cached location. The empty
     * Criteria and false flag let getBestProvider return a provider even if it is disabled; a null
     * provider or null fix leaves the cached location unchanged.
     */
    private void checkLastLocation() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria c = new Criteria();

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // without a location permission the last known location can't be read
            return;
        }
        String provider = lm.getBestProvider(c, false);
        if (provider != null) {
            android.location.Location lastKnownLocation = lm.getLastKnownLocation(provider);
            if (lastKnownLocation != null) {
                DAWApp.getInstance().setLocation(lastKnownLocation);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // All four action rows need a selected location, so clicks before any marker has been
        // tapped are ignored.
        if (selectedItem == null)
            return;

        switch (view.getId()) {
            case R.id.rlyt_directions:

                android.location.Location location = DAWApp.getInstance().getLocation();
                if (location != null) {
                    // Builds a maps directions URL from the cached device position to the selected
                    // location; the chooser lets the user pick which app opens it. If no device
                    // location is cached, nothing happens.
                    String uri = "http://maps.google.com/maps?f=d&hl=en&saddr=" + location.getLatitude() + "," + location.getLongitude() + "&daddr=" + selectedItem.address.latitude + "," + selectedItem.address.longitude;

                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri));
                    startActivity(Intent.createChooser(intent, "Select an application"));
                }

                break;
            case R.id.rlyt_email:
                Intent intent = new Intent(Intent.ACTION_SENDTO);

                if (selectedItem != null) {
                    // With no resolvable email app, resolveActivity returns null and an error
                    // message is shown instead of starting an activity.
                    intent.setData(Uri.parse("mailto:" + selectedItem.email));
                }

                intent.putExtra(Intent.EXTRA_SUBJECT, "General Enquiries");
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    DialogUtils.showErrorMessage(getActivity(), "Please set up your email client");
                }
                break;
            case R.id.rlyt_call:

                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Uri myUri = Uri.parse("tel:" + selectedItem.phone);
                Intent dial = new Intent(Intent.ACTION_DIAL, myUri);

                // checking if a dialer is available on the phone
                if (dial.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(dial);
                } else {
                    DialogUtils.showErrorMessage(getActivity(), "Unable to make the call.");
                }

                break;
            case R.id.rlyt_website:

                Uri uriUrl = Uri.parse(selectedItem.siteURL);
                Intent website = new Intent(Intent.ACTION_VIEW, uriUrl);

                //checking if browser is avaialble on the phone
                try {
                    // A missing browser makes startActivity throw, and the catch turns that into
                    // an error message.
                    startActivity(website);
                } catch (Exception e) {
                    DialogUtils.showErrorMessage(getActivity(), "Web browser not found.");
                }

                break;

        }

    }

    /**
     * Loads the location's logo, with a placeholder shown until the image arrives, and fills in
     * its name and full address. The website, email and call rows are hidden for every selection;
     * the directions row keeps the visibility set by the layout.
     */
    private void populateInfo(Location item) {
        String imageUrl = AppUtils.getImageUrl(item.logoImgUrl);
        Glide.with(getActivity())
                .load(imageUrl)
                .dontAnimate()
                .placeholder(R.drawable.clinic).into(img_clinic);


        txt_clinic_name.setText(item.name);
        txt_clinic_address.setText(item.address.longAddress);

        rlytWebsite.setVisibility(View.GONE);
        rlytEmail.setVisibility(View.GONE);
        rlytCall.setVisibility(View.GONE);
    }

    /**
     * Returning true consumes the whole touch sequence, so the gesture detector sees every event
     * from down to up; dynamicView's touches are handled only while the panel is raised.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == dynamicView && isInfoViewUp) {
            topGesture.onTouchEvent(motionEvent);
            return true;
        } else if (view == staticView) {
            bottomGesture.onTouchEvent(motionEvent);
            return true;
        }
        return false;
    }
}
