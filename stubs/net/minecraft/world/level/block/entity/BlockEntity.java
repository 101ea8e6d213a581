// Stand-in for Minecraft and NeoForge: a block entity with attachments, saved and loaded as a tag.
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private final BlockState state;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
    protected Level level;
    private boolean removed;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos;
        this.state = state;
    }

    public BlockEntityType<?> getType() { return type; }

    public BlockPos getBlockPos() { return pos; }

    public BlockState getBlockState() { return state; }

    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public boolean isRemoved() { return removed; }

    public void setRemoved() { removed = true; }

    /**
     * Does nothing here, where Minecraft marks the chunk as needing saving and updates
     * comparators.
     */
    public void setChanged() {}

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return (T) attachments.computeIfAbsent(type.get(), AttachmentType::createDefault);
    }

    public <T> void setData(Supplier<AttachmentType<T>> type, T value) {
        attachments.put(type.get(), value);
    }

    public <T> void removeData(Supplier<AttachmentType<T>> type) {
        attachments.remove(type.get());
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    @SuppressWarnings("unchecked")
    public CompoundTag saveWithFullMetadata() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", Registry.of(Registries.BLOCK_ENTITY_TYPE).getKey(type).toString());
        CompoundTag saved = new CompoundTag();
        attachments.forEach((attachment, value) -> {
            if (attachment.codec() != null)
                saved.put(Registry.of(NeoForgeRegistries.ATTACHMENT_TYPES).getKey(attachment).toString(),
                        ((AttachmentType<Object>) attachment).codec().encode(value));
        });
        tag.put("neoforge:attachments", saved);
        saveAdditional(tag, RegistryAccess.INSTANCE);
        return tag;
    }

    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag) {
        BlockEntity be = Registry.of(Registries.BLOCK_ENTITY_TYPE).get(ResourceLocation.parse(tag.getString("id"))).create(pos, state);
        CompoundTag saved = tag.getCompound("neoforge:attachments");
        for (String id : saved.getAllKeys()) {
            AttachmentType<?> attachment = Registry.of(NeoForgeRegistries.ATTACHMENT_TYPES).get(ResourceLocation.parse(id));
            be.attachments.put(attachment, attachment.codec().decode(saved.get(id)));
        }
        be.loadAdditional(tag, RegistryAccess.INSTANCE);
        return be;
    }
}
