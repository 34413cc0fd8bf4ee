/*
 * Reads the two flags from the arguments in onCreateView and filters the model list from
 * OmronDeviceLink.getDeviceModels. The result is shown through an inline adapter whose rows reuse
 * the item_nationality layout. afterDelete only changes the sub-header message. Tapping a row
 * calls openDevice, which asks the device link for the model's serial ids, packs model, display
 * name and image path into a DeviceDataCustom, and replaces fragment_container with
 * DeviceDetailsFragment on the back stack. onAttach sets the host's title, so the host activity
 * must implement IOnTitleUpdateDeviceFlow.
 */
package com.elnobex.document.device;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.data.network.model.devices.Device;
import com.elnobex.data.network.model.devices.DeviceDataCustom;
import com.elnobex.data.network.model.devices.GetDeviceModelSerialIdResponse;
import com.omronhealthcare.connect.OmronDeviceLink;

import java.util.ArrayList;
import java.util.List;

/**
 * First screen of the connected-device flow: the Omron blood-pressure monitor models. With
 * onlySelected only the models that already have a paired monitor are listed. Tapping a model
 * reads its paired monitors from the device link and opens DeviceDetailsFragment for them.
 */
public class OmronDevicesFragment extends Fragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String ONLY_SELECTED = "only_selected";
    private static final String AFTER_DELETE = "after_delete";
    /**
     * Both flags stay false when the fragment has no arguments.
     */
    private boolean onlySelected;
    private boolean afterDelete;

    public static OmronDevicesFragment newInstance(boolean onlySelected, boolean afterDelete) {
        OmronDevicesFragment fragment = new OmronDevicesFragment();
        Bundle args = new Bundle();
        args.putBoolean(ONLY_SELECTED, onlySelected);
        args.putBoolean(AFTER_DELETE, afterDelete);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The cast in the next statement throws ClassCastException if the host activity does not
        // implement IOnTitleUpdateDeviceFlow.
        super.onAttach(context);
        ((IOnTitleUpdateDeviceFlow) context).onTitleUpdate(getString(R.string.connected_devices));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_omron_devices, container, false);
        if (getArguments() != null) {
            onlySelected = getArguments().getBoolean(ONLY_SELECTED);
            afterDelete = getArguments().getBoolean(AFTER_DELETE);
        }
        // Rebuilt on every onCreateView, so coming back through the back stack reads the device
        // link again.
        List<Device> devices = new ArrayList<>();
        for (Device device : OmronDeviceLink.getDeviceModels()) {
            // With onlySelected false every model is kept; with it true only models whose
            // getSelected is true are kept.
            if (!onlySelected || device.getSelected()) {
                devices.add(device);
            }
        }
        TextView tvSubHeader = view.findViewById(R.id.tvSubHeader);
        // After a deletion the header confirms it; otherwise it asks the user to pick a model.
        tvSubHeader.setText(afterDelete ? R.string.device_deleted_msg : R.string.select_device_msg);
        RecyclerView rvDevices = view.findViewById(R.id.rvDevices);
        rvDevices.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDevices.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty anonymous subclass wraps the row; the text
                // view is looked up by id at each bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nationality, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The row text is the display name and model id joined by a space.
                Device device = devices.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_nation)).setText(device.getModelDisplayName() + " " + device.getDeviceModel());
                // The lambda captures this row's device, so a tap opens the model shown even after
                // recycling.
                holder.itemView.setOnClickListener(v -> openDevice(device));
            }

            @Override
            public int getItemCount() {
                return devices.size();
            }
        });
        return view;
    }

    private void openDevice(Device device) {
        // The response is passed to DeviceDetailsFragment as it is, without being inspected here.
        GetDeviceModelSerialIdResponse response = OmronDeviceLink.getSerialIds(device.getDeviceModel());
        DeviceDataCustom deviceDataCustom = new DeviceDataCustom();
        deviceDataCustom.setDeviceModel(device.getDeviceModel());
        deviceDataCustom.setDeviceName(device.getModelDisplayName());
        deviceDataCustom.setImgUrl(device.getImagePath());
        // A tap after the fragment has left its activity finds no activity, and nothing is opened.
        if (getActivity() != null) {
            // Because of addToBackStack, Back returns to this list, which then rebuilds its view
            // and filter.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, DeviceDetailsFragment.newInstance(response, deviceDataCustom))
                    .addToBackStack(null).commit();
        }
    }
}
