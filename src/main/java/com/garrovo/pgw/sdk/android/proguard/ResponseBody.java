package com.garrovo.pgw.sdk.android.proguard;

import java.io.IOException;
import java.io.InputStream;

/** An HTTP body: its mime type and content. */
public interface ResponseBody {
    String mimeType();

    long length();

    InputStream inputStream() throws IOException;

    /** The content as UTF-8 text. */
    String asString();
}
