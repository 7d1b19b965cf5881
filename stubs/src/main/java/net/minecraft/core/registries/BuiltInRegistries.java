package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's built-in registries, holding the entity types, blocks and items this host knows. */
public final class BuiltInRegistries {

    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        EntityTypes.bootstrap();
        // Only the blocks and items listed here exist; any other vanilla id gives an empty lookup,
        // unlike the game.
        for (String block : new String[] {"stone", "dirt", "sand", "oak_planks", "glass", "tnt", "chest", "crafting_table"}) {
            BLOCK.register(Identifier.fromNamespaceAndPath("minecraft", block), new Block());
            ITEM.register(Identifier.fromNamespaceAndPath("minecraft", block), new Item());
        }
        for (String item : new String[] {"diamond", "apple", "stick", "diamond_sword", "emerald", "cake"}) {
            ITEM.register(Identifier.fromNamespaceAndPath("minecraft", item), new Item());
        }
    }

    private BuiltInRegistries() {}
}
