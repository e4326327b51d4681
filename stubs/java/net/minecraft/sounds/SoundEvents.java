// Stand-in for Minecraft's sound list: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE =
        new SoundEvent(ResourceLocation.withDefaultNamespace("ui.toast.challenge_complete"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS =
        () -> new SoundEvent(ResourceLocation.withDefaultNamespace("block.note_block.bass"));
}
