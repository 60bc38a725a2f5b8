/*
 * Shows up to six face-down prize cards in a 3x2 grid. Clicking a slot that holds a card toggles
 * it. Confirm sends the picks as a bitmask together with the controller position. render
 * recomputes the panel and grid layout on every frame and stores the grid origin. mouseClicked
 * reuses that origin for hit testing, so clicks line up only after a frame has been drawn. The
 * selected array holds at most six entries and is shared by rendering, clicking and mask building.
 */
package com.welratec.pokemon_tcg_addon.client.gui;

import com.welratec.mtgcard.client.compat.GuiGraphics;
import com.welratec.pokemon_tcg_addon.client.PokemonClientPackets;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class PrizePoolScreen extends Screen {
    private static final Identifier CARD_BACK_TEX =
            Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "textures/item/pokemon_card.png");
    private static final int CARD_BACK_TEX_W = 1536;
    private static final int CARD_BACK_TEX_H = 1536;
    /**
     * This is card-art width over height. The 58x82 slots fit the art by width, as traced in
     * drawCardBackFit.
     */
    private static final float CARD_BACK_ASPECT = 0.7176471F;
    private static final int CARD_W = 58;
    private static final int CARD_H = 82;
    private static final int GAP = 12;

    private final BlockPos controllerPos;
    private final List<ItemStack> cards;
    private final boolean[] selected;
    private Button confirmButton;
    private int gridX;
    private int gridY;

    public PrizePoolScreen(BlockPos controllerPos, List<ItemStack> cards) {
        super(Component.literal("Prize Pool"));
        this.controllerPos = controllerPos;
        // A null list becomes empty. List.copyOf returns an unmodifiable list.
        this.cards = cards == null ? List.of() : List.copyOf(cards);
        // Only the first six cards can be picked, and fewer cards make the array shorter, so every
        // index is checked against its length.
        this.selected = new boolean[Math.min(6, this.cards.size())];
    }

    @Override
    protected void init() {
        // This repeats the panel formula from render, and the two must match or the buttons drift
        // off the panel. Confirm (80 wide) and Cancel (76 wide) sit 8 px apart, 12 px from the
        // right edge and 12 px above the bottom.
        int panelW = Math.min(292, this.width - 24);
        int panelH = 238;
        int panelX = (this.width - panelW) / 2;
        int panelY = (this.height - panelH) / 2;

        this.confirmButton = Button.builder(Component.literal("Confirm"), button -> confirm())
                .bounds(panelX + panelW - 176, panelY + panelH - 32, 80, 20)
                .build();
        this.addRenderableWidget(this.confirmButton);
        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose())
                .bounds(panelX + panelW - 88, panelY + panelH - 32, 76, 20)
                .build());
    }

    @Override
    public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        render(new GuiGraphics(graphics), mouseX, mouseY, delta);
    }

    public void render(GuiGraphics ctx, int mouseX, int mouseY, float delta) {
        ctx.fill(0, 0, this.width, this.height, 0x99000000);

        int panelW = Math.min(292, this.width - 24);
        int panelH = 238;
        int panelX = (this.width - panelW) / 2;
        int panelY = (this.height - panelH) / 2;

        ctx.fill(panelX, panelY, panelX + panelW, panelY + panelH, 0xE0101010);
        ctx.fill(panelX + 1, panelY + 1, panelX + panelW - 1, panelY + panelH - 1, 0xE01D1D1D);
        ctx.fill(panelX, panelY, panelX + panelW, panelY + 24, 0xE00C0C0C);
        ctx.drawString(this.font, this.title, panelX + 10, panelY + 8, 0xFFFFFFFF, false);

        int cols = 3;
        int rows = 2;
        int gridW = cols * CARD_W + (cols - 1) * GAP;
        int gridH = rows * CARD_H + (rows - 1) * GAP;
        this.gridX = panelX + (panelW - gridW) / 2;
        this.gridY = panelY + 38;

        // Six slots are always drawn. A slot with no card or an empty stack gets a dark border and
        // no art.
        for (int i = 0; i < 6; i++) {
            int col = i % cols;
            int row = i / cols;
            int x = this.gridX + col * (CARD_W + GAP);
            int y = this.gridY + row * (CARD_H + GAP);
            boolean present = i < this.cards.size() && !this.cards.get(i).isEmpty();
            // A gold border marks a picked slot. Indices at or past selected.length are never
            // picked.
            int border = i < this.selected.length && this.selected[i] ? 0xFFFFD451 : 0xFF3A3A3A;
            ctx.fill(x - 2, y - 2, x + CARD_W + 2, y + CARD_H + 2, present ? border : 0xFF202020);
            ctx.fill(x, y, x + CARD_W, y + CARD_H, 0xFF111111);
            if (present) {
                drawCardBackFit(ctx, x + 2, y + 2, CARD_W - 4, CARD_H - 4);
            }
        }

        // Confirm is enabled only while at least one slot is picked.
        if (this.confirmButton != null) this.confirmButton.active = selectedMask() != 0;
        // The widgets are drawn after the panel so the buttons appear on top of it.
        super.extractRenderState(ctx.unwrap(), mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        int mx = (int) click.x();
        int my = (int) click.y();
        // Only selectable indices are tested. A click inside one of them is consumed even when
        // that slot is empty.
        for (int i = 0; i < this.selected.length; i++) {
            int col = i % 3;
            int row = i / 3;
            int x = this.gridX + col * (CARD_W + GAP);
            int y = this.gridY + row * (CARD_H + GAP);
            // The hit box covers the card area only, not its 2 px border.
            if (mx >= x && mx < x + CARD_W && my >= y && my < y + CARD_H) {
                if (i < this.cards.size() && !this.cards.get(i).isEmpty()) this.selected[i] = !this.selected[i];
                return true;
            }
        }
        return super.mouseClicked(click, doubled);
    }

    /**
     * Rechecking for an empty mask matters because the button's active flag is refreshed only
     * during render.
     */
    private void confirm() {
        int mask = selectedMask();
        if (mask == 0) return;
        PokemonClientPackets.sendPrizePoolDraw(this.controllerPos, mask);
        onClose();
    }

    private int selectedMask() {
        int mask = 0;
        // Bit i stands for slot i. For example, picking slots 0 and 2 gives 0b101 = 5.
        for (int i = 0; i < this.selected.length; i++) if (this.selected[i]) mask |= 1 << i;
        return mask;
    }

    /**
     * Fits the art inside the box while keeping its aspect ratio, and centres it. For a card slot
     * w=54 and h=78, so drawH = (int)(54 / 0.7176471) = 75, which fits, and the art is shifted
     * down (78-75)/2 = 1 px.
     */
    private void drawCardBackFit(GuiGraphics ctx, int x, int y, int w, int h) {
        int drawW = w;
        int drawH = (int) (drawW / CARD_BACK_ASPECT);
        if (drawH > h) {
            drawH = h;
            // This height-first branch is taken only when the box is relatively wider than the
            // art.
            drawW = (int) (drawH * CARD_BACK_ASPECT);
        }
        int dx = x + (w - drawW) / 2;
        int dy = y + (h - drawH) / 2;
        ctx.blit(
                RenderPipelines.GUI_TEXTURED,
                CARD_BACK_TEX,
                dx,
                dy,
                0.0f,
                0.0f,
                drawW,
                drawH,
                CARD_BACK_TEX_W,
                CARD_BACK_TEX_H,
                CARD_BACK_TEX_W,
                CARD_BACK_TEX_H
        );
    }
}
