/*
 * Shows one reward catalogue item, fetched by the id given to newInstance, and lets the user
 * redeem it. The id travels through the arguments Bundle into mParam1 in onCreate. onViewCreated
 * then creates the progress dialog, wires the header icons and requests the details. On success
 * setViews fills the views and enables redeeming only when the known point balance covers the
 * cost. The redeem button sends a second request that opens the rewards list on success or shows a
 * RewardErrorDialog on failure. Both requests share the progress dialog and are timed with a
 * Firebase trace.
 */
package com.elnobex.wallet.rewards;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.wallet.model.ErrorBody;
import com.elnobex.wallet.model.RewardCatalogueItemDetail;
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

import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DealDetailFragment extends Fragment implements DialogInterface.OnDismissListener {
    /**
     * Argument key under which newInstance stores the catalogue id and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Filled by ButterKnife in onCreateView and read once the details arrive.
     */
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.view)
    SimpleDraweeView view;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.points)
    TextView points;
    @BindView(R.id.desc)
    WebView desc;
    @BindView(R.id.btnDone)
    TextView btnDone;
    @BindView(R.id.holder)
    LinearLayout holder;
    @BindView(R.id.insufficient_error_tv)
    TextView insufficientErrorTv;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    /**
     * Catalogue id sent with the detail request; it stays null when the fragment has no arguments.
     */
    private String mParam1;
    /**
     * Created in onViewCreated before the first request, then started and stopped around both
     * network calls.
     */
    private Dialog progressDialog;
    /**
     * Binding handle returned by ButterKnife.bind; unbinding it nulls every bound view field.
     */
    Unbinder unbinder;

    public DealDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory so the id survives recreation, since the system restores the arguments
     * Bundle but not other fields.
     */
    public static DealDetailFragment newInstance(String param1) {
        DealDetailFragment fragment = new DealDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deal_detail, container, false);
        // Binding here, before onViewCreated runs, means the view fields are set when that method
        // uses them.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView", "CatelogueVoucherDetails");

        // The dialog must exist before getCategories starts it.
        progressDialog = DialogUtils.getProgressBar(getContext());
        ivCloseIcon.setVisibility(View.GONE);

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });

        getCategories();
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popBackStackFragment(getActivity());
            }
        });
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    // Loads the details of the selected reward catalogue item
    private void getCategories() {
        // Shown before the request; each callback stops it before anything else.
        DialogUtils.startCircularProgress(progressDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("rewardCatalogId", mParam1);
        String authToken = AppUtils.getFirebaseAppToken(getActivity());
        // The trace measures the request and is stopped in whichever callback runs.
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myTrace.start();
        NetworkClient.mobileApi.getRewardCatalogueDetail(authToken, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // The response may arrive after the fragment has left its activity, and then
                // nothing is drawn.
                if (getActivity() == null) return;
                if (jsonObject != null) {
                    // The parsed JsonObject is turned back into text and parsed again by Gson into
                    // the detail model.
                    RewardCatalogueItemDetail rewardCatalogueList = new Gson().fromJson(jsonObject + "", RewardCatalogueItemDetail.class);
                    setViews(rewardCatalogueList);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // With no HTTP response only the progress is hidden. A 401 triggers a token
                // refresh; any other status shows a toast and leaves the screen, if it is still
                // shown.
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    } else if (getActivity() != null) {
                        Toast.makeText(getContext(), "We're currently facing some issues", Toast.LENGTH_SHORT).show();
                        FragmentUtils.popBackStackFragment(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Fills every view from the detail response and decides whether the redeem button is usable.
     */
    private void setViews(RewardCatalogueItemDetail rewardCatalogueList) {
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(rewardCatalogueList.getImageUrl()))
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                        .build();
        // As in the adapter rows, a disk-cache hit gets a controller limited to that cache;
        // otherwise the image loads from its URL.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(view.getController()).build();
            view.setController(controller);
        } else {
            view.setImageURI(rewardCatalogueList.getImageUrl());
        }

        textView8.setText(rewardCatalogueList.getName());
        // The item name appears both in textView8 and in name.
        name.setText(rewardCatalogueList.getName());
        // The points value is converted to text before it is formatted into the some_points
        // resource.
        points.setText(String.format(Locale.US, getString(R.string.some_points), (rewardCatalogueList.getPoints().toString())));
        // The description is rendered as HTML in the WebView.
        desc.loadData(rewardCatalogueList.getDescription(), "text/html", "UTF-8");

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redeems using the catalogue id from the response rather than mParam1.
                getCategories(rewardCatalogueList.getRewardCatalogId());
            }
        });

        // Redeeming is only possible when the user has enough points; an unknown balance leaves
        // that to the server
        if (DAWApp.getInstance().getRewardPoints() != null && rewardCatalogueList.getPoints() > DAWApp.getInstance().getRewardPoints()) {
            // A cost of 500 against a balance of 300 takes this branch: the button is disabled,
            // dimmed to half opacity, and the error text appears. A cost of 300 against a balance
            // of 300, or any cost with a null balance, goes to the else branch.
            btnDone.setEnabled(false);
            btnDone.setAlpha(0.5f);
            insufficientErrorTv.setVisibility(View.VISIBLE);
        } else {
            // Both states are set explicitly, so calling setViews again resets the button and
            // message.
            btnDone.setEnabled(true);
            btnDone.setAlpha(1);
            insufficientErrorTv.setVisibility(View.GONE);
        }

    }

    // Redeems the reward with the given catalogue id
    private void getCategories(String rewardCatalogId) {
        DialogUtils.startCircularProgress(progressDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("rewardCatalogId", rewardCatalogId);
        String authToken = AppUtils.getFirebaseAppToken(getActivity());
        // Uses the same trace name as the detail request, so both calls are recorded under one
        // name.
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myTrace.start();
        NetworkClient.mobileApi.redeemRewards(authToken, params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Any successful response opens the rewards list; the body is not read.
                FragmentUtils.addNextFragment(getActivity(), new RewardsListFragment());
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                // Every failure is tracked as the error pop-up screen before it is classified.
                DAHelper.trackMixpanel("screenView", "CatelogueVoucherErrorPopUp");
                DialogUtils.stopCircularProgress(progressDialog);
                // Dialogs and strings need the activity, so a detached fragment stops here after
                // hiding the progress.
                if (getActivity() == null) return;
                if (error != null) {
                    if (error.getResponse() != null) {
                        int status = error.getResponse().getStatus();
                        // A 401 only refreshes the token; no dialog is shown and the screen stays.
                        if (status == 401) {
                            DAWApp.getInstance().refreshToken();
                        } else if (status == 550) {
                            ErrorBody errorBody = new Gson().fromJson(error.getBody() + "", ErrorBody.class);
                            RewardErrorDialog rewardErrorDialog = new RewardErrorDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", getString(R.string.ins_point_error));
                            rewardErrorDialog.setArguments(bundle);
                            rewardErrorDialog.show(getChildFragmentManager(), "AA");
                        } else {
                            // Other statuses show the redem_unsuccess title in a dialog on the
                            // activity's fragment manager.
                            RewardErrorDialog rewardErrorDialog = new RewardErrorDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", getString(R.string.redem_unsuccess));
                            rewardErrorDialog.setArguments(bundle);
                            rewardErrorDialog.show(getActivity().getSupportFragmentManager(), "AA");
                        }
                    } else {
                        // No HTTP response, as when the request never reached the server, gets the
                        // same redem_unsuccess dialog.
                        RewardErrorDialog rewardErrorDialog = new RewardErrorDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.redem_unsuccess));
                        rewardErrorDialog.setArguments(bundle);
                        rewardErrorDialog.show(getActivity().getSupportFragmentManager(), "AA");
                    }
                } else {
                    // A null error also gets that dialog.
                    RewardErrorDialog rewardErrorDialog = new RewardErrorDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.redem_unsuccess));
                    rewardErrorDialog.setArguments(bundle);
                    rewardErrorDialog.show(getActivity().getSupportFragmentManager(), "AA");
                }
            }
        });
    }


    /**
     * Called by a dialog that reports its dismissal to this fragment; it always leaves the screen
     * by popping the back stack.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        FragmentUtils.popBackStackFragment(getActivity());
    }
}
