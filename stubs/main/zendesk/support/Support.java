// Stand-in for the Zendesk SDK's zendesk.support.Support (not served): the Support product, set up
// from an initialised Zendesk instance.
package zendesk.support;

import android.util.Log;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private Zendesk zendesk;

    public void init(Zendesk zendesk) {
        if (zendesk == null || !zendesk.isInitialized()) {
            Log.e("Support", "Zendesk is not initialized; call Zendesk.INSTANCE.init first");
            this.zendesk = null;
            return;
        }
        this.zendesk = zendesk;
    }

    public boolean isInitialized() {
        return zendesk != null && zendesk.isInitialized();
    }

    public Zendesk getZendesk() { return zendesk; }

    public void reset() { zendesk = null; }
}
