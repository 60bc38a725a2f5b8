// Stand-in for Minecraft's ListTag: a list of NBT values.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Optional;

public class ListTag extends ArrayList<Tag> implements Tag {
    public Optional<String> getString(int index) {
        // A negative index throws here, while Minecraft's ListTag gives an empty Optional.
        return index < size() && get(index) instanceof StringTag string ? Optional.of(string.value()) : Optional.empty();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : this) copy.add(tag.copy());
        return copy;
    }
}
