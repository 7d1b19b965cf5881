package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.cubemob.AbstractCubeMob;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;

/** Stand-in for Minecraft's entity type constants, registered in {@link BuiltInRegistries#ENTITY_TYPE}. */
public final class EntityTypes {

    public static final EntityType<Player> PLAYER = register("player", (type, level) -> null);
    /**
     * Most types here build a plain AgeableMob or LivingEntity, unlike Minecraft, where each type
     * makes its own class such as Zombie or Cow.
     */
    public static final EntityType<AgeableMob> ZOMBIE = register("zombie", AgeableMob::new);
    public static final EntityType<AgeableMob> COW = register("cow", AgeableMob::new);
    public static final EntityType<AgeableMob> PIG = register("pig", AgeableMob::new);
    public static final EntityType<AgeableMob> SHEEP = register("sheep", AgeableMob::new);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new);
    public static final EntityType<Piglin> PIGLIN = register("piglin", Piglin::new);
    public static final EntityType<Raider> PILLAGER = register("pillager", Raider::new);
    public static final EntityType<Parrot> PARROT = register("parrot", Parrot::new);
    public static final EntityType<LivingEntity> SQUID = register("squid", LivingEntity::new);
    public static final EntityType<LivingEntity> GLOW_SQUID = register("glow_squid", LivingEntity::new);
    public static final EntityType<LivingEntity> GHAST = register("ghast", LivingEntity::new);
    public static final EntityType<LivingEntity> PHANTOM = register("phantom", LivingEntity::new);
    public static final EntityType<LivingEntity> GUARDIAN = register("guardian", LivingEntity::new);
    public static final EntityType<LivingEntity> ELDER_GUARDIAN = register("elder_guardian", LivingEntity::new);
    public static final EntityType<LivingEntity> BAT = register("bat", LivingEntity::new);
    public static final EntityType<AbstractCubeMob> SLIME = register("slime", AbstractCubeMob::new);
    public static final EntityType<AbstractCubeMob> MAGMA_CUBE = register("magma_cube", AbstractCubeMob::new);
    public static final EntityType<AbstractCubeMob> SULFUR_CUBE = register("sulfur_cube", AbstractCubeMob::new);
    public static final EntityType<AgeableMob> DOLPHIN = register("dolphin", AgeableMob::new);
    public static final EntityType<LivingEntity> COD = register("cod", LivingEntity::new);
    public static final EntityType<LivingEntity> SALMON = register("salmon", LivingEntity::new);
    public static final EntityType<LivingEntity> PUFFERFISH = register("pufferfish", LivingEntity::new);
    public static final EntityType<LivingEntity> TROPICAL_FISH = register("tropical_fish", LivingEntity::new);
    public static final EntityType<LivingEntity> SILVERFISH = register("silverfish", LivingEntity::new);
    public static final EntityType<LivingEntity> ENDERMITE = register("endermite", LivingEntity::new);
    public static final EntityType<LivingEntity> BLAZE = register("blaze", LivingEntity::new);
    public static final EntityType<LivingEntity> VEX = register("vex", LivingEntity::new);
    public static final EntityType<LivingEntity> ALLAY = register("allay", LivingEntity::new);
    public static final EntityType<AgeableMob> BEE = register("bee", AgeableMob::new);
    public static final EntityType<LivingEntity> TADPOLE = register("tadpole", LivingEntity::new);
    public static final EntityType<AgeableMob> AXOLOTL = register("axolotl", AgeableMob::new);
    public static final EntityType<AgeableMob> FROG = register("frog", AgeableMob::new);
    public static final EntityType<LivingEntity> WARDEN = register("warden", LivingEntity::new);
    public static final EntityType<LivingEntity> ENDER_DRAGON = register("ender_dragon", LivingEntity::new);
    public static final EntityType<LivingEntity> WITHER = register("wither", LivingEntity::new);
    public static final EntityType<AgeableMob> SNIFFER = register("sniffer", AgeableMob::new);
    public static final EntityType<AgeableMob> CAMEL = register("camel", AgeableMob::new);
    public static final EntityType<AgeableMob> HAPPY_GHAST = register("happy_ghast", AgeableMob::new);
    public static final EntityType<HangingEntity> PAINTING = register("painting", HangingEntity::new);
    public static final EntityType<HangingEntity> ITEM_FRAME = register("item_frame", HangingEntity::new);
    public static final EntityType<HangingEntity> GLOW_ITEM_FRAME = register("glow_item_frame", HangingEntity::new);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", FallingBlockEntity::new);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new);

    private EntityTypes() {}

    /** Makes sure every type above is registered. */
    public static void bootstrap() {}

    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory) {
        // No size, category or other builder settings are given here, unlike Minecraft's entity
        // types.
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.fromNamespaceAndPath("minecraft", name), new EntityType<>(factory));
    }
}
