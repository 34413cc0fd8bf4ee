package com.elnobex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.R;

/**
 * Container that adds a ProfileFragment into fl_mp_container once the activity is created.
 */
public class ProfileBaseFragment extends Fragment {
    LocalBroadcastManager localBroadcastManager;
    public ProfileBaseFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        return inflater.inflate(R.layout.fragment_mp_container, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ProfileFragment profileFragment = new ProfileFragment();
        // This is this fragment's child manager, so the inner fragment lives with its container. The
        // add is skipped when the container already holds a fragment, e.g. after a restore.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.findFragmentById(R.id.fl_mp_container) == null) {
            // commitAllowingStateLoss lets the add go through even after state has been saved. The
            // cost is that the add may be lost on restore.
            fragmentManager.beginTransaction().add(R.id.fl_mp_container, profileFragment).commitAllowingStateLoss();
        }

    }
}
