/*
 * Drives a home screen whose tiles, insurance banner, wallet and reward-point widgets are shown or
 * hidden from feature flags held in the DAWApp singleton. onCreateView binds every view and click
 * handler. onViewCreated then starts four independent requests (quick-link categories, startup
 * info, wallet balance, reward points), and their Retrofit callbacks write results back into those
 * views and into DAWApp. onActivityCreated runs after the views exist and turns pending deeplink
 * flags into simulated tile taps or marketplace launches. Local broadcasts received between
 * onStart and onStop, and swipe-to-refresh, re-run subsets of the same requests, with categoryList
 * and showMarketplace as the state shared between callbacks and click handling.
 */
package com.elnobex.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.ChooseServiceActivity;
import com.elnobex.activity.FSPActivity;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.LoginResult;
import com.elnobex.data.network.model.ServicePricing;
import com.elnobex.data.network.model.marketplace.Category;
import com.elnobex.data.network.model.marketplace.MarketplaceModel;
import com.elnobex.data.network.model.membership.MembershipDetailResponse;
import com.elnobex.data.network.model.wallet.Wallet;
import com.elnobex.data.prefs.PreferencesHelper;
import com.elnobex.dialogs.MPDisclaimerDialogFragment;
import com.elnobex.fragment.dependant.SubscriptionMemberListFragment;
import com.elnobex.fragment.ge_subscription.GeSubscriptionMainActivity;
import com.elnobex.fragment.specialist.SpecialistFragment;
import com.elnobex.insurance.DhipayaConsentDialog;
import com.elnobex.insurance.InsuranceActivity;
import com.elnobex.insurance.model.CurrentInsurerBody;
import com.elnobex.marketplace.MPDisclaimerInterface;
import com.elnobex.marketplace.MarketplaceHomeMainActivity;
import com.elnobex.membership.MembershipMainActivity;
import com.elnobex.scan.BarcodeActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.wallet.model.RewardPointBalance;
import com.elnobex.wallet.model.WalletBalanceResponse;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements four callbacks. ServicesFragment calls showServiceScreen, the swipe layout calls
 * onRefresh, and MPDisclaimerInterface requires showMarket. A single onClick serves every tile
 * that registers this fragment as its listener, dispatching on the view id.
 */
