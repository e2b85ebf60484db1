// Stand-in for Forge's event bus implementation (listeners called in registration order).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type is null for a lambda listener, whose event type is learnt from the casts it refuses. */
    private record Listener(Class<?> type, Consumer<Event> call, Set<Class<?>> refused) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getDeclaredMethods()) {
            // Methods with another parameter count or the other static-ness are skipped silently
            // here, while Forge's bus rejects a wrong parameter count with an exception.
            if (!method.isAnnotationPresent(SubscribeEvent.class) || method.getParameterCount() != 1
                    || Modifier.isStatic(method.getModifiers()) != statics) continue;
            Class<?> type = method.getParameterTypes()[0];
            if (!Event.class.isAssignableFrom(type)) throw new IllegalArgumentException("Not an event listener: " + method);
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(type, event -> invoke(method, receiver, event), null));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, (Consumer<Event>) listener, new HashSet<>()));
    }

    @Override
    public boolean post(Event event) {
        Class<?> type = event.getClass();
        for (Listener listener : listeners) {
            if (listener.type != null) {
                if (listener.type.isInstance(event)) listener.call.accept(event);
                continue;
            }
            synchronized (listener.refused) {
                if (listener.refused.contains(type)) continue;
            }
            try {
                listener.call.accept(event);
            } catch (ClassCastException e) {
                if (!refusedCast(e)) throw e;
                synchronized (listener.refused) {
                    listener.refused.add(type);
                }
            }
        }
        return event.isCanceled();
    }

    /** The lambda's own parameter cast failed (no frame of the listener's body above post). */
    private static boolean refusedCast(ClassCastException e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().equals(EventBus.class.getName())) return true;
            if (!frame.getClassName().contains("$$Lambda")) return false;
        }
        return false;
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException(e.getCause());
        }
    }
}
