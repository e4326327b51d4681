// Stand-in for Minecraft's chat component: a literal text, or a key rendered through the mod's en_us.json as a client would.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public String getString() {
        if (args == null) return text;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        // Formats with String.format, which also takes specifiers such as %d; Minecraft's
        // translations only take %s and %1$s.
        return String.format(Locale.ROOT, LANGUAGE.getOrDefault(text, text), shown);
    }

    /** Nur Stand-in: liest assets/&lt;modId&gt;/lang/en_us.json vom Klassenpfad. */
    public static void loadLanguage(String modId) {
        var in = Component.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json");
        if (in == null) return;
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            LANGUAGE.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
