package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's entity command argument: @s, @a, @e, @e[type=&lt;id&gt;], a player name or an entity UUID. */
public class EntityArgument implements ArgumentType<EntitySelector> {

    public static EntityArgument entities() {
        return new EntityArgument();
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Collection<? extends Entity> found = context.getArgument(name, EntitySelector.class).findEntities(context.getSource());
        if (found.isEmpty()) {
            throw new CommandSyntaxException(Component.literal("No entity was found"));
        }
        return found;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != '@') {
            return new EntitySelector(reader.readUnquotedString());
        }
        reader.skip();
        char kind = reader.canRead() ? reader.read() : ' ';
        // Only @s, @a and @e are accepted; Minecraft also takes @p and @r.
        if ("sae".indexOf(kind) < 0) {
            throw new CommandSyntaxException(Component.literal("Unknown selector type '@" + kind + "'"));
        }
        Identifier type = null;
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            // Only one type option on @e is parsed; Minecraft accepts many comma-separated options
            // on any selector.
            if (kind != 'e' || !reader.readUnquotedString().equals("type")) {
                throw new CommandSyntaxException(Component.literal("Unknown option at position " + reader.getCursor()));
            }
            reader.expect('=');
            type = Identifier.read(reader);
            if (type == null || BuiltInRegistries.ENTITY_TYPE.getOptional(type).isEmpty()) {
                throw new CommandSyntaxException(Component.literal("Unknown entity type at position " + reader.getCursor()));
            }
            reader.expect(']');
        }
        return new EntitySelector(kind, type == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(type).get());
    }
}
