/*
 * Holds events in an in-memory list under the object's lock; getEvents hands out a copy, so a
 * caller can iterate it while others save or remove.
 */
package com.dc.admonitor.sdk.longe9;

import com.dc.admonitor.sdk.api.IEvent;
import com.dc.admonitor.sdk.api.IEventRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps events in memory until the server accepted them.
 */
public class EventRepository implements IEventRepository {
    private final List<IEvent> mEvents = new ArrayList<>();

    @Override
    public synchronized void save(IEvent event) {
        mEvents.add(event);
    }

    @Override
    public synchronized List<IEvent> getEvents() {
        return new ArrayList<>(mEvents);
    }

    @Override
    public synchronized void remove(IEvent event) {
        // Drops the first element equal to event; DcEvent keeps Object's equals, so for it this
        // matches by identity, not by id.
        mEvents.remove(event);
    }
}
