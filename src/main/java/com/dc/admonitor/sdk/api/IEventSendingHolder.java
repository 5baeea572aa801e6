package com.dc.admonitor.sdk.api;

import java.util.List;

public interface IEventSendingHolder {
    void add(IEvent event);

    void remove(IEvent event);

    /**
     * Returns the given events less those in flight.
     */
    List<IEvent> filter(List<IEvent> events);
}
