// Stand-in for the core card mod's CardItem: the item type of a single card.
package com.welratec.mtgcard.item;

import net.minecraft.world.item.Item;

public class CardItem extends Item {
    public CardItem(Item.Properties settings) {
        super(settings);
    }
}
