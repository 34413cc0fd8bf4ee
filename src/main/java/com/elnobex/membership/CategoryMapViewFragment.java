/*
 * Shows a category's items as markers on a Google map, with a slide-up panel that gives details
 * and actions for the tapped marker. onCreate reads the arguments set by newInstance, onCreateView
 * wires the views and asks for the map, and onMapReady sets the map listeners and posts the item
 * request. The response to that request replaces every marker and centres the camera on the device
 * location. Marker taps, map taps, swipes and the drawer icon raise and lower the panel, tracked
 * in isInfoViewUp, while mSelectedMarker and selectedItem hold the current choice that the panel's
 * buttons act on. Two local broadcast receivers keep favourite flags and the camera in step with
 * other screens and with location updates.
 */
package com.elnobex.membership;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.membership.MapViewCategoryItem;
import com.elnobex.data.network.model.membership.MapviewResponse;
import com.elnobex.dialogs.LocationPermissionDialog;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.OnSwipeListener;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hosts the map as a child fragment and serves as its ready, map-click and marker-click callback.
 * It is also the click listener for the panel's option rows and the touch listener for the two
 * drawer views.
 */
public class CategoryMapViewFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, View.OnClickListener, View.OnTouchListener {


    /**
     * Null until onMapReady runs; updateMap and populateMapView do nothing while it is null.
     */
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * One progress dialog, created in onCreateView and reused around every network call.
     */
    private Dialog progressDialog;
    // State Variables
    private LatLng lastLocation;
    /**
     * Shown in the header, and compared with "SPECIALIST" to pick the list button text; stays ""
     * when no arguments are set.
     */
    private String name = "";
    /**
     * Markers added by the last populateMapView, each tagged with its MapViewCategoryItem; cleared
     * at the start of every populate.
     */
    private ArrayList<Marker> markerList = new ArrayList<>();
    /**
     * Marker currently drawn with the selected icon at z-index 2. When it is null, an upward swipe
     * on the static strip does nothing.
     */
    private Marker mSelectedMarker;
    /**
     * True while the detail panel is raised; slideUp sets it and slideDown clears it, and onTouch
     * only passes panel swipes on while it is true.
     */
    private boolean isInfoViewUp;
    /**
     * Items from the last response. They are the same objects used as marker tags, so a flag
     * changed here is seen through both.
     */
    private List<MapViewCategoryItem> allItems;
    /**
     * Taken from the response's zoomLevel and multiplied by 1000 to give the camera box half-width
     * in metres; the default 5 gives 5000 m.
     */
    private double zoomlevel = 5;
    /**
     * Created in onCreateView and registered only between onStart and onStop.
     */
    private BroadcastReceiver locationBroadcastReceiver;


    // Views
    private RelativeLayout staticView, dynamicView,
            rlytWebsite, rlytEmail, rlytCall, rlytDirections;

    private ImageView ivStaticDrawer, ivDynamicDrawer, imgFav;
    private TextView txt_clinic_address, txt_clinic_name, showMore;
    private SimpleDraweeView img_clinic;
    private Button btnShowList;


    //Header views
    private ImageView ivBackArrow, ivCloseIcon;
    private TextView tvTitle;

    /**
     * topGesture reads swipes on the raised panel, and bottomGesture reads swipes on the static
     * drawer strip.
     */
    private GestureDetector topGesture;
    private GestureDetector bottomGesture;

    /**
     * Item whose details the panel shows; only onMarkerClick sets it, and onClick ignores every
     * tap while it is null.
     */
    private MapViewCategoryItem selectedItem;

    // ARGUMENTS
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys for the four strings passed to newInstance, read back in the same order in
     * onCreate.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    /**
     * Request code passed to requestPermissions when location permission is asked for.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 2002;

    /**
     * categoryId, categoryType and panelClinicType go into the map request and are passed on to
     * the list screen.
     */
    private String categoryId;
    private String categoryType;
    private String panelClinicType;


    public CategoryMapViewFragment() {
        // Required empty public constructor
    }

    // Filter for location updates
    private IntentFilter location_filter = new IntentFilter("NOTIFICATION_LOCATION_FOUND");


