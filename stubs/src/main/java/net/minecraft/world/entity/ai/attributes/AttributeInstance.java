// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
	private final Attribute attribute;
	private double baseValue;

	public AttributeInstance(Attribute attribute, double baseValue) {
		this.attribute = attribute;
		this.baseValue = attribute.sanitizeValue(baseValue);
	}

	public Attribute getAttribute() { return attribute; }
	public double getBaseValue() { return baseValue; }
	public void m_22100_(double value) { this.baseValue = attribute.sanitizeValue(value); }
	public double getValue() { return baseValue; }
}
