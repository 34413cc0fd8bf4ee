/*
 * Shows the wallet home screen: the balance, the reward points and up to five of the latest
 * transactions, all fetched from the wallet-detail endpoint. A fetch starts when the fragment
 * resumes, when the user swipes to refresh, or when a local broadcast with action HOME_PAGE
 * arrives. All three paths call getCategories, whose AtomicBoolean lets only one request run at a
 * time. On success the JSON is parsed into a WalletDetail and passed to setViews, which fills the
 * views and wires the top-up, rewards, scan and view-all buttons. Receipt upload requests from the
 * transaction adapter and from the re-upload dialog are passed on to the hosting
 * WalletHomeActivity.
 */
package com.elnobex.wallet;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.scan.PostPaymentResponse;
import com.elnobex.dialogs.ReceiptReuploadFragment;
import com.elnobex.scan.BarcodeActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.elnobex.wallet.model.WalletDetail;
import com.elnobex.wallet.rewards.RewardsCatalogueFragment;
import com.elnobex.wallet.viettelpay.SelectPaymentFragment;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the adapter's receipt callback and as the re-upload dialog's listener, so both send
 * their choices back through this fragment.
 */
public class WalletHomeFragment extends Fragment implements TransactionListAdapter.ReceiptUploadCallback,
        ReceiptReuploadFragment.ReceiptReuploadInterface {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.btnDone)
    AppCompatButton btnDone;
    @BindView(R.id.list_container)
    ConstraintLayout listContainer;
    @BindView(R.id.assist)
    View assist;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.scan)
    TextView scan;
    private String mParam1;
    private String mParam2;
    FragmentActivity activity;
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.wallet_bal)
    TextView walletBal;
    @BindView(R.id.reward_points)
    TextView rewardPoints;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.top_up)
    TextView topUp;
    @BindView(R.id.rewards)
    TextView rewards;
    @BindView(R.id.icon_containers)
    LinearLayout iconContainers;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.transaction_list)
    RecyclerView transactionList;
    @BindView(R.id.textView9)
    TextView textView9;
    @BindView(R.id.error)
    TextView error;
    @BindView(R.id.cardView)
    ConstraintLayout cardView;

    /**
     * Set while a wallet request is in flight. getCategories claims it with compareAndSet(false,
     * true) and both callbacks release it, so triggers that arrive in the meantime are ignored
     * rather than queued.
     */
    AtomicBoolean isRefreshing = new AtomicBoolean(false);
    private int pagesize = 1;

    private Dialog progressDialog;
    TransactionListAdapter adapter;

    /**
     * Reloads the wallet on any local broadcast whose action is HOME_PAGE. It is registered in
     * onCreate and unregistered in onDestroy, which keeps the pair balanced over the fragment's
     * life.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getCategories();
        }
    };



    public WalletHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the argument bundle, and onCreate reads them back into mParam1 and
     * mParam2.
     */
    public static WalletHomeFragment newInstance(String param1, String param2) {
        WalletHomeFragment fragment = new WalletHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        IntentFilter filter = new IntentFilter("HOME_PAGE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Relies on activity having been set in onAttach, which runs before onCreateView.
        progressDialog = DialogUtils.getProgressBar(activity);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BarcodeActivity.class);

                startActivity(intent);
            }
        });
        // Starts empty and is attached to the RecyclerView only in setViews, once transactions
        // exist.
        adapter = new TransactionListAdapter(new ArrayList<>(), activity, this);

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
            }
        });

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCategories();
            }
        });

        // The close icon is hidden, so its finish() listener fires only if something else makes
        // the icon visible.
        ivCloseIcon.setVisibility(View.GONE);
        ivCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        transactionList.setLayoutManager(new LinearLayoutManager(activity));
        return view;
    }

    Unbinder unbinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentUtils.handleBackButtonPress(view, getActivity(), getFragmentManager());
        DAHelper.trackMixpanel("screenView", "Wallet");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for the dialogs, the adapter and the navigation helpers below. When the host is a
        // WalletHomeActivity, it is also told setFromReceipt(true).
        activity = getActivity();
        if(activity != null && activity instanceof WalletHomeActivity){
            ((WalletHomeActivity)activity).setFromReceipt(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the reference and reloads on every resume, including the first, so the screen
        // gets filled here rather than in onCreateView.
        activity = getActivity();
        getCategories();
    }

    /**
     * Fetches wallet details unless a fetch is already running. The blocking progress dialog is
     * shown only when the swipe indicator is not already spinning, so a pull-to-refresh shows one
     * indicator, not two. A Firebase performance trace times each request.
     */
    private void getCategories() {
        if (isRefreshing.compareAndSet(false, true)) {
            if (!refresh.isRefreshing())
                DialogUtils.startCircularProgress(progressDialog);
            String token = AppUtils.getFirebaseAppToken(activity);
            final Trace trace = FirebasePerformance.getInstance().newTrace("getMemberCategories");
            trace.start();
            // The request carries the app token and an empty parameter map.
            NetworkClient.API.getWalletDetail(token, new HashMap<>(),new Callback<JsonObject>() {
                @Override
                public void success(JsonObject walletDetail, Response response) {

                    // Both callbacks undo the same four things: they stop the trace, stop the
                    // swipe spinner, release isRefreshing and hide the dialog. Skipping the
                    // release would block every later load.
                    trace.stop();
                    refresh.setRefreshing(false);
                    isRefreshing.compareAndSet(true, false);
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (walletDetail != null) {
                        // Gson parses the JsonObject's string form again, this time into
                        // WalletDetail. A null body leaves the views unchanged.
                        WalletDetail payment = new Gson().fromJson("" + walletDetail, WalletDetail.class);
                        setViews(payment);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    trace.stop();
                    refresh.setRefreshing(false);
                    isRefreshing.compareAndSet(true, false);
                    DialogUtils.stopCircularProgress(progressDialog);
                    // On HTTP 401 the app refreshes its token, but this request is not retried
                    // here.
                    if(error != null && error.getResponse() != null  && error.getResponse().getStatus() == 401){
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    /**
     * Fills the screen from one WalletDetail. It returns at once if the fragment is no longer
     * attached, because getString and the views need a context. The listeners are set anew on each
     * call and replace the earlier ones.
     */
    private void setViews(WalletDetail payment) {

        if (getContext() == null)
            return;
        topUp.setVisibility(View.VISIBLE);
        topUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The top-up path depends on an app-wide flag. With the flag set it opens the
               // payment selection screen; otherwise it opens the top-up fragment with the
               // arguments "true" and 0.0.
               if(DAWApp.getInstance().isShowViettelPay()){
                    FragmentUtils.cacheAddNextFragment(activity, SelectPaymentFragment.newInstance("true"));
                }else{
                    FragmentUtils.callNextFragment(activity, AddWalletTopUpFragment.newInstance("true", 0.0));
                }
            }
        });

        rewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.cacheAddNextFragment(activity, new RewardsCatalogueFragment());
            }
        });
        // The rewards and scan views are only ever made visible here, never hidden, so their
        // default visibility comes from the layout.
        if(DAWApp.getInstance().isShowRewards()){
            rewards.setVisibility(View.VISIBLE);
            rewardPoints.setVisibility(View.VISIBLE);
        }
        if(DAWApp.getInstance().isShowScanPay()){
            scan.setVisibility(View.VISIBLE);
            scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BarcodeActivity.class);

                    startActivity(intent);
                }
            });
        }
        // Copies the fetched points and balance into the app singleton. The balance is written
        // only when a wallet object already exists there.
        if (payment.getTotalPoints() != null) {
            DAWApp.getInstance().setRewardPoints(payment.getTotalPoints());
        }
        if (payment.getBalance() != null) {
            if(DAWApp.getInstance().getWallet() != null){
                DAWApp.getInstance().getWallet().balance = payment.getBalance();
            }
        }
        // Assumes getTransactionDetails() is non-null. With no transactions, the list and its
        // assist view are hidden and the error text is shown; otherwise it is the reverse, and the
        // list gets its content. Balance and points are formatted the same way in both branches.
        if (payment.getTransactionDetails().size() <= 0) {
            listContainer.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
            assist.setVisibility(View.GONE);
            try {

                if (payment.getBalance() != null) {
                    // The symbol is compared case-insensitively against one fixed symbol. A null
                    // symbol gives false and falls through to the else branch.
                    if("\u20ab".equalsIgnoreCase(payment.getCurrencySymbol())){
                        // Shows the amount with no decimals, then a space, then the symbol, which
                        // is made superscript at half size. For a balance of 150000.4 and a
                        // one-character symbol, the text is "150000", a space and the symbol, and
                        // both spans cover only the final character.
                        SpannableString nissueBalance = new SpannableString(payment.getBalance() != null ? String.format(Locale.US, "%.0f %s",payment.getBalance(),payment.getCurrencySymbol())
                                : " 0"+payment.getCurrencySymbol());

                        nissueBalance.setSpan(new SuperscriptSpan(), nissueBalance.length() - payment.getCurrencySymbol().length(), nissueBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nissueBalance.setSpan(new RelativeSizeSpan(0.50f), nissueBalance.length() - payment.getCurrencySymbol().length(), nissueBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        walletBal.setText(nissueBalance);
                    }else {
                        // Puts the symbol first, then a space, then the amount with two decimals.
                        // For symbol "$" and balance 12.5 the text is "$ 12.50": the symbol span
                        // [0,1) is half size and superscript, and the amount span [2,7) is
                        // enlarged to 1.2x.
                        SpannableString nissueBalance = new SpannableString(payment.getBalance() != null ? payment.getCurrencySymbol() +" "+String.format(Locale.US, "%.2f",payment.getBalance())
                                : payment.getCurrencySymbol()+" 0.00");

                        nissueBalance.setSpan(new SuperscriptSpan(), 0, payment.getCurrencySymbol().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nissueBalance.setSpan(new RelativeSizeSpan(0.50f), 0, payment.getCurrencySymbol().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nissueBalance.setSpan(new RelativeSizeSpan(1.20f), payment.getCurrencySymbol().length()+1, nissueBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        walletBal.setText(nissueBalance);
                    }

                }
            } catch (Exception e) {
                // Any exception lands here. One example is a null symbol, which passes the
                // comparison above but then throws at length(). The balance is then shown as a
                // bare two-decimal number.
                Log.w("WalletHomeFragment", "Balance formatting failed", e);
                walletBal.setText(String.format(Locale.US, "%.2f", payment.getBalance()));
            }

            // Points are rounded to a whole number, so 120.6 shows as "121" followed by the points
            // label. A null total shows the zero-points text instead.
            rewardPoints.setText(payment.getTotalPoints() != null ? String.format(Locale.US, "%.0f %s",payment.getTotalPoints(),getString(R.string.points))
                    : getString(R.string.zero_points));
        }else{
            // Opens the full transaction list screen.
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentUtils.addNextFragment(activity, new TransactionListFragment());
                }
            });
            assist.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
            // The adapter receives a mixed list: first the heading string, then the transaction
            // objects.
            transactionList.setAdapter(adapter);
            ArrayList<Object> itemsarrayList = new ArrayList<>();
            itemsarrayList.add(getString(R.string.transactions));

            // only the latest five transactions are shown here
            int size = payment.getTransactionDetails().size() > 5 ? 5 : payment.getTransactionDetails().size();
            // The view-all button appears only when the server's total is above five, and a
            // missing total hides it. For a total of 12 with 12 details, five rows are added and
            // the button shows.
            if(payment.getTotalCount() == null || payment.getTotalCount() <= 5){
                btnDone.setVisibility(View.GONE);
            }else {
                btnDone.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < size; i++) {
                itemsarrayList.add(payment.getTransactionDetails().get(i));
            }
            adapter.setData(itemsarrayList);

            // Redraws every row; no per-item change is computed.
            adapter.notifyDataSetChanged();
            try {

                // Uses the same balance formatting as the empty-list branch, so keep the two in
                // step when changing either.
                if (payment.getBalance() != null) {
                    if("\u20ab".equalsIgnoreCase(payment.getCurrencySymbol())){
                        SpannableString nissueBalance = new SpannableString(payment.getBalance() != null ? String.format(Locale.US, "%.0f %s",payment.getBalance(),payment.getCurrencySymbol())
                                : " 0"+payment.getCurrencySymbol());

                        nissueBalance.setSpan(new SuperscriptSpan(), nissueBalance.length() - payment.getCurrencySymbol().length(), nissueBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nissueBalance.setSpan(new RelativeSizeSpan(0.50f), nissueBalance.length() - payment.getCurrencySymbol().length(), nissueBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        walletBal.setText(nissueBalance);
                    }else {
                        SpannableString nissueBalance = new SpannableString(payment.getBalance() != null ? payment.getCurrencySymbol() +" "+String.format(Locale.US, "%.2f",payment.getBalance())
                                : payment.getCurrencySymbol()+" 0.00");

                        nissueBalance.setSpan(new SuperscriptSpan(), 0, payment.getCurrencySymbol().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nissueBalance.setSpan(new RelativeSizeSpan(0.50f), 0, payment.getCurrencySymbol().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nissueBalance.setSpan(new RelativeSizeSpan(1.20f), payment.getCurrencySymbol().length()+1, nissueBalance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        walletBal.setText(nissueBalance);
                    }

                }
            } catch (Exception e) {
                Log.w("WalletHomeFragment", "Balance formatting failed", e);
                walletBal.setText(String.format(Locale.US, "%.2f", payment.getBalance()));
            }

            rewardPoints.setText(payment.getTotalPoints() != null ? String.format(Locale.US, "%.0f %s", payment.getTotalPoints(),getString(R.string.points))
                    : getString(R.string.zero_points));
        }
    }

    /**
     * Acts only when the host is a WalletHomeActivity. A from value of 0 hands the receipt
     * straight to the host's upload. Any other value asks first through the re-upload dialog,
     * tagged 0 so that reUpload later routes to upload.
     */
    @Override
    public void uploadPicture(PostPaymentResponse result, int from) {
        if(getActivity() != null && getActivity() instanceof WalletHomeActivity){
            if(from == 0){
                ((WalletHomeActivity)getActivity()).uploadPicture(result);
            }else{
                ReceiptReuploadFragment fragment = ReceiptReuploadFragment.newInstance(WalletHomeFragment.this,result,0);

                fragment.show(getChildFragmentManager(), "");
            }
        }
    }

    /**
     * Mirrors uploadPicture for taking a picture. A from value of 0 calls the host directly;
     * otherwise the dialog is shown, tagged 1 so that reUpload routes to takePicture.
     */
    @Override
    public void takePicture(PostPaymentResponse result, int from) {
        if(getActivity() != null && getActivity() instanceof WalletHomeActivity){
            if(from == 0){
                ((WalletHomeActivity)getActivity()).takePicture(result);
            }else{
                ReceiptReuploadFragment fragment = ReceiptReuploadFragment.newInstance(WalletHomeFragment.this,result,1);

                fragment.show(getChildFragmentManager(), "");
            }
        }
    }

    /**
     * Receives the dialog's answer. Type 0 goes to the host's uploadPicture and any other value
     * goes to takePicture. Nothing happens when the host is not a WalletHomeActivity.
     */
    @Override
    public void reUpload(int reuploadType, PostPaymentResponse result) {
        if(getActivity() != null && getActivity() instanceof WalletHomeActivity){
            if(reuploadType == 0){
                ((WalletHomeActivity)getActivity()).uploadPicture(result);
            }else{
                ((WalletHomeActivity)getActivity()).takePicture(result);
            }
        }
    }

}
