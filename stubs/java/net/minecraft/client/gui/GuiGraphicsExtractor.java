// Stand-in for Minecraft's GuiGraphicsExtractor: paints fills, text and textures onto an image,
// so that a rendered screen can be saved and looked at.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.RenderPipeline;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, BufferedImage> TEXTURES = new ConcurrentHashMap<>();

    private final Graphics2D graphics;

    public GuiGraphicsExtractor(BufferedImage image) {
        this.graphics = image.createGraphics();
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void drawString(Font font, Component text, int x, int y, int argb, boolean shadow) {
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text.getString(), x, y + 8);
    }

    // Draws the texture region (u, v, regionWidth, regionHeight), given in a texture of
    // textureWidth by textureHeight, scaled into width by height at (x, y).
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        BufferedImage image = TEXTURES.computeIfAbsent(texture, GuiGraphicsExtractor::load);
        double scaleX = (double) image.getWidth() / textureWidth;
        double scaleY = (double) image.getHeight() / textureHeight;
        graphics.drawImage(image, x, y, x + width, y + height, (int) (u * scaleX), (int) (v * scaleY),
                (int) ((u + regionWidth) * scaleX), (int) ((v + regionHeight) * scaleY), null);
    }

    private static BufferedImage load(Identifier texture) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing texture " + path);
            return ImageIO.read(in);
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }
}
