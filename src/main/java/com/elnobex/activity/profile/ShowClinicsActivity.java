/*
 * Lists the clinics of the current user's group, fetched from the server, in a RecyclerView with a
 * name search, pull-to-refresh and at most one expanded card at a time. populateData posts the
 * group id, parses the JSON array into PanelClinic objects and keeps the full set in mClinics.
 * Each search, clear or refresh builds a new ClinicAdapter over either a filtered copy or that
 * full array. The adapter tracks the expanded row by index and rebinds every row when it changes.
 * Expanding a row adds a lite-mode map fragment for the clinic's coordinates into its card, and
 * collapsing removes it.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.PanelClinic;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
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
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShowClinicsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "ShowClinicsActivity";
    private Dialog progressDialog;
    private RecyclerView recycler_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Full, unfiltered result of the last successful fetch. It is null until then, which is why
     * each filter path checks it before building an adapter; filtering never changes it.
     */
    PanelClinic[] mClinics;
    private EditText etSearch;
    private ImageView imgClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_clinics);

        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }
        ScreenUtils.hideStatusBar(this);

        // Created once and reused by every populateData call, which starts and stops it.
        progressDialog = DialogUtils.getProgressBar(this);

        initViews();
        // Runs after initViews because its callbacks write to recycler_list and
        // swipeRefreshLayout, which must already be found.
        populateData();

        // Tapping empty space in the layout dismisses the keyboard.
        findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideSoftInput(view);
            }
        });


    }

    private void initViews() {
        recycler_list = (RecyclerView) findViewById(R.id.recycler_list);
        recycler_list.setLayoutManager(new LinearLayoutManager(this));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        etSearch = findViewById(R.id.edt_search);
        imgClear = findViewById(R.id.imgClear);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Filtering runs only when the keyboard's search action is pressed, not on each
                // keystroke. Other actions return false so their default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    
                    KeyboardUtils.hideSoftInput(ShowClinicsActivity.this);

                    // The text is trimmed and lowercased and compared against lowercased names, so
                    // the match is a case-insensitive substring test. An empty string matches
                    // every name.
                    String text = etSearch.getText().toString().trim().toLowerCase();

                    if (mClinics != null) {
                        // Two passes: matches are packed into a scratch array as large as
                        // mClinics, then copied into one of exact length j so getItemCount counts
                        // only matches. E.g. names North, Southside, East with text th give j = 2
                        // and retval [North, Southside].
                        PanelClinic[] temp = new PanelClinic[mClinics.length];
                        int j = 0;
                        for (int i = 0; i < mClinics.length; i++) {
                            if (mClinics[i].getName().toLowerCase().contains(text)) {
                                temp[j] = mClinics[i];
                                j++;
                            }
                        }
                        PanelClinic retval[] = new PanelClinic[j];
                        for (int i = 0; i < j; i++) {
                            retval[i] = temp[i];
                        }
                        // A new adapter also collapses any open card, since its selectedIndex
                        // starts at -1.
                        RecyclerView.Adapter adapter = new ClinicAdapter(ShowClinicsActivity.this, retval);
                        recycler_list.setAdapter(adapter);
                        recycler_list.getAdapter().notifyDataSetChanged();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field holds non-blank text.
                if (editable.toString().trim().length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    // Once the field becomes blank, by deleting or through imgClear, the full list
                    // returns without pressing search.
                    imgClear.setVisibility(View.INVISIBLE);
                    KeyboardUtils.hideSoftInput(ShowClinicsActivity.this);

                    if (mClinics != null) {
                        PanelClinic[] retval = mClinics;
                        RecyclerView.Adapter adapter = new ClinicAdapter(ShowClinicsActivity.this, retval);
                        recycler_list.setAdapter(adapter);
                        recycler_list.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") fires afterTextChanged above, which also hides the keyboard and
                // restores the full list.
                etSearch.setText("");
                imgClear.setVisibility(View.INVISIBLE);

                if (mClinics != null) {
                    PanelClinic[] retval = mClinics;
                    RecyclerView.Adapter adapter = new ClinicAdapter(ShowClinicsActivity.this, retval);
                    recycler_list.setAdapter(adapter);
                    recycler_list.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows the progress dialog, then posts the user group's id with the app token. Retrofit
     * reports through success or failure, and both stop the dialog and the swipe spinner.
     */
    private void populateData() {
        DialogUtils.startCircularProgress(progressDialog);

        String app_token = AppUtils.getFirebaseAppToken(this);
        final HashMap<String, String> body = new HashMap<>();
        // Needs DAWApp's user group to be set; its groupId is the only field in the body.
        body.put("userGroupId", DAWApp.getInstance().getUserGroup().groupId);
        NetworkClient.API.getUserGroupClinics(app_token, body, new Callback<JsonArray>() {
            @Override
            public void success(JsonArray clinics, Response response) {
                swipeRefreshLayout.setRefreshing(false);

                if (clinics != null) {
                    // Gson maps the array to PanelClinic[]; an empty array gives an empty list. A
                    // null body leaves the previous adapter and mClinics as they were.
                    PanelClinic[] clinics_arr = (new Gson()).fromJson(clinics, PanelClinic[].class);
                    mClinics = clinics_arr;
                    RecyclerView.Adapter adapter = new ClinicAdapter(ShowClinicsActivity.this, clinics_arr);
                    recycler_list.setAdapter(adapter);
                    recycler_list.getAdapter().notifyDataSetChanged();
                }
                DialogUtils.stopCircularProgress(progressDialog);
            }

            @Override
            public void failure(RetrofitError error) {
                swipeRefreshLayout.setRefreshing(false);
                DialogUtils.stopCircularProgress(progressDialog);
                // Only a 401 status asks the app to refresh its token; other failures just stop
                // the progress indicators.
                if (error != null && error.getResponse() != null && (error.getResponse().getStatus() == 401)) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, and only the home arrow does anything: it closes the
        // screen.
        return true;
    }

    /**
     * Binds a fixed PanelClinic array. selectedIndex holds the position of the one expanded card,
     * or -1 when none is expanded.
     */
    public class ClinicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private PanelClinic[] list;
        private Context context;
        private int selectedIndex;

        public ClinicAdapter(Context context, PanelClinic[] list) {
            this.context = context;
            this.list = list;
            selectedIndex = -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_panel_clinic, parent, false);
            return new ClinicHolder(v, context);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ClinicHolder clinicHolder = (ClinicHolder) holder;
            // The tag carries the position so the click listener can read it back as the new
            // selectedIndex.
            clinicHolder.getCardView().setTag(position);
            // Expanded state is derived from selectedIndex on every bind, so a recycled holder
            // never keeps another row's state.
            clinicHolder.setExpanded(position == selectedIndex);
            clinicHolder.setItemView(list[position], position, clinicHolder.isExpanded());

            // Clicking an expanded card collapses it; clicking any other expands it and collapses
            // the previous one, because notifyDataSetChanged rebinds all rows against the new
            // selectedIndex. E.g. with row 2 open, tapping row 5 sets selectedIndex to 5, and row
            // 2 rebinds collapsed and loses its map.
            clinicHolder.getCardView()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clinicHolder.isExpanded) {
                                clinicHolder.setExpanded(false);
                                setSelectedIndex(-1);
                            } else {
                                clinicHolder.setExpanded(true);
                                setSelectedIndex((Integer) view.getTag());
                            }
                            notifyDataSetChanged();
                        }
                    });
        }

        @Override
        public int getItemCount() {
            return list.length;
        }

        private void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        /**
         * Holds one card's views and, while expanded, the map fragment it added, so that fragment
         * can be removed on collapse or rebind.
         */
        class ClinicHolder extends RecyclerView.ViewHolder {
            private CardView cardView;
            private SimpleDraweeView img_clinic;
            private TextView txt_clinic_name;
            private TextView txt_clinic_address;
            private TextView txt_opening_time;
            private TextView contactLabel;
            private TextView contactValue;
            private boolean isExpanded;

            private Context context;

            ImageView img_expand;
            FrameLayout mMapLayout;
            /**
             * Non-null only between adding a map and the next removeMapFragment call.
             */
            private SupportMapFragment mMapFragment;

            public ClinicHolder(View itemView, Context context) {
                super(itemView);

                this.context = context;
                cardView = itemView.findViewById(R.id.cardview);
                img_clinic = itemView.findViewById(R.id.img_clinic);
                txt_clinic_name = itemView.findViewById(R.id.txt_clinic_name);
                txt_clinic_address = itemView.findViewById(R.id.txt_clinic_address);
                txt_opening_time = itemView.findViewById(R.id.txt_opening_time);
                contactLabel = itemView.findViewById(R.id.txt_phone_number);
                contactValue = itemView.findViewById(R.id.phone_number);
                mMapLayout = itemView.findViewById(R.id.map_layout);
                img_expand = itemView.findViewById(R.id.img_expand);
            }

            public CardView getCardView() {
                return cardView;
            }

            public boolean isExpanded() {
                return isExpanded;
            }

            public void setExpanded(boolean expanded) {
                isExpanded = expanded;
            }

            /**
             * Removes this holder's own map fragment through the activity's fragment manager and
             * forgets it. Does nothing when none is attached.
             */
            private void removeMapFragment() {
                if (mMapFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(mMapFragment).commit();
                    mMapFragment = null;
                }
            }

            /**
             * Fills every view from the clinic and sets empty fields to "", so a recycled card
             * never shows the previous clinic's text. A null clinic returns early and leaves the
             * views unchanged.
             */
            public void setItemView(final PanelClinic clinic, final int position, boolean isExpanded) {
                if(clinic == null)
                    return;

                if(!TextUtils.isEmpty(clinic.getName())) {
                    txt_clinic_name.setText(clinic.getName());
                } else {
                    txt_clinic_name.setText("");
                }

                // The phone value and its label show only for a non-empty number, which Linkify
                // turns into a tappable link.
                if(clinic.getPhoneNum() != null) {
                    if (!TextUtils.isEmpty(clinic.getPhoneNum())) {
                        contactValue.setVisibility(View.VISIBLE);
                        contactLabel.setVisibility(View.VISIBLE);
                        contactValue.setText(clinic.getPhoneNum());
                        contactValue.setLinkTextColor(getResources().getColor(R.color.transparent_text_color_black));
                        Linkify.addLinks(contactValue, Linkify.PHONE_NUMBERS);
                    } else {
                        contactValue.setVisibility(View.GONE);
                        contactLabel.setVisibility(View.GONE);
                    }
                } else {
                    contactValue.setVisibility(View.GONE);
                    contactLabel.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(clinic.getAddress())) {
                    txt_clinic_address.setText(clinic.getAddress());
                } else {
                    txt_clinic_address.setText("");
                }

                if(!TextUtils.isEmpty(clinic.getOpeningHrs())) {
                    txt_opening_time.setText(clinic.getOpeningHrs());
                } else {
                    txt_opening_time.setText("");
                }

                // Relative logo paths get the service host prepended; values starting with "http"
                // are used as they are.
                if(!TextUtils.isEmpty(clinic.getClinicLogo())) {
                    String wodifiedUrl = clinic.getClinicLogo();
                    if (!wodifiedUrl.startsWith("http")) {
                        wodifiedUrl = "https://user.telehealth.example" + clinic.getClinicLogo();
                    }
                    // DISK_CACHE as the lowest permitted level keeps this request from going to
                    // the network; it can only be served from the caches.
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(wodifiedUrl))
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                            .build();

                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                            .getEncodedCacheKey(request, null);
                    // Checks the main disk cache for the encoded image under the key the pipeline
                    // derives for this request.
                    boolean isInCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);

                    if(isInCache) {
                        // set the controller to setOldController to help with remapping between the two controllers.
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(img_clinic.getController())
                                .build();
                        img_clinic.setController(controller);
                    } else {
                        // Not on disk, so the logo loads by URL with a default request, which may
                        // fetch over the network.
                        img_clinic.setImageURI(wodifiedUrl);
                    }
                } else {
                    // With no logo the image is cleared, so a recycled card doesn't keep the
                    // previous clinic's logo.
                    img_clinic.setImageURI((Uri) null);
                }

                if(isExpanded) {
                    img_expand.setImageResource(R.drawable.up_arrow);

                    mMapLayout.setVisibility(View.VISIBLE);

                    // Each bind of an expanded row replaces the container with id map1 in
                    // map_layout. Collapsing removes it.
                    removeMapFragment();
                    // Old views are removed before a fresh map1 container is added, so this card
                    // holds only one view with that id.
                    mMapLayout.removeAllViews();
                    FrameLayout flContent = this.mMapLayout;
                    FrameLayout frameLayout = new FrameLayout(this.context);
                    frameLayout.setId(R.id.map1);
                    // 170 dp converted to pixels for this display; at density 2.0 that gives 340
                    // px.
                    int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, this.context.getResources().getDisplayMetrics()));
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
                    flContent.addView(frameLayout);

                    GoogleMapOptions options = new GoogleMapOptions();
                    // Lite mode draws a static map image rather than an interactive map.
                    options.liteMode(true);
                    final SupportMapFragment mapFrag = SupportMapFragment.newInstance(options);
                    // The fragment is added by container id through the activity's fragment
                    // manager. Only one card is expanded at a time, so the list then holds one
                    // map1 view.
                    getSupportFragmentManager().beginTransaction().add(frameLayout.getId(), mapFrag).commit();
                    mMapFragment = mapFrag;
                    Log.e(TAG, "mapFrag:" + mapFrag.toString());
                    // The map loads asynchronously. The callback places a marker at the clinic's
                    // latitude and longitude and animates the camera there at zoom level 13.
                    mapFrag.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            Log.e(TAG, "onMapReady" + clinic.getLatitude() + "," + clinic.getLongitude());
                            LatLng clinicLoc = new LatLng(clinic.getLatitude(), clinic.getLongitude());
                            googleMap.addMarker(new MarkerOptions().position(clinicLoc));

                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(clinicLoc, 13.0f));

                            mapFrag.onResume();
                        }
                    });
                } else {
                    img_expand.setImageResource(R.drawable.drop_down_arrow);

                    // Collapsing drops the map fragment and its container, and hides the layout.
                    removeMapFragment();
                    mMapLayout.removeAllViews();
                    mMapLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clearing the search fires afterTextChanged, which restores the full list before the reload.
     * Offline, an error dialog shows and the spinner stops without a request; online, populateData
     * reloads and its callbacks stop the spinner.
     */
    @Override
    public void onRefresh() {
        etSearch.setText("");
        imgClear.setVisibility(View.INVISIBLE);
        swipeRefreshLayout.setRefreshing(true);

        if (NetworkUtils.isNetworkConnected(this)) {
            populateData();
        } else {
            DialogUtils.showErrorMessage(this, getResources().getString(R.string.connection_error));
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
