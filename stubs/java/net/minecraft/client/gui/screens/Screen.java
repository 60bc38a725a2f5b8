// Stand-in for Minecraft's Screen: a titled screen of a given size holding buttons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected final Font font = new Font();
    public int width;
    public int height;
    private final List<Button> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    // Opens the screen at a size, as the client does when it is shown or the window resizes.
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<Button> children() {
        return children;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (Button button : children) button.extractRenderState(graphics);
    }

    /**
     * Any mouse button presses the first active button under the cursor here, and no click sound
     * plays, while Minecraft's buttons answer only the left button and play one.
     */
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        for (Button button : children) {
            if (button.active && button.isMouseOver(click.x(), click.y())) {
                button.onPress();
                return true;
            }
        }
        return false;
    }

    public void onClose() {
        Minecraft.getInstance().gui.setScreen(null);
    }
}
