/*
 * Shows the devices of one device model, split into active devices, listed in rvDeviceList with
 * one of them shown in the detail fields, and deleted devices, offered on the cvLinkAgain card for
 * linking again. onCreateView reads the two objects passed through newInstance, and onViewCreated
 * then fills both lists through getDeviceNamesAndSetToRV and wires the buttons. Sync checks fetch
 * dates with verifyForCorrectSync and either asks for confirmation in a dialog or replaces this
 * screen with the sync loading screen. Delete goes through a confirmation dialog whose callback
 * calls the delete API and rebuilds the back stack, and linking again calls the enable API and
 * moves the device from one list to the other. currentSelectedPosition and the tvDeviceConnect tag
 * hold the indexes of the chosen active and deleted device.
 */
package com.elnobex.document.device;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.adapters.DeviceSpinnerListAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.devices.DeviceDataCustom;
import com.elnobex.data.network.model.devices.DeviceListModel;
import com.elnobex.data.network.model.devices.GetDeviceModelSerialIdResponse;
import com.elnobex.data.network.model.devices.SerialIdDetail;
import com.elnobex.dialogs.DeleteDeviceDialog;
import com.elnobex.dialogs.SyncDifferentDeviceDialog;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as click listener for both list adapters and as callback target for the delete and
 * sync-different-device dialogs, so their results come back into recyclerViewOnItemClicked,
 * onDelete and onSyncDifferentDeviceDSelected.
 */
public class DeviceDetailsFragment extends Fragment implements DeviceSpinnerListAdapter.RecyclerViewClickListener, DeleteDeviceDialog.DeleteDeviceCallback, SyncDifferentDeviceDialog.SyncDifferentDeviceDialogCallback {

    /**
     * Shows the selected active device's name; refreshLitWithAddedDevice treats an empty text here
     * as no active device shown yet.
     */
    @BindView(R.id.tvDevice)
    TextView tvDevice;
    /**
     * Card for linking deleted devices again; getDeviceNamesAndSetToRV uses its visibility as the
     * flag that a deleted device's name is already shown.
     */
    @BindView(R.id.cvLinkAgain)
    CardView cvLinkAgain;
    @BindView(R.id.tvDeviceAddedMsg)
    TextView tvDeviceAddedMsg;
    /**
     * Its tag stores an int index into deletedDeviceNames, read back with an (int) cast by
     * addDeletedDevice.
     */
    @BindView(R.id.tvDeviceConnect)
    TextView tvDeviceConnect;

    @BindView(R.id.etDate)
    EditText etDate;
    @BindView(R.id.etSerialNo)
    EditText etSerialNo;
    @BindView(R.id.etDeviceType)
    EditText etDeviceType;
    @BindView(R.id.tvSubHeader)
    TextView tvSubHeader;

