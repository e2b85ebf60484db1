// Stand-in for the launcher's blackboard: sponge-mixin's global properties kept in a plain map.
package net.minecraftforge.fml.loading.mixin;

import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public class AgentPropertyService implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey {
    }

    private final Map<IPropertyKey, Object> values = new HashMap<>();

    @Override
    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getProperty(IPropertyKey key) {
        return (T) values.get(key);
    }

    @Override
    public synchronized void setProperty(IPropertyKey key, Object value) {
        values.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getProperty(IPropertyKey key, T defaultValue) {
        return values.containsKey(key) ? (T) values.get(key) : defaultValue;
    }

    @Override
    public synchronized String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = values.get(key);
        return value != null ? value.toString() : defaultValue;
    }
}
