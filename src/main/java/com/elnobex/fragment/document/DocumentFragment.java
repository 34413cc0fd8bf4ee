/*
 * Builds the tabbed history screen: a ViewPager of child fragments chosen by DAWApp feature flags,
 * plus tab-tap analytics. The consultation tab is always first, in a dependent or regular variant.
 * Reports, purchases and subscription tabs are then added in that order, each only when its flag
 * is on. Tabs are linked to the pager, and selecting or reselecting the reports or purchases tab
 * logs a Mixpanel event.
 */
package com.elnobex.fragment.document;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.data.network.model.marketplace.Purchases;
import com.elnobex.document.Documents;
import com.elnobex.document.upload.HealthRecordsFragment;
import com.elnobex.document.upload.PatientCategoriesFragment;
import com.elnobex.utils.CustomTabLayout;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.ProgressBarUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DocumentFragment extends Fragment implements View.OnTouchListener {

    final AtomicBoolean executed = new AtomicBoolean(false);
    final AtomicBoolean executedPurchase = new AtomicBoolean(false);
    private final int START_PAGE = 1;
    private final int START_PAGE_PURCHASE = 1;
    LocalBroadcastManager localBroadcastManager;
    boolean mIsReceiverRegistered = false;
    private CustomTabLayout tabs;
    private ProgressBarUtil mProgressDialog;
    private Dialog progressDialog;
    private TextView tvEmptyPurchase;
    private ViewPager pager;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerViewPurchase;
    private RecyclerView.LayoutManager mLayoutManagerPurchase;
    private RecyclerView.Adapter mAdapterPurchase;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    private int totalConsult;
    private int totalPurchase;
    private int page = START_PAGE;
    private int pagePurchase = START_PAGE_PURCHASE;
    private RelativeLayout parentLayout;
    private SwipeRefreshLayout swipeRefreshLayoutPurchase;
    private ArrayList<Documents> oldData = new ArrayList<>();
    private ArrayList<Purchases> oldDataPurchase = new ArrayList<>();
    private RelativeLayout rlytPurchases;
    private boolean loading = false, loadingPurchase = false;
    private String docType="NA";
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((android.app.Activity) getActivity() instanceof HomeScreenActivity ){
            }

        }
    };
    private DocumentPagerAdapter adapter;
    static final String TAG = "DocumentFragment";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The broadcast manager is obtained from the current context on each view creation.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        tabs = (CustomTabLayout) view.findViewById(R.id.tabs);
        pager = (ViewPager) view.findViewById(R.id.pager);
        // Each pair holds a page fragment and its tab title, and list order sets tab order. For
        // example, with dependents shown, reports on, marketplace off and subscription on, the
        // list becomes health records after dependent consultations, then subscription: three
        // tabs.
        ArrayList<Pair<Fragment, String>> fragmentArrayList = new ArrayList<>();
        if (DAWApp.getInstance().isShowDependent()) {
            fragmentArrayList.add(new Pair(DependentDocumentConsultationsFragment.newInstance("",""), getString(R.string.consultation)));
        } else {
            fragmentArrayList.add(new Pair(DocumentConsultationFragment.newInstance("", ""), getString(R.string.consultation)));
        }
        if (DAWApp.getInstance().isShowReports()) {
            // The reports page uses the same dependent flag as the consultation tab to choose its
            // variant.
            if (DAWApp.getInstance().isShowDependent()){
                fragmentArrayList.add(new Pair(HealthRecordsFragment.newInstance("", false), getString(R.string.reports)));
            }else {
                fragmentArrayList.add(new Pair(PatientCategoriesFragment.newInstance("", false, null,false), getString(R.string.reports)));
            }
        }
        if (DAWApp.getInstance().isShowMarketplace()) {
            fragmentArrayList.add(new Pair(DocumentPurchaseFragment.newInstance("", ""), getString(R.string.purchases)));
        }
        if (DAWApp.getInstance().isSubscriptionAvailable()) {
            fragmentArrayList.add(new Pair(DocumentSubscriptionFragment.newInstance("", ""), getString(R.string.subscription)));
        }
        DAHelper.trackMixpanel("screenView", "History");
        // Uses the child fragment manager, so the tab fragments are owned by this fragment rather
        // than by the activity.
        DocumentPagerAdapter adapter = new DocumentPagerAdapter(getChildFragmentManager());
        adapter.setFragmentList(fragmentArrayList);
        pager.setAdapter(adapter);

        // The tabs are linked after the adapter is set, so they mirror its pages.
        tabs.setupWithViewPager(pager);
        // Tabs are matched by their shown text against the localized strings. Only the reports and
        // purchases tabs log events; the consultation and subscription tabs log nothing here.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String category = tab.getText().toString();
                if (getString(R.string.reports).equalsIgnoreCase(category)){
                    DAHelper.trackMixpanel("reportsTapped", "HistoryScreen");
                }else if (getString(R.string.purchases).equalsIgnoreCase(category)){
                    DAHelper.trackMixpanel("purchaseTapped", "HistoryScreen");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                String category = tab.getText().toString();
                if (getString(R.string.reports).equalsIgnoreCase(category)){
                    DAHelper.trackMixpanel("reportsTapped", "HistoryScreen");
                }else if (getString(R.string.purchases).equalsIgnoreCase(category)){
                    DAHelper.trackMixpanel("purchaseTapped", "HistoryScreen");
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
