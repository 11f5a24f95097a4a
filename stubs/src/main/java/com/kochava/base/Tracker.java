/*
 * Stand-in for the Kochava attribution tracker (an ad/attribution service that cannot answer
 * here). It keeps the configuration and every event sent, in order, for callers to read.
 */
package com.kochava.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real tracker, which reports to its servers, nothing leaves the app: configure only
 * stores the configuration (its Context is ignored), and sendEvent appends each event to one
 * static list that getEvents returns as is.
 */
public final class Tracker {
    private static Configuration sConfiguration;
    private static final List<Event> sEvents = new ArrayList<>();

    public static void configure(Configuration configuration) {
        sConfiguration = configuration;
    }

    public static void sendEvent(Event event) {
        if (sConfiguration == null) {
            throw new IllegalStateException("Tracker not configured");
        }
        sEvents.add(event);
    }

    public static String getAppGuid() {
        return sConfiguration == null ? null : sConfiguration.appGuid;
    }

    public static List<Event> getEvents() {
        return sEvents;
    }

    public static class Configuration {
        private String appGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }

    public static class Event {
        public final Map<String, Object> data = new LinkedHashMap<>();

        public Event(String eventName) {
            data.put("name", eventName);
        }

        public Event(int eventType) {
            data.put("type", eventType);
        }

        public Event addCustom(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Event setName(String name) {
            data.put("name", name);
            return this;
        }

        public Event setCurrency(String currency) {
            data.put("currency", currency);
            return this;
        }

        public Event setDate(Date date) {
            data.put("date", date);
            return this;
        }

        public Event setOrderId(String orderId) {
            data.put("orderId", orderId);
            return this;
        }

        public Event setQuantity(double quantity) {
            data.put("quantity", quantity);
            return this;
        }

        public Event setPrice(double price) {
            data.put("price", price);
            return this;
        }
    }
}
