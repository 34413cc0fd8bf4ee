/*
 * Shows the member's reward point total and a list of deal categories. onCreateView binds the
 * views and attaches a CatalogueRewardsAdapter with an empty list. onViewCreated wires up back
 * handling and point-history navigation, then calls getCategories. When the catalogue request
 * succeeds, its JSON is parsed into a RewardCatalogue and passed to setViews. setViews styles the
 * point total and refills the adapter through getRefinedList, which puts a String header before
 * each non-empty group. The fragment is also the adapter's click handler and opens a deal-list or
 * deal-detail screen for the tag it receives.
 */
package com.elnobex.wallet.rewards;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CustomTypefaceSpan;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.utils.LocaleManager;
import com.elnobex.wallet.model.RewardCatalogue;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RewardsCatalogueFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RewardsCatalogueFragment extends Fragment implements CatalogueRewardsAdapter.ClickHandler {

    /**
     * Bundle key under which newInstance stores the caller tag that onCreate reads back into
     * mParam1.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * "fromHomeScreen", in any letter case, makes back finish the whole activity; null or any
     * other value pops the fragment back stack instead.
     */
    private String mParam1;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.textView8)
    TextView textView8;
    @BindView(R.id.wallet_da)
    TextView walletDa;
    @BindView(R.id.reward_points)
    TextView rewardPoints;
    @BindView(R.id.point_history)
    TextView pointHistory;
    @BindView(R.id.my_rewards)
    TextView myRewards;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.list)
    RecyclerView list;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view fields
     * are usable only between those two calls.
     */
    Unbinder unbinder;

    private Dialog progressDialog;
    private CatalogueRewardsAdapter adapter;


    public RewardsCatalogueFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment RewardsCatalogueFragment.
     */
    public static RewardsCatalogueFragment newInstance(String param1) {
        RewardsCatalogueFragment fragment = new RewardsCatalogueFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        // Keeping the tag in the arguments Bundle lets it survive when the system recreates the
        // fragment, because arguments are restored with it.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rewards_catalogue, container, false);
        // Binding has to happen before any of the view fields below are used, otherwise they are
        // still null.
        unbinder = ButterKnife.bind(this, view);
        progressDialog = DialogUtils.getProgressBar(getActivity());
        // The close icon is hidden here, so the user leaves through the back arrow or the back
        // key.
        ivCloseIcon.setVisibility(View.GONE);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParam1 != null && mParam1.equalsIgnoreCase("fromHomeScreen")) {
                    getActivity().finish();
                } else {
                    FragmentUtils.popBackStackFragment(getActivity());
                }
            }
        });
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        myRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.callNextFragment(getActivity(),new RewardsListFragment());
            }
        });

        // The adapter starts with an empty list and is filled only after the catalogue request
        // succeeds.
        adapter = new CatalogueRewardsAdapter(new ArrayList<Object>(), getContext(), this);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DAHelper.trackMixpanel("screenView", "CatelogueRewards");

        // A view gets key events only while it has focus, so the root is made focusable and
        // focused for the back-key listener to fire.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mParam1 != null && mParam1.equalsIgnoreCase("fromHomeScreen")) {
                        getActivity().finish();
                    } else {
                        FragmentUtils.popBackStackFragment(getActivity());
                    }
                    // Returning true consumes the back key, so the activity does not handle it a
                    // second time.
                    return true;
                }
                return false;
            }
        });


        pointHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the fragment is detached getActivity returns null, and the tap is then
                // ignored.
                if(getActivity()!=null) {
                    FragmentUtils.addNextFragment(getActivity(), new PointListFragment());
                }
            }
        });

        // The fetch runs whenever the view is created, so a recreated view loads the catalogue
        // again.
        getCategories();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if it is called twice, so the reference is cleared after the first call
        // and checked before each call.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void getCategories() {
        // The progress dialog is stopped in both callbacks, so it closes whether the request
        // succeeds or fails.
        DialogUtils.startCircularProgress(progressDialog);
        HashMap<String, String> queryMapParams = new HashMap<>();
        queryMapParams.put("categoryType", "DEFAULT");
        String token = AppUtils.getFirebaseAppToken(getActivity());
        // The trace is stopped in both callbacks, so it measures the request time on success and
        // on failure.
        Trace myTrace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
        myTrace.start();
        NetworkClient.mobileApi.getRewardCatalogue(token, queryMapParams, "1", "10", new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A null body leaves the list empty and the points text unchanged.
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    // Adding "" turns the JSON tree into text, which Gson then parses into a
                    // RewardCatalogue.
                    RewardCatalogue catalogueItem = gson.fromJson(jsonObject + "", RewardCatalogue.class);
                    setViews(catalogueItem);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Only a 401 response triggers a token refresh. Other failures, and failures with
                // no response, just hide the progress dialog, and the request is not retried here.
                if (error != null && error.getResponse() != null) {
                    if (error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            }
        });
    }

    private void setViews(RewardCatalogue catalogue) {
        // Character offset where the point number starts in the formatted points_text: 7 when the
        // locale is Vietnamese, 9 otherwise.
        int startindex;
        String currentLanguage = LocaleManager.getLocale(getContext());
        if ("vi".equalsIgnoreCase(currentLanguage)) {
            startindex = 7;
        } else {
            startindex = 9;
        }

        // Without an activity the font and the string can't be resolved, and without a view there
        // is nothing to show them in, so the points text is skipped but the list is still updated.
        if (getActivity() != null && rewardPoints != null) {
            Typeface font = ResourcesCompat.getFont(getActivity(), R.font.muli_bold);
            SpannableString spannableString = new SpannableString(String.format(Locale.US, getString(R.string.points_text), catalogue.getTotalPoints()));
            // The bold span covers exactly the digits of the total. For 250 in a non-Vietnamese
            // locale that is characters 9 to 12. If the formatted text is shorter than that end,
            // setSpan throws.
            spannableString.setSpan(
                    new CustomTypefaceSpan("", font),
                    startindex, startindex + catalogue.getTotalPoints().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            rewardPoints.setText(spannableString);
        }
        // setData only swaps the list, so the notification on the next line is needed to redraw
        // the rows.
        adapter.setData(getRefinedList(catalogue));
        adapter.notifyDataSetChanged();
    }

    /**
     * A group is left out, header included, when its count is zero. The header takes the "true_"
     * prefix when the count is above 10. For example, counts of 12 and 3 give "true_my", then the
     * my-deal categories, then "false_all", then all categories.
     */
    private ArrayList<Object> getRefinedList(RewardCatalogue catalogue) {
        ArrayList<Object> list = new ArrayList<>();
        if (catalogue.getTotalmyDealCount() > 0) {

            if (catalogue.getTotalmyDealCount() > 10) {
                list.add("true_my");
            } else {
                list.add("false_my");
            }
            list.addAll(catalogue.getMyDealCategoryList());
        }

        if (catalogue.getTotalallDealCount() > 0) {
            if (catalogue.getTotalallDealCount() > 10) {
                list.add("true_all");
            } else {
                list.add("false_all");
            }
            list.addAll(catalogue.getAllCategoryList());
        }

        return list;
    }

    @Override
    public void onViewClick(String tag) {
        if(getActivity()!=null) {
            FragmentUtils.callNextFragment(getActivity(),AllDealListFragment.newInstance(tag));
        }
    }

    @Override
    public void onItemClick(String tag) {
        if(getActivity()!=null) {
            FragmentUtils.callNextFragment(getActivity(),DealDetailFragment.newInstance(tag));
        }
    }
}
