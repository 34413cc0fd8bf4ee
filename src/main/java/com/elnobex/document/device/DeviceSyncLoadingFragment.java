/*
 * Shows a waiting message while it requests one year of measurement data for a device from the
 * server, then lets the user go on to the records list. onCreate reads the device and serial id.
 * onViewCreated builds the styled message, wires Done and starts the request. The success callback
 * stores the parsed response, enables Done and changes the message. goToChart passes the stored
 * response to DeviceRecordsListFragment in place of this screen.
 */
package com.elnobex.document.device;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.devices.DeviceDataCustom;
import com.elnobex.data.network.model.devices.GetMeasureDataResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FragmentUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeviceSyncLoadingFragment extends Fragment {

    private View rootView;
    private Dialog progressDialog;
    private DeviceDataCustom deviceDataCustom;
    private GetMeasureDataResponse getMeasureDataResponse;
    private String serialId;
    private TextView tvSyncMsgLoading;
    private Button btnDone;

    public DeviceSyncLoadingFragment() {
        // Required empty public constructor
    }

    /**
     * The serial id is stored as a string and the device as Serializable; onCreate reads both
     * back.
     */
    public static DeviceSyncLoadingFragment newInstance(DeviceDataCustom deviceDataCustom, String serialId) {
        DeviceSyncLoadingFragment fragment = new DeviceSyncLoadingFragment();
        Bundle args = new Bundle();
        args.putString("serialId", serialId);
        args.putSerializable("deviceDataCustom", deviceDataCustom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceDataCustom = (DeviceDataCustom) getArguments().getSerializable("deviceDataCustom");
            serialId = getArguments().getString("serialId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views are looked up by hand and kept in fields, because onViewCreated and the
        // network callback use them.
        rootView = inflater.inflate(R.layout.fragment_device_sync_loading, container, false);

        tvSyncMsgLoading = rootView.findViewById(R.id.tvSyncMsgLoading);
        btnDone = rootView.findViewById(R.id.btnDone);

        return rootView;
    }

    private void goToChart() {
        DeviceRecordsListFragment fragment = DeviceRecordsListFragment.newInstance(getMeasureDataResponse, deviceDataCustom);

        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The pop is queued before this transaction is committed, so the current top
            // back-stack entry is removed first. The list then replaces the container contents
            // with its own back-stack entry.
            fragmentManager.popBackStack();
            ft.replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentUtils.handleBackButtonPress(view, getActivity());
        progressDialog = DialogUtils.getProgressBar(getActivity());

        // goToChart passes getMeasureDataResponse, which stays null until a success callback sets
        // it.
        btnDone.setOnClickListener(v -> goToChart());

        Typeface fontBold = ResourcesCompat.getFont(getActivity(), R.font.muli_bold);
        Typeface fontReg = ResourcesCompat.getFont(getActivity(), R.font.muli_reg);

        String msgDevice = getString(R.string.omron_bp_monitor) + " " + deviceDataCustom.getDeviceModel();
        String msg = getString(R.string.sync_device_msg1) + " " + msgDevice + " " + getString(R.string.sync_device_msg2);
        SpannableString spannableString = new SpannableString(msg);

        // The spans assume the first word of sync_device_msg1 is four characters, so msgDevice
        // starts at offset 5 after the space. For example, with a 20-character msgDevice, the bold
        // span covers offsets 5–25. StyleSpan applies only each font's style flags, not its font
        // family.
        spannableString.setSpan(new StyleSpan(fontReg.getStyle()), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(fontBold.getStyle()), 5, 5 + msgDevice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(fontReg.getStyle()), 5 + msgDevice.length(), msg.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvSyncMsgLoading.setText(spannableString);
        // The request starts only after the message is set, so the success path can overwrite the
        // text.
        syncServerDataForDevice(deviceDataCustom.getDeviceModel(), serialId);
    }

    private void syncServerDataForDevice(String deviceModel, String serialId) {
        // The Firebase app token is the request's first argument.
        String fba = AppUtils.getFirebaseAppToken(getActivity());

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormatYear = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();

        // endDate is today and startDate is the same day one year earlier, both in yyyyMMdd. The
        // format is taken before calendar.add changes the calendar.
        String endDate = simpleDateFormatYear.format(calendar.getTime());
        calendar.add(Calendar.YEAR, -1);

        String startDate = simpleDateFormatYear.format(calendar.getTime());

        // Both callbacks dismiss the dialog before doing anything else.
        DialogUtils.startCircularProgress(progressDialog);
        NetworkClient.connectedDeviceAPI.getDeviceMeasureDataList(fba, deviceModel, serialId, startDate, endDate, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                // The dialog is dismissed first. The method then returns if the fragment is
                // detached, because getString and the font lookups need an attached activity.
                if (getActivity() == null) return;
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    // Gson reparses the JsonObject's string form into the response type. A null
                    // body leaves the message unchanged and Done is not enabled here.
                    getMeasureDataResponse = gson.fromJson("" + jsonObject, GetMeasureDataResponse.class);

                    btnDone.setEnabled(true);
                    Typeface fontBold = ResourcesCompat.getFont(getActivity(), R.font.muli_bold);
                    Typeface fontReg = ResourcesCompat.getFont(getActivity(), R.font.muli_reg);

                    String msgDevice = getString(R.string.omron_bp_monitor) + " " + deviceModel;
                    String msg = getString(R.string.sync_device_msg1) + " " + msgDevice + " " + getString(R.string.sync_device_complete_msg2);
                    SpannableString spannableString = new SpannableString(msg);

                    spannableString.setSpan(new StyleSpan(fontReg.getStyle()), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(fontBold.getStyle()), 5, 5 + msgDevice.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new StyleSpan(fontReg.getStyle()), 5 + msgDevice.length(), msg.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvSyncMsgLoading.setText(spannableString);
                    btnDone.setAlpha(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // A 401 status triggers a token refresh. This callback does not repeat the
                // request; other failures only dismiss the dialog.
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401)
                    DAWApp.getInstance().refreshToken();
            }
        });
    }
}
