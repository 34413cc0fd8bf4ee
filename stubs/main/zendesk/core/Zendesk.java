// Stand-in for the Zendesk SDK's zendesk.core.Zendesk (not served): keeps the account settings
// (Zendesk URL, app id, OAuth client id) and the identity. Nothing is sent anywhere.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private Context context;
    private String zendeskUrl;
    private String applicationId;
    private String oauthClientId;
    private Identity identity;

    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.zendeskUrl = zendeskUrl;
        this.applicationId = applicationId;
        this.oauthClientId = oauthClientId;
    }

    /** As the SDK: true once init got a URL, an app id and a client id. */
    public boolean isInitialized() {
        return context != null && notEmpty(zendeskUrl) && notEmpty(applicationId) && notEmpty(oauthClientId);
    }

    private static boolean notEmpty(String s) { return s != null && !s.isEmpty(); }

    public void setIdentity(Identity identity) { this.identity = identity; }

    public Identity getIdentity() { return identity; }

    public String getZendeskUrl() { return zendeskUrl; }

    public String getApplicationId() { return applicationId; }

    public String getOauthClientId() { return oauthClientId; }

    /** Forgets the settings (test set-up). */
    public void reset() {
        context = null;
        zendeskUrl = applicationId = oauthClientId = null;
        identity = null;
    }
}
