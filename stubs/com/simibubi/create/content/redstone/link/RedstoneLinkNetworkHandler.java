// Stand-in for Create: the redstone link networks, per level, grouped by frequency pair.
package com.simibubi.create.content.redstone.link;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.Couple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RedstoneLinkNetworkHandler {
    public static final class Frequency {
        private final ItemStack stack;

        private Frequency(ItemStack stack) {
            this.stack = stack;
        }

        public static Frequency of(ItemStack stack) {
            return new Frequency(stack.copyWithCount(1));
        }

        public ItemStack getStack() { return stack; }

        @Override
        public boolean equals(Object o) {
            return o instanceof Frequency other && ItemStack.matches(stack, other.stack);
        }

        @Override
        public int hashCode() {
            return ItemStack.hashItemAndComponents(stack);
        }
    }

    private final Map<Level, Map<Couple<Frequency>, Set<IRedstoneLinkable>>> networks = new HashMap<>();

    public void addToNetwork(Level level, IRedstoneLinkable linkable) {
        networks.computeIfAbsent(level, l -> new HashMap<>())
                .computeIfAbsent(linkable.getNetworkKey(), k -> new LinkedHashSet<>()).add(linkable);
        updateNetworkOf(level, linkable);
    }

    public void removeFromNetwork(Level level, IRedstoneLinkable linkable) {
        Set<IRedstoneLinkable> network = networkOf(level, linkable);
        if (network == null) return;
        network.remove(linkable);
        updateNetworkOf(level, linkable);
    }

    public void updateNetworkOf(Level level, IRedstoneLinkable linkable) {
        Set<IRedstoneLinkable> network = networkOf(level, linkable);
        if (network == null) return;
        network.removeIf(member -> !member.isAlive());
        if (network.isEmpty()) {
            networks.get(level).remove(linkable.getNetworkKey());
            return;
        }
        // Every live member with the same frequency pair in the level shares one signal however
        // far apart, unlike Create, which only links members within its configured link range.
        int power = 0;
        for (IRedstoneLinkable member : network)
            if (!member.isListening()) power = Math.max(power, member.getTransmittedStrength());
        for (IRedstoneLinkable member : network)
            if (member.isListening()) member.setReceivedStrength(power);
    }

    public void onUnloadWorld(Level level) {
        networks.remove(level);
    }

    private Set<IRedstoneLinkable> networkOf(Level level, IRedstoneLinkable linkable) {
        Map<Couple<Frequency>, Set<IRedstoneLinkable>> byKey = networks.get(level);
        return byKey == null ? null : byKey.get(linkable.getNetworkKey());
    }
}
