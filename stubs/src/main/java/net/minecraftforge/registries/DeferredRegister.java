// Stand-in for Forge's DeferredRegister (entries made and registered when their registry's RegisterEvent comes).
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean filled;

    private DeferredRegister(Registry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(Registry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (filled) throw new IllegalStateException("Registry already filled: " + modid + ":" + name);
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        // Unlike Forge, which rejects a repeated name, both entries are kept, since RegistryObject
        // keys compare by identity.
        entries.put(object, supplier);
        return object;
    }

    /**
     * Unlike Forge, a second call is not refused and adds another listener.
     */
    public void register(IEventBus bus) { bus.register(new Listener()); }

    @SuppressWarnings("unchecked")
    private void fill() {
        filled = true;
        entries.forEach((object, supplier) -> {
            T value = supplier.get();
            registry.register(object.getId(), value);
            ((RegistryObject<T>) object).set(value);
        });
    }

    private final class Listener {
        @SubscribeEvent
        public void addEntries(RegisterEvent event) {
            if (event.getRegistry() == registry) fill();
        }
    }
}
