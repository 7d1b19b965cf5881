package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in for brigadier's FloatArgumentType: a decimal number argument. */
public class FloatArgumentType implements ArgumentType<Float> {

    private FloatArgumentType() {
    }

    public static FloatArgumentType floatArg() {
        return new FloatArgumentType();
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        // Unlike brigadier, unbounded: a 40-digit number gives Infinity, not an error.
        return reader.readFloat();
    }
}
