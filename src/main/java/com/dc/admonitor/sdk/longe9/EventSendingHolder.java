/*
 * Tracks the events being sent by their getId values, so a pass over stored events can skip those
 * already in flight.
 */
package com.dc.admonitor.sdk.longe9;

import com.dc.admonitor.sdk.api.IEvent;
import com.dc.admonitor.sdk.api.IEventSendingHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ids of the events in flight.
 */
public class EventSendingHolder implements IEventSendingHolder {
    private final Set<String> mIds = new HashSet<>();

    @Override
    public synchronized void add(IEvent event) {
        mIds.add(event.getId());
    }

    @Override
    public synchronized void remove(IEvent event) {
        mIds.remove(event.getId());
    }

    @Override
    public synchronized List<IEvent> filter(List<IEvent> events) {
        List<IEvent> result = new ArrayList<>();
        for (IEvent event : events) {
            // Keeps the input order: events A, B, C with B's id held give A, C. Matching is by id,
            // so any object carrying B's id is dropped too.
            if (!mIds.contains(event.getId())) {
                result.add(event);
            }
        }
        return result;
    }
}
