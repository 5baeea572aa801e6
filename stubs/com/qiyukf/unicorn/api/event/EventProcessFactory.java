// Stand-in for the Qiyu customer-service SDK: gives the app's handler for an event type, or null.
package com.qiyukf.unicorn.api.event;

public interface EventProcessFactory {
    UnicornEventBase eventOf(int eventType);
}
