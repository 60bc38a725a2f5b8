// Stand-in for Minecraft's Font; GuiGraphicsExtractor draws text with a system font instead.
package net.minecraft.client.gui;

public class Font {
}
