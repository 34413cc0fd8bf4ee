package com.elnobex.data.network.model.callQuality;

import com.elnobex.activity.consult.PreCallTestActivity;

/** The video quality chosen for calls, who chose it (pre-call test, auto or manual) and when. */
public class CallQuality {

    private PreCallTestActivity.Quality quality;
    private String source;
    private long updatedAt;

    public PreCallTestActivity.Quality getQuality() {
        return quality;
    }

    public void setQuality(PreCallTestActivity.Quality quality) {
        this.quality = quality;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
