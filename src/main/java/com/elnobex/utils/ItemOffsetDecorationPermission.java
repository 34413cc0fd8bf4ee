package com.elnobex.utils;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

/**
 * The item gap of the membership permission tiles: the same even gap as ItemOffsetDecoration.
 */
public class ItemOffsetDecorationPermission extends ItemOffsetDecoration {

    public ItemOffsetDecorationPermission(@NonNull Context context, @DimenRes int itemOffsetId) {
        super(context, itemOffsetId);
    }
}
