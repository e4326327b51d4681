// Stand-in for NeoForge's event bus interface.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    /** Eine Klasse: ihre statischen @SubscribeEvent-Methoden; ein Objekt: seine Instanz-Methoden. */
    void register(Object target);

    <T extends Event> T post(T event);
}
