/*
 * Splits a serialized measurement response into two windows per list: entries 0–13 and entries
 * 14–27. Blood-pressure and pulse readings are each split this way. Every non-empty blood-pressure
 * window becomes one summary row in a list. getArrangedBPData must run before
 * getArrangedPulseData, because it creates the row list and the day counters that the averages
 * use. Both must finish before the adapter is built. onRecordTapped later hands one window's
 * lists, axis labels and averages to DeviceChartFragment, which is added on top of this screen.
 */
package com.elnobex.document.device;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elnobex.R;
import com.elnobex.data.network.model.devices.BpMeasure;
import com.elnobex.data.network.model.devices.BpMeasureData;
import com.elnobex.data.network.model.devices.DeviceDataCustom;
import com.elnobex.data.network.model.devices.DeviceRecordsUiModel;
import com.elnobex.data.network.model.devices.GetMeasureDataResponse;
import com.elnobex.data.network.model.devices.PulseData;
import com.elnobex.data.network.model.devices.PulseMeasure;
import com.elnobex.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceRecordsListFragment extends Fragment implements DeviceRecordListAdapter.RecordSelectListener {
    /**
     * Holds the binding made in onCreateView so onDestroyView can release the view references.
     */
    Unbinder unbinder;

    @BindView(R.id.tvDeviceLabel)
    TextView tvDevice;
    @BindView(R.id.tvSubHeader)
    TextView tvSubHeader;
    @BindView(R.id.rvRecords)
    RecyclerView rvRecords;

    /**
     * Till14 lists hold response entries 0–13 and From14To28 lists hold entries 14–27. Each list
     * is reversed after it is filled.
     */
    private List<BpMeasureData> bpMeasureDataListTill14;
    private List<BpMeasureData> bpMeasureDataListFrom14To28;
    private List<PulseData> pulseDataListTill14;
    private List<PulseData> pulseDataListFrom14To28;
    List<DeviceRecordsUiModel> deviceRecordsUiModelList;
    private GetMeasureDataResponse getMeasureDataResponse;
    private DeviceDataCustom deviceDataCustom;
    /**
     * The averages are truncated to int. daysAvg14 and daysAvg28 are counters, incremented once
     * per blood-pressure entry in their window.
     */
    int pulseAvg28, pulseAvg14, bpUpperAvg28, bpUpperAvg14, bpLowerAvg28, bpLowerAvg14, daysAvg14, daysAvg28;
    private List<String> xAxisValuesTill14, xAxisValuesFrom14To28;

    public DeviceRecordsListFragment() {
        // Required empty public constructor
    }

    /**
     * Both objects are stored in the arguments bundle as Serializable, so they survive the
     * fragment being recreated. onCreateView reads them back.
     */
    public static DeviceRecordsListFragment newInstance(GetMeasureDataResponse getMeasureDataResponse, DeviceDataCustom deviceDataCustom) {
        DeviceRecordsListFragment fragment = new DeviceRecordsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("getMeasureDataResponse", getMeasureDataResponse);
        args.putSerializable("deviceDataCustom", deviceDataCustom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_device_records_selection, container, false);
        unbinder = ButterKnife.bind(this, view);

        // If there are no arguments, both fields stay null and onViewCreated fails when it reads
        // deviceDataCustom.
        if (getArguments() != null) {
            getMeasureDataResponse = (GetMeasureDataResponse) getArguments().getSerializable("getMeasureDataResponse");
            deviceDataCustom = (DeviceDataCustom) getArguments().getSerializable("deviceDataCustom");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView. A second unbind on the same binding would
        // throw.
        unbinder.unbind();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The host context must implement IOnTitleUpdateDeviceFlow, or the cast after this call
        // throws ClassCastException. The title is set to an empty string.
        super.onAttach(context);

        ((IOnTitleUpdateDeviceFlow) context).onTitleUpdate("");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvRecords.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvRecords.setLayoutManager(linearLayoutManager);

        tvSubHeader.setText(deviceDataCustom.getDeviceName());

        // The order matters. The BP pass creates deviceRecordsUiModelList and fills the day
        // counters, and the adapter below is given that list.
        getArrangedBPData();
        getArrangedPulseData();
        DeviceRecordListAdapter adapter = new DeviceRecordListAdapter(deviceRecordsUiModelList, getActivity(), this);
        rvRecords.setAdapter(adapter);

        tvDevice.setText(getString(R.string.records_days_msg));
    }

    private void getArrangedBPData() {

        bpMeasureDataListTill14 = new ArrayList<>();
        bpMeasureDataListFrom14To28 = new ArrayList<>();

        deviceRecordsUiModelList = new ArrayList<>();
        xAxisValuesTill14 = new ArrayList<>();
        xAxisValuesFrom14To28 = new ArrayList<>();

        float bpUpperCount14 = 0, bpUpperCount28 = 0, bpLowerCount14 = 0, bpLowerCount28 = 0;
        // The bound caps the first window at 14 entries even when the list is longer. With 10
        // entries, i runs 0–9. Only the first value of getHighBP and getLowBP is used. Parsing a
        // non-numeric value throws NumberFormatException.
        for (int i = 0; i < Math.min(getMeasureDataResponse.getBpMeasureList().size(), 14); i++) {
            BpMeasureData bpMeasureData = new BpMeasureData();

            bpMeasureData.setMeasureDate(getMeasureDataResponse.getBpMeasureList().get(i).getMeasureDate());
            bpMeasureData.setBpHigh(getMeasureDataResponse.getBpMeasureList().get(i).getHighBP().get(0));
            bpMeasureData.setBpLower(getMeasureDataResponse.getBpMeasureList().get(i).getLowBP().get(0));

            bpMeasureDataListTill14.add(bpMeasureData);
            bpLowerCount14 += Float.parseFloat(getMeasureDataResponse.getBpMeasureList().get(i).getLowBP().get(0));
            bpUpperCount14 += Float.parseFloat(getMeasureDataResponse.getBpMeasureList().get(i).getHighBP().get(0));
            daysAvg14++;

            String axisValue = DateUtils.formatDate(getMeasureDataResponse.getBpMeasureList().get(i).getMeasureDate(), "yyyyMMddHHmmssSSS", "MM/dd");

            // The row is added only on the window's last iteration, so each non-empty window
            // yields exactly one row. Its range puts the date of entry i (the last in the window)
            // before the dash and the date of entry 0 after it, both as "dd MMM".
            if (i == Math.min(getMeasureDataResponse.getBpMeasureList().size(), 14) - 1) {
                DeviceRecordsUiModel deviceRecordsUiModel = new DeviceRecordsUiModel();
                deviceRecordsUiModel.setDate(getMeasureDataResponse.getBpMeasureList().get(0).getMeasureDate());
                deviceRecordsUiModel.setModel(deviceDataCustom.getDeviceName());

                String dateString = DateUtils.formatDate(getMeasureDataResponse.getBpMeasureList().get(0).getMeasureDate(),
                        "yyyyMMddHHmmssSSS", "dd MMM");

                deviceRecordsUiModel.setDateRange(DateUtils.formatDate(getMeasureDataResponse.getBpMeasureList().get(i).getMeasureDate(),
                        "yyyyMMddHHmmssSSS", "dd MMM") + "-" + dateString);

                deviceRecordsUiModelList.add(deviceRecordsUiModel);
            }

            xAxisValuesTill14.add(axisValue);
        }

        // The loop starts at 14, so it does nothing when there are 14 or fewer entries; then only
        // one row exists and daysAvg28 stays 0. With 20 entries, i runs 14–19 and the row's range
        // reads entry 19's date, a dash, then entry 14's date.
        for (int i = 14; i < Math.min(getMeasureDataResponse.getBpMeasureList().size(), 28); i++) {
            BpMeasureData bpMeasureData = new BpMeasureData();

            bpMeasureData.setMeasureDate(getMeasureDataResponse.getBpMeasureList().get(i).getMeasureDate());
            bpMeasureData.setBpHigh(getMeasureDataResponse.getBpMeasureList().get(i).getHighBP().get(0));
            bpMeasureData.setBpLower(getMeasureDataResponse.getBpMeasureList().get(i).getLowBP().get(0));

            bpMeasureDataListFrom14To28.add(bpMeasureData);
            bpLowerCount28 += Float.parseFloat(getMeasureDataResponse.getBpMeasureList().get(i).getLowBP().get(0));
            bpUpperCount28 += Float.parseFloat(getMeasureDataResponse.getBpMeasureList().get(i).getHighBP().get(0));

            String axisValue = DateUtils.formatDate(getMeasureDataResponse.getBpMeasureList().get(i).getMeasureDate(), "yyyyMMddHHmmssSSS", "MM/dd");
            daysAvg28++;
            if (i == Math.min(getMeasureDataResponse.getBpMeasureList().size(), 28) - 1) {
                DeviceRecordsUiModel deviceRecordsUiModel = new DeviceRecordsUiModel();
                deviceRecordsUiModel.setDate(getMeasureDataResponse.getBpMeasureList().get(14).getMeasureDate());
                deviceRecordsUiModel.setModel(deviceDataCustom.getDeviceName());

                String dateString = DateUtils.formatDate(getMeasureDataResponse.getBpMeasureList().get(14).getMeasureDate(),
                        "yyyyMMddHHmmssSSS", "dd MMM");

                deviceRecordsUiModel.setDateRange(DateUtils.formatDate(getMeasureDataResponse.getBpMeasureList().get(i).getMeasureDate(),
                        "yyyyMMddHHmmssSSS", "dd MMM") + "-" + dateString);

                deviceRecordsUiModelList.add(deviceRecordsUiModel);
            }

            xAxisValuesFrom14To28.add(axisValue);
        }

        // This is float division. With no entries in the window, 0/0 gives NaN, and the int cast
        // turns NaN into 0.
        bpUpperAvg28 = (int) (bpUpperCount28 / daysAvg28);
        bpLowerAvg28 = (int) (bpLowerCount28 / daysAvg28);
        bpUpperAvg14 = (int) (bpUpperCount14 / daysAvg14);
        bpLowerAvg14 = (int) (bpLowerCount14 / daysAvg14);
        // Reversal happens after the sums and rows are built, so it affects only the chart data
        // and axis labels. Index 0 of each list then holds the last entry of its window, and the
        // axis labels stay aligned with the BP lists.
        Collections.reverse(bpMeasureDataListFrom14To28);
        Collections.reverse(bpMeasureDataListTill14);
        Collections.reverse(xAxisValuesTill14);
        Collections.reverse(xAxisValuesFrom14To28);
    }

    private void getArrangedPulseData() {

        pulseDataListTill14 = new ArrayList<>();
        pulseDataListFrom14To28 = new ArrayList<>();
        float pulse14 = 0, pulse28 = 0;

        // Pulse uses the same 0–13 and 14–27 split over the pulse list, which can differ in length
        // from the BP list. Only the first value of each getPulse is used.
        for (int i = 0; i < Math.min(getMeasureDataResponse.getPulseMeasureList().size(), 14); i++) {
            PulseData pulseData = new PulseData();
            pulse14 += Float.parseFloat(getMeasureDataResponse.getPulseMeasureList().get(i).getPulse().get(0));

            pulseData.setMeasureDate(getMeasureDataResponse.getPulseMeasureList().get(i).getMeasureDate());
            pulseData.setPulseReading(getMeasureDataResponse.getPulseMeasureList().get(i).getPulse().get(0));

            pulseDataListTill14.add(pulseData);
        }

        for (int i = 14; i < Math.min(getMeasureDataResponse.getPulseMeasureList().size(), 28); i++) {
            PulseData pulseData = new PulseData();
            pulse28 += Float.parseFloat(getMeasureDataResponse.getPulseMeasureList().get(i).getPulse().get(0));

            pulseData.setMeasureDate(getMeasureDataResponse.getPulseMeasureList().get(i).getMeasureDate());
            pulseData.setPulseReading(getMeasureDataResponse.getPulseMeasureList().get(i).getPulse().get(0));

            pulseDataListFrom14To28.add(pulseData);
        }

        // The int cast truncates. For example, a sum of 1010 over 14 days gives 72.14, stored as
        // 72.
        pulseAvg28 = (int) (pulse28 / daysAvg28);
        pulseAvg14 = (int) (pulse14 / daysAvg14);
        Collections.reverse(pulseDataListTill14);
        Collections.reverse(pulseDataListFrom14To28);
    }

    @Override
    public void onRecordTapped(int position) {
        DeviceChartFragment fragment;

        // Position 0 is the first window because getArrangedBPData adds that row first. Any other
        // position opens the 14–27 window.
        if (position == 0)
            fragment = DeviceChartFragment.newInstance(pulseDataListTill14, bpMeasureDataListTill14, xAxisValuesTill14,
                    deviceDataCustom, pulseAvg14, bpLowerAvg14, bpUpperAvg14, daysAvg14);
        else
            fragment = DeviceChartFragment.newInstance(pulseDataListFrom14To28, bpMeasureDataListFrom14To28, xAxisValuesFrom14To28,
                    deviceDataCustom, pulseAvg28, bpLowerAvg28, bpUpperAvg28, daysAvg28);

        // The chart is added rather than swapped in, so this list stays underneath, and
        // addToBackStack lets Back return here. Nothing happens if the fragment is no longer
        // attached.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment).
                    addToBackStack(null).commit();
        }
    }
}
