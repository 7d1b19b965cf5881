/*
 * Registers the /disguise command tree, which is open only at permission level 2, and turns each
 * branch into calls on the DisguiseManager singleton. Branches that disguise check the typed id
 * against a built-in registry before resolving the targets, then disguise each target in its own
 * level. Option branches and refresh go through updateDisguised, which checks that every target is
 * disguised before it changes and resyncs any of them. The clear and cleanup branches act on the
 * command source's level. Each handler reports through success or fail, and the command's result
 * is the number of entities affected, or 0 on failure.
 */
package net.sylario.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.sylario.disguise.DisguiseEntry;
import net.sylario.disguise.DisguiseManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * /disguise: the user's way into {@link DisguiseManager} and the options of {@link DisguiseEntry}.
 * <pre>
 *   /disguise &lt;targets&gt; mob|player|block|item &lt;id or name&gt;
 *   /disguise &lt;targets&gt; option &lt;option&gt; &lt;value&gt;
 *   /disguise &lt;targets&gt; refresh|remove
 *   /disguise clear|cleanup
 * </pre>
 */
public final class DisguiseCommand {

    /**
     * Boolean options that share one shape. Each key becomes a literal under "option" that takes
     * true or false and hands the value to its setter. Map.of rejects duplicate keys when the
     * class is initialised and has no fixed iteration order, so the order of these children under
     * "option" is unspecified.
     */
    private static final Map<String, BiConsumer<DisguiseEntry, Boolean>> FLAGS = Map.of(
            "baby", DisguiseEntry::setBaby,
            "glowing", DisguiseEntry::setGlowing,
            "burning", DisguiseEntry::setBurning,
            "invisible", DisguiseEntry::setInvisible,
            "cape", DisguiseEntry::setShowCape,
            "ears", DisguiseEntry::setShowExtraEars,
            "slim", DisguiseEntry::setSlimModel,
            "upsidedown", DisguiseEntry::setUpsideDown,
            "grid", DisguiseEntry::setGrid);

    private DisguiseCommand() {}

