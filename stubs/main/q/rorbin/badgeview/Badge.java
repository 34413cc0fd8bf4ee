// Stand-in for q.rorbin.badgeview (BadgeView library, not served by a registry): only the members
// the app calls, written for this project.
package q.rorbin.badgeview;

import android.view.View;

/** A number badge drawn on the corner of a target view. */
public interface Badge {

    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();

    /** Offsets from the target's top-right corner, in dp when isDpValue, else in px. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeBackgroundColor(int color);

    Badge bindTarget(View targetView);

    View getTargetView();

    void hide(boolean animate);
}
