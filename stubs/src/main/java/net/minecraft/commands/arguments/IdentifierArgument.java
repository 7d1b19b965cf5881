package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's identifier command argument. */
public class IdentifierArgument implements ArgumentType<Identifier> {

    public static IdentifierArgument id() {
        return new IdentifierArgument();
    }

    public static Identifier getId(CommandContext<?> context, String name) {
        return context.getArgument(name, Identifier.class);
    }

    /**
     * No sample ids are offered for suggestions here, unlike the game's argument, which lists
     * examples.
     */
    @Override
    public Identifier parse(StringReader reader) throws CommandSyntaxException {
        Identifier id = Identifier.read(reader);
        if (id == null) {
            throw new CommandSyntaxException(Component.literal("Invalid id at position " + reader.getCursor()));
        }
        return id;
    }
}
