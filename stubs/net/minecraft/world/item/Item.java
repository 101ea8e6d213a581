// Stand-in for Minecraft: an item kind, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public class Item {
    private final ResourceLocation id;

    /**
     * Registers itself under its id when built, where Minecraft items take Properties and are
     * registered apart.
     */
    public Item(String id) {
        this.id = ResourceLocation.parse(id);
        Registry.of(Registries.ITEM).register(this.id, this);
    }

    public static Item byId(String id) {
        return Registry.of(Registries.ITEM).get(ResourceLocation.parse(id));
    }

    public ResourceLocation getId() { return id; }

    public String getDescriptionId() { return "item." + id.namespace() + "." + id.path(); }

    @Override
    public String toString() { return id.toString(); }
}
