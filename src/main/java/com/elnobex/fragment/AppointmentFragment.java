/*
 * Shows the signed-in user's upcoming appointments in a swipe-to-refresh list, fetched from the
 * consult API and filtered by "all", the user themself, or one dependent chosen from a dropdown.
 * onCreateView wires the views, starts the first load and, when the app reports dependents, a
 * second request that builds the dropdown options. Every load goes through
 * getUpcomingAppointments, whose success callback passes the parsed model to
 * processUpcomingAppointments; that method refills the shared upcomingData list and installs a new
 * adapter. A local broadcast on "UPDATE_APPOINTMENT", registered from onAttach until onDetach,
 * also triggers a reload. Each row opens a detail screen or, through joinCall, fetches call data
 * and then starts the video call screen.
 */
package com.elnobex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.activity.consult.PreCallTestActivity;
import com.elnobex.activity.consult.VideoCallActivity;
import com.elnobex.adapters.DropdownHistoryDependentAdapter;
import com.elnobex.appointment.AppointmentDetailActivity;
import com.elnobex.appointment.LoadMoreHolder;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.JoinCallResponse;
import com.elnobex.data.network.model.SearchProviderResult;
import com.elnobex.data.network.model.appointment.Appointment;
import com.elnobex.data.network.model.appointment.AppointmentModel;
import com.elnobex.data.network.model.dependant.DependantListResponse;
import com.elnobex.data.network.model.dependant.DependentStartup;
import com.elnobex.document.DocumentRequest;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.DividerItemDecorator;
import com.elnobex.utils.NetworkUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own swipe-refresh listener and as the click listener for the dependent dropdown
 * adapter, so both a pull gesture and a filter pick end in getUpcomingAppointments.
 */
public class AppointmentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, DropdownHistoryDependentAdapter.DropdownClickListener {

    private RecyclerView upcomingRV;
    private AppCompatButton btnPreCallTest;
    private RelativeLayout filterLyt;
    private TextView tvEmpty;
    private final int START_PAGE = 1;
    private int page = 1;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One progress dialog is shared by every request here. It is created in onCreateView before
     * the first request starts, and each callback stops it in both success and failure.
     */
    private Dialog progressDialog;
    /**
     * Obtained in onAttach and used again in onDetach, so the receiver is unregistered from the
     * same manager it was registered with.
     */
    LocalBroadcastManager localBroadcastManager;
    private LinearLayoutCompat llcPreCallTest;
    private ArrayList<Appointment> oldData = new ArrayList<>();
    /**
     * The list handed to the adapter. processUpcomingAppointments clears and refills this same
     * object rather than replacing it, so the adapter's mDataset and this field always refer to
     * one list.
     */
    private ArrayList<Appointment> upcomingData = new ArrayList<>();
    /**
     * List of filter options shown inside cardView. It gets an adapter only after getDependantList
     * succeeds.
     */
    private RecyclerView mRecyclerOptions;
    private TextView tvSelectedOption;
    private TextView tvDefaultOption;
    /**
     * Popup container for the filter options. Tapping filterLyt shows it; tapping the card itself
     * or picking an option hides it.
     */
    private CardView cardView;
    private AlertDialog dialog;

