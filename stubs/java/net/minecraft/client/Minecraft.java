// Stand-in for Minecraft's client: the screen shown and the local player. In this one-JVM
// stand-in, the local player is the server's player.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui();
    public ServerPlayer player;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    // There is no render loop to hand the task to, so it runs at once.
    public void execute(Runnable task) {
        task.run();
    }
}
