package com.mojang.brigadier.context;

import java.util.Map;

/** Stand-in for brigadier's CommandContext: the source and parsed arguments of a run. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "'");
        }
        // A wrong type throws ClassCastException here; brigadier throws IllegalArgumentException.
        return clazz.cast(value);
    }
}