    /**
     * Sent with every appointment request. It stays null until a dropdown option is picked, and
     * the "all" and self options carry null as well, so only a server dependent sets a real id.
     */
    private String dependentId;
    /**
     * Parsed from stored user data when the dependents list arrives. onDropdownClicked compares
     * option names against its first and last name to recognise the self entry, so while it is
     * null no pick is treated as self.
     */
    private DAUser selfUser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Must run before the loads further down, since both of them start this dialog straight
        // away.
        progressDialog = DialogUtils.getProgressBar(getActivity());
        upcomingRV = (RecyclerView) view.findViewById(R.id.upcoming_recycler_view);
        mRecyclerOptions = view.findViewById(R.id.recycler_options);
        btnPreCallTest = view.findViewById(R.id.btn_pre_call_test);
        llcPreCallTest = view.findViewById(R.id.llcPreCallTest);
        filterLyt = view.findViewById(R.id.filterlyt);
        // The filter bar is shown only when the app-wide flag asks for dependents. The same flag
        // decides whether each row shows the patient name.
        if(DAWApp.getInstance().isShowDependent()){
            filterLyt.setVisibility(View.VISIBLE);
        } else{
            filterLyt.setVisibility(View.GONE);
        }
        tvEmpty = view.findViewById(R.id.tv_empty);
        cardView = view.findViewById(R.id.cardview);
        tvSelectedOption = view.findViewById(R.id.tvSelectedOption);
        tvDefaultOption = view.findViewById(R.id.tvDefaultOption);
        // The first load asks for every appointment using the upper-cased "all" string. When
        // offline only an error message is shown, and the list keeps its layout defaults.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            getUpcomingAppointments(getString(R.string.all).toUpperCase());
        } else {
            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
        }
        // The dropdown is filled only when dependents exist. Otherwise mRecyclerOptions never
        // receives an adapter, and the card opens empty.
        if(DAWApp.getInstance().isDependentPresent()){
            getDependantList();
        }

        // Only attaches the show and hide click handlers; the options themselves arrive later from
        // getDependantList.
        setupDropdown();
        btnPreCallTest.setOnClickListener(v->{
            startActivity(new Intent(getActivity(), PreCallTestActivity.class));
        });

        DAHelper.trackMixpanel("screenView", "AppointmentList");

        return view;
    }

    /**
     * Fetches the user's dependents and builds two lists from them. The first fills the filter
     * dropdown here. The second, which starts with a "Myself" entry, is stored on the application
     * object for other screens.
     */
    private void getDependantList() {
        DialogUtils.startCircularProgress(progressDialog);
        String userToken = AppUtils.getFirebaseAppToken(getContext());
        // The performance trace spans only the network round trip and is stopped first in both
        // callbacks.
        Trace trace = FirebasePerformance.getInstance().newTrace("getDependantList");
        trace.start();
        NetworkClient.API.getDependentProfiles(userToken, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject object, Response response) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (object != null) {
                    // The JsonObject is turned back into text through string concatenation and
                    // then mapped onto DependantListResponse by Gson.
                    DependantListResponse model = new Gson().fromJson("" + object, DependantListResponse.class);
                    List<DependentStartup> dropdown = new ArrayList<>();
                    ArrayList<DependentStartup> dependentStartups = new ArrayList<>();
                    DependentStartup all = new DependentStartup();
                    // getString needs the fragment to be attached. If the response arrives after
                    // the fragment was detached, it returns here before any resource lookup and
                    // before any view is touched.
                    if (getContext() == null) {
                        return;
                    }
                    // Dropdown order is fixed: "all", then the user's own full name, then the
                    // server's dependents. For example, two dependents give four rows. The first
                    // two rows carry a null id, so they send no dependentId.
                    all.setDependentName(getString(R.string.all));
                    all.setDependentUserId(null);
                    dropdown.add(all);
                    DependentStartup self = new DependentStartup();
                    selfUser = getDAUserDetails();
                    // Without stored user data the self row has no name set. onDropdownClicked
                    // then cannot match it as self.
                    if(selfUser != null){
                        self.setDependentName(selfUser.firstName + " " + selfUser.lastName);
                    }
                    self.setDependentUserId(null);
                    dropdown.add(self);
                    dropdown.addAll(model.getDependentStartup());
                    // The list kept on the application object uses a capitalised "myself" entry in
                    // place of the "all" and full-name rows, followed by the same server
                    // dependents.
                    DependentStartup myself = new DependentStartup();
                    myself.setDependentName(StringUtils.capitalize(getString(R.string.myself)));
                    myself.setDependentUserId(null);
                    dependentStartups.add(myself);
                    dependentStartups.addAll(model.getDependentStartup());
                    DAWApp.getInstance().setDependentList(dependentStartups);

                    DropdownHistoryDependentAdapter adapterForDoctor = new DropdownHistoryDependentAdapter(getActivity(), dropdown, R.layout.dropdown_row);
                    // Picks in the adapter call back into onDropdownClicked on this fragment.
                    adapterForDoctor.setClickListener((DropdownHistoryDependentAdapter.DropdownClickListener) AppointmentFragment.this);
                    mRecyclerOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRecyclerOptions.addItemDecoration(new DividerItemDecorator(getResources().getDrawable(R.drawable.divider)));
                    mRecyclerOptions.setAdapter(adapterForDoctor);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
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
     * Returns null when no user data is stored or when parsing throws for any reason. For example,
     * text that is not a JSON object fails in getAsJsonObject and ends in the catch block.
     */
    private DAUser getDAUserDetails() {
        String userData = AppUtils.getUserData(getContext());
        if (userData != null) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(userData).getAsJsonObject();

                Gson gson = new Gson();
                return gson.fromJson(object, DAUser.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Only toggles the card's visibility. Picking an option hides it through onDropdownClicked.
     */
    private void setupDropdown() {

        filterLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardView.setVisibility(View.VISIBLE);
            }
        });

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(listener, new IntentFilter("UPDATE_APPOINTMENT"));
    }

    @Override
    public void onDetach() {
        localBroadcastManager.unregisterReceiver(listener);
        super.onDetach();
    }

    /**
     * Reacts only when the host is HomeScreenActivity. It calls updateAppointmentBadge with -1 and
     * reloads every appointment, keeping whatever dependentId is already set.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() instanceof HomeScreenActivity) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    AppUtils.updateAppointmentBadge(getActivity(), -1);
                    getUpcomingAppointments(getString(R.string.all).toUpperCase());
                } else {
                    DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
                }
            }
        }
    };

    /**
     * Only acts when isFirstPage is true, and then it builds a new layout manager and a new
     * adapter over the given list each time. A false argument does nothing.
     */
    private void inflateView(ArrayList<Appointment> upcomingData, boolean isFirstPage) {
        if (isFirstPage) {
            upcomingRV.setHasFixedSize(false);
            mLayoutManager = new LinearLayoutManager(getActivity());
            upcomingRV.setLayoutManager(mLayoutManager);
            UpcomingAppointmentAdapter upcomingAppointmentAdapter = new UpcomingAppointmentAdapter(upcomingData, getActivity());
            upcomingRV.setAdapter(upcomingAppointmentAdapter);
        }
    }

    /**
     * Builds the request body from filterBy and the current dependentId field. Callers that change
     * the filter must set dependentId before calling this.
     */
    private void getUpcomingAppointments(String filterBy) {
        DialogUtils.startCircularProgress(progressDialog);
        String userToken = AppUtils.getFirebaseAppToken(getActivity());
        DocumentRequest documentRequest = new DocumentRequest();
        documentRequest.filterBy = filterBy;
        documentRequest.dependentId = dependentId;

        Trace trace = FirebasePerformance.getInstance().newTrace("getUpcomingAppointments");
        trace.start();
        NetworkClient.ConsultAPI.getUpcomingAppointments(userToken, documentRequest, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject object, Response response) {
                trace.stop();
                // Stops the pull-to-refresh spinner in both callbacks, whether or not a swipe
                // started this request.
                swipeRefreshLayout.setRefreshing(false);
                DialogUtils.stopCircularProgress(progressDialog);
                if (object != null) {
                    // A null body skips processing, so the previous list and empty state stay on
                    // screen.
                    AppointmentModel model = new Gson().fromJson("" + object, AppointmentModel.class);
                    processUpcomingAppointments(model);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A 401 triggers a token refresh without retrying. Any other error leaves the
                // current list unchanged.
                trace.stop();
                swipeRefreshLayout.setRefreshing(false);
                DialogUtils.stopCircularProgress(progressDialog);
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

    @Override
    public void onRefresh() {
        // Forces the spinner on so that it also shows when this is called directly rather than
        // from a swipe.
        swipeRefreshLayout.setRefreshing(true);
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            getUpcomingAppointments(getString(R.string.all));
        } else {
            DialogUtils.showErrorMessage(getActivity(), getActivity().getResources().getString(R.string.connection_error));
        }
    }

    /**
     * Binds appointments in two layouts: cross-border consultations, which show two providers, and
     * normal ones. It also supports an optional trailing load-more row, which is an empty
     * Appointment appended to the list.
     */
    public class UpcomingAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Appointment> mDataset;
        private Context mContext;

        /**
         * When true, the last position in the list is treated as the load-more placeholder instead
         * of an appointment.
         */
        private boolean isLoadMoreVisible;

        // Provide a suitable constructor (depends on the kind of dataset)
        public UpcomingAppointmentAdapter(ArrayList<Appointment> myDataset, Context mContext) {
            mDataset = myDataset;
            this.mContext = mContext;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {

            // Chooses the layout by the view type from getItemViewType. Any other value returns
            // null.
            if(viewType == VIEW_TYPES.NORMAL_VIEW_CROSS_BORDER){
                // create a new view
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_upcoming_appointment_crossborder, parent, false);

                return new UpcomingAppointmentViewHolder(v);
            } else
            if(viewType == VIEW_TYPES.NORMAL_VIEW){
                // create a new view
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_upcoming_appointment, parent, false);

                return new UpcomingAppointmentViewHolder(v);
            } else if(viewType == VIEW_TYPES.LOAD_MORE_VIEW){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);

                return new LoadMoreHolder(view);
            }

            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends first on the row's cross-border flag. Only the last position can
            // become the load-more type, and only while isLoadMoreVisible is set. For example,
            // with five items and the flag set, positions 0 to 3 get a content type and position 4
            // gets LOAD_MORE_VIEW.
            if(mDataset.get(position).getAppointmentDetails().getCrossBorderConsultation()){

                if(position < mDataset.size() - 1){
                    return VIEW_TYPES.NORMAL_VIEW_CROSS_BORDER;
                }

                //If last item is loadMoreView
                if(isLoadMoreVisible){
                    return VIEW_TYPES.LOAD_MORE_VIEW;
                }

                return VIEW_TYPES.NORMAL_VIEW_CROSS_BORDER;

            } else{

                if(position < mDataset.size() - 1){
                    return VIEW_TYPES.NORMAL_VIEW;
                }

                //If last item is loadMoreView
                if(isLoadMoreVisible){
                    return VIEW_TYPES.LOAD_MORE_VIEW;
                }

                return VIEW_TYPES.NORMAL_VIEW;
            }
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            switch (holder.getItemViewType()) {
                // Cross-border rows show an advisor and a primary doctor side by side, each with a
                // name, a picture, a clinic and a country.
                case VIEW_TYPES.NORMAL_VIEW_CROSS_BORDER:
                    final UpcomingAppointmentViewHolder crossBorderholder = (UpcomingAppointmentViewHolder) holder;
                    // The patient name appears only when the app shows dependents, which tells
                    // apart appointments booked for different family members.
                    if(DAWApp.getInstance().isShowDependent()){
                        crossBorderholder.tvDependentName.setVisibility(View.VISIBLE);
                        crossBorderholder.tvDependentName.setText(mDataset.get(position).getAppointmentDetails().getPatientName());
                    } else{
                        crossBorderholder.tvDependentName.setVisibility(View.GONE);
                    }
                    // All provider-specific fields below, including the clinic and country lines,
                    // are set only when the cross-border data and both provider records are
                    // present.
                    if (mDataset.get(position).getAppointmentDetails().getCrossBorderData() != null &&
                            mDataset.get(position).getAppointmentDetails().getCrossBorderData().getDoctorInfo() != null &&
                            mDataset.get(position).getAppointmentDetails().getCrossBorderData().getAdvisorInfo() != null) {

                        // The advisor's name goes to tvProvider and the doctor's name to
                        // tvProviderPrimary. Further down, the doctor's picture goes to imageView
                        // and the advisor's picture to imageViewAdvisor.
                        String provider = mDataset.get(position).getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getFullName();
                        String providerPrimary = mDataset.get(position).getAppointmentDetails().getCrossBorderData().getDoctorInfo().getFullName();

                        // The cancelled tag is shown when the consult status equals "cancelled",
                        // ignoring case. A null status hides it.
                        if ("cancelled".equalsIgnoreCase((mDataset.get(position).getAppointmentDetails()).getConsultStatus())){
                            crossBorderholder.tvCancelledAppointment.setVisibility(View.VISIBLE);
                        } else{
                            crossBorderholder.tvCancelledAppointment.setVisibility(View.GONE);
                        }


                        // Concatenating with an empty string shows a null name as the literal text
                        // "null".
                        crossBorderholder.tvProvider.setText("" + provider);
                        crossBorderholder.tvProviderPrimary.setText("" + providerPrimary);
                        if (!TextUtils.isEmpty(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getDoctorInfo().getProfilePicUrl())) {
                            String url = mDataset.get(position).getAppointmentDetails().getCrossBorderData().getDoctorInfo().getProfilePicUrl();
                            // Paths that do not start with "http", which also covers "https", are
                            // treated as relative and prefixed with a fixed asset host.
                            if(!url.startsWith("http")){
                                url = "https://assets.telehealth.example" + mDataset.get(position).getAppointmentDetails().getCrossBorderData().getDoctorInfo().getProfilePicUrl();
                            }
                            // This request may be served from the disk cache but never from the
                            // network. It is used only when the check below finds the image
                            // already cached.
                            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                                    .build();
                            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                                    .getEncodedCacheKey(imageRequest, null);
                            // If the encoded key is in the main disk cache, a controller is built
                            // that reuses the previous one, and the image loads from disk.
                            // Otherwise setImageURI starts a normal load that may use the network.
                            boolean inCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);

                            if (inCache) {
                                AbstractDraweeController controller;
                                controller = Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(imageRequest)
                                        .setOldController(crossBorderholder.imageView.getController())
                                        .build();
                                crossBorderholder.imageView.setController(controller);
                            } else {
                                crossBorderholder.imageView.setImageURI(url);
                            }
                        }

                        // The same cache-first loading as the doctor picture, applied to the
                        // advisor's picture view.
                        if (!TextUtils.isEmpty(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getProfilePicUrl())) {
                            String url = mDataset.get(position).getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getProfilePicUrl();
                            if(!url.startsWith("http")){
                                url = "https://assets.telehealth.example" + mDataset.get(position).getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getProfilePicUrl();
                            }
                            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                                    .build();
                            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                                    .getEncodedCacheKey(imageRequest, null);
                            boolean inCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);

                            if (inCache) {
                                AbstractDraweeController controller;
                                controller = Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(imageRequest)
                                        .setOldController(crossBorderholder.imageViewAdvisor.getController())
                                        .build();
                                crossBorderholder.imageViewAdvisor.setController(controller);
                            } else {
                                crossBorderholder.imageViewAdvisor.setImageURI(url);
                            }
                        }


                    // Clinic and country texts are set only when they are non-empty. Otherwise the
                    // view keeps whatever text it already had.
                    if(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getDoctorInfo().getClinicName() != null && !TextUtils.isEmpty(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getDoctorInfo().getClinicName())){
                        crossBorderholder.tvClinicPrimary.setText(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getDoctorInfo().getClinicName());
                    }

                    if(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getClinicName() != null && !TextUtils.isEmpty(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getClinicName())){
                        crossBorderholder.tvClinic.setText(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getClinicName());
                    }

                    if(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getDoctorInfo().getCountryName() != null && !TextUtils.isEmpty(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getDoctorInfo().getCountryName())){
                        crossBorderholder.tvCountryPrimary.setText(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getDoctorInfo().getCountryName());
                    }

                    if(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getCountryName() != null && !TextUtils.isEmpty(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getCountryName())){
                        crossBorderholder.tvCountry.setText(mDataset.get(position).getAppointmentDetails().getCrossBorderData().getAdvisorInfo().getCountryName());
                    }
                    }


                    // Shows the appointment time converted from UTC to local time, formatted as a
                    // twelve-hour time with an AM/PM marker, then the day, the full month name and
                    // the year.
                    if (mDataset.get(position).getAppointmentDetails() != null) {
                        crossBorderholder.tvAppointmentTime.setText(DateUtils
                                .utcToLocal(mDataset.get(position).getAppointmentDetails()
                                        .getAppointmentTime(), "hh:mm a, dd MMMM yyyy"));
                        // The specialist service label appears only for specialist consults that
                        // have a non-empty service name. It is hidden in every other case.
                        if (mDataset.get(position).getAppointmentDetails().isSpecialistConsult()) {
                            String specialistServiceType = mDataset.get(position).getAppointmentDetails().getSpecialistService();

                            if (!TextUtils.isEmpty(specialistServiceType)) {
                                crossBorderholder.tvSpecialistService.setText(specialistServiceType);
                                crossBorderholder.tvSpecialistService.setVisibility(View.VISIBLE);
                            } else {
                                crossBorderholder.tvSpecialistService.setVisibility(View.GONE);
                            }

                        } else {
                            crossBorderholder.tvSpecialistService.setVisibility(View.GONE);
                        }
                        // The join button is hidden only when the status equals "INACTIVE",
                        // ignoring case. Any other status, including null, shows it.
                        if ("INACTIVE".equalsIgnoreCase(mDataset.get(position).getAppointmentDetails().getStatus())) {
                            crossBorderholder.btnJoinCall.setVisibility(View.GONE);

                        } else {
                            crossBorderholder.btnJoinCall.setVisibility(View.VISIBLE);
                        }
                    }

                    // The listener captures the position this row was bound with and passes that
                    // appointment under the "Appointment" key. The cast works only if Appointment
                    // implements Parcelable.
                    crossBorderholder.card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AppointmentDetailActivity.class);
                            intent.putExtra("Appointment", (Parcelable) mDataset.get(position));
                            startActivity(intent);
                        }
                    });

                    // Joins the call for the appointment id at the position this row was bound
                    // with.
                    crossBorderholder.btnJoinCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String appointmentId = mDataset.get(position).getAppointmentDetails().getAppointmentId();
                            joinCall(appointmentId);
                        }
                    });

                    break;
                // Normal rows show a single provider from the provider info, plus the clinic name
                // from the clinic info.
                case VIEW_TYPES.NORMAL_VIEW:
                    final UpcomingAppointmentViewHolder holderView = (UpcomingAppointmentViewHolder) holder;
                    if(DAWApp.getInstance().isShowDependent()){
                        holderView.tvDependentName.setVisibility(View.VISIBLE);
                        holderView.tvDependentName.setText(mDataset.get(position).getAppointmentDetails().getPatientName());
                    } else{
                        holderView.tvDependentName.setVisibility(View.GONE);
                    }
                    // The name, label and picture are set only when provider info exists, and the
                    // cancelled tag is updated only in that case too.
                    if (mDataset.get(position).getProviderInfo() != null) {
                        String providerName = mDataset.get(position).getProviderInfo().getProviderName();
                        String providerType = mDataset.get(position).getProviderInfo().getProviderType();
                        String specialistType = mDataset.get(position).getProviderInfo().getDesignation();
                        boolean isSpecialist = mDataset.get(position).getProviderInfo().isSpecialist();
                        String mentalProviderType = mDataset.get(position).getProviderInfo().getSpecialistType();

                        if ("cancelled".equalsIgnoreCase((mDataset.get(position).getAppointmentDetails()).getConsultStatus())){
                            holderView.tvCancelledAppointment.setVisibility(View.VISIBLE);
                        } else{
                            holderView.tvCancelledAppointment.setVisibility(View.GONE);
                        }

                        // The label after the name is chosen in order. First, for a
                        // mental-wellness provider type in any of the three spellings, a non-empty
                        // designation is used, so designation D gives "providerName (D)". Next, a
                        // specialist gets the specialist type. Otherwise the provider type is
                        // used, or just the name when that type is empty.
                        if (!TextUtils.isEmpty(specialistType) && (("mentalWellness".equalsIgnoreCase(providerType)) || ("Mental Wellness".equalsIgnoreCase(providerType)) || (",mentalWellness".equalsIgnoreCase(providerType)))) {
                            holderView.tvProvider.setText(providerName + " (" + specialistType + ")");
                        } else if(isSpecialist) {
                            holderView.tvProvider.setText(providerName + " (" + mentalProviderType + ")");
                        } else {
                            if (!TextUtils.isEmpty(providerType)) {
                                holderView.tvProvider.setText(providerName + " (" + providerType +")");
                            } else {
                                holderView.tvProvider.setText("" + providerName);
                            }
                        }
                        // The same cache-first picture loading as in cross-border rows, using the
                        // provider image URL.
                        if (!TextUtils.isEmpty(mDataset.get(position).getProviderInfo().getProviderImgUrl())) {
                            String url = mDataset.get(position).getProviderInfo().getProviderImgUrl();
                            if(!url.startsWith("http")){
                                url = "https://assets.telehealth.example" + mDataset.get(position).getProviderInfo().getProviderImgUrl();
                            }
                            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                                    .build();
                            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                                    .getEncodedCacheKey(imageRequest, null);
                            boolean inCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);

                            if (inCache) {
                                AbstractDraweeController controller;
                                controller = Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(imageRequest)
                                        .setOldController(holderView.imageView.getController())
                                        .build();
                                holderView.imageView.setController(controller);
                            } else {
                                holderView.imageView.setImageURI(url);
                            }
                        }
                    }
                    // The clinic text is set only when the clinic info has a non-empty name.
                    // Otherwise the view keeps its existing text.
                    if (mDataset.get(position).getClinicInfo() != null && !TextUtils.isEmpty(mDataset.get(position).getClinicInfo().getName())) {
                        holderView.tvClinic.setText(mDataset.get(position).getClinicInfo().getName());
                    }

                    // The time, the specialist label and the join-button rules match those used
                    // for cross-border rows.
                    if (mDataset.get(position).getAppointmentDetails() != null) {
                        holderView.tvAppointmentTime.setText(DateUtils
                                .utcToLocal(mDataset.get(position).getAppointmentDetails()
                                        .getAppointmentTime(), "hh:mm a, dd MMMM yyyy"));
                        if (mDataset.get(position).getAppointmentDetails().isSpecialistConsult()) {
                            String specialistServiceType = mDataset.get(position).getAppointmentDetails().getSpecialistService();

                            if (!TextUtils.isEmpty(specialistServiceType)) {
                                holderView.tvSpecialistService.setText(specialistServiceType);
                                holderView.tvSpecialistService.setVisibility(View.VISIBLE);
                            } else {
                                holderView.tvSpecialistService.setVisibility(View.GONE);
                            }

                        } else {
                            holderView.tvSpecialistService.setVisibility(View.GONE);
                        }
                        if ("INACTIVE".equalsIgnoreCase(mDataset.get(position).getAppointmentDetails().getStatus())) {
                            holderView.btnJoinCall.setVisibility(View.GONE);

                        } else {
                            holderView.btnJoinCall.setVisibility(View.VISIBLE);
                        }
                    }

                    // Both listeners capture the position from bind time, exactly as in the
                    // cross-border branch.
                    holderView.card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AppointmentDetailActivity.class);
                            intent.putExtra("Appointment", (Parcelable) mDataset.get(position));
                            startActivity(intent);
                        }
                    });

                    holderView.btnJoinCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String appointmentId = mDataset.get(position).getAppointmentDetails().getAppointmentId();
                            joinCall(appointmentId);
                        }
                    });

                    break;
                // The load-more row has no data to bind.
                case VIEW_TYPES.LOAD_MORE_VIEW:
                    break;
            }
        }


        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Includes the placeholder row while load-more is visible.
            return mDataset.size();
        }

        /**
         * Appends an empty Appointment as the placeholder and sets the flag, so getItemViewType
         * maps the last position to the load-more layout. The whole list is then redrawn.
         */
        public void addLoadMoreView() {
            isLoadMoreVisible = true;
            mDataset.add(new Appointment());
            notifyDataSetChanged();
        }

        /**
         * Removes the last element whatever it is, so it must only follow addLoadMoreView. The
         * size check avoids an index error on an empty list.
         */
        public void removeLoadMoreView() {
            isLoadMoreVisible = false;
            if (mDataset.size() > 0) {
                mDataset.remove(mDataset.size() - 1);
            }
            notifyDataSetChanged();
        }

        /**
         * One holder serves both layouts. An id that the inflated layout lacks leaves that field
         * null, and each binding branch reads only the fields its own layout uses.
         */
        public class UpcomingAppointmentViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView imageView,imageViewAdvisor;
            private TextView tvAppointmentTime,tvProvider,tvProviderPrimary, tvClinic,tvClinicPrimary,tvCountry,tvCountryPrimary;
            private CardView card_view;
            private Button btnJoinCall;
            private LinearLayout flDependentName;
            private TextView tvDependentName;
            private TextView tvCancelledAppointment;
            private TextView tvSpecialistService;

            public UpcomingAppointmentViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_dr);
                imageViewAdvisor = itemView.findViewById(R.id.img_dr_primary);
                tvAppointmentTime = itemView.findViewById(R.id.tvAppointmentTime);
                tvProviderPrimary = itemView.findViewById(R.id.tvProviderPrimary);
                tvProvider = itemView.findViewById(R.id.tvProvider);
                tvClinic = itemView.findViewById(R.id.tvClinic);
                tvClinicPrimary = itemView.findViewById(R.id.tvClinicPrimary);
                tvCountry = itemView.findViewById(R.id.tvCountry);
                tvCountryPrimary = itemView.findViewById(R.id.tvCountryPrimary);
                card_view = itemView.findViewById(R.id.card_view);
                btnJoinCall = itemView.findViewById(R.id.btn_join_call);
                flDependentName = itemView.findViewById(R.id.flDependentName);
                tvDependentName = itemView.findViewById(R.id.tvDependentName);
                tvCancelledAppointment = itemView.findViewById(R.id.tvCanceledTag);
                tvSpecialistService = itemView.findViewById(R.id.tvSpecialistService);
            }
        }

        /**
         * Type codes returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder. Only their distinct values matter.
         */
        public class VIEW_TYPES {
            public static final int NORMAL_VIEW = 1;
            public static final int NORMAL_VIEW_CROSS_BORDER = 3;
            public static final int LOAD_MORE_VIEW = 2;
        }
    }

    /**
     * Asks the server to join the consult and, on success, opens VideoCallActivity with the parsed
     * response and the appointment id. It requires an attached activity when called, because
     * getActivity is dereferenced right away.
     */
    private void joinCall(String appointmentId) {
        DAHelper.trackMixpanel("screenView", "JoinCall");
        String userToken = AppUtils.getFirebaseAppToken(getActivity());
        // The dialog is not shown while the host activity is finishing.
        if (!getActivity().isFinishing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }

        DAHelper.trackMixpanel("joinGPCall", "JoinGPCallScreen");

        // The request body carries only the appointment id, sent in the consultId field.
        SearchProviderResult searchProviderResult = new SearchProviderResult();
        searchProviderResult.consultId = appointmentId;

        Trace trace = FirebasePerformance.getInstance().newTrace("joinCall");
        trace.start();
        NetworkClient.ConsultAPI.joinACall(userToken, searchProviderResult, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                // Gson maps the JSON tree straight onto JoinCallResponse, with no round trip
                // through text. The response must be serialisable to go into the intent below.
                JoinCallResponse joinCallResponse = new Gson().fromJson(jsonObject, JoinCallResponse.class);
                DialogUtils.stopCircularProgress(progressDialog);
                // If the fragment was detached during the call, the response is dropped, and no
                // screen is opened.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), VideoCallActivity.class);
                    intent.putExtra("join_call_object", joinCallResponse);
                    intent.putExtra("consult_id", appointmentId);
                    // CLEAR_TOP means that if a video call screen is already in the task, the
                    // activities above it are removed, and the existing instance gets the intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A 401 triggers a token refresh, but the user must tap join again. No message is
                // shown for other errors.
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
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
     * Applies a load result to the screen. Every response, including an empty one, first refreshes
     * the home screen's badge.
     */
    private void processUpcomingAppointments(AppointmentModel model) {
        if (getActivity() instanceof HomeScreenActivity) {
            HomeScreenActivity homeScreenActivity = (HomeScreenActivity) getActivity();
            homeScreenActivity.refreshAppointmentBadge();
        }
        // A null model, a null list or an empty list shows the empty text and hides both the list
        // and the pre-call test area.
        if (model != null && model.getAppointments() != null && model.getAppointments().size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            // Refilled in place so that the adapter and the field keep sharing one list object.
            upcomingData.clear();
            upcomingData.addAll(model.getAppointments());
            upcomingRV.setVisibility(View.VISIBLE);
            llcPreCallTest.setVisibility(View.VISIBLE);
            // Always passes true, so every response installs a new layout manager and a new
            // adapter. The notify call that follows then redraws that new adapter.
            inflateView(upcomingData, true);
            if (upcomingRV.getAdapter() != null) {
                upcomingRV.getAdapter().notifyDataSetChanged();
            }
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            llcPreCallTest.setVisibility(View.GONE);
            upcomingRV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDropdownClicked(String name, int position, String dependentId) {
        tvSelectedOption.setText(name);
        tvDefaultOption.setText(name);
        // Hides the popup before the reload so that the list shows once the request finishes.
        cardView.setVisibility(View.GONE);
        String filterBy = "";
        if(name.equals(getString(R.string.all))){
            filterBy = name.toUpperCase();
        } else
            if(selfUser != null && name.equals(selfUser.firstName + " " + selfUser.lastName)){
                filterBy = getString(R.string.self_str);
            } else{
                filterBy = getString(R.string.dependent_str);
            }
        // Stored before the request because getUpcomingAppointments reads the field, not a
        // parameter. The value stays in place for later refreshes and broadcasts.
        this.dependentId = dependentId;
        getUpcomingAppointments(filterBy);
    }
}