    @BindView(R.id.btnSync)
    Button btnSync;
    @BindView(R.id.btnAddDeletedDevice)
    Button btnAddDeletedDevice;
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.rvDeviceList)
    RecyclerView rvDeviceList;
    @BindView(R.id.rvDeviceListConnect)
    RecyclerView rvDeviceListConnect;

    /**
     * Returned by ButterKnife.bind in onCreateView; its unbind sets every bound view field back to
     * null.
     */
    Unbinder unbinder;

    DeviceSpinnerListAdapter deviceSpinnerListAdapter;
    /**
     * Adapter over deletedDeviceNames; it is built with its last argument true, while
     * deviceSpinnerListAdapter gets false.
     */
    DeviceSpinnerListAdapter deletedDeviceSpinnerListAdapter;

    private GetDeviceModelSerialIdResponse getDeviceModelSerialIdResponse;
    private DeviceDataCustom deviceDataCustom;
    /**
     * Index into deviceNames of the device chosen in the active list; starts at 0, is updated in
     * recyclerViewOnItemClicked and read by verifyForCorrectSync.
     */
    int currentSelectedPosition = 0;

    /**
     * Active devices in the order of the serial-ID entries; filled by getDeviceNamesAndSetToRV and
     * extended by refreshLitWithAddedDevice.
     */
    private List<DeviceListModel> deviceNames;
    /**
     * Deleted devices that can be linked again; addDeletedDevice removes an entry once it is
     * enabled, except when it is the only one left.
     */
    private List<DeviceListModel> deletedDeviceNames;

    /**
     * Puts both objects into the argument Bundle as Serializable under fixed keys, which
     * onCreateView reads back by the same keys; arguments set this way are kept when the system
     * recreates the fragment.
     */
    public static DeviceDetailsFragment newInstance(GetDeviceModelSerialIdResponse getDeviceModelSerialIdResponse, DeviceDataCustom deviceDataCustomOmron) {
        DeviceDetailsFragment deviceDetailsFragment = new DeviceDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("getDeviceModelSerialIdResponse", getDeviceModelSerialIdResponse);
        args.putSerializable("deviceDataCustom", deviceDataCustomOmron);
        deviceDetailsFragment.setArguments(args);
        return deviceDetailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            getDeviceModelSerialIdResponse = (GetDeviceModelSerialIdResponse) getArguments().getSerializable("getDeviceModelSerialIdResponse");
            deviceDataCustom = (DeviceDataCustom) getArguments().getSerializable("deviceDataCustom");
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // The hosting activity has to implement IOnTitleUpdateDeviceFlow, because the context is
        // cast to it; the title is set to an empty string.
        super.onAttach(context);
        ((IOnTitleUpdateDeviceFlow) context).onTitleUpdate("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Layout managers are set first so the adapters attached next can lay out their rows.
        setRecyclerViews();
        // A null serial-ID list leaves both device lists and their adapters unset and only shows
        // an error message.
        if (getDeviceModelSerialIdResponse.getSerialIdList() != null) {
            getDeviceNamesAndSetToRV(getDeviceModelSerialIdResponse.getSerialIdList().getSerialIdDetails());
            tvSubHeader.setText(getDeviceModelSerialIdResponse.getSerialIdList().getDeviceModel());
        } else {
            DialogUtils.showErrorMessage(getActivity(), getString(R.string.no_serialid_found));
        }

        btnSync.setOnClickListener(v -> {
            // The sync data takes the fetch date of the first serial-ID entry, whichever device is
            // selected.
            deviceDataCustom.setLastFetchDate(getDeviceModelSerialIdResponse.getSerialIdList().getSerialIdDetails().get(0).getLastPulseFetchDate());
            // A non-null result names another device with newer data, so the user confirms in a
            // dialog that reports back through onSyncDifferentDeviceDSelected.
            String differentDeviceNames = verifyForCorrectSync();
            if (differentDeviceNames != null) {
                showDifferentDeviceSelectedDialog(differentDeviceNames);
            } else {
                goToSyncScreen();
            }

        });
        // The dialog gets the serial number currently shown in etSerialNo and reports the user's
        // choice back through onDelete.
        btnDelete.setOnClickListener(v -> DeleteDeviceDialog.newInstance(DeviceDetailsFragment.this, etSerialNo.getText().toString().trim(), false).show(getActivity().getSupportFragmentManager(), "cancel"));
        btnAddDeletedDevice.setOnClickListener(v -> addDeletedDevice());

    }

    /**
     * Appends an enabled device to the active list. Only when no active device is shown yet
     * (tvDevice empty) does it fill the detail fields and enable sync, and it enables delete only
     * if the device has a fetch date.
     */
    private void refreshLitWithAddedDevice(DeviceListModel model) {
        deviceNames.add(model);
        deviceSpinnerListAdapter.notifyDataSetChanged();
        if (tvDevice.getText().toString().isEmpty()) {
            btnSync.setEnabled(true);
            btnSync.setAlpha(1f);
            tvDevice.setText(model.getDeviceName());
            etDeviceType.setText(String.format("%s%s", getString(R.string.bp_monitor), " " + getDeviceModelSerialIdResponse.getSerialIdList().getDeviceModel()));
            etSerialNo.setText(model.getSerialId());
            if (model.getLastFetchedDate() != null) {
                // Turns the server timestamp pattern into day/month/year for display.
                etDate.setText(DateUtils.formatDate(model.getLastFetchedDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "dd/MM/yyyy"));
                btnDelete.setEnabled(true);
                btnDelete.setAlpha(1f);
            }
        }
    }

    /**
     * Enables the deleted device whose index is in the tvDeviceConnect tag again, with a progress
     * dialog open during the call. On success it moves that device to the active list and shows a
     * message for two seconds; a 401 failure asks the app to refresh its token, without retrying
     * the call.
     */
    private void addDeletedDevice() {
        Dialog progressDialog = DialogUtils.getProgressBar(getActivity());
        DialogUtils.startCircularProgress(progressDialog);
        String authToken = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.connectedDeviceAPI.enableDevice(authToken, deviceDataCustom.getDeviceModel(), deletedDeviceNames.get((int) tvDeviceConnect.getTag()).getSerialId(), new HashMap<>(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                // The response can arrive after the fragment is detached; returning here keeps
                // views and string resources from being touched then.
                if (getActivity() == null) return;
                DeviceListModel deviceModel = new DeviceListModel();
                deviceModel.setDeviceName(tvDeviceConnect.getText().toString());
                deviceModel.setSerialId(deletedDeviceNames.get((int) tvDeviceConnect.getTag()).getSerialId());
                deviceModel.setLastFetchedDate(deletedDeviceNames.get((int) tvDeviceConnect.getTag()).getLastFetchedDate());
                refreshLitWithAddedDevice(deviceModel);
                tvDeviceAddedMsg.setVisibility(View.VISIBLE);
                tvDeviceAddedMsg.setText(String.format(getString(R.string.added_device_msg), tvDeviceConnect.getText().toString()));
                // If only one deleted device was left, the card is hidden and the list keeps that
                // entry; otherwise the entry is removed and the card falls back to index 0. For
                // example, with three deleted devices and tag 1, entry 1 is removed, two remain,
                // and the card shows the former entry 0 with tag 0.
                if (deletedDeviceNames.size() == 1) {
                    cvLinkAgain.setVisibility(View.GONE);
                } else {
                    deletedDeviceNames.remove((int) tvDeviceConnect.getTag());
                    deletedDeviceSpinnerListAdapter.notifyDataSetChanged();
                    tvDeviceConnect.setText(deletedDeviceNames.get(0).getDeviceName());
                    tvDeviceConnect.setTag(0);
                }
                DialogUtils.stopCircularProgress(progressDialog);
                // Hides the message after 2000 ms, posted on the looper of the current thread.
                new Handler().postDelayed(() -> tvDeviceAddedMsg.setVisibility(View.GONE), 2000);
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // Only a 401 status triggers a token refresh; other failures just close the
                // progress dialog.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    private void setRecyclerViews() {
        // setHasFixedSize tells the RecyclerView that changes in adapter content do not change its
        // own size.
        rvDeviceList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvDeviceList.setLayoutManager(mLayoutManager);

        //Second rv list for linking the deleted devices again
        LinearLayoutManager mLayoutManagerConnect = new LinearLayoutManager(getActivity());
        rvDeviceListConnect.setHasFixedSize(true);
        rvDeviceListConnect.setLayoutManager(mLayoutManagerConnect);
    }

    /**
     * Attaches the deleted-device adapter and makes the card's name label toggle that list's
     * visibility, so the list works as a drop-down.
     */
    private void setDeletedDeviceConnectLayout() {
        deletedDeviceSpinnerListAdapter = new DeviceSpinnerListAdapter(getActivity(), deletedDeviceNames, this, true);
        rvDeviceListConnect.setAdapter(deletedDeviceSpinnerListAdapter);
        deletedDeviceSpinnerListAdapter.notifyDataSetChanged();
        tvDeviceConnect.setOnClickListener(v -> {
            if (rvDeviceListConnect.getVisibility() == View.VISIBLE) {
                rvDeviceListConnect.setVisibility(View.GONE);
            } else {
                rvDeviceListConnect.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Deletes the given serial number through the API with a progress dialog shown. On success it
     * pops every back-stack entry and adds a new OmronDevicesFragment as its own back-stack entry.
     */
    private void deleteDevice(String serialNo) {
        Dialog progressDialog = DialogUtils.getProgressBar(getActivity());
        DialogUtils.startCircularProgress(progressDialog);
        String authToken = AppUtils.getFirebaseAppToken(getActivity());
        NetworkClient.connectedDeviceAPI.deleteDevice(authToken, deviceDataCustom.getDeviceModel(), serialNo, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                OmronDevicesFragment omronDevicesFragment = OmronDevicesFragment.newInstance(false, true);
                // The fragment can be detached by the time the response arrives; navigation is
                // skipped in that case.
                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.beginTransaction().add(R.id.fragment_container, omronDevicesFragment).addToBackStack(null).commit();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Hands the sync screen the serial number shown in etSerialNo, the selected active device.
     * popBackStack and the commit are both queued on the manager, so the current entry is popped
     * before the replace runs.
     */
    private void goToSyncScreen() {
        DeviceSyncLoadingFragment deviceSyncLoadingFragment = DeviceSyncLoadingFragment.newInstance(deviceDataCustom, etSerialNo.getText().toString().trim());
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            fragmentManager.popBackStack();
            ft.replace(R.id.fragment_container, deviceSyncLoadingFragment).addToBackStack(null).commit();
        }
    }

    /**
     * Asks the user to confirm syncing while another device holds newer data; the answer comes
     * back through SyncDifferentDeviceDialogCallback.
     */
    private void showDifferentDeviceSelectedDialog(String differentDeviceMsg) {
        SyncDifferentDeviceDialog syncDifferentDeviceDialog = SyncDifferentDeviceDialog.newInstance(DeviceDetailsFragment.this, differentDeviceMsg);
        syncDifferentDeviceDialog.show(getFragmentManager(), "AA");

    }


    /**
     * Returns null when the selected device holds the latest fetch date, or when it has no fetch
     * date. Otherwise it returns a message naming the selected device and the device with the
     * newest fetch date. For example, if the selected device was fetched on day 1 and another on
     * day 5, latestPosition moves to the other device and a message is built. A ParseException leaves whatever
     * message was set before it.
     */
    private String verifyForCorrectSync() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        String message = null;
        try {
            Date firstDate;
            if (deviceNames.get(currentSelectedPosition).getLastFetchedDate() != null) {
                firstDate = formatter.parse(deviceNames.get(currentSelectedPosition).getLastFetchedDate());

            } else {
                // Without a fetch date the selected device is compared as if fetched now, and no
                // message is built further down.
                firstDate = new Date();
            }
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(firstDate);
            // Stays 0 when no entry is newer than the starting date, in which case the dates
            // compared below are equal.
            int latestPosition = 0;
            Calendar cal2 = Calendar.getInstance();
            // find the device with the latest fetch date
            for (int i = 0; i < getDeviceModelSerialIdResponse.getSerialIdList().getSerialIdDetails().size(); i++) {
                if (getDeviceModelSerialIdResponse.getSerialIdList().getSerialIdDetails().get(i).getLastPulseFetchDate() != null) {
                    Date secondDate = formatter.parse(getDeviceModelSerialIdResponse.getSerialIdList().getSerialIdDetails().get(i).getLastPulseFetchDate());
                    cal2.setTime(secondDate);
                    // Strictly after, so on equal dates the entry with the lower index is kept.
                    boolean traceOfData = cal2.after(cal1);
                    if (traceOfData) {
                        cal1.setTime(secondDate);
                        firstDate = secondDate;
                        latestPosition = i;
                    }
                }
            }
            // secondDate holds the selected device's own date, to be compared with the newest date
            // found in the loop.
            Date secondDate = new Date();
            String newDate2 = null;
            if (deviceNames.get(currentSelectedPosition).getLastFetchedDate() != null) {
                secondDate = formatter.parse(deviceNames.get(currentSelectedPosition).getLastFetchedDate());
                newDate2 = DateUtils.formatDate(getDeviceModelSerialIdResponse.getSerialIdList().getSerialIdDetails().get(latestPosition).getLastPulseFetchDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "dd/MM/yyyy");
                // The format string gets five values: selected name, newest device's name, its
                // date as dd/MM/yyyy, then the two names again.
                message = String.format(getString(R.string.record_diiferent_msg), deviceNames.get(currentSelectedPosition).getDeviceName(), getDeviceModelSerialIdResponse.getSerialIdList().getSerialIdDetails().get(latestPosition).getDeviceName(), newDate2, deviceNames.get(currentSelectedPosition).getDeviceName(), getDeviceModelSerialIdResponse.getSerialIdList().getSerialIdDetails().get(latestPosition).getDeviceName());
            }
            // Equal instants mean the selected device already has the newest data, so the message
            // is dropped. Example: selected at 10:00 and another at 12:00 leaves firstDate 12:00
            // and secondDate 10:00, so the message is returned.
            if (secondDate.compareTo(firstDate) == 0) {
                message = null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Splits the serial-ID entries into active and deleted lists by getDeleted, fills the detail
     * fields and the link card from the first entry of each kind, then attaches adapters to both
     * lists. Each call starts from new lists and replaces any earlier ones.
     */
    private void getDeviceNamesAndSetToRV(List<SerialIdDetail> devices) {
        deviceNames = new ArrayList<>();
        deletedDeviceNames = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            DeviceListModel model = new DeviceListModel();
            if (!devices.get(i).getDeleted()) {
                // The enabled state of btnSync is the flag that an active device is already shown:
                // it is enabled just below, so while the button starts disabled only the first
                // active entry fills the detail fields.
                if (!btnSync.isEnabled()) {
                    tvDevice.setText(devices.get(i).getDeviceName());
                    etSerialNo.setText(devices.get(i).getSerialId());
                    etDeviceType.setText(String.format("%s%s", getString(R.string.bp_monitor), " " + getDeviceModelSerialIdResponse.getSerialIdList().getDeviceModel()));
                    etDate.setText(DateUtils.formatDate(devices.get(i).getLastPulseFetchDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "dd/MM/yyyy"));
                    if (devices.get(i).getLastPulseFetchDate() != null) {
                        btnDelete.setEnabled(true);
                        btnDelete.setAlpha(1f);
                    }
                }
                btnSync.setEnabled(true);
                btnSync.setAlpha(1f);

                model.setDeviceName(devices.get(i).getDeviceName());
                model.setLastFetchedDate(devices.get(i).getLastPulseFetchDate());
                model.setSerialId(devices.get(i).getSerialId());
                deviceNames.add(model);
            } else {
                // The card's visibility works the same way for deleted entries: only the first one
                // puts its name on the card.
                if (cvLinkAgain.getVisibility() != View.VISIBLE) {
                    tvDeviceConnect.setText(devices.get(i).getDeviceName());
                    cvLinkAgain.setVisibility(View.VISIBLE);
                }

                model.setDeviceName(devices.get(i).getDeviceName());
                model.setSerialId(devices.get(i).getSerialId());
                model.setLastFetchedDate(devices.get(i).getLastPulseFetchDate());
                deletedDeviceNames.add(model);
                // The tag is the index of the device named on the card, the first deleted one.
                tvDeviceConnect.setTag(0);
            }
        }
        deviceSpinnerListAdapter = new DeviceSpinnerListAdapter(getActivity(), deviceNames, this, false);
        rvDeviceList.setAdapter(deviceSpinnerListAdapter);
        deviceSpinnerListAdapter.notifyDataSetChanged();
        // Tapping the shown name opens or closes the active list like a drop-down.
        tvDevice.setOnClickListener(v -> {

            if (rvDeviceList.getVisibility() == View.VISIBLE) {
                rvDeviceList.setVisibility(View.GONE);
            } else {
                rvDeviceList.setVisibility(View.VISIBLE);
            }
        });

        // Called only after deletedDeviceNames is complete, because the adapter is built over that
        // list.
        setDeletedDeviceConnectLayout();
    }

    /**
     * Handles a row click from either list. An active-list click closes the list, shows that
     * device's details, records currentSelectedPosition and enables delete only when the device
     * has a fetch date; a deleted-list click only changes the name and tag index that
     * addDeletedDevice uses.
     */
    @Override
    public void recyclerViewOnItemClicked(View v, int position, boolean isDeletedListClicked, DeviceListModel deviceListModel) {

        if (!isDeletedListClicked) {
            rvDeviceList.setVisibility(View.GONE);
            tvDevice.setVisibility(View.VISIBLE);
            tvDevice.setText(deviceNames.get(position).getDeviceName());
            etSerialNo.setText(deviceNames.get(position).getSerialId());
            if (deviceNames.get(position).getLastFetchedDate() != null) {
                etDate.setText(DateUtils.formatDate(deviceNames.get(position).getLastFetchedDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "dd/MM/yyyy"));
            } else {
                etDate.setText("");
            }
            currentSelectedPosition = position;
            if (deviceNames.get(position).getLastFetchedDate() != null) {
                btnDelete.setEnabled(true);
                btnDelete.setAlpha(1f);
            } else {
                btnDelete.setEnabled(false);
                btnDelete.setAlpha(0.5f);
            }
        } else {
            rvDeviceListConnect.setVisibility(View.GONE);
            tvDeviceConnect.setVisibility(View.VISIBLE);
            tvDeviceConnect.setText(deletedDeviceNames.get(position).getDeviceName());
            tvDeviceConnect.setTag(position);
        }
    }

    /**
     * Called by DeleteDeviceDialog with the serial number it was created with.
     */
    @Override
    public void onDelete(String serialNo) {
        deleteDevice(serialNo);
    }

    /**
     * Runs when the user chooses to sync despite the warning; it sets the same first-entry fetch
     * date as the sync button before moving on.
     */
    @Override
    public void onSyncDifferentDeviceDSelected() {
        deviceDataCustom.setLastFetchDate(getDeviceModelSerialIdResponse.getSerialIdList().getSerialIdDetails().get(0).getLastPulseFetchDate());
        goToSyncScreen();
    }
}
