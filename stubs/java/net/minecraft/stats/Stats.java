// Stand-in for Minecraft's statistics: the play time.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>();
    public static final ResourceLocation PLAY_TIME = ResourceLocation.withDefaultNamespace("play_time");
}
