/*
 * Child view ids that VideoCallBinding.bind looks up, in field order.
 */
package com.da.mobile.feature_video_call;

public abstract class ViewIds {
    public static int headerId = 2131361915;
    public static int titleId = 2131361916;
    public static int subtitleId = 2131361917;
    public static int publisherId = 2131362470;
    public static int subscribersId = 2131362650;
}
