package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's list NBT tag: tags that all share one type. */
public class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    /** Adds the tag, or returns false when its type differs from the tags already held. */
    public boolean add(Tag tag) {
        return (tags.isEmpty() || tags.get(0).getId() == tag.getId()) && tags.add(tag);
    }

    public int size() {
        return tags.size();
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return index >= 0 && index < tags.size() && tags.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(tags.isEmpty() ? 0 : tags.get(0).getId());
        out.writeInt(tags.size());
        for (Tag tag : tags) {
            tag.write(out);
        }
    }
}
