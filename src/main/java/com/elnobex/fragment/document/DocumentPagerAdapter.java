/*
 * Serves a ViewPager's pages from one list of (fragment, title) pairs. The page count, each page's
 * fragment and each tab title are all read from that list by position, and replacing the list
 * makes the pager rebuild its pages.
 */
package com.elnobex.fragment.document;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * DocumentFragment's tabs: one page a (fragment, title) pair, in the order given.
 */
public class DocumentPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Pair<Fragment, String>> fragmentList = new ArrayList<>();

    public DocumentPagerAdapter(FragmentManager fm) {
        // Only the visible page's fragment is moved to the resumed state; pages that are off
        // screen stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setFragmentList(ArrayList<Pair<Fragment, String>> fragmentList) {
        // The caller's list is kept by reference, not copied, so getItem hands out the same
        // fragment instances that the caller built.
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position).first;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentList.get(position).second;
    }
}
