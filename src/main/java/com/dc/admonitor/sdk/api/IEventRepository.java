/*
 * A store of IEvent objects that are saved, listed and removed one object at a time.
 */
package com.dc.admonitor.sdk.api;

import java.util.List;

public interface IEventRepository {
    void save(IEvent event);

    List<IEvent> getEvents();

    void remove(IEvent event);
}
