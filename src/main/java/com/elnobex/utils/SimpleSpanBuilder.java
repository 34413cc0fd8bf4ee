package com.elnobex.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/** Appends text pieces, each with its own spans, into one styled CharSequence. */
public class SimpleSpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimpleSpanBuilder append(String text, Object... spans) {
        int start = builder.length();
        builder.append(text == null ? "" : text);
        for (Object span : spans) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Like append, then a line break that carries none of the spans. */
    public SimpleSpanBuilder appendWithLineBreak(String text, Object... spans) {
        append(text, spans);
        builder.append("\n");
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
