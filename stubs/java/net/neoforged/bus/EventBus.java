// Stand-in for NeoForge's event bus: listeners are called in the order they were added.
package net.neoforged.bus;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // Each listener is tried on every event, a failed cast skipping it; NeoForge resolves the
        // event type when adding it.
        listeners.add(event -> {
            try {
                ((Consumer<Event>) listener).accept(event);
            } catch (ClassCastException e) {
                // Der Cast auf den Ereignistyp des Listeners scheitert in diesem Rahmen: anderes Ereignis
                if (!e.getStackTrace()[0].getClassName().equals(EventBus.class.getName())) throw e;
            }
        });
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)
                    || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            Class<?> eventType = method.getParameterTypes()[0];
            method.setAccessible(true);
            listeners.add(event -> {
                if (!eventType.isInstance(event)) return;
                try {
                    method.invoke(isClass ? null : target, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    @Override
    public <T extends Event> T post(T event) {
        // Canceled events still reach every listener here; NeoForge skips listeners not registered
        // to receive canceled events.
        new ArrayList<>(listeners).forEach(listener -> listener.accept(event));
        return event;
    }
}
