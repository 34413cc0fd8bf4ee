/*
 * Holds the layout resource id that VideoCallBinding.inflate inflates.
 */
package com.da.mobile.feature_video_call;

public abstract class LayoutIds {
    public static int layoutId = 2131558677;
}