    /**
     * The "option" subtree is built first because it is attached later under the targets argument,
     * beside the disguise kinds, refresh and remove.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // capeid is parsed as an identifier, but the entry receives its toString form. The name
        // option takes a greedy string, which consumes the rest of the input, so the name can
        // contain spaces and nothing can follow it.
        LiteralArgumentBuilder<CommandSourceStack> options = Commands.literal("option")
                .then(option("name", StringArgumentType.greedyString(), String.class, DisguiseEntry::setCustomName))
                .then(option("capeid", IdentifierArgument.id(), Identifier.class, (e, id) -> e.setCustomCapeId(id.toString())))
                .then(option("animation", StringArgumentType.word(), String.class, DisguiseEntry::setAnimation))
                .then(option("variant", StringArgumentType.word(), String.class, DisguiseEntry::setVariant))
                .then(option("size", FloatArgumentType.floatArg(), Float.class, DisguiseEntry::setSize));
        // Builder.then adds the child to the same options builder in place, so the value it
        // returns can be ignored inside forEach.
        FLAGS.forEach((flag, setter) -> options.then(option(flag, BoolArgumentType.bool(), Boolean.class, setter)));

        // The requires check on the root literal applies to every branch below it, including clear
        // and cleanup.
        dispatcher.register(Commands.literal("disguise")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("clear").executes(DisguiseCommand::clear))
                .then(Commands.literal("cleanup").executes(DisguiseCommand::cleanup))
                .then(Commands.argument("targets", EntityArgument.entities())
                        .then(Commands.literal("mob").then(Commands.argument("type", IdentifierArgument.id())
                                .executes(DisguiseCommand::disguiseAsMob)))
                        .then(Commands.literal("player").then(Commands.argument("name", StringArgumentType.word())
                                .executes(DisguiseCommand::disguiseAsPlayer)))
                        .then(Commands.literal("block").then(Commands.argument("block", IdentifierArgument.id())
                                .executes(DisguiseCommand::disguiseAsBlock)))
                        .then(Commands.literal("item").then(Commands.argument("item", IdentifierArgument.id())
                                .executes(DisguiseCommand::disguiseAsItem)))
                        .then(options)
                        .then(Commands.literal("refresh").executes(DisguiseCommand::refresh))
                        .then(Commands.literal("remove").executes(DisguiseCommand::remove))));
    }

    // ── Disguise ──────────────────────────────────────────────────────────────────

    private static int disguiseAsMob(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Identifier id = IdentifierArgument.getId(ctx, "type");
        var type = BuiltInRegistries.ENTITY_TYPE.getOptional(id);
        // The registry is checked before the targets are resolved, so an unknown id fails, returns
        // 0 and leaves every entity unchanged.
        if (type.isEmpty()) {
            return fail(ctx, "Unknown entity type: " + id);
        }
        Collection<? extends Entity> targets = EntityArgument.getEntities(ctx, "targets");
        // Each target is passed its own level, so targets in different dimensions are handled in
        // the level they are in.
        targets.forEach(t -> DisguiseManager.getInstance().disguise(t, type.get(), level(t)));
        // Example: two targets and the id minecraft:zombie give "Disguised 2 entities as
        // minecraft:zombie" and a result of 2.
        return success(ctx, targets.size(), "Disguised " + count(targets.size()) + " as " + id);
    }

    private static int disguiseAsPlayer(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "name");
        Collection<? extends Entity> targets = EntityArgument.getEntities(ctx, "targets");
        for (Entity target : targets) {
            // The manager resolves the name once per target, and an empty Optional means it could
            // not be resolved. The loop stops at the first empty result and returns 0, and targets
            // handled before that one keep their new disguise.
            if (DisguiseManager.getInstance().disguiseAsPlayer(target, name, ctx.getSource().getServer(), level(target)).isEmpty()) {
                return fail(ctx, "Could not resolve player " + name);
            }
        }
        return success(ctx, targets.size(), "Disguised " + count(targets.size()) + " as player " + name);
    }

    private static int disguiseAsBlock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return disguiseAsResource(ctx, "block", BuiltInRegistries.BLOCK,
                (target, id) -> DisguiseManager.getInstance().disguiseAsBlock(target, id, level(target)));
    }

    private static int disguiseAsItem(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return disguiseAsResource(ctx, "item", BuiltInRegistries.ITEM,
                (target, id) -> DisguiseManager.getInstance().disguiseAsItem(target, id, level(target)));
    }

    /**
     * kind is both the argument name and the word used in messages. The registry is only used to
     * check that the id exists, and the manager call receives the id as a string, not a registry
     * object.
     */
    private static int disguiseAsResource(CommandContext<CommandSourceStack> ctx, String kind, Registry<?> registry,
                                          BiConsumer<Entity, String> disguise) throws CommandSyntaxException {
        Identifier id = IdentifierArgument.getId(ctx, kind);
        if (registry.getOptional(id).isEmpty()) {
            return fail(ctx, "Unknown " + kind + ": " + id);
        }
        Collection<? extends Entity> targets = EntityArgument.getEntities(ctx, "targets");
        targets.forEach(t -> disguise.accept(t, id.toString()));
        return success(ctx, targets.size(), "Disguised " + count(targets.size()) + " as " + kind + " " + id);
    }

    // ── Options, refresh, remove ──────────────────────────────────────────────────

    private static <T> LiteralArgumentBuilder<CommandSourceStack> option(String name, ArgumentType<T> type, Class<T> valueClass,
                                                                       BiConsumer<DisguiseEntry, T> setter) {
        // Every option literal has a single child argument named "value". valueClass lets
        // getArgument return it typed as T. The message reads like "Set size to 1.5 on 2 entities"
        // once updateDisguised appends the count.
        return Commands.literal(name).then(Commands.argument("value", type).executes(ctx -> {
            T value = ctx.getArgument("value", valueClass);
            return updateDisguised(ctx, entry -> setter.accept(entry, value), "Set " + name + " to " + value + " on ");
        }));
    }

