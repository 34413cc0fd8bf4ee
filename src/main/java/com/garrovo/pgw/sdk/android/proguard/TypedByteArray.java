/*
 * Holds a body's bytes and mime type in memory, so it can be read any number of times.
 * PinnedHttpsTransport wraps each response body in one.
 */
package com.garrovo.pgw.sdk.android.proguard;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A body held in memory. */
public final class TypedByteArray implements ResponseBody {
    private final String mimeType;
    private final byte[] bytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        // A missing Content-Type becomes "application/unknown", so mimeType never returns null.
        this.mimeType = mimeType == null ? "application/unknown" : mimeType;
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public byte[] getBytes() { return bytes; }

    @Override public String mimeType() { return mimeType; }

    @Override public long length() { return bytes.length; }

    /**
     * Each call gives a fresh stream that starts at the first byte.
     */
    @Override public InputStream inputStream() { return new ByteArrayInputStream(bytes); }

    @Override public String asString() { return new String(bytes, StandardCharsets.UTF_8); }
}
