// Stand-in for the Omron connected blood-pressure monitor and its pairing link (no SDK or device
// here): it keeps, in memory, the monitor models offered and the monitors paired with this phone.
// It starts with none paired; pairing is done on the device, so only test code calls pair().
package com.omronhealthcare.connect;

import com.elnobex.data.network.model.devices.Device;
import com.elnobex.data.network.model.devices.GetDeviceModelSerialIdResponse;
import com.elnobex.data.network.model.devices.SerialIdDetail;
import com.elnobex.data.network.model.devices.SerialIdList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OmronDeviceLink {

    /** The blood-pressure monitor models the link offers: model code to display name. */
    private static final String[][] MODELS = {{"HEM-7600T", "Omron Evolv"}, {"HEM-9200T", "Omron Smart Elite"}};
    private static final Map<String, List<SerialIdDetail>> paired = new LinkedHashMap<>();

    private OmronDeviceLink() {
    }

    /** The models offered; a model is "selected" once a monitor of it is paired. */
    public static synchronized List<Device> getDeviceModels() {
        List<Device> out = new ArrayList<>();
        for (String[] m : MODELS) {
            Device d = new Device();
            d.setDeviceModel(m[0]);
            d.setModelDisplayName(m[1]);
            d.setSelected(paired.containsKey(m[0]));
            out.add(d);
        }
        return out;
    }

    /** The monitors of one model paired with this phone; a null list when none is. */
    public static synchronized GetDeviceModelSerialIdResponse getSerialIds(String deviceModel) {
        GetDeviceModelSerialIdResponse response = new GetDeviceModelSerialIdResponse();
        response.setUserConsentAvailable(true);
        List<SerialIdDetail> details = paired.get(deviceModel);
        if (details != null) {
            SerialIdList list = new SerialIdList();
            list.setDeviceModel(deviceModel);
            list.setDeviceModelSelected(true);
            list.setSerialIdDetails(new ArrayList<>(details));
            response.setSerialIdList(list);
        }
        return response;
    }

    /** A monitor paired on the device (test code). lastPulseFetchDate is yyyy-MM-dd'T'HH:mm:ss.SSSZ or null. */
    public static synchronized void pair(String deviceModel, String serialId, String deviceName, String lastPulseFetchDate, boolean deleted) {
        SerialIdDetail d = new SerialIdDetail();
        d.setSerialId(serialId);
        d.setDeviceName(deviceName);
        d.setLastPulseFetchDate(lastPulseFetchDate);
        d.setLastBPFetchDate(lastPulseFetchDate);
        d.setDeleted(deleted);
        d.setSelected(false);
        paired.computeIfAbsent(deviceModel, k -> new ArrayList<>()).add(d);
    }

    public static synchronized void reset() {
        paired.clear();
    }
}