    // Receives favourite changes broadcast by other screens

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The item's id is turned into text with ""+ and matched ignoring case, so itemId 42
            // matches "42".
            String id = intent.getStringExtra("id");
            // A broadcast without "flag" reads as not favourite.
            boolean isFav = intent.getBooleanExtra("flag", false);
            // The map's items arrive only once the map is ready; until then there is nothing to
            // update.
            if (allItems == null) {
                return;
            }
            for (MapViewCategoryItem item : allItems) {
                if (("" + item.itemId).equalsIgnoreCase(id)) {
                    item.isFavourite = isFav;
                    populateInfo(item);
                    // Selection is reset before the scan, so it ends on the matching marker, or
                    // null when no marker carries that item.
                    mSelectedMarker = null;
                    for(Marker marker: markerList) {
                        // Every marker's tag is the MapViewCategoryItem set in populateMapView.
                        MapViewCategoryItem item1 = (MapViewCategoryItem)(marker.getTag());
                        if(item1.itemId.equals(item.itemId)) {
                            // The tag is replaced with the list's item, so later marker taps see
                            // the updated flag.
                            marker.setTag(item);
                            mSelectedMarker = marker;
                        }
                    }

                }
            }
        }
    };

    /**
     * @param param1 is category ID
     * @param param3 name
     * @return A new instance of fragment CategoryMapViewFragment.
     */
    public static CategoryMapViewFragment newInstance(String param1, String param2,
                                                      String param3, String param4) {
        // param2 is stored as the category type and param4 as the panel clinic type; onCreate
        // reads all four back.
        CategoryMapViewFragment fragment = new CategoryMapViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, name stays "" and the other three stay null.
        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_PARAM1);
            categoryType = getArguments().getString(ARG_PARAM2);
            name = getArguments().getString(ARG_PARAM3);
            panelClinicType = getArguments().getString(ARG_PARAM4);
        }
        // Registers the receiver for favourite changes
        IntentFilter filter = new IntentFilter("fav_category_list");
        // All four favourite actions go to the same receiver, which reads the same extras for
        // each.
        filter.addAction("fav_clinic_list");
        filter.addAction("fav_map_view");
        filter.addAction("fav_favourite_list");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so favourite broadcasts arrive for the
        // fragment's whole life, not only while it is visible.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_category_map_view, container, false);
        // Whichever map fragment results, found or newly added, gets getMapAsync.
        mapFragment = ((SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map));
        // Add the map fragment if it isn't there yet
        if (mapFragment == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            ft.replace(R.id.map, mapFragment).commit();
        }
        // Items are fetched only from onMapReady, so nothing is requested before the map exists.
        mapFragment.getMapAsync(this);


        ivBackArrow = (ImageView) rootView.findViewById(R.id.iv_back_arrow);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        ivCloseIcon = (ImageView) rootView.findViewById(R.id.iv_close_icon);

        tvTitle.setText(name);

        // Header buttons

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops one entry off the stack, while the close icon clears the whole stack.
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });

        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.clearStack(getActivity());
            }
        });

        dynamicView = (RelativeLayout) rootView.findViewById(R.id.dynamicView);
        staticView = (RelativeLayout) rootView.findViewById(R.id.staticView);

        // Acts only on a downward swipe while the panel is up. It lowers the panel and makes it
        // and its option rows unclickable, so taps reach the map.
        topGesture = new GestureDetector(getActivity(), new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                if (direction == Direction.down && isInfoViewUp) {
                    slideDown(dynamicView);
                    dynamicView.setClickable(false);
                    dynamicView.setOnTouchListener(null);
                    rlytWebsite.setClickable(false);
                    rlytCall.setClickable(false);
                    rlytEmail.setClickable(false);
                    rlytDirections.setClickable(false);
                    showMore.setClickable(false);
                    return true;
                }
                return false;
            }
        });
        // Acts only on an upward swipe when a marker is selected and the panel is down. It raises
        // the panel and makes its rows clickable again.
        bottomGesture = new GestureDetector(getActivity(), new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {
                if (direction == Direction.up) {
                    if (mSelectedMarker != null) {
                        if (!isInfoViewUp) {
                            slideUp(dynamicView);
                            dynamicView.setOnTouchListener(CategoryMapViewFragment.this);
                            dynamicView.setClickable(true);
                            rlytWebsite.setClickable(true);
                            rlytCall.setClickable(true);
                            rlytEmail.setClickable(true);
                            rlytDirections.setClickable(true);
                            showMore.setClickable(true);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // Both drawer views send touches to onTouch, which picks the detector by view.
        dynamicView.setOnTouchListener(this);
        staticView.setOnTouchListener(this);
        /*
        * Show List button
        * */
        btnShowList = (Button) rootView.findViewById(R.id.btnShowList);
        btnShowList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DAHelper.trackMixpanel("viewAllClinicsTapped",
                        "ClinicsMapViewScreen");
                // The selected marker gets its normal icon and z-index back, so the map shows no
                // selection when the user returns.
                if (mSelectedMarker != null) {
                    mSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.rounded));
                    mSelectedMarker.setZIndex(1);
                }
                mSelectedMarker = null;

                if (isInfoViewUp) {
                    isInfoViewUp = false;
                    slideDown(dynamicView);
                }
                // The list screen receives the same four values this fragment was created with.
                FragmentUtils.callFragmentAndAddToStack(getActivity(),
                        MemberClinicList.newInstance(categoryId, categoryType, name, panelClinicType),
                        MemberClinicList.class.getName());
            }
        });

        // Button text follows categoryType; any other type keeps the layout's text.
        if ("PANEL".equalsIgnoreCase(categoryType)) {
            btnShowList.setText(getString(R.string.view_all_panel_clinics));
        } else if ("PARTNER".equalsIgnoreCase(categoryType)) {
            btnShowList.setText(getString(R.string.view_all_partners));
        }

        // Checked after the type, so a "SPECIALIST" name overrides the panel or partner text.
        if ("SPECIALIST".equalsIgnoreCase(name)) {
            btnShowList.setText(getString(R.string.view_all_specialists));
        }

        //Option RL
        rlytWebsite = (RelativeLayout) rootView.findViewById(R.id.rlyt_website);
        rlytEmail = (RelativeLayout) rootView.findViewById(R.id.rlyt_email);
        rlytCall = (RelativeLayout) rootView.findViewById(R.id.rlyt_call);
        rlytDirections = (RelativeLayout) rootView.findViewById(R.id.rlyt_directions);

        // The four option rows, the favourite icon and showMore all go to onClick, which
        // dispatches on view id.
        rlytWebsite.setOnClickListener(this);
        rlytEmail.setOnClickListener(this);
        rlytCall.setOnClickListener(this);
        rlytDirections.setOnClickListener(this);

        imgFav = (ImageView) rootView.findViewById(R.id.imgFav);
        imgFav.setOnClickListener(this);

        //Populate details in below
        img_clinic = (SimpleDraweeView) rootView.findViewById(R.id.img_clinic);
        txt_clinic_name = (TextView) rootView.findViewById(R.id.txt_clinic_name);
        txt_clinic_address = (TextView) rootView.findViewById(R.id.txt_clinic_address);


        //Show More
        showMore = (TextView) rootView.findViewById(R.id.showMore);
        showMore.setClickable(true);
        showMore.setOnClickListener(this);

        /*
        * Drawer button's
        * */
        ivStaticDrawer = (ImageView) rootView.findViewById(R.id.ivStaticDrawer);

        ivDynamicDrawer = (ImageView) rootView.findViewById(R.id.ivDynamicDrawer);
        // Lowers the panel but keeps the selected marker, so an upward swipe can raise it again.
        ivDynamicDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "onClick");
                slideDown(dynamicView);
            }
        });

        progressDialog = DialogUtils.getProgressBar(getActivity());

        // With permission but location services off, a dialog asks for location. Without
        // permission, no dialog appears here; onMapReady requests the permission instead.
        if (hasLocationPermission() && !AppUtils.isLocationServicesAvailable(getActivity())) {
            askForLocation();
        }
        // Any location broadcast recentres the camera through updateMap.
        locationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateMap();
            }
        };
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so location broadcasts move the camera only
        // while the fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver
                (locationBroadcastReceiver, location_filter);

    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationBroadcastReceiver);
        super.onStop();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, and it is shown as a child
     * fragment.
     */
    private void askForLocation() {
        LocationPermissionDialog dialog = new LocationPermissionDialog();
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), "AA");
    }

    /**
     * Moves the camera to a square box around the stored device location, with a half-side of 1000
     * × zoomlevel metres. Example: zoomlevel 5 gives 5000 m, a box about 10 km across. It does
     * nothing when the map or the location is null.
     */
    private void updateMap() {
        if (null != mMap) {
            Location loc = DAWApp.getInstance().getLocation();
            if (loc != null) {
                double delta = 1000 *  zoomlevel;
                LatLng center = new LatLng(loc.getLatitude(), loc.getLongitude());
                LatLngBounds bounds = toBounds(center, delta);
                // Padding 0 lets the box fill the map view edge to edge.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
            }
        }
    }

    /**
     * Builds the request body from groupId, categoryId, categoryType, an optional panelClinicType
     * and the device coordinates. On success the JSON is parsed into a MapviewResponse and handed
     * to populateMapView.
     */
    private void getMapItems() {
        JsonObject json = new JsonObject();
        json.addProperty("groupId",
                DAWApp.getInstance().getUserGroup().groupId);
        json.addProperty("categoryId", categoryId);
        json.addProperty("categoryType", categoryType);

        // The key is left out entirely when no panel clinic type was given.
        if (panelClinicType != null) {
            json.addProperty("panelClinicType", panelClinicType);
        }

        if(DAWApp.getInstance().getLocation() != null) {
            Location loc = DAWApp.getInstance().getLocation();
            // Coordinates are sent as text, for example "1.35" rather than a number.
            json.addProperty("latitude", ""+loc.getLatitude());
            json.addProperty("longitude", ""+loc.getLongitude());
        }

        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());

        NetworkClient.MembershipApi.getMapViewOfCategory(token, json, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A null body leaves the markers already on the map as they are.
                if (jsonObject != null) {
                    MapviewResponse allItems = new Gson().fromJson(jsonObject,
                            MapviewResponse.class);
                    populateMapView(allItems);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only a 401 status triggers refreshToken; this request is not sent again here,
                // and other failures only stop the progress dialog.
                DialogUtils.stopCircularProgress(progressDialog);
                //check for 401 error
                if (error != null) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
            }
        });
    }

    /**
     * markerList is always cleared first. The map is cleared and refilled only when the response,
     * its item list and the map are all non-null.
     */
    private void populateMapView(MapviewResponse response) {
        markerList.clear();
        if (response != null && response.mapViewCategoryItems != null) {
            if (mMap != null) {
                allItems = response.mapViewCategoryItems;

                try {
                    // A missing or non-numeric zoomLevel falls back to 5.
                    zoomlevel = Double.parseDouble(response.zoomLevel);
                } catch (Exception e) {
                    Log.e("ERR", "" + e.getMessage());
                    zoomlevel = 5;
                }

                // Clearing the map removes every old marker, so each response fully replaces the
                // last.
                mMap.clear();
                Location myLoc = DAWApp.getInstance().getLocation();

                for (MapViewCategoryItem loc : allItems) {
                    // An item whose coordinates fail to parse is logged and skipped, and the rest
                    // still get markers.
                    try {
                        double lat = Double.parseDouble(loc.latitude);
                        double lon = Double.parseDouble(loc.longitude);

                        LatLng currLoc = new LatLng(lat, lon);

                        MarkerOptions mark1 = new MarkerOptions()
                                .position(currLoc)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.rounded));
                        Marker mMarker1 = mMap.addMarker(mark1);
                        // The tag links the marker back to its item, for onMarkerClick and the
                        // favourite receiver.
                        mMarker1.setTag(loc);
                        markerList.add(mMarker1);
                    } catch (Exception e) {
                        Log.e("ERR", "" + e.getMessage());
                    }
                }
                // The camera moves only when a device location is known; otherwise it keeps its
                // position.
                myLoc = DAWApp.getInstance().getLocation();
                if (myLoc != null) {
                    double delta = 1000 * zoomlevel;
                    LatLng center = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
                    LatLngBounds bounds = toBounds(center, delta);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
                }
            }
        }
    }


    /**
     * Places the corners radius × √2 from the centre at bearings 225° (south-west) and 45°
     * (north-east), so each side lies about radius from the centre. Example: radius 5000 gives
     * corners about 7071 m out.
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
     * Checks fine location only; coarse alone counts as no permission.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for fine and coarse location in one request.
     */
    private void requestLocationPermission() {
        String[] perms =
                {android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION};
        ActivityCompat.requestPermissions(getActivity(), perms, PERMISSIONS_REQUEST_LOCATION);
    }

    /**
     * Listeners and style are set before getMapItems, because populateMapView needs mMap to be
     * non-null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        mMap.setOnMarkerClickListener(this);

        // The map style comes from a JSON string resource.
        mMap.setMapStyle(new MapStyleOptions(getResources().getString(R.string.style_json)));

        if (hasLocationPermission()) {
            try {
                // setMyLocationEnabled throws SecurityException without permission; the exception
                // is logged and the map works without the location layer.
                mMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                Log.e("ERR", "" + e.getMessage());
            }
        } else {
            requestLocationPermission();
        }

        lastLocation = mMap.getCameraPosition().target;

        getMapItems();

    }

    /*
    *
    * drawer UI
    * */
    public void slideUp(View view) {
        // Hides the static drawer icon, shows the panel and slides it up from one view height
        // below over 500 ms. fillAfter holds the end position.
        ivStaticDrawer.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
        view.setOnTouchListener(this);
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                view.getHeight(),  // fromYDelta
                0);                 // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        // The flag is set at once, not when the animation ends, and the option rows become
        // tappable at the same moment.
        isInfoViewUp = true;
        rlytWebsite.setClickable(true);
        rlytCall.setClickable(true);
        rlytEmail.setClickable(true);
        rlytDirections.setClickable(true);
        showMore.setClickable(true);
    }

    /**
     * Slides the view down by its height over 500 ms and stops its touches at once. After the same
     * 500 ms it hides the panel and shows the static drawer icon.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,                 // fromYDelta
                view.getHeight()); // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setClickable(false);
        view.setOnTouchListener(null);
        // The delay matches the animation length, so the panel is hidden only once it has slid out
        // of view.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivStaticDrawer.setVisibility(View.VISIBLE);
                dynamicView.setVisibility(View.INVISIBLE);
                dynamicView.setOnTouchListener(null);
            }
        }, 500);
        // The flag clears at once, so onTouch stops passing panel swipes while the animation runs.
        isInfoViewUp = false;
    }

    /**
     * A tap on empty map restores the selected marker's normal icon and z-index, clears the
     * selection and lowers the panel; selectedItem is kept.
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
            slideDown(dynamicView);
        }
    }

    /**
     * The previous marker is reset, and the tapped one gets the selected icon at z-index 2, above
     * the others at 1. The panel is then filled from the marker's tag. Returning false lets the
     * map run its default marker behaviour as well.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mSelectedMarker != null) {
            mSelectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.rounded));
            mSelectedMarker.setZIndex(1);
        }
        mSelectedMarker = marker;
        mSelectedMarker.setIcon(
                BitmapDescriptorFactory.fromResource(R.drawable.rounded_selected));
        mSelectedMarker.setZIndex(2);
        MapViewCategoryItem loc = (MapViewCategoryItem) mSelectedMarker.getTag();
        // A marker without a tag leaves selectedItem and the panel showing the earlier item.
        if (loc != null) {
            selectedItem = loc;
            populateInfo(loc);
        }
        if (!isInfoViewUp) {
            isInfoViewUp = true;
            slideUp(dynamicView);
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Every action reads selectedItem, so taps before any marker is chosen are ignored.
     */
    @Override
    public void onClick(View view) {
        if (selectedItem == null) return;
        switch (view.getId()) {
            case R.id.imgFav:
                onFavChecked();
                break;
            case R.id.rlyt_call:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; if no app handles it, an error is shown.
                Uri number = Uri.parse("tel:" + selectedItem.phoneNumber);
                Intent intent = new Intent(Intent.ACTION_DIAL, number);
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    DialogUtils.showErrorMessage(getActivity(),
                            "Unable to make the call.");
                }
                break;
            case R.id.rlyt_directions:
                Location loc = DAWApp.getInstance().getLocation();
                if (loc != null) {
                    // Directions start at the device location and end at the item's coordinates,
                    // offered through a chooser. Nothing happens when the location is unknown.
                    String url = "http://maps.google.com/maps?f=d&hl=en&saddr=" +
                            loc.getLatitude() + "," + loc.getLongitude()
                            + "&daddr=" + selectedItem.latitude + "," + selectedItem.longitude;
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)), "Select an application"));
                }
                break;
            case R.id.rlyt_website:
                // Any exception from startActivity, such as no app for the URI, shows an error
                // instead.
                Uri webpage = Uri.parse(selectedItem.websiteUrl);
                Intent intent1 = new Intent(Intent.ACTION_VIEW, webpage);
                try {
                    startActivity(intent1);
                } catch (Exception ex) {
                    DialogUtils.showErrorMessage(getActivity(),
                            "Web browser not found.");
                }
                break;
            case R.id.rlyt_email:
                Intent intentMail = new Intent(Intent.ACTION_SENDTO);
                intentMail.setData(Uri.parse("mailto:"+selectedItem.email)); // only email apps should handle this
                // The subject is always the same fixed text.
                intentMail.putExtra(Intent.EXTRA_SUBJECT, "General Enquiries");

                if (intentMail.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intentMail);
                } else {
                    DialogUtils.showErrorMessage(getActivity(),
                            "Please set up your email client");
                }
                break;

            case R.id.showMore:
                // The keyboard is hidden before the detail screen opens with the category type and
                // the item id as text.
                KeyboardUtils.hideSoftInput(getActivity());
                FragmentUtils.callFragmentAndAddToStack(getActivity(),
                        ItemDetailFragment.newInstance(categoryType, selectedItem.itemId.toString()),
                        ItemDetailFragment.class.getName());
                break;
        }
    }

    /**
     * With an image URL whose encoded image is already in Fresco's main disk cache, it loads
     * through a request limited to that cache. Otherwise setImageURI fetches the image normally.
     * An empty URL shows the clinic placeholder.
     */
    private void populateInfo(MapViewCategoryItem item) {
        if (!TextUtils.isEmpty(item.imgUrl)) {
            ImageRequest imageRequest =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.imgUrl))
                            .setLowestPermittedRequestLevel
                                    (ImageRequest.RequestLevel.DISK_CACHE)
                            .build();
            DefaultCacheKeyFactory cacheKeyFactory = DefaultCacheKeyFactory.getInstance();

            // The key is built from the same request with no caller context, matching the key used
            // for the disk cache lookup.
            CacheKey cacheKey = cacheKeyFactory.getEncodedCacheKey(imageRequest, null);

            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(img_clinic.getController())
                        .build();
                img_clinic.setController(controller);
            } else {
                img_clinic.setImageURI(item.imgUrl);
            }
        } else {
            img_clinic.setActualImageResource(R.drawable.clinic);
        }
        if(item.isFavourite) {
            imgFav.setImageResource(R.drawable.fav_menu_on);
        } else {
            imgFav.setImageResource(R.drawable.fav_menu_off);
        }
        txt_clinic_name.setText(item.name);
        txt_clinic_address.setText(item.address);

        // The website row needs a value that matches Patterns.WEB_URL, while the email and call
        // rows need only a non-empty value.
        if (!TextUtils.isEmpty(item.websiteUrl) &&
                Patterns.WEB_URL.matcher(item.websiteUrl).matches()) {
            if(rlytWebsite.getVisibility() != View.VISIBLE) rlytWebsite.setVisibility(View.VISIBLE);
        } else {
            rlytWebsite.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(item.email)) {
            rlytEmail.setVisibility(View.GONE);
        } else {
            if(rlytEmail.getVisibility() != View.VISIBLE) rlytEmail.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(item.phoneNumber)) {
            rlytCall.setVisibility(View.GONE);
        } else {
            if(rlytCall.getVisibility() != View.VISIBLE) rlytCall.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends the opposite of the item's current flag. The icon is disabled until the reply, so a
     * second tap cannot send another request in the meantime. categoryType goes as an empty JSON
     * array, while favouriteType carries the item's own category type.
     */
    public void onFavChecked() {
        imgFav.setClickable(false);
        JsonObject jsonObject = new JsonObject();
        JsonArray category = new JsonArray();
        jsonObject.addProperty("groupId", DAWApp.getInstance().getUserGroup().groupId);
        jsonObject.add("categoryType", category);
        jsonObject.addProperty("itemId", selectedItem.itemId);

        // The requested new state, sent as "favourite".
        boolean isFav = !selectedItem.isFavourite;

        jsonObject.addProperty("favourite", isFav);
        jsonObject.addProperty("favouriteType", selectedItem.categoryType);

        DialogUtils.startCircularProgress(progressDialog);
        String token = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.MembershipApi.setMemberShipFavorites(token,
                jsonObject, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                imgFav.setClickable(true);
                // On success the icon and the local flag both flip from the current value, so the
                // item changes only once the server has accepted the request.
                if (selectedItem.isFavourite) {
                    imgFav.setImageResource(R.drawable.fav_menu_off);
                } else {
                    imgFav.setImageResource(R.drawable.fav_menu_on);
                }
                selectedItem.isFavourite = !selectedItem.isFavourite;
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the flag and icon stay as they were, and the icon becomes tappable
                // again.
                imgFav.setClickable(true);
                DialogUtils.stopCircularProgress(progressDialog);
                //check for 401 error
                if (error != null) {
                    if (error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                }
            }
        });
    }


    /**
     * Touches on the raised panel go to topGesture and those on the static strip to bottomGesture.
     * Returning true keeps the whole gesture coming to this listener. A lowered panel or any other
     * view returns false.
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
