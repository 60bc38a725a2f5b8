// Stand-in for Minecraft's Component: a chat or display text.
package net.minecraft.network.chat;

public record Component(String text) {
    public static Component literal(String text) {
        return new Component(text);
    }

    // With no language files loaded, a translatable text reads as its key, as on a server.
    public static Component translatable(String key) {
        return new Component(key);
    }

    public String getString() {
        return text;
    }

    public Component copy() {
        return new Component(text);
    }
}
