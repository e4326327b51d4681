// Stand-in for NeoForge's key mapping registration event (mod bus).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping mapping) {
        // Die KeyMapping ist mit ihrer Erstellung bekannt; hier nichts weiter zu tun.
    }
}