public class MarketplaceFragment extends Fragment implements ServicesFragment.ServicesFragmentListener,
        SwipeRefreshLayout.OnRefreshListener, MPDisclaimerInterface, View.OnClickListener {
    RelativeLayout rlyt_consult, rlyt_marketplace, rlyt_ge_subscription_plan, rlyt_membership;

    TextView service_item_title_tv, membership_textView, tvWalletBal, tvRewardPoint, tvWalletLabel, tvRewardsLabel;
    HorizontalScrollView horiz_scroll;
    TextView tvRetryWalletBal, tvRetryRewardPoints;
    TextView  tv_sg_title1,tv_sg_title2,tv_sg_title3;
    TextView daScan;
    LinearLayout walletHolder, rewardsHolder, lyt_one, lyt_two,lyt_three, lyt_four,lyt_five, llOuterWalletHolder;
    ImageView lyt_view_all;
    ImageView closeError;
    View viewWalletDummy;
    ConstraintLayout ins_error;
    PreferencesHelper helper;
    /**
     * Holds the quick-link targets that onClick reads by position 0 to 5. It starts empty and is
     * replaced as a whole when the category request succeeds. Until then, or after a failed first
     * request, quick-link taps fail their size checks and do nothing.
     */
    ArrayList<Category> categoryList = new ArrayList<>();
    ImageView ivLoaderBalance, ivLoaderRewardPoint;
    /**
     * Created in onCreateView and shared by getMembershipDetails and getInsuranceDetails, which
     * start it before their request and stop it in both callbacks.
     */
    private Dialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Obtained in onCreateView and used by onStart and onStop, so the view must be created before
     * the fragment starts.
     */
    LocalBroadcastManager localBroadcastManager;

    /**
     * Set by newInstance and overwritten from the app-wide marketplace flag after each successful
     * startup-info response. It decides whether the marketplace tile shows and whether a
     * marketplace-tile deeplink is honoured. It lives only in this field, not in the arguments
     * Bundle, so an instance built through the no-argument constructor starts with false.
     */
    private boolean showMarketplace;

    /**
     * Sets showMarketplace directly on the new instance before it is attached, so onCreateView
     * already sees the value.
     */
    public static MarketplaceFragment newInstance(boolean showMarketplace) {
        MarketplaceFragment fragment = new MarketplaceFragment();
        fragment.showMarketplace = showMarketplace;
        return fragment;
    }

    /**
     * Replaces the contents of categoryList with five fixed PRODUCT entries, each available in the
     * region and with a parent id one below its own id, for example 482 under 481. Only the last
     * entry is flagged as a child category. Unlike getAppHomeCategoryLinks, it mutates the
     * existing list in place rather than swapping the reference.
     */
    private void populateDummyCategories(){
        categoryList.clear();
        Category child = new Category();
        child.setName("Child Vaccination (Home-Based)");
        child.setCategoryId(482);
        child.setParentCategoryName("Vaccination");
        child.setCategoryType("PRODUCT");
        child.setImgUrl("https://images.example/image/item?img_id=1460709");
        child.setAvailableInRegion(true);
        child.setChildCategory(false);
        child.setParentCategoryId(481);
        categoryList.add(child);

        Category mlc = new Category();
        mlc.setName("Home-Based");
        mlc.setCategoryId(484);
        mlc.setParentCategoryName("Domestic Helper (Maid) Screening");
        mlc.setCategoryType("PRODUCT");
        mlc.setImgUrl("https://images.example/image/item?img_id=1460709");
        mlc.setAvailableInRegion(true);
        mlc.setChildCategory(false);
        mlc.setParentCategoryId(483);
        categoryList.add(mlc);

        Category hbs = new Category();
        hbs.setName("Home-Based");
        hbs.setCategoryId(486);
        hbs.setParentCategoryName("Health Screening");
        hbs.setCategoryType("PRODUCT");
        hbs.setImgUrl("https://images.example/image/item?img_id=1460709");
        hbs.setAvailableInRegion(true);
        hbs.setChildCategory(false);
        hbs.setParentCategoryId(485);
        categoryList.add(hbs);

        Category cvh = new Category();
        cvh.setName("Child Vaccination (Home-Based)");
        cvh.setCategoryId(482);
        cvh.setParentCategoryName("Vaccination");
        cvh.setCategoryType("PRODUCT");
        cvh.setImgUrl("https://images.example/image/item?img_id=1460709");
        cvh.setAvailableInRegion(true);
        cvh.setChildCategory(false);
        cvh.setParentCategoryId(481);
        categoryList.add(cvh);

        Category hbf = new Category();
        hbf.setName("Healthcare Services");
        hbf.setCategoryId(480);
        hbf.setParentCategoryName("Health & Wellness");
        hbf.setCategoryType("PRODUCT");
        hbf.setImgUrl("https://images.example/image/item?img_id=1460709");
        hbf.setAvailableInRegion(true);
        hbf.setChildCategory(true);
        hbf.setParentCategoryId(479);
        categoryList.add(hbf);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_marketplace, container, false);
        tv_sg_title1 = rootView.findViewById(R.id.tv_sg_title1);
        tv_sg_title2 = rootView.findViewById(R.id.tv_sg_title2);
        tv_sg_title3 = rootView.findViewById(R.id.tv_sg_title3);
        horiz_scroll = rootView.findViewById(R.id.horiz_scroll);
        // The scroller and the three section titles are only made visible here. When
        // showMarketplace is false they keep the visibility the layout gives them, and later
        // changes to the flag do not touch them.
        if(showMarketplace){
            horiz_scroll.setVisibility(View.VISIBLE);
            tv_sg_title1.setVisibility(View.VISIBLE);
            tv_sg_title2.setVisibility(View.VISIBLE);
            tv_sg_title3.setVisibility(View.VISIBLE);

        }
        rlyt_consult = rootView.findViewById(R.id.rlyt_consult);
        closeError = rootView.findViewById(R.id.close_error);
        ins_error = rootView.findViewById(R.id.ins_error);
        daScan = rootView.findViewById(R.id.da_scan);
        walletHolder = rootView.findViewById(R.id.wallet_holder);
        llOuterWalletHolder = rootView.findViewById(R.id.llOuterWalletHolder);
        viewWalletDummy = rootView.findViewById(R.id.viewWalletDummy);
        rewardsHolder = rootView.findViewById(R.id.rewards_holder);
        lyt_one = rootView.findViewById(R.id.lyt_one);
        lyt_two = rootView.findViewById(R.id.lyt_two);
        lyt_three = rootView.findViewById(R.id.lyt_three);
        lyt_four = rootView.findViewById(R.id.lyt_four);
        lyt_five = rootView.findViewById(R.id.lyt_five);
        lyt_view_all = rootView.findViewById(R.id.lyt_view_all);

        // The five quick-link tiles and the view-all button share this fragment's onClick, which
        // maps each view id to a fixed index into categoryList.
        lyt_one.setOnClickListener(this);
        lyt_two.setOnClickListener(this);
        lyt_three.setOnClickListener(this);
        lyt_four.setOnClickListener(this);
        lyt_five.setOnClickListener(this);
        lyt_view_all.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the scan button's space in the layout, so neighbouring
        // views do not shift when scan-and-pay is off.
        if(DAWApp.getInstance().isShowScanPay()){
            daScan.setVisibility(View.VISIBLE);
        }else{
            daScan.setVisibility(View.INVISIBLE);
        }
        if(!DAWApp.getInstance().isShowRewards()){
            rewardsHolder.setVisibility(View.GONE);
        }

        // Hiding the wallet also hides the spacer view next to it, so no empty gap is left beside
        // the rewards holder.
        if(!DAWApp.getInstance().isShowWallet()){
            walletHolder.setVisibility(View.GONE);
            viewWalletDummy.setVisibility(View.GONE);
        }

        // The whole outer row is removed only when both the rewards and wallet flags are off. With
        // either one on, the row stays and shows the remaining holder.
        if(!DAWApp.getInstance().isShowRewards() && !DAWApp.getInstance().isShowWallet()){
            llOuterWalletHolder.setVisibility(View.GONE);
        }

        // Opens the wallet screen with TOPUP set to false and hides the insurance banner, so the
        // banner is gone when the user comes back.
        walletHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent walletTopup = new Intent(getActivity(), WalletHomeActivity.class);
                walletTopup.putExtra("TOPUP", false);
                startActivity(walletTopup);
                ins_error.setVisibility(View.GONE);
            }
        });

        // Opens the same wallet screen as the wallet holder but passes REWARDS true, and it also
        // hides the insurance banner.
        rewardsHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent walletTopup = new Intent(getActivity(), WalletHomeActivity.class);
                walletTopup.putExtra("REWARDS", true);
                startActivity(walletTopup);
                ins_error.setVisibility(View.GONE);
            }
        });

        // Dismissing the banner also clears the first-time-after-login preference that
        // onCreateView checks, so the banner does not return when the view is rebuilt. The
        // activity check guards the preference write, which needs a context.
        closeError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ins_error.setVisibility(View.GONE);
                if (getActivity() != null) {
                    AppUtils.setFirstTimeAfterLogin(getActivity(), false);
                }
            }
        });

        // Records the tap in analytics before launching the barcode scanner.
        daScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMixpanel("daPayTapped");
                Intent bar = new Intent(getActivity(), BarcodeActivity.class);
                startActivity(bar);
            }
        });

        // Tapping the banner body, as opposed to its close icon, looks up the current insurer
        // through getInsuranceDetails, which opens the insurance screen.
        ins_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInsuranceDetails();
            }
        });
        rlyt_marketplace = rootView.findViewById(R.id.rlyt_marketplace);
        rlyt_membership = rootView.findViewById(R.id.rlyt_membership);
        rlyt_ge_subscription_plan = rootView.findViewById(R.id.rlyt_ge_subscription_plan);
        membership_textView = rootView.findViewById(R.id.title_membership);
        tvWalletBal = rootView.findViewById(R.id.wallet_bal);
        tvWalletLabel = rootView.findViewById(R.id.tvWalletLabel);
        tvRetryWalletBal = rootView.findViewById(R.id.tvRetryWalletBal);
        tvRewardPoint = rootView.findViewById(R.id.tvRewardPoint);
        tvRewardsLabel = rootView.findViewById(R.id.tvRewardsLabel);
        tvRetryRewardPoints = rootView.findViewById(R.id.tvRetryRewardPoints);
        ivLoaderBalance = rootView.findViewById(R.id.ivLoaderBalance);
        ivLoaderRewardPoint = rootView.findViewById(R.id.ivLoaderRewardPoint);
        // Built once per view and reused for each membership or insurance request.
        progressDialog = DialogUtils.getProgressBar(getActivity());

        if (!showMarketplace) {
            rlyt_marketplace.setVisibility(View.GONE);
        } else {
            rlyt_marketplace.setVisibility(View.VISIBLE);
        }

        // The subscription tile follows the app-wide flag as read at this moment. updateUI and the
        // broadcast receiver do not re-evaluate it.
        if (!DAWApp.getInstance().isSubscriptionAvailable()) {
            rlyt_ge_subscription_plan.setVisibility(View.GONE);
        } else {
            rlyt_ge_subscription_plan.setVisibility(View.VISIBLE);
        }
        // Must be assigned here, before onStart registers the receiver through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Shows the cached point total from DAWApp at once, so the widget is not blank while
        // getRewardPointsBalance runs. The raw float is printed, so 120.0 shows as "120.0"; once
        // the request succeeds, updateRewardPoints replaces it with the formatted whole number.
        Float rewardPoints = DAWApp.getInstance().getRewardPoints();
        if (rewardPoints != null) {
            tvRewardPoint.setText("" + rewardPoints);
        } else {
            tvRewardPoint.setText(R.string.unavailable);
        }

        rlyt_consult.setOnClickListener(this);

        rlyt_marketplace.setOnClickListener(this);
        rlyt_membership.setOnClickListener(this);
        rlyt_ge_subscription_plan.setOnClickListener(this);

        // Bound here because updateUserName, called at the end of this method, writes the welcome
        // title into it.
        service_item_title_tv = rootView.findViewById(R.id.service_item_title_tv);

        // The once-per-login insurance banner is decided only when the group card is not shown. On
        // the first visit after login, the banner shows if insurance is enabled and the preference
        // is then cleared, so later view creations hide it; without an activity it is hidden. When
        // the group card is shown, the banner keeps its layout visibility, and updateUserName
        // clears the first-time preference instead.
        if (!DAWApp.getInstance().getUserGroup().showGroupCard) {
            if (getActivity() != null) {
                if (AppUtils.isFirstTimeAfterLogin(getActivity())) {
                    if (DAWApp.getInstance().isShowInsurance()) {
                        ins_error.setVisibility(View.VISIBLE);
                    } else {
                        ins_error.setVisibility(View.GONE);
                    }
                    AppUtils.setFirstTimeAfterLogin(getActivity(), false);
                } else {
                    ins_error.setVisibility(View.GONE);
                }
            } else {
                ins_error.setVisibility(View.GONE);
            }
        }
        // Runs after every view it touches (membership tile, its title and the welcome title) has
        // been bound above. onViewCreated calls it a second time.
        updateUserName();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The requests start here, after onCreateView has bound the loaders, labels and swipe
        // layout that their callbacks write into. They run in parallel with no ordering between
        // them, so any callback may finish first.
        updateUserName();
        getAppHomeCategoryLinks();
        callStartUpInfoApi();
        getWalletBalance();
        getRewardPointsBalance();


    }

    /**
     * Builds the request body for getAppHomeCategoryLinks as six Category objects, one per
     * quick-link slot, in the order onClick indexes them. Each object carries only a category
     * name, a parent name and a type. Ids, images and region flags are left for the server
     * response to supply.
     */
    private List createCategoryList(){
        List categoryList = new ArrayList();
        Category child = new Category();
        child.setCategoryName("Child Vaccination (Home-Based)");
        child.setParentCategoryName("Vaccination");
        child.setCategoryType("PRODUCT");
        categoryList.add(child);

        Category mlc = new Category();
        mlc.setCategoryName("Covid-19 Home-Based");
        mlc.setParentCategoryName("1. Covid-19 Tests");
        mlc.setCategoryType("SERVICE");
        categoryList.add(mlc);

        Category hbs = new Category();
        hbs.setCategoryName("Home-Based");
        hbs.setParentCategoryName("Health Screening");
        hbs.setCategoryType("PRODUCT");
        categoryList.add(hbs);

        Category cvh = new Category();
        cvh.setCategoryName("Home-Based");
        cvh.setParentCategoryName("Vaccination");
        cvh.setCategoryType("PRODUCT");
        categoryList.add(cvh);

        Category hbf = new Category();
        hbf.setCategoryName("In-Clinic");
        hbf.setParentCategoryName("Domestic Helper (Maid) Screening");
        hbf.setCategoryType("PRODUCT");
        categoryList.add(hbf);

        Category hbf2 = new Category();
        hbf2.setCategoryName("Healthcare Services");
        hbf2.setParentCategoryName("Health & Wellness");
        hbf2.setCategoryType("PRODUCT");
        categoryList.add(hbf2);

        return categoryList;
    }

    private void getAppHomeCategoryLinks(){

        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());

        HashMap<String, Object> body = new HashMap<>();
        List categories =  createCategoryList();
        body.put("categoryNames", categories);
        // On success, the response is mapped to MarketplaceModel and its categories are copied
        // into a new list that replaces categoryList. A null body or null model leaves the
        // previous list in place. A failure is ignored, so the tiles keep whatever list they had.
        NetworkClient.MarketPlaceUserAPI.getAppHomeCategoryLinks(firebaseToken, body, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject s, Response response) {
                if (s != null) {
                    MarketplaceModel model = new Gson().fromJson(s, MarketplaceModel.class);
                    if (model != null) {
                        categoryList = new ArrayList<>(model.getCategories());
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }


    /**
     * Opens the membership screen with fresh details. On success, the whole response, mapped to
     * MembershipDetailResponse, goes to MembershipMainActivity as the Parcelable extra "type"; a
     * null body only stops the spinner. On HTTP 401 a token refresh is requested, but the call is
     * not retried, so the user has to tap again.
     */
    private void getMembershipDetails() {
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        JsonObject body = new JsonObject();
        // The Firebase Performance trace measures the request round trip. It is stopped in both
        // callbacks, so every started trace ends.
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getUserInsuranceDetails");
        myTrace.start();

        NetworkClient.MembershipApi.getMembershipDetails(firebaseToken, body, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject s, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (s != null) {
                    MembershipDetailResponse membershipDetailResponse = new Gson().fromJson(s + "", MembershipDetailResponse.class);
                    Intent insuranceIntent = new Intent(getActivity(), MembershipMainActivity.class);
                    Bundle args = new Bundle();
                    args.putParcelable("type", membershipDetailResponse);
                    insuranceIntent.putExtras(args);
                    startActivity(insuranceIntent);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();

                }
            }
        });

    }


    /**
     * Called from the banner tap. Both success branches clear the first-time preference, hide the
     * banner and open InsuranceActivity. The "navigation" extra is set to "insuranceList" only
     * when the response reports an insurer present. A null body opens nothing. A failure only
     * stops the spinner and, on 401, asks DAWApp to refresh the token.
     */
    private void getInsuranceDetails() {
        DialogUtils.startCircularProgress(progressDialog);
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> body = new HashMap<>();
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getUserInsuranceDetails");
        myTrace.start();

        NetworkClient.insuranceAPI.getCurrentInsuranceProvider(firebaseToken, body, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject s, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (s != null) {
                    CurrentInsurerBody currentInsurerBody = new Gson().fromJson(s + "", CurrentInsurerBody.class);
                    if (currentInsurerBody.getInsurerPresent()) {
                        Intent insuranceIntent = new Intent(getActivity(), InsuranceActivity.class);
                        insuranceIntent.putExtra("navigation", "insuranceList");
                        if (getActivity() != null) {
                            AppUtils.setFirstTimeAfterLogin(getActivity(), false);
                        }
                        startActivity(insuranceIntent);
                        ins_error.setVisibility(View.GONE);
                    } else {
                        ins_error.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            AppUtils.setFirstTimeAfterLogin(getActivity(), false);
                        }
                        startActivity(new Intent(getActivity(), InsuranceActivity.class));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();

                }
            }
        });
    }

    /**
     * Returns early while detached or finishing, because getString below needs an attached
     * context. A total of 120.7 is cut to 120 by intValue and placed into the some_points format
     * with Locale.US. A null total shows the currently-unavailable text rather than the plain
     * unavailable text used by onCreateView.
     */
    private void updateRewardPoints() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Float rewardPoints = DAWApp.getInstance().getRewardPoints();
        if (rewardPoints != null) {
            tvRewardPoint.setText("" + rewardPoints.intValue());
            tvRewardPoint.setText(String.format(Locale.US, getString(R.string.some_points), "" + rewardPoints.intValue()));
            return;
        }
        tvRewardPoint.setText(R.string.currently_unavailable);

    }

    /**
     * Fills the membership tile and the welcome title from the group settings and the stored user
     * JSON. A shown group card also clears the first-time-after-login preference, so the banner
     * check in onCreateView will not fire later. The three group codes tested below get fixed
     * welcome strings. Other groups get the welcome resource plus the first name, for example
     * "Welcome, Ana" when the resource reads "Welcome".
     */
    private void updateUserName() {
        String userdetails = AppUtils.getUserData(getActivity());
        if (DAWApp.getInstance().getUserGroup().showGroupCard) {
            AppUtils.setFirstTimeAfterLogin(getActivity(), false);
            rlyt_membership.setVisibility(View.VISIBLE);
            membership_textView.setText(String.format(getString(R.string.you_are_a_member_of), getStringFromType(DAWApp.getInstance().getUserGroup().groupType)));
        }
        if ("CIGNA".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType) || "CIGNA_COVID".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
            service_item_title_tv.setText(getString(R.string.welcome_to_cigna_virtual_clinic));
        } else if("MAXICARE".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
            service_item_title_tv.setText(getString(R.string.welcome_to_maxicare_virtual_clinic));
        }
        // A missing stored user, a missing first name or any parse exception leaves the title as
        // the layout or the group branch above set it.
        if (userdetails != null) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject object = jsonParser.parse(userdetails).getAsJsonObject();
                DAUser user = new Gson().fromJson(object, DAUser.class);
                if (user != null && user.firstName != null) {
                    // Repeats the group-code tests from above, so the personal greeting never
                    // overwrites those fixed titles.
                    if (!"CIGNA".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType) && !"CIGNA_COVID".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
                        if (!"MAXICARE".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType))
                            service_item_title_tv.setText(String.format("%s, %s", getString(R.string.welcome), user.firstName));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps a group-type code, compared case-insensitively, to the name shown on the membership
     * tile; two codes share one name. Calling equalsIgnoreCase on the literal means a null type
     * falls through to the default name. One entry comes from a string resource, so it follows the
     * app locale and needs an attached fragment, while the rest are fixed strings.
     */
    private String getStringFromType(String type) {
        if ("CIGNA".equalsIgnoreCase(type) || "CIGNA_COVID".equalsIgnoreCase(type)) {
            return "Cigna Virtual Clinic";
        } else if ("DAVID_HEALTHCARE".equalsIgnoreCase(type)) {
            return "David Healthcare";
        } else if ("MAXICARE".equalsIgnoreCase(type)) {
            return "Maxicare";
        } else if ("GE".equalsIgnoreCase(type)) {
            return "Great Eastern";
        } else if ("AXA".equalsIgnoreCase(type)) {
            return "AXA Telehealth Employees";
        } else if ("DHIPAYA".equalsIgnoreCase(type)) {
            return "Dhipaya Insurance";
        } else if ("AVIVA".equalsIgnoreCase(type)) {
            return "Aviva Insurance";
        } else if ("BAOVIET".equalsIgnoreCase(type)) {
            return "Bảo Việt Insurance";
        } else if ("SMK".equalsIgnoreCase(type)) {
            return "SMK Insurance";
        } else if ("CIGNA_LHB".equalsIgnoreCase(type)) {
            return "Cigna Thailand - Local Employee Benefit & Individual plan";
        } else if ("LIFESCAPE".equalsIgnoreCase(type)) {
            return "Lifescape";
        } else if ("RUE_JAI_CLUB".equalsIgnoreCase(type)) {
            return "Rue Jai Club";
        } else if ("FWD_RECOVERY_PROGRAM".equalsIgnoreCase(type)) {
            return "FWD Recovery Program";
        } else if("SCG_CA_FI".equalsIgnoreCase(type)) {
            return "SCG-FI";
        }
        else if("BAOMINH".equalsIgnoreCase(type)){
            return getString(R.string.baominh);
        }
        else {
            return "Doctor Anywhere";
        }
    }

    /**
     * Opens the marketplace directly at a quick-link category. The route state in DAWApp is set
     * before the launch, and the tap is logged with the tile's label. The Category is then passed
     * under "CATEGORY" together with the FROM_QUICKLINK flag. Unlike showMarket, it leaves the
     * promo route untouched.
     */
    private void quickLinkToMarket(Category category, String text){
        DAWApp.getInstance().setServiceRoute("marketplace");
        DAWApp.getInstance().setFromMarket(false);
        trackLinkClick(category, text);
        Intent bookIntent = new Intent(getActivity(), MarketplaceHomeMainActivity.class);
        bookIntent.putExtra("FROM_QUICKLINK", true);
        bookIntent.putExtra("CATEGORY", category);
        startActivity(bookIntent);
    }

    /**
     * Skips tracking when the analytics client is absent. The tile's label, not the server's
     * category name, is sent as categoryName, and the id is sent as a string, for example "482". A
     * JSON error while filling the properties is swallowed, and the event is still sent with
     * whatever was added.
     */
    private void trackLinkClick(Category category, String text){
        MixpanelAPI mixPanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixPanelAPI == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("categoryName", text);
            properties.put("categoryId", ""+category.getCategoryId());
            properties.put("screenName", "HomeScreen");
        }catch (Exception e){
        }
        mixPanelAPI.track("otherHealthCareServicesTapped",properties);
    }

    /**
     * Consumes pending deeplink flags from DAWApp once the view exists, in fixed priority:
     * subscription, marketplace tile, specialist home, services, then marketplace item or
     * category. The first four act and return, so at most one of them runs per call. Only the
     * subscription and marketplace-tile flags are reset to null here. Tile deeplinks use
     * performClick, so the same state resets and analytics as a real tap run through onClick.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String deeplinkSubscription = DAWApp.getInstance().getDeeplinkSubscription();
        String deeplinkMarketPlace = DAWApp.getInstance().getDeeplinkMarketplace();
        // Also requires the subscription feature. When it is unavailable, the flag stays set and
        // the checks below still run.
        if (!TextUtils.isEmpty(deeplinkSubscription) && deeplinkSubscription.equalsIgnoreCase("true") && DAWApp.getInstance().isSubscriptionAvailable()) {
            startGeSubscriptionActivity();
            DAWApp.getInstance().setDeeplinkSubscription(null);
            return;
        }
        // Depends on showMarketplace, which here still holds the value from newInstance unless a
        // startup-info response has already arrived.
        if (!TextUtils.isEmpty(deeplinkMarketPlace) && deeplinkMarketPlace.equalsIgnoreCase("true") && showMarketplace) {
            DAWApp.getInstance().setDeeplinkMarketplace(null);
            rlyt_marketplace.performClick();
            return;
        }
        String deeplinkConsult = DAWApp.getInstance().getDeeplinkSpecialistHome();
        if (!TextUtils.isEmpty(deeplinkConsult) && deeplinkConsult.equalsIgnoreCase("true")) {
            rlyt_consult.performClick();
            return;
        }
        String deeplinkIsService = DAWApp.getInstance().getDeeplinkIsServices();
        if (!TextUtils.isEmpty(deeplinkIsService) && "true".equalsIgnoreCase(deeplinkIsService.toLowerCase())) {
            rlyt_consult.performClick();
            return;
        }
        String marketItemID = DAWApp.getInstance().getDeepLinkMPItemID();
        String marketItemType = DAWApp.getInstance().getDeepLinkMPItemType();
        String marketCategoryID = DAWApp.getInstance().getDeepLinkMPCategoryID();
        String marketChildCategoryType = DAWApp.getInstance().getDeepLinkMPChildCategory();
        String marketParentCategoryType = DAWApp.getInstance().getDeepLinkMPCategoryType();
        // An item deeplink needs both an item id and a type. A category deeplink needs the id,
        // child-category and category-type values, and either kind also needs the app-wide
        // marketplace flag. Both go through checkMarketDisclaimer, and since this branch does not
        // return, the rebook check below can still fire in the same pass.
        if (marketItemID != null && marketItemType != null && DAWApp.getInstance().isShowMarketplace()) {
            checkMarketDisclaimer();
        } else if (marketCategoryID != null && marketChildCategoryType != null && marketParentCategoryType != null && DAWApp.getInstance().isShowMarketplace()) {
            checkMarketDisclaimer();
        }

        // A rebook request from the host activity is cleared first, then replayed as a consult
        // tap.
        if ((getActivity() instanceof HomeScreenActivity) && ((HomeScreenActivity) getActivity()).isRebook()) {
            ((HomeScreenActivity) getActivity()).setIsRebook(false);
            rlyt_consult.performClick();
        }

    }

    /**
     * Applies the same disclaimer rule as the marketplace tile in onClick. Groups without the
     * disclaimer go straight through. Otherwise the dialog is shown when AppUtils.showMPDisclaimer
     * returns false and skipped when it returns true. The dialog receives this fragment as its
     * MPDisclaimerInterface.
     */
    private void checkMarketDisclaimer() {
        if (!DAWApp.getInstance().getUserGroup().showMPDisclaimer) {
            deeplinkToMarket();
        } else if (!AppUtils.showMPDisclaimer(getContext())) {
            MPDisclaimerDialogFragment dialogFragment =
                    MPDisclaimerDialogFragment.newInstance(MarketplaceFragment.this);
            dialogFragment.show(getFragmentManager(), "AA");
        } else {
            deeplinkToMarket();
        }
    }

    /**
     * Launches the marketplace with only the FROM_DEEPLINK flag. This method does not clear the
     * deeplink item and category values held in DAWApp.
     */
    private void deeplinkToMarket() {
        DAWApp.getInstance().setServiceRoute("marketplace");
        DAWApp.getInstance().setFromMarket(false);
        Intent bookIntent = new Intent(getActivity(), MarketplaceHomeMainActivity.class);
        bookIntent.putExtra("FROM_DEEPLINK", true);
        startActivity(bookIntent);
    }

    /**
     * Plain launch with no extras; the caller sets the route state first, as showMarket does.
     */
    private void startMarketplaceDocActivity() {
        Intent marketplaceActivityIntent = new Intent(getActivity(), MarketplaceHomeMainActivity.class);
        startActivity(marketplaceActivityIntent);
    }

    private void startGeSubscriptionActivity() {
        Intent intent = new Intent(getActivity(), GeSubscriptionMainActivity.class);
        startActivity(intent);
    }

    /**
     * Called from onClick once the disclaimer rule allows it, and exposed through
     * MPDisclaimerInterface. It also sets the promo route, which the quick-link and deeplink
     * launches do not.
     */
    @Override
    public void showMarket() {
        DAWApp.getInstance().setServiceRoute("marketplace");
        DAWApp.getInstance().setPromoRoute("MARKETPLACE");
        DAWApp.getInstance().setFromMarket(false);
        startMarketplaceDocActivity();
    }


    /**
     * Re-applies feature flags after startup info has been stored in DAWApp. It is called only
     * from that success path, with showMarketplace already refreshed. The membership tile is
     * toggled both ways and its title rebuilt from the current group.
     */
    private void updateUI() {
        if(DAWApp.getInstance().isShowScanPay()){
            daScan.setVisibility(View.VISIBLE);
        }else{
            daScan.setVisibility(View.INVISIBLE);
        }

        if(!DAWApp.getInstance().isShowRewards()){
            rewardsHolder.setVisibility(View.GONE);
            viewWalletDummy.setVisibility(View.GONE);
        }

      if (!showMarketplace) {
            rlyt_marketplace.setVisibility(View.GONE);
        } else {
            rlyt_marketplace.setVisibility(View.VISIBLE);
       }

        if (DAWApp.getInstance().getUserGroup().showGroupCard) {
            rlyt_membership.setVisibility(View.VISIBLE);
            membership_textView.setText(String.format(getString(R.string.you_are_a_member_of), getStringFromType(DAWApp.getInstance().getUserGroup().groupType)));
        } else {
            rlyt_membership.setVisibility(View.GONE);
        }
        // When consent is required, one country code passes true as the first argument and the
        // other passes false; any other country shows nothing. The dialog appears on each
        // successful startup response while the consent flag is set, and the cast requires the
        // host to be HomeScreenActivity.
        if ((DAWApp.getInstance().isShowConsent() && "SG".equalsIgnoreCase(DAWApp.getInstance().getCountry()))) {
            DhipayaConsentDialog dhipayaConsentDialog = DhipayaConsentDialog.newInstance(true, false, (HomeScreenActivity) getActivity());
            dhipayaConsentDialog.show(getFragmentManager(), "Dhipaya");
        } else if ((DAWApp.getInstance().isShowConsent() && "TH".equalsIgnoreCase(DAWApp.getInstance().getCountry()))) {
            DhipayaConsentDialog dhipayaConsentDialog = DhipayaConsentDialog.newInstance(false, false, (HomeScreenActivity) getActivity());
            dhipayaConsentDialog.show(getFragmentManager(), "Dhipaya");
        }

        // Called last so the welcome text reflects the group data just loaded.
        updateUserName();

    }

    /**
     * Hides the insurance banner and re-runs every home request. Only callStartUpInfoApi clears
     * the refresh indicator.
     */
    @Override
    public void onRefresh() {
        callStartUpInfoApi();
        ins_error.setVisibility(View.GONE);
        getWalletBalance();
        getRewardPointsBalance();
        getAppHomeCategoryLinks();

    }

    /**
     * Shows a looping GIF loader from a drawable through Glide in place of the balance and its
     * label, then fetches the balance. Success restores both texts, hides the retry link, stores
     * balance and currency as a Wallet in DAWApp, and formats the amount with the response's
     * currency symbol. Failure shows the unavailable text and a retry link that re-runs this
     * method. On 401 a token refresh is requested without retrying.
     */
    private void getWalletBalance(){
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> body = new HashMap<>();
        ivLoaderBalance.setVisibility(View.VISIBLE);
        changeVisibilityOfTextview(tvWalletBal, true);
        changeVisibilityOfTextview(tvWalletLabel, true);
        Glide.with(this.getContext())
                .asGif()
                .load(R.drawable.bar_loading)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivLoaderBalance);
        NetworkClient.mobileApi.getWalletBalance(firebaseToken, body, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject s, Response response) {
                // These run before the null check, so an empty body brings the labels back with
                // whatever text they held before.
                changeVisibilityOfTextview(tvWalletBal, false);
                changeVisibilityOfTextview(tvWalletLabel, false);
                changeVisibilityOfTextview(tvRetryWalletBal, true);
                ivLoaderBalance.setVisibility(View.GONE);
                if (s != null) {
                    WalletBalanceResponse walletBalanceResponse = new Gson().fromJson(s + "", WalletBalanceResponse.class);
                    Wallet wallet = new Wallet();
                    wallet.balance = walletBalanceResponse.getBalance();
                    wallet.currency = walletBalanceResponse.getCurrency();
                    DAWApp.getInstance().setWallet(wallet);
                    tvWalletBal.setText(AppUtils.getAmountForLocale(walletBalanceResponse.getCurrencySymbol(), walletBalanceResponse.getBalance()));

                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error != null) {
                    changeVisibilityOfTextview(tvWalletBal, false);
                    changeVisibilityOfTextview(tvWalletLabel, false);
                    changeVisibilityOfTextview(tvRetryWalletBal, false);
                    tvWalletBal.setText(R.string.unavailable);
                    ivLoaderBalance.setVisibility(View.GONE);
                    // Each failure sets a fresh listener in place of the previous one. The retry
                    // tap re-runs the request and hides the balance, label and retry link until
                    // the new response arrives.
                    tvRetryWalletBal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getWalletBalance();
                            changeVisibilityOfTextview(tvWalletBal, true);
                            changeVisibilityOfTextview(tvWalletLabel, true);
                            changeVisibilityOfTextview(tvRetryWalletBal, true);
                        }
                    });
                    if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    // Passing true hides the view, false shows it.
    private void changeVisibilityOfTextview(TextView textView, boolean isVisible){

        if(isVisible){
            textView.setVisibility(View.GONE);
        }else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors getWalletBalance for reward points, with success handing formatting to
     * updateRewardPoints. On failure, the point text shows the unavailable string and a retry link
     * appears. The retry tap shows the loader again and hides the point text, label and retry link
     * while the new request runs.
     */
    private void getRewardPointsBalance(){
        String firebaseToken = AppUtils.getFirebaseAppToken(getActivity());
        HashMap<String, String> body = new HashMap<>();
        ivLoaderRewardPoint.setVisibility(View.VISIBLE);
        changeVisibilityOfTextview(tvRewardPoint, true);
        changeVisibilityOfTextview(tvRewardsLabel, true);
        Glide.with(this.getContext())
                .asGif()
                .load(R.drawable.bar_loading)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivLoaderRewardPoint);
        NetworkClient.mobileApi.getRewardPointBalance(firebaseToken, body, new retrofit.Callback<JsonObject>() {
            @Override
            public void success(JsonObject s, Response response) {
                changeVisibilityOfTextview(tvRewardPoint, false);
                changeVisibilityOfTextview(tvRewardsLabel, false);
                changeVisibilityOfTextview(tvRetryRewardPoints, true);
                ivLoaderRewardPoint.setVisibility(View.GONE);
                if (s != null) {
                    RewardPointBalance rewardPointBalance = new Gson().fromJson(s + "", RewardPointBalance.class);
                    // Stored before formatting, because updateRewardPoints reads the total back
                    // from DAWApp rather than taking a parameter.
                    DAWApp.getInstance().setRewardPoints(rewardPointBalance.getTotalPoints());
                    updateRewardPoints();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error != null) {

                    changeVisibilityOfTextview(tvRewardPoint, false);
                    changeVisibilityOfTextview(tvRewardsLabel, false);
                    changeVisibilityOfTextview(tvRetryRewardPoints, false);
                    tvRewardPoint.setText(R.string.unavailable);
                    tvRetryRewardPoints.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getRewardPointsBalance();
                            ivLoaderRewardPoint.setVisibility(View.VISIBLE);
                            changeVisibilityOfTextview(tvRewardPoint, true);
                            changeVisibilityOfTextview(tvRewardsLabel, true);
                            changeVisibilityOfTextview(tvRetryRewardPoints, true);
                        }
                    });
                    ivLoaderRewardPoint.setVisibility(View.GONE);
                    if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    private void callStartUpInfoApi() {
        String firebaseAppToken = AppUtils.getFirebaseAppToken(getActivity());
        // Returns without a request when offline or when there is no token. In that case neither
        // callback runs, so the swipe-refresh indicator is cleared here.
        if (!NetworkUtils.isNetworkConnected(getActivity()) || TextUtils.isEmpty(firebaseAppToken)) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        HashMap<String, String> body = new HashMap<>();
        NetworkClient.API.getStartUpInfo(firebaseAppToken, body, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject s, Response response) {
                // The refresh indicator is cleared first on every response. Apart from the early
                // return above, only these two startup-info callbacks clear it.
                swipeRefreshLayout.setRefreshing(false);
                // A null body makes Gson return null, so nothing below runs. Pricing, the four
                // badge counts and the shared startup info are stored before showMarketplace is
                // re-read and updateUI runs. Any exception along the way is swallowed and skips
                // the remaining steps; for example, missing badges leave updateUI unrun.
                LoginResult loginResult = new Gson().fromJson(s, LoginResult.class);
                if (loginResult != null) {
                    if (getActivity() != null) {
                        try {
                            FileUtils.writePricing(getActivity().getApplicationContext(), loginResult);
                            AppUtils.setServiceBadge(getActivity(), loginResult.badges.services);
                            AppUtils.setAppointmentBadge(getActivity(), loginResult.badges.appointments);
                            AppUtils.setDocumentBadge(getActivity(), loginResult.badges.documents);
                            AppUtils.setProfileBadge(getActivity(), loginResult.badges.profile);
                            DAHelper.setStartupInfo(loginResult);
                            // Re-read here so updateUI uses the current app-wide flag rather than
                            // the value from newInstance.
                            showMarketplace = DAWApp.getInstance().isShowMarketplace();
                            updateUI();
                        } catch (Exception e) {

                        }
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                swipeRefreshLayout.setRefreshing(false);
                // A 401 only triggers a token refresh; the startup request itself is not repeated.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * The action decides the work. USER_DETAILS only redraws names, and HOME_PAGE reloads both
     * balances. UPDATE_HOME also refetches startup info. start_info_updated re-applies visibility
     * flags from DAWApp without any network call. The receiver touches views, so it is registered
     * only while the fragment is started.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("USER_DETAILS".equals(intent.getAction())) {
               updateUserName();
            } else if ("HOME_PAGE".equals(intent.getAction())) {
               getRewardPointsBalance();
               getWalletBalance();
            } else if ("UPDATE_HOME".equals(intent.getAction()) || "REFRESH".equalsIgnoreCase(intent.getAction())) {
                callStartUpInfoApi();
                getRewardPointsBalance();
                getWalletBalance();

            } else if ("start_info_updated".equalsIgnoreCase(intent.getAction())) {
                if(DAWApp.getInstance().isShowScanPay()){
                    daScan.setVisibility(View.VISIBLE);
                }else{
                    daScan.setVisibility(View.INVISIBLE);
                }
                if(!DAWApp.getInstance().isShowRewards()){
                    rewardsHolder.setVisibility(View.GONE);
                    viewWalletDummy.setVisibility(View.GONE);
                }
                // Same membership tile logic as updateUI, applied without waiting for a new
                // startup response.
                if (DAWApp.getInstance().getUserGroup().showGroupCard) {
                    rlyt_membership.setVisibility(View.VISIBLE);
                    membership_textView.setText(String.format(getString(R.string.you_are_a_member_of), getStringFromType(DAWApp.getInstance().getUserGroup().groupType)));
                } else {
                    rlyt_membership.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The same receiver is added under four filters, and the single unregisterReceiver in
        // onStop removes it from all of them. Broadcasts sent while the fragment is stopped are
        // not queued for it.
        localBroadcastManager.registerReceiver(listener, new IntentFilter("USER_DETAILS"));
        localBroadcastManager.registerReceiver(listener, new IntentFilter("HOME_PAGE"));
        localBroadcastManager.registerReceiver(listener, new IntentFilter("UPDATE_HOME"));
        localBroadcastManager.registerReceiver(listener, new IntentFilter("start_info_updated"));
    }

    @Override
    public void onStop() {
        super.onStop();
        localBroadcastManager.unregisterReceiver(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows MOHDialogFragment when the profile-updated value is "YES" in any case and the popup
     * flag is on. Otherwise it starts FSPActivity without animation, using request code 201 so the
     * result returns to this fragment.
     */
    private void skipServiceForCovid(){
        if("YES".equalsIgnoreCase(DAWApp.getInstance().isProfileUpdated()) && DAWApp.getInstance().isShowMOHpopup()) {
            MOHDialogFragment dialogFrag = MOHDialogFragment.newInstance(true, false, false, null, null, null, 0,false, AppUtils.ALL_PROGRAMMES);
            dialogFrag.show(getActivity().getSupportFragmentManager(), "MOH");
        }else {
            Intent in2 = new Intent(getActivity(), FSPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(in2, 201);
        }
    }

    /**
     * Routes a service chosen in ServicesFragment. The three listed codes go to
     * skipServiceForCovid, "specialist" swaps in SpecialistFragment, and any other code opens
     * ChooseServiceActivity. Only the default branch sets intent, so CLEAR_TOP applies to that
     * launch alone.
     */
    @Override
    public void showServiceScreen(ServicePricing sp) {
        Intent intent = null;
        switch(sp.getService()){
            case "covid19":
            case "covid19_gp":
            case "covid19_travelgp":
                this.skipServiceForCovid();
                break;
            case "specialist":
                FragmentUtils.callNextFragment(getActivity(), new SpecialistFragment());
                break;
            default:
                intent = new Intent(getActivity(), ChooseServiceActivity.class);
                break;
        }
        if(intent != null){
            intent = intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Sends an analytics event with the screen name and the current time, formatted on a 12-hour
     * clock with an AM/PM marker in the device's default locale. Nothing is sent when the
     * analytics client is missing. A JSON error while building the properties still sends the
     * event.
     */
    private void trackMixpanel(String key){
        MixpanelAPI mixPanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixPanelAPI == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("date", new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy").format(new Date()));
            properties.put("screenName", "HomeScreen");
        }catch (Exception e){
        }
        mixPanelAPI.track(key,properties);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_marketplace:
                // Clears the programme, service, price and dependant selections held in DAWApp
                // before the marketplace opens. The selected service ends up as
                // "generalPractitioner", with a price of 0.0 and the price-set flag false.
                DAWApp.getInstance().setSelectedProgrammes(null);
                DAWApp.getInstance().setSelectedService(null);
                trackMixpanel("marketplaceTapped");
                DAWApp.getInstance().setSelectedService("generalPractitioner");
                DAWApp.getInstance().setSelectedServicePrice(0.0);
                DAWApp.getInstance().setPriceSet(false);
                DAWApp.getInstance().setDependent(false);
                DAWApp.getInstance().setDependentID(null);
                DAWApp.getInstance().setDependentUserGroup(null);
                DAWApp.getInstance().setAddDependent(false);
                // The tile stops taking taps from here. The Handler below restores it after 1000
                // ms whichever branch runs, including when the disclaimer dialog is shown.
                rlyt_marketplace.setClickable(false);

                // Same three-way disclaimer rule as checkMarketDisclaimer, but ending in
                // showMarket instead of a deeplink launch.
                if (!DAWApp.getInstance().getUserGroup().showMPDisclaimer) {
                    showMarket();
                } else if (!AppUtils.showMPDisclaimer(getContext())) {
                    MPDisclaimerDialogFragment dialogFragment =
                            MPDisclaimerDialogFragment.newInstance(MarketplaceFragment.this);
                    dialogFragment.show(getFragmentManager(), "AA");
                } else {
                    showMarket();
                }
                // Re-enable the tile after a short delay to prevent double taps
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rlyt_marketplace.setClickable(true);
                    }
                }, 1000);
                break;
            case R.id.rlyt_membership:
                trackMixpanel("membershipTapped");
                // The membership screen opens only after the details request succeeds; see
                // getMembershipDetails.
                getMembershipDetails();
                break;
            case R.id.rlyt_ge_subscription_plan:
                trackMixpanel("subscriptionTapped");
                // No availability check is made on this path; the tile itself is hidden in
                // onCreateView when subscriptions are unavailable.
                startGeSubscriptionActivity();
                break;
            case R.id.rlyt_consult:
                // Resets the selection state and routes to video consult. The bottom navigation is
                // hidden only when the host is HomeScreenActivity.
                DAWApp.getInstance().setSelectedProgrammes(null);
                DAWApp.getInstance().setSelectedService(null);
                trackMixpanel("videoConsultationTapped");
                DAWApp.getInstance().setSkipNRIC(false);
                DAWApp.getInstance().setServiceRoute("videoConsult");
                DAWApp.getInstance().setPromoRoute("CONSULT");
                DAWApp.getInstance().setFromMarket(false);
                if (getActivity() instanceof HomeScreenActivity) {
                    ((HomeScreenActivity) getActivity()).hideBottomNav();
                }

                // The two member-list branches reduce to one rule: the dependents feature is on
                // and either the dependant visibility preference is set or a dependent exists.
                // Otherwise ServicesFragment opens with this fragment passed in, which implements
                // ServicesFragmentListener. requireNonNull throws if the fragment is detached.
                if (DAWApp.getInstance().isShowDependent() && AppUtils.getDependantVisibilityPref(Objects.requireNonNull(getActivity()))) {
                    FragmentUtils.callNextFragment(getActivity(), new SubscriptionMemberListFragment());
                } else if (DAWApp.getInstance().isShowDependent() && !AppUtils.getDependantVisibilityPref(Objects.requireNonNull(getActivity())) && DAWApp.getInstance().isDependentPresent()) {
                    FragmentUtils.callNextFragment(getActivity(), new SubscriptionMemberListFragment());
                } else {
                    FragmentUtils.callNextFragment(getActivity(), ServicesFragment.newInstance(this, null, null, true));
                }


                break;

            case R.id.lyt_one:
                // Each tile reads a fixed index, and the size check skips the tap when the list is
                // shorter. For example, with four categories, lyt_five (index 4) and view-all
                // (index 5) do nothing. The string is only the label sent to analytics.
                if(categoryList.size() > 0)
                    quickLinkToMarket(categoryList.get(0), "Child Vaccination, Home-Based");
                break;
            case R.id.lyt_two:
                if(categoryList.size() > 1)
                    quickLinkToMarket(categoryList.get(1), "Covid 19 Test, Home-Based");
                break;
            case R.id.lyt_three:
                if(categoryList.size() > 2)
                    quickLinkToMarket(categoryList.get(2), "Health Screening, Home-Based");
                break;
            case R.id.lyt_four:
                if(categoryList.size() > 3)
                    quickLinkToMarket(categoryList.get(3), "Vaccination Service, Home-Based");
                break;
            case R.id.lyt_five:
                if(categoryList.size() > 4)
                    quickLinkToMarket(categoryList.get(4), "Helper 6ME Screening, Home-Based");
                break;
            case R.id.lyt_view_all:
                if(categoryList.size() > 5)
                    quickLinkToMarket(categoryList.get(5), "View All");
                break;
            default:
                break;
        }
    }
}
