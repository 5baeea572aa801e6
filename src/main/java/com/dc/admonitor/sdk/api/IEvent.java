package com.dc.admonitor.sdk.api;

public interface IEvent {
    /**
     * Unique to each event object, not its event_id: two events with the same event_id differ here.
     */
    String getId();
}
