package net.minecraft.world.entity.ai.attributes;

/** Stand-in for Minecraft's attribute value on one entity (no modifiers here). */
public class AttributeInstance {

    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        baseValue = attribute.defaultValue();
    }

    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
    public double getValue() { return baseValue; }
}
