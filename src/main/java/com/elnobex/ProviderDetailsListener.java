package com.elnobex;

/** What the patient asks of the provider: the service, a preferred doctor gender, report sharing. */
public interface ProviderDetailsListener {

    void saveServiceType(String serviceType);

    void saveGenderPref(String genderPref);

    void shareReports(boolean isShared);
}
