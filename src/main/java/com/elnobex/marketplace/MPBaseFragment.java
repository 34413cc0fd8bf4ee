/*
 * Wraps a MarketplaceFragment inside its own view, passing along the showMarketplace flag it was
 * created with. The flag is carried in the arguments and read in onCreateView, which also
 * registers a local broadcast receiver for UPDATE_SERVICE that onDestroyView unregisters, so
 * registration follows each view's lifetime. Once the activity is created, a new
 * MarketplaceFragment is put into fl_mp_container under the tag mp_frag.
 */
package com.elnobex.marketplace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.R;
import com.elnobex.fragment.MarketplaceFragment;

public class MPBaseFragment extends Fragment {

    /**
     * Kept in the arguments and read back into this field when the view is created.
     */
    private boolean showMarketplace = false;
    LocalBroadcastManager localBroadcastManager;

    public static MPBaseFragment newInstance(boolean showMarketplace) {
        MPBaseFragment mpBaseFragment = new MPBaseFragment();
        // Setting the field here covers use before onCreateView; the arguments copy is what
        // survives recreation.
        mpBaseFragment.showMarketplace = showMarketplace;
        Bundle args = new Bundle();
        args.putBoolean("showMarketplace", showMarketplace);
        mpBaseFragment.setArguments(args);
        return mpBaseFragment;
    }

    public MPBaseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            showMarketplace = getArguments().getBoolean("showMarketplace", false);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Registered once per view; onDestroyView must unregister this same listener instance, or
        // the receiver would outlive the view.
        localBroadcastManager.registerReceiver(listener, new IntentFilter("UPDATE_SERVICE"));

        View itemView = inflater.inflate(R.layout.fragment_mp_container, container, false);
        return itemView;
    }

    @Override
    public void onDestroyView() {
        localBroadcastManager.unregisterReceiver(listener);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This is this fragment's child manager, so the nested fragment lives in its view.
        FragmentManager fm = getChildFragmentManager();

        if (fm != null) {
            // Both branches commit a fresh MarketplaceFragment: add when none has the tag, replace
            // when one exists, for example after a restore, so the container holds just one under
            // mp_frag and it carries the current flag.
            if (fm.findFragmentByTag("mp_frag") == null) {
                MarketplaceFragment marketplaceFragment = MarketplaceFragment.newInstance(showMarketplace);
                // commitAllowingStateLoss lets the commit run even after state has been saved, at
                // the cost that this transaction may be lost if the activity is then restored.
                fm.beginTransaction()
                        .add(R.id.fl_mp_container, marketplaceFragment, "mp_frag")
                        .commitAllowingStateLoss();
            } else {
                MarketplaceFragment marketplaceFragment = MarketplaceFragment.newInstance(showMarketplace);
                fm.beginTransaction()
                        .replace(R.id.fl_mp_container, marketplaceFragment, "mp_frag")
                        .commitAllowingStateLoss();
            }


        }
    }

    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getFragmentManager() != null) {
                if (isResumed()) {
                    if (isRemoving()) {
                        return;
                    }
                }
            }
        }
    };
}
