// Stand-in for Minecraft's RenderPipeline: names how a draw call is rendered.
package net.minecraft.client.renderer;

public record RenderPipeline(String name) {
}
