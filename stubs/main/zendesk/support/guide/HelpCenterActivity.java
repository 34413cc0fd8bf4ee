// Stand-in for the Zendesk SDK's help centre screen (zendesk.support.guide.HelpCenterActivity):
// a plain screen naming the account's help centre and the user. builder().show(context) opens it
// only once Support is initialised, as the SDK refuses otherwise.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.Support;

/**
 * Shows only a title, the built help centre URL and any anonymous user's name and e-mail, unlike
 * the SDK screen, which loads the help centre's articles.
 */
public class HelpCenterActivity extends Activity {
    public static final String EXTRA_HELP_CENTER_URL = "zendesk.help_center_url";

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Help Center");
        title.setTextSize(22);
        root.addView(title);
        TextView url = new TextView(this);
        url.setText(getIntent().getStringExtra(EXTRA_HELP_CENTER_URL));
        root.addView(url);
        if (Zendesk.INSTANCE.getIdentity() instanceof AnonymousIdentity) {
            AnonymousIdentity identity = (AnonymousIdentity) Zendesk.INSTANCE.getIdentity();
            TextView user = new TextView(this);
            user.setText(identity.getName() + " <" + identity.getEmail() + ">");
            root.addView(user);
        }
        setContentView(root);
    }

    public static final class Builder {
        public void show(Context context) {
            if (!Support.INSTANCE.isInitialized()) {
                Log.e("HelpCenterActivity", "Support SDK is not initialized; the help center is not shown");
                return;
            }
            String base = Zendesk.INSTANCE.getZendeskUrl();
            Intent intent = new Intent(context, HelpCenterActivity.class)
                    .putExtra(EXTRA_HELP_CENTER_URL, (base.endsWith("/") ? base : base + "/") + "hc");
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
