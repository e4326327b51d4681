// Stand-in for Minecraft's per-player statistic values.
package net.minecraft.stats;

import net.minecraft.world.entity.player.Player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the value only; Minecraft's counter also marks the stat dirty.
 */
public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    public void setValue(Player player, Stat<?> stat, int value) {
        values.put(stat, value);
    }
}
