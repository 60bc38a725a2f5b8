// Stand-in for Minecraft's SoundEvents: the vanilla sound this mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent UI_TOAST_IN = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "ui.toast.in"));

    private SoundEvents() {
    }
}