    private static int refresh(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        DisguiseManager manager = DisguiseManager.getInstance();
        return updateDisguised(ctx, entry -> {
            // Only player disguises are changed here. Their profile is fetched again, and a null
            // result keeps the old one. Other disguises are still resynced by updateDisguised and
            // counted in the message.
            if (entry.isPlayerDisguise()) {
                GameProfile profile = manager.resolveProfilePublicFresh(entry.getPlayerName(), ctx.getSource().getServer());
                if (profile != null) {
                    entry.setResolvedProfile(profile);
                }
            }
        }, "Refreshed the disguise of ");
    }

    /** Applies a change to the disguise of every target and resyncs it; fails, changing nothing, if one has none. */
    private static int updateDisguised(CommandContext<CommandSourceStack> ctx, Consumer<DisguiseEntry> change, String message)
            throws CommandSyntaxException {
        Collection<? extends Entity> targets = EntityArgument.getEntities(ctx, "targets");
        DisguiseManager manager = DisguiseManager.getInstance();
        // The first pass only checks, so a single undisguised target makes the whole command fail
        // before any entry is changed or resynced.
        for (Entity target : targets) {
            if (!manager.isDisguised(target.getUUID())) {
                return fail(ctx, target.getName().getString() + " has no disguise");
            }
        }
        for (Entity target : targets) {
            // orElseThrow relies on the first pass: getDisguise by entity must agree with
            // isDisguised by UUID. The resync after each change is what pushes the edited entry
            // out for that target's level.
            change.accept(manager.getDisguise(target).orElseThrow());
            manager.resync(target, level(target));
        }
        return success(ctx, targets.size(), message + count(targets.size()));
    }

    private static int remove(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        DisguiseManager manager = DisguiseManager.getInstance();
        int removed = 0;
        for (Entity target : EntityArgument.getEntities(ctx, "targets")) {
            // Unlike updateDisguised, targets without a disguise are skipped rather than failing
            // the command. Example: three targets, one of them disguised, gives "Removed the
            // disguise of 1 entity" and 1. No disguised targets still reports success, with a
            // result of 0.
            if (manager.isDisguised(target.getUUID())) {
                manager.undisguise(target, level(target));
                removed++;
            }
        }
        return success(ctx, removed, "Removed the disguise of " + count(removed));
    }

    // ── Whole level ───────────────────────────────────────────────────────────────

    private static int clear(CommandContext<CommandSourceStack> ctx) {
        // Acts on the command source's level, not on any target's, and the count comes from the
        // manager.
        int cleared = DisguiseManager.getInstance().clearAll(ctx.getSource().getLevel());
        return success(ctx, cleared, "Cleared " + cleared + " disguise(s)");
    }

    private static int cleanup(CommandContext<CommandSourceStack> ctx) {
        DisguiseManager manager = DisguiseManager.getInstance();
        // cleanupLevel returns nothing, so the number dropped is the change in the total count of
        // disguises. Example: 10 before and 7 after gives 3.
        int before = manager.getAllDisguises().size();
        manager.cleanupLevel(ctx.getSource().getLevel());
        int dropped = before - manager.getAllDisguises().size();
        return success(ctx, dropped, "Cleaned up " + dropped + " disguise(s) of missing entities");
    }

    // ── Helpers ───────────────────────────────────────────────────────────────────

    private static ServerLevel level(Entity entity) {
        // The cast relies on the entity belonging to the server, which holds for entities chosen
        // by a selector in a server command.
        return (ServerLevel) entity.level();
    }

    private static String count(int entities) {
        // Gives "1 entity", but "0 entities" and "2 entities".
        return entities + (entities == 1 ? " entity" : " entities");
    }

    private static int success(CommandContext<CommandSourceStack> ctx, int result, String message) {
        // The message is supplied lazily. Passing true also lets it be broadcast to other
        // operators and logged.
        ctx.getSource().sendSuccess(() -> Component.literal(message), true);
        return result;
    }

    private static int fail(CommandContext<CommandSourceStack> ctx, String message) {
        ctx.getSource().sendFailure(Component.literal(message));
        // Returns 0, so callers can return this value directly as the command's result.
        return 0;
    }
}
