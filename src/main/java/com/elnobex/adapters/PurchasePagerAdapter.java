/*
 * Gives a FragmentPagerAdapter three pages by position: 0 is prescription, 1 is delivery and every
 * other position is payment, each with a tab title from a string resource.
 */
package com.elnobex.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elnobex.R;
import com.elnobex.fragment.purchase.DynamicDeliveryFragment;
import com.elnobex.fragment.purchase.PrescriptionFragment;
import com.elnobex.fragment.purchase.WalletPaymentFragment;

/**
 * Medication purchase after a consult has three tabs: prescription, delivery or self-collect, and
 * payment. PurchaseActivity moves between them with nextFragment(1) and nextFragment(2).
 */
public class PurchasePagerAdapter extends FragmentPagerAdapter {
    private final Context mContext;

    public PurchasePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    /**
     * FragmentPagerAdapter calls this only for a position it holds no fragment for yet, so each
     * page is built once while the adapter keeps it.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem and getPageTitle both treat every position past 1 as payment. Adding a page
        // means changing them and getCount together.
        if (position == 0) {
            return new PrescriptionFragment();
        } else if (position == 1) {
            return new DynamicDeliveryFragment();
        }
        return WalletPaymentFragment.newInstance(null, null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return mContext.getString(R.string.prescription);
        } else if (position == 1) {
            return mContext.getString(R.string.delivery);
        }
        return mContext.getString(R.string.payment);
    }

    @Override
    public int getCount() {
        // The pager asks getItem and getPageTitle only for positions below this count.
        return 3;
    }
}
