package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's attribute constants. */
public final class Attributes {
    public static final Attribute SCALE = new Attribute("scale", 1.0);

    private Attributes() {}
}
