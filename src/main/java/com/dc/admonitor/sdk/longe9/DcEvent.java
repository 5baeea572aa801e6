/*
 * One monitoring event: the fields posted to the server, plus a random id that tells apart two
 * events whose fields are equal.
 */
package com.dc.admonitor.sdk.longe9;

import com.dc.admonitor.sdk.api.IEvent;

import java.util.UUID;

public class DcEvent implements IEvent {
    private final String id = UUID.randomUUID().toString();
    final String event_id, event_tag, extra, ts, cp_app_id;

    public DcEvent(String event_id, String event_tag, String extra, String ts, String cp_app_id) {
        this.event_id = event_id;
        this.event_tag = event_tag;
        // A null extra becomes the empty string, so getExtra never returns null.
        this.extra = extra == null ? "" : extra;
        this.ts = ts;
        this.cp_app_id = cp_app_id;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getExtra() {
        return extra;
    }
}
