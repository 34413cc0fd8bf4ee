/*
 * Supplies three pager pages in order, each with a tab title: an item page, a fixed delivery page
 * and a wallet payment page.
 */
package com.elnobex.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elnobex.R;
import com.elnobex.fragment.marketplace.MPFixedDeliveryFragment;
import com.elnobex.fragment.marketplace.MPItemFragment;
import com.elnobex.fragment.marketplace.MPWalletPaymentFragment;

public class MPNonPrescriptionPagerAdapter extends FragmentPagerAdapter {
    Context mContext;

    public MPNonPrescriptionPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            // Only positions 0, 1 and 2 produce a fragment, matching getCount.
            // FragmentPagerAdapter calls this only when it has not yet created the fragment for
            // that position.
            fragment = new MPItemFragment();
        } else if (position == 1) {
            fragment = new MPFixedDeliveryFragment();
        } else if (position == 2) {
            fragment = new MPWalletPaymentFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        if (position == 0) {
            // The literal title is the fallback when the adapter was built with a null Context.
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
