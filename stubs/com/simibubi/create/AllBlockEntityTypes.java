// Stand-in for Create: its block entity types.
package com.simibubi.create;

import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;

public final class AllBlockEntityTypes {
    /**
     * A plain type here; Create holds a Registrate BlockEntityEntry.
     */
    public static final BlockEntityType<RedstoneLinkBlockEntity> REDSTONE_LINK =
            new BlockEntityType<>("create:redstone_link", RedstoneLinkBlockEntity::new);

    private AllBlockEntityTypes() {}
}
