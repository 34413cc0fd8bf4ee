package com.garrovo.pgw.sdk.android.proguard;

/** Adds the headers every request of a REST client carries. */
public interface HeaderProvider {
    void applyHeaders(HeaderBuilder requestBuilder);

    interface HeaderBuilder {
        void addHeader(String name, String value);
    }
}
