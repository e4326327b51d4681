// Replacement for mg98's webhook mod: posts an embed to the URL in -Dseasonquest.webhook.url or SEASONQUEST_WEBHOOK_URL.
package com.mg98.webhook.api;

import com.google.gson.Gson;
import com.mg98.webhook.registry.WebhookRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

public final class WebhookAPI {
    private static final Logger LOGGER = LoggerFactory.getLogger("Webhook");
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    public static void send(String source, String title, String description, int color) {
        String url = System.getProperty("seasonquest.webhook.url", System.getenv("SEASONQUEST_WEBHOOK_URL"));
        if (!WebhookRegistry.isRegistered(source)) {
            LOGGER.warn("Quelle '{}' nicht registriert", source);
            return;
        }
        if (url == null) {
            LOGGER.info("Keine Webhook-URL gesetzt, '{}' nicht gesendet", title);
            return;
        }
        String body = new Gson().toJson(Map.of("embeds",
            List.of(Map.of("title", title, "description", description, "color", color))));
        try {
            HTTP.sendAsync(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.discarding())
                .whenComplete((response, error) -> {
                    if (error != null) LOGGER.warn("Webhook '{}' fehlgeschlagen: {}", title, error.toString());
                    else LOGGER.info("Webhook '{}' gesendet: HTTP {}", title, response.statusCode());
                });
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Webhook-URL ungültig: {}", e.getMessage());
        }
    }
}
