// Stand-in for Create: a redstone link's two frequency items and its signal, a member of the link network.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LinkBehaviour extends BlockEntityBehaviour implements IRedstoneLinkable {
    public static final BehaviourType<LinkBehaviour> TYPE = new BehaviourType<>();

    private Couple<Frequency> key = Couple.create(Frequency.of(ItemStack.EMPTY), Frequency.of(ItemStack.EMPTY));
    private boolean transmitter;
    private int strength;

    public LinkBehaviour(SmartBlockEntity blockEntity) {
        super(blockEntity);
    }

    @Override
    public BehaviourType<?> getType() { return TYPE; }

    private Level serverLevel() {
        Level level = blockEntity.getLevel();
        return level == null || level.isClientSide ? null : level;
    }

    private void changed() {
        Level level = serverLevel();
        if (level == null) return;
        blockEntity.setChanged();
        level.sendBlockUpdated(blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity.getBlockState(), 3);
    }

    public void setFrequency(ItemStack first, ItemStack second) {
        Level level = serverLevel();
        if (level != null) Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(level, this);
        key = Couple.create(Frequency.of(first), Frequency.of(second));
        if (level != null) Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, this);
        changed();
    }

    public void setTransmitter(boolean transmitter) {
        this.transmitter = transmitter;
        strength = 0;
        update();
    }

    public boolean isTransmitter() { return transmitter; }

    public void transmit(int strength) {
        this.strength = strength;
        update();
    }

    public int getReceivedStrength() { return transmitter ? 0 : strength; }

    private void update() {
        Level level = serverLevel();
        if (level != null) Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(level, this);
        changed();
    }

    void write(CompoundTag tag) {
        tag.put("FrequencyFirst", ItemStack.OPTIONAL_CODEC.encode(key.getFirst().getStack()));
        tag.put("FrequencyLast", ItemStack.OPTIONAL_CODEC.encode(key.getSecond().getStack()));
        tag.putBoolean("Transmitter", transmitter);
        tag.putInt("Power", strength);
    }

    void read(CompoundTag tag) {
        key = Couple.create(Frequency.of(ItemStack.OPTIONAL_CODEC.decode(tag.getCompound("FrequencyFirst"))),
                Frequency.of(ItemStack.OPTIONAL_CODEC.decode(tag.getCompound("FrequencyLast"))));
        transmitter = tag.getBoolean("Transmitter");
        strength = tag.getInt("Power");
    }

    @Override
    public int getTransmittedStrength() { return transmitter ? strength : 0; }

    @Override
    public void setReceivedStrength(int power) {
        if (transmitter || power == strength) return;
        strength = power;
        changed();
    }

    @Override
    public boolean isListening() { return !transmitter; }

    @Override
    public boolean isAlive() { return !blockEntity.isRemoved(); }

    @Override
    public Couple<Frequency> getNetworkKey() { return key; }

    @Override
    public BlockPos getLocation() { return blockEntity.getBlockPos(); }
}
