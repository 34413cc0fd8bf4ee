/*
 * Supplies three pager pages in a fixed order, each with a tab title: a package page, a clinic
 * scheduling page and a wallet payment page.
 */
package com.elnobex.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elnobex.R;
import com.elnobex.fragment.marketplace.MPPackageFragment;
import com.elnobex.fragment.marketplace.MPScheduleClinicFragment;
import com.elnobex.fragment.marketplace.MPWalletPaymentFragment;

public class MPInClinicServicesPagerAdapter extends FragmentPagerAdapter {
    Context mContext;

    public MPInClinicServicesPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions outside 0 to 2 fall through to null, but getCount returns 3, so the pager only
        // asks for these three. FragmentPagerAdapter keeps each created fragment and calls this
        // again only when it needs a new instance.
        if (position == 0) {
            fragment = new MPPackageFragment();
        } else if (position == 1) {
            fragment = new MPScheduleClinicFragment();
        } else if (position == 2) {
            fragment = new MPWalletPaymentFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        if (position == 0) {
            // When no Context was given, a literal title stands in for the string resource.
            title = mContext == null ? "Checkout" : mContext.getString(R.string.item);
        } else if (position == 1) {
            title = mContext == null ? "Delivery" : mContext.getString(R.string.delivery);
        } else if (position == 2) {
            title = mContext == null ? "Payment" : mContext.getString(R.string.payment);
        }

        return title;
    }

    @Override
    public int getCount() {
        return 3;
    }

}
