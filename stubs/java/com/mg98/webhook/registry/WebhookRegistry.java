// Replacement for mg98's webhook mod: the sources allowed to send webhooks.
package com.mg98.webhook.registry;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WebhookRegistry {
    private static final Set<String> SOURCES = ConcurrentHashMap.newKeySet();

    public static void register(String source) {
        SOURCES.add(source);
    }

    public static boolean isRegistered(String source) {
        return SOURCES.contains(source);
    }
}
