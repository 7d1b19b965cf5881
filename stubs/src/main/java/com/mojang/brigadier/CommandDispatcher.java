package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for brigadier's CommandDispatcher: holds the command tree and parses and runs typed lines. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse parse = new Parse(input, source);
        CommandNode<S> match = parse.walk(root);
        if (match == null) {
            if (parse.error != null) {
                throw parse.error;
            }
            String message = "Unknown or incomplete command at position " + parse.errorPos + ": " + input;
            // Brigadier throws its built-in unknown or incomplete command exceptions here, whereas
            // this stub builds its own message.
            throw new CommandSyntaxException(() -> message);
        }
        return match.getCommand().run(new CommandContext<>(source, parse.arguments));
    }

    private final class Parse {
        final StringReader reader;
        final S source;
        final Map<String, Object> arguments = new HashMap<>();
        int errorPos = -1;
        CommandSyntaxException error;

        Parse(String input, S source) {
            this.reader = new StringReader(input);
            this.source = source;
        }

        CommandNode<S> walk(CommandNode<S> node) {
            int start = reader.getCursor();
            List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
            // Literals are tried before arguments. Unlike Brigadier, which only considers a
            // literal that matches the next word, this stub still tries the argument siblings when
            // that literal's branch fails.
            children.sort(Comparator.comparing(child -> child.getType() != null));
            for (CommandNode<S> child : children) {
                if (!child.canUse(source)) {
                    continue;
                }
                reader.setCursor(start);
                if (match(child)) {
                    if (reader.canRead()) {
                        reader.skip();
                        CommandNode<S> found = walk(child);
                        if (found != null) {
                            return found;
                        }
                    } else if (child.getCommand() != null) {
                        return child;
                    } else {
                        fail(reader.getCursor(), null);
                    }
                }
                if (child.getType() != null) {
                    arguments.remove(child.getName());
                }
            }
            fail(start, null);
            return null;
        }

        boolean match(CommandNode<S> child) {
            int start = reader.getCursor();
            if (child.getType() == null) {
                if (!reader.getRemaining().startsWith(child.getName())) {
                    return false;
                }
                reader.setCursor(start + child.getName().length());
            } else {
                try {
                    arguments.put(child.getName(), child.getType().parse(reader));
                } catch (CommandSyntaxException e) {
                    fail(start, e);
                    return false;
                }
            }
            return !reader.canRead() || reader.peek() == ' ';
        }

        void fail(int pos, CommandSyntaxException e) {
            if (pos > errorPos || pos == errorPos && error == null) {
                errorPos = pos;
                error = e;
            }
        }
    }
}
