/*
 * Maps pager positions to the three checkout fragments and their tab titles. In both switches the
 * default case sends position 2 and every higher position to the payment page.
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

/**
 * Checkout of a 6ME item: package, the appointment at the clinic (MPScheduleClinicFragment handles
 * 6ME items itself), and wallet payment. getItem, getPageTitle and getCount agree on positions 0
 * to 2.
 */
public class SixMEPagerAdapter extends FragmentPagerAdapter {
    private final Context mContext;

    public SixMEPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment. FragmentPagerAdapter calls getItem only for a position
        // it holds no fragment for, so pages are not rebuilt on every swipe.
        switch (position) {
            case 0:
                return new MPPackageFragment();
            case 1:
                return new MPScheduleClinicFragment();
            default:
                return new MPWalletPaymentFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.item);
            case 1:
                return mContext.getString(R.string.appointment);
            default:
                return mContext.getString(R.string.payment);
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of distinct pages, because both switches send their default case
        // to payment.
        return 3;
    }
}
