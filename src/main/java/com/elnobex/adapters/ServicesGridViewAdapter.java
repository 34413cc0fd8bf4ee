package com.elnobex.adapters;

import android.content.Context;

import com.elnobex.data.network.model.ServicePricing;

import java.util.ArrayList;

/**
 * The services grid of ServicesFragment: the grid CustomAdapter already draws, under the name the
 * fragment uses.
 */
public class ServicesGridViewAdapter extends CustomAdapter {

    public ServicesGridViewAdapter(Context context, ArrayList<ServicePricing> serviceList, OnServiceSelectListener listener) {
        super(context, serviceList, listener);
    }
}
