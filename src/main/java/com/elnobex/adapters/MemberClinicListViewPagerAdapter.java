/*
 * Supplies three tabs for a clinic list pager. The first two are ClinicListPage fragments for the
 * given category id and type, filtered by "ALL" and "NEARBY", and the third is a plain empty
 * Fragment under the "View Map" title. Because getCount fixes the count at three, the pager only
 * asks for positions 0 to 2, and the null returns are not reached.
 */
package com.elnobex.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elnobex.membership.ClinicListPage;

public class MemberClinicListViewPagerAdapter extends FragmentStatePagerAdapter {
    Context mContext;
    private final String categoryId;
    private final String categoryType;

    public MemberClinicListViewPagerAdapter(Context ctx, FragmentManager fm, String categoryId, String categoryType) {
        super(fm);
        mContext = ctx;
        this.categoryId = categoryId;
        this.categoryType = categoryType;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) { // fragment For All Tab
            return ClinicListPage.newInstance(categoryId, categoryType, "ALL");
        } else if (position == 1) { // fragment For Nearby Tab
            return ClinicListPage.newInstance(categoryId, categoryType, "NEARBY");
        } else if (position == 2) {// fragment For View Map Tab
            // A new bare Fragment is created on each call; it gets no arguments and no category
            // data.
            return new Fragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    //ViewPager Tab Titles
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) { // title For All Tab
            return "All";
        } else if (position == 1) {// title for Nearby Tab
            return "Nearby";
        } else if (position == 2) {// title for View map Tab
            return "View Map";
        }
        return null;
    }
}
