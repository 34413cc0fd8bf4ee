/*
 * Shows a paged, pull-to-refresh list of insurance providers and sends a chosen provider to its
 * detail form, after a consent dialog in some countries. getCategories fetches one page through
 * NetworkClient.insuranceAPI and appends the results to obj, which after the first success is the
 * same list the adapter displays. The scroll listener requests the next page once the end of the
 * list is visible, guarded by isLoading and isLastPage. A failed fetch rolls the page counters
 * back. Adapter callbacks arrive through ClickHandler and consent results through
 * AcceptConsentListener.
 */
package com.elnobex.insurance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.insurance.model.AllInsurerBody;
import com.elnobex.insurance.model.InsurerDetails;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.wallet.rewards.AllDealsAdapter;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InsuranceListFragment extends Fragment implements AllDealsAdapter.ClickHandler, DhipayaConsentDialog.AcceptConsentListener {

    private static final String ARG_PARAM1 = "showConsent";

    /**
     * Read from the arguments in onCreate, and false when no arguments were given.
     */
    private boolean showConsent;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wallet_da)
    TextView walletDa;
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.insurer_list)
    RecyclerView list;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    Unbinder unbinder;
    InsuranceListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<Object> obj=new ArrayList<>();
    private Dialog progressDialog;
    @BindView(R.id.textView11)
    TextView textView11;
    /**
     * Pull-to-refresh is ignored while this is true.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    /**
     * Kept between onInsuranceSelelected and onConsentAccepted so the form opens for the provider
     * the dialog was shown for.
     */
    InsurerDetails insurerDetailsSelected;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment InsuranceListFragment.
     */
    public static InsuranceListFragment newInstance(boolean showConsent) {
        InsuranceListFragment fragment = new InsuranceListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, showConsent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showConsent = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insurance_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView", "InsuranceList");
        DAHelper.trackMixpanel("screenView", "InsuranceProgram");
        trackMixpanel();
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null){
                    getActivity().onBackPressed();

                }
            }
        });
        // The adapter starts on its own empty list, and setViews later hands it obj.
        adapter=new InsuranceListAdapter(getContext(),new ArrayList<Object>(),this);
        layoutManager = new LinearLayoutManager(getContext());
        progressDialog = DialogUtils.getProgressBar(getActivity());
        list.setLayoutManager(layoutManager);
        list.addOnScrollListener(recyclerViewOnScrollListener);
        list.setAdapter(adapter);

        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh during a page load is dropped, not queued.
                        if (executed.get()) {
                            return;
                        }
                        if (isLoading) {
                            return;
                        }
                        // Once setViews has shared obj with the adapter, clearing obj empties the
                        // adapter as well. The counters then return to the first page before
                        // fetching.
                        obj.clear();
                        adapter.notifyDataSetChanged();
                        isLastPage = false;
                        maxItems = pagesize;
                        page = 1;
                        getCategories(page);
                    }
                }
        );
        getCategories(1);

    }
    private void trackMixpanel(){
        DAWApp application = DAWApp.getInstance();
        MixpanelAPI mixpanelAPI = application.getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject props = new JSONObject();
            // JSONObject.put declares a checked JSONException, hence the try. If it fails, the
            // event is still sent with empty properties.
            try {
                props.put("screenName","InsuranceProviderList");
            } catch (Exception e) {

            }
            mixpanelAPI.track("insurerSelected", props);
        }
    }
    private boolean isLoading = false;
    private boolean isLastPage = false;
    int pagesize = 10;
    /**
     * maxItems is the item count the list must reach before another page may be requested. It
     * rises by pagesize with each request.
     */
    int maxItems = 10;
    int page = 1;
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                // Fires when the last item is on screen, a first visible position exists, and the
                // list holds at least maxItems. Example: with 10 items and 5 visible from position
                // 5, 5+5 >= 10 and 10 >= 10. So page becomes 2, maxItems becomes 20, and the
                // placeholder makes 11 items. Page 3 then waits until 20 items are present.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= maxItems) {
                    page++;
                    maxItems = maxItems + pagesize;
                    adapter.addLoadMoreView();
                    getCategories(page);
                }
            }
        }
    };
    /**
     * isLoading is set first so scrolling and refresh cannot start a second request. The blocking
     * progress dialog appears only for page 1, and only when the swipe spinner is not already
     * showing. The request sends the token, an empty map, and the page and pagesize as strings,
     * timed by a Firebase Performance trace.
     */
    private void getCategories(final int page ) {
        isLoading = true;
        if(page==1 && !swiperefresh.isRefreshing()) {
            DialogUtils.startCircularProgress(progressDialog);
        }
        String token = AppUtils.getFirebaseAppToken(getActivity());
        final Trace trace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        trace.start();
        NetworkClient.insuranceAPI.getAllInsuranceProviders(token, new HashMap<>(), String.valueOf(page),pagesize+"", new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                trace.stop();
                isLoading = false;
                swiperefresh.setRefreshing(false);
                // The placeholder is removed before new items are appended, so it never ends up
                // between pages.
                adapter.removeLoadMoreView();
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject!=null) {
                    // Gson parses the string form of the response into AllInsurerBody.
                    AllInsurerBody body = new Gson().fromJson(jsonObject+"", AllInsurerBody.class);
                    if (body!=null && body.getInsurers()!=null && body.getInsurers().size()>0) {
                        setViews(body);
                    }
                    else{
                        // An empty or missing insurer list stops further paging until a refresh
                        // resets isLastPage.
                        isLastPage=true;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                isLoading = false;
                // The page parameter shadows the field, so the field is qualified. Undoing the
                // increment lets the next scroll retry the same page: a failed page 3 restores
                // page 2 and maxItems 20.
                if (page > 1) {
                    InsuranceListFragment.this.page = page - 1;
                    maxItems = maxItems - pagesize;
                }
                DialogUtils.stopCircularProgress(progressDialog);
                swiperefresh.setRefreshing(false);
                adapter.removeLoadMoreView();
                // An HTTP 401 asks the app to refresh its token. The request itself is not retried
                // here.
                if(error!=null && error.getResponse()!=null && error.getResponse().getStatus()==401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    private void setViews(AllInsurerBody jsonObject) {
        adapter.setData(getRefinedList(jsonObject));
        adapter.notifyDataSetChanged();
    }

    private ArrayList<Object> getRefinedList(AllInsurerBody jsonObject ) {

        // Appends to obj and returns that same list, so the fragment and the adapter share one
        // list.
        obj.addAll(jsonObject.getInsurers());
        return obj;
    }

    @Override
    public void onItemClick(String companyCode, String insurerCode, String insurerId) {
        // An insurerId of "CIGNA", ignoring case, opens the Cigna detail screen. Any other value
        // opens the Adept screen. Both receive no provider object.
        if("CIGNA".equalsIgnoreCase(insurerId)) {
            FragmentUtils.addNextFragment(getActivity(), CignaInsuranceDetailFragment.newInstance(companyCode, insurerCode,insurerId,null));
        } else {
            FragmentUtils.addNextFragment(getActivity(), AdeptInsuranceDetailFragment.newInstance(companyCode, insurerCode , null));
        }
    }

    @Override
    public void onScroll(int position) {
        // Called by the adapter after a card finishes expanding, so the expanded card scrolls into
        // view.
        list.smoothScrollToPosition(position);
    }

    @Override
    public void onInsuranceSelelected(InsurerDetails provider) {
        insurerDetailsSelected=provider;
        // In TH, every insurer except code CIGNA_LHB needs consent first. In SG, every insurer
        // does, with a different second flag. Elsewhere the form opens directly.
        if("TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()) && !"CIGNA_LHB".equalsIgnoreCase(provider.getInsurerCode())){
            DhipayaConsentDialog.newInstance(false,false,this).show(getFragmentManager(),"Dhipaya");
        }else if("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())){
            DhipayaConsentDialog.newInstance(false,true,this).show(getFragmentManager(),"Dhipaya");

        }else{
           showInsuranceForm(provider);
        }
    }

    private void showInsuranceForm(InsurerDetails provider) {
        // Insurer types CIGNA and BAOVIET share the Cigna screen and MAXICARE has its own. Every
        // other type goes to the Adept screen, which receives the insurer code in both of its
        // first two arguments.
        if("CIGNA".equalsIgnoreCase(provider.getInsurerType()) || "BAOVIET".equalsIgnoreCase(provider.getInsurerType())) {
            FragmentUtils.addNextFragment(getActivity(), CignaInsuranceDetailFragment.newInstance(provider.getInsurerCode(), provider.getProgramCode(),provider.getInsurerType(),provider));
        }
            else if("MAXICARE".equalsIgnoreCase(provider.getInsurerType())){
                FragmentUtils.addNextFragment(getActivity(), MaxicareInsuranceDetailFragment.newInstance(provider));
        }
        else {
            FragmentUtils.addNextFragment(getActivity(), AdeptInsuranceDetailFragment.newInstance(provider.getInsurerCode(), provider.getInsurerCode(),provider));
        }
    }

    @Override
    public void onConsentAccepted() {
        showInsuranceForm(insurerDetailsSelected);

    }

    @Override
    public void onConsentDeclined() {
        // Declining acts only in SG, where it returns to HomeScreenActivity with
        // FLAG_ACTIVITY_CLEAR_TOP. In other countries this method does nothing.
        if("SG".equalsIgnoreCase(DAWApp.getInstance().getCountry())){
            Intent intent1=new Intent(getActivity(),HomeScreenActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent1);
        }
    }
}
