package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's parsed entity selector: which entities of the server a command targets. */
public class EntitySelector {

    private final char kind;
    private final EntityType<?> type;
    private final String nameOrUuid;

    public EntitySelector(char kind, EntityType<?> type) {
        this.kind = kind;
        this.type = type;
        this.nameOrUuid = null;
    }

    public EntitySelector(String nameOrUuid) {
        this.kind = ' ';
        this.type = null;
        this.nameOrUuid = nameOrUuid;
    }

    public List<Entity> findEntities(CommandSourceStack source) {
        List<Entity> found = new ArrayList<>();
        if (kind == 's') {
            if (source.getEntity() != null) {
                found.add(source.getEntity());
            }
            return found;
        }
        for (ServerLevel level : source.getServer().getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (!entity.isRemoved() && matches(entity)) {
                    found.add(entity);
                }
            }
        }
        return found;
    }

    private boolean matches(Entity entity) {
        return switch (kind) {
            case 'a' -> entity instanceof ServerPlayer;
            case 'e' -> type == null || entity.getType() == type;
            // Names match case-sensitively here, while the game's player-name lookup ignores case;
            // a UUID may name any entity in both.
            default -> entity instanceof Player player && player.getGameProfile().name().equals(nameOrUuid)
                    || entity.getUUID().toString().equalsIgnoreCase(nameOrUuid);
        };
    }
}
