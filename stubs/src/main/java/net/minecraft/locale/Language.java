// Stand-in for Minecraft's Language (the loaded translation map; the host fills it from lang files).
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new ConcurrentHashMap<>();

    private Language() {}

    /** Adds translations (later loads override earlier keys). */
    public static void load(Map<String, String> translations) {
        INSTANCE.entries.putAll(translations);
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

}
