/*
 * Supplies the tiles of the profile grid: five, or six when the app's isShowDependent flag is on.
 * Each getView call inflates a new tile and takes its label and icon from a fixed table of six
 * slots. When dependents are hidden, every position after the first shifts up by one, so the
 * family slot is skipped.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.DAWApp;
import com.elnobex.R;

/**
 * Profile grid adapter
 */
public class ProfileAdapter extends BaseAdapter {
    Context context;

    public ProfileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The flag is read on every call. getView reads it too, so both must see the same value
        // for the positions to line up.
        if (DAWApp.getInstance().isShowDependent()) {
            return 6;
        } else {
            return 5;
        }
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data; tiles depend only on their position.
        return new Object();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String text = null;
        int drawable = 0;
        LayoutInflater mInflater = (LayoutInflater) LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.profile_grid, null);
        ImageView icon = (ImageView) v.findViewById(R.id.services_item_icon);
        TextView tv = (TextView) v.findViewById(R.id.service_item_title_tv);

        // Maps position to table slot. With dependents hidden, position 1 gives slot 2 (payment)
        // and position 4 gives slot 5 (logout). With dependents shown, the slot equals the
        // position.
        int showHide = 0;
        if(DAWApp.getInstance().isShowDependent()) {
            showHide=position;
        } else if (position > 0) {
            showHide = position + 1;
        } else if (position == 0) {
            showHide=0;
        }

        switch (showHide) {
            case 0:
                // Labels are shown in upper case.
                text = context.getString(R.string.my_info).toUpperCase();
                drawable = R.drawable.profile_info;
                break;
            case 1:
                text = context.getString(R.string.family_info).toUpperCase();
                drawable = R.drawable.ic_family;
                break;
            case 2:
                text = context.getString(R.string.payment).toUpperCase();
                drawable = R.drawable.profile_payment;
                break;
            case 3:
                text = context.getString(R.string.help_amp_faqs).toUpperCase();
                drawable = R.drawable.profile_faq;
                break;
            case 4:
                text = context.getString(R.string.video_call_test).toUpperCase();
                drawable = R.drawable.ic_wifi;
                break;
            case 5:
                text = context.getString(R.string.logout).toUpperCase();
                drawable = R.drawable.profile_logout;
                break;
        }

        // While the flag stays the same between getCount and getView, slots stay within 0 to 5, so
        // text and drawable have been set by the switch.
        tv.setText(text);
        icon.setImageResource(drawable);

        return v;
    }
}
