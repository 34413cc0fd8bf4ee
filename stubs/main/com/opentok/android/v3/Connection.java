// Stand-in for the OpenTok engine (com.opentok.android.v3 and its native library), which the served
// opentok-android-sdk 2.15.3 AAR calls but does not carry. The served SDK classes (Session, Publisher,
// Subscriber...) run on top of it. Sessions meet in this process (SessionServer): connecting,
// publishing, subscribing and signals reach the other clients of the same session id; no media flows.
package com.opentok.android.v3;

import java.util.Date;
import java.util.UUID;

public class Connection implements Comparable<Connection> {
    private final String id = UUID.randomUUID().toString();
    private final String data;
    private final Date creationTime = new Date();

    Connection(String data) {
        this.data = data == null ? "" : data;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    @Override
    public int compareTo(Connection other) {
        return id.compareTo(other.id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Connection && ((Connection) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
