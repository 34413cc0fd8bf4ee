/*
 * Packs everything the chart needs into the fragment arguments in newInstance: the lists are
 * copied into ArrayLists so they can be stored as Serializable, and the three averages and the day
 * count travel together in one int array. onCreateView unpacks them, fills the header texts, turns
 * each reading into a chart Entry at its list index, and gives three coloured LineDataSets to the
 * LineChart. onAttach blanks the host's title, so the host activity must implement
 * IOnTitleUpdateDeviceFlow.
 */
package com.elnobex.document.device;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elnobex.R;
import com.elnobex.data.network.model.devices.BpMeasureData;
import com.elnobex.data.network.model.devices.DeviceDataCustom;
import com.elnobex.data.network.model.devices.PulseData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The readings of one window (up to 14 days) of a blood-pressure monitor as a chart: upper and
 * lower pressure and pulse a line each, with the window's averages above it.
 */
public class DeviceChartFragment extends Fragment {

    /**
     * These fields are filled only in onCreateView from the arguments and are null before it runs.
     */
    private List<PulseData> pulseData;
    private List<BpMeasureData> bpData;
    private List<String> xAxisValues;
    private DeviceDataCustom deviceDataCustom;
    private int pulseAvg, bpLowerAvg, bpUpperAvg, days;

    @SuppressWarnings("unchecked")
    public static DeviceChartFragment newInstance(List<PulseData> pulseData, List<BpMeasureData> bpData, List<String> xAxisValues,
                                                  DeviceDataCustom deviceDataCustom, int pulseAvg, int bpLowerAvg, int bpUpperAvg, int days) {
        DeviceChartFragment fragment = new DeviceChartFragment();
        Bundle args = new Bundle();
        // The copies make the lists Serializable for the Bundle; passing a null list throws
        // NullPointerException here.
        args.putSerializable("pulseData", new ArrayList<>(pulseData));
        args.putSerializable("bpData", new ArrayList<>(bpData));
        args.putSerializable("xAxisValues", new ArrayList<>(xAxisValues));
        args.putSerializable("deviceDataCustom", deviceDataCustom);
        // The order is pulse, lower, upper, days, and onCreateView reads the same indexes, so the
        // two places must change together.
        args.putIntArray("averages", new int[]{pulseAvg, bpLowerAvg, bpUpperAvg, days});
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The cast in the next statement throws ClassCastException if the host activity does not
        // implement IOnTitleUpdateDeviceFlow.
        super.onAttach(context);
        ((IOnTitleUpdateDeviceFlow) context).onTitleUpdate("");
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_chart, container, false);
        // Needs the arguments set by newInstance; without them the reads below throw
        // NullPointerException.
        Bundle args = getArguments();
        pulseData = (List<PulseData>) args.getSerializable("pulseData");
        bpData = (List<BpMeasureData>) args.getSerializable("bpData");
        xAxisValues = (List<String>) args.getSerializable("xAxisValues");
        deviceDataCustom = (DeviceDataCustom) args.getSerializable("deviceDataCustom");
        // For example, newInstance(..., 72, 80, 120, 14) gives {72, 80, 120, 14}, so the pulse
        // average is 72, lower 80, upper 120 and days 14.
        int[] averages = args.getIntArray("averages");
        pulseAvg = averages[0];
        bpLowerAvg = averages[1];
        bpUpperAvg = averages[2];
        days = averages[3];

        ((TextView) view.findViewById(R.id.tvSubHeader)).setText(deviceDataCustom.getDeviceName());
        ((TextView) view.findViewById(R.id.tvBpAvg)).setText(getString(R.string.bp_average, bpUpperAvg, bpLowerAvg, days));
        ((TextView) view.findViewById(R.id.tvPulseAvg)).setText(getString(R.string.pulse_average, pulseAvg));
        // The range runs from the first label to the last, so ["A", "B", "C"] shows "A - C". An
        // empty list shows nothing instead of failing on get(0).
        String range = xAxisValues.isEmpty() ? "" : xAxisValues.get(0) + " - " + xAxisValues.get(xAxisValues.size() - 1);
        ((TextView) view.findViewById(R.id.tvRange)).setText(range);

        List<Entry> upper = new ArrayList<>();
        List<Entry> lower = new ArrayList<>();
        // x is the reading's position in the list, not its time. A reading that is not a number
        // makes Float.parseFloat throw NumberFormatException.
        for (int i = 0; i < bpData.size(); i++) {
            upper.add(new Entry(i, Float.parseFloat(bpData.get(i).getBpHigh())));
            lower.add(new Entry(i, Float.parseFloat(bpData.get(i).getBpLower())));
        }
        List<Entry> pulse = new ArrayList<>();
        // Pulse is indexed on its own, so when it has more or fewer readings than bpData its
        // points do not line up with the pressure points.
        for (int i = 0; i < pulseData.size(); i++) {
            pulse.add(new Entry(i, Float.parseFloat(pulseData.get(i).getPulseReading())));
        }
        // The legend labels come from string resources; upper pressure is red, lower blue and
        // pulse green.
        LineDataSet upperSet = new LineDataSet(upper, getString(R.string.bp_upper));
        upperSet.setColor(Color.RED);
        LineDataSet lowerSet = new LineDataSet(lower, getString(R.string.bp_lower));
        lowerSet.setColor(Color.BLUE);
        LineDataSet pulseSet = new LineDataSet(pulse, getString(R.string.pulse));
        pulseSet.setColor(Color.GREEN);
        LineChart chart = view.findViewById(R.id.chart);
        chart.setData(new LineData(upperSet, lowerSet, pulseSet));
        return view;
    }
}
