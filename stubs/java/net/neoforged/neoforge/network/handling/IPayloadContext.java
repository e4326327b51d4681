// Stand-in for NeoForge's payload context (the mod reads nothing from it).
package net.neoforged.neoforge.network.handling;

/**
 * Has no methods, unlike NeoForge's context.
 */
public interface IPayloadContext {
}
