/*
 * Lists device names in rows and reports a tap to one listener. The report carries the position,
 * the isDeletedList flag fixed at construction and the DeviceListModel at that position, so the
 * listener needs no list lookup of its own. The list may be null and then shows no rows.
 */
package com.elnobex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.devices.DeviceListModel;

import java.util.List;

public class DeviceSpinnerListAdapter extends RecyclerView.Adapter<DeviceSpinnerListAdapter.DeviceSpinnerListViewHolder> {

    /**
     * Kept by reference. Clicks look up the model in this same list at click time.
     */
    private List<DeviceListModel> deviceList;
    private RecyclerViewClickListener itemClickListener;
    /**
     * Does not change how rows look. It is only passed back to the listener so one listener can
     * serve a deleted list and an active one.
     */
    private boolean isDeletedList = false;
    private Activity mActivity;

    public DeviceSpinnerListAdapter(Activity activity, List<DeviceListModel> deviceList, RecyclerViewClickListener itemClickListener, boolean isDeletedList) {
        this.mActivity = activity;
        this.deviceList = deviceList;
        this.itemClickListener = itemClickListener;
        this.isDeletedList = isDeletedList;
    }

    @NonNull
    @Override
    public DeviceSpinnerListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The device name goes into the tv_nation view of the shared item_nationality row layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nationality, parent, false);
        return new DeviceSpinnerListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceSpinnerListViewHolder holder, int position) {

        // Only the device name is shown. The whole model is passed on when the row is clicked.
        holder.tvDevice.setText(deviceList.get(position).getDeviceName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return deviceList != null ? deviceList.size() : 0;
    }

    public class DeviceSpinnerListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvDevice;

        public DeviceSpinnerListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDevice = itemView.findViewById(R.id.tv_nation);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read once at click time. A click on a row that is not bound is
            // ignored, because at NO_POSITION (-1) the list lookup throws.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.recyclerViewOnItemClicked(view, position, isDeletedList, deviceList.get(position));
        }
    }

    /**
     * The callback gets the clicked view, its position, the adapter's isDeletedList flag and the
     * model at that position.
     */
    public interface RecyclerViewClickListener {
        void recyclerViewOnItemClicked(View view, int position, boolean isDeletedList, DeviceListModel deviceModel);
    }

}
