// Stand-in for NeoForge: the registration phase that deferred registers wait for.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/**
 * Names no registry.
 */
public class RegisterEvent extends Event {}
