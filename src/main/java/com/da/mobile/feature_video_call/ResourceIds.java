/*
 * Holds a single resource id value as a mutable static field.
 */
package com.da.mobile.feature_video_call;

public abstract class ResourceIds {
    public static int resourceId = 2130903045;
}
