/*
 * Fills grid cells for a BaseAdapter and reuses old cells through convertView. Each branch
 * therefore sets both states of what it touches: the subtitle is shown or gone, and the image is
 * remote or the default icon. The click listener is replaced on every bind, so a reused cell never
 * keeps another type's action.
 */
package com.elnobex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.specialist.Type;
import com.elnobex.utils.AppUtils;

import java.util.List;

/**
 * Grid of specialist types: each cell shows the type's image and name, and, when prices are
 * displayed and the type has one, its first consult price (the price selected on a tap). A tap
 * hands the cell's type to the listener.
 */
public class SpecialistGridViewAdapter extends BaseAdapter {

    public interface OnSpecialistSelectListener {
        void specialistSelected(Type type);
    }

    private final Context context;
    private final List<Type> types;
    private final boolean isPriceDisplayed;
    private final OnSpecialistSelectListener listener;

    public SpecialistGridViewAdapter(Context context, List<Type> types, boolean isPriceDisplayed, OnSpecialistSelectListener listener) {
        this.context = context;
        this.types = types;
        this.isPriceDisplayed = isPriceDisplayed;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return types != null ? types.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.service_grid, parent, false);
        ImageView icon = cell.findViewById(R.id.services_item_icon);
        TextView title = cell.findViewById(R.id.service_item_title_tv);
        TextView subtitle = cell.findViewById(R.id.service_item_subtitle_tv);
        final Type type = types.get(position);

        String name = type.getSepcialistTypeName();
        // A null name shows an empty title instead of throwing.
        title.setText(name != null ? name.toUpperCase() : "");
        // Only the first price is shown. With prices 30 and 50 and isPriceDisplayed true, the
        // subtitle shows 30 in the app currency. When prices are off, null or empty, the subtitle
        // is hidden.
        if (isPriceDisplayed && type.getConsultPrices() != null && !type.getConsultPrices().isEmpty()) {
            subtitle.setText(AppUtils.getAmountForLocale(DAWApp.getInstance().getCurrency(), type.getConsultPrices().get(0)));
            subtitle.setVisibility(View.VISIBLE);
        } else {
            subtitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(type.getImage())) {
            Glide.with(context).load(type.getImage()).into(icon);
        } else {
            icon.setImageResource(R.drawable.ic_specialist);
        }
        // Set on each bind, so a reused cell hands over the type it now shows.
        cell.findViewById(R.id.service_item_layout).setOnClickListener(v -> listener.specialistSelected(type));
        return cell;
    }
}
