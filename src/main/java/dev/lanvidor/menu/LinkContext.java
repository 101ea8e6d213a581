package dev.lanvidor.menu;

import dev.lanvidor.link.ModuleIO;
import dev.lanvidor.link.ModuleLinks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * Everything the link menu needs for one module binding: the module item or panel anchor, the module's channel names, the saved links and the
 * module's icon.
 *
 * <p>Written on the sending side and read on the client; icons travel as optional {@link ItemStack}s and channel names as plain strings.
 */
public final class LinkContext {

    /** Whether the binding is held on a module item in hand or installed on a panel. */
    public enum Kind {
        HAND,
        PANEL
    }

    public final Kind kind;
    public final InteractionHand hand;
    /** Panel anchor; {@link BlockPos#ZERO} for hand bindings. */
    public final BlockPos pos;
    /** Panel module name; empty for hand bindings. */
    public final String moduleName;
    public final ModuleLinks links;
    /** Single-count icon item for rendering. */
    public final ItemStack icon;
    public final List<String> channels;

    public LinkContext(
        Kind kind,
        InteractionHand hand,
        BlockPos pos,
        String moduleName,
        ModuleLinks links,
        ItemStack icon,
        List<String> channels
    ) {
        this.kind = kind;
        this.hand = hand;
        this.pos = pos;
        this.moduleName = moduleName;
        this.links = links;
        this.icon = icon;
        // List.copyOf leaves the list unmodifiable and detached from the caller's list; it throws
        // on a null channel name.
        this.channels = List.copyOf(channels);
    }

    /** Binding a module item held in a hand; a single-count copy of {@code stack} serves as the icon. */
    public static LinkContext forHand(InteractionHand hand, ItemStack stack, ModuleLinks links, List<String> channels) {
        // Hand bindings fill the panel-only fields with BlockPos.ZERO and "" so write() always has
        // non-null values to send.
        return new LinkContext(Kind.HAND, hand, BlockPos.ZERO, "", links, stack.copyWithCount(1), channels);
    }

    /** Binding an installed panel module, by anchor and name. */
    public static LinkContext forPanel(BlockPos pos, String moduleName, ModuleLinks links, ItemStack icon, List<String> channels) {
        // The hand is unused for panel bindings but is still written, so MAIN_HAND fills it; check
        // kind before reading hand.
        return new LinkContext(Kind.PANEL, InteractionHand.MAIN_HAND, pos, moduleName, links, icon.copyWithCount(1), channels);
    }

    /** True when the module has at least one channel to link. */
    public boolean linkable() {
        // An empty channel list means there is nothing to link.
        return !channels.isEmpty();
    }

    /** True when the module's channels only receive. */
    public boolean receiver() {
        return ModuleIO.receiverOnly(channels);
    }

    /**
     * Field order here is the wire format and must match read() exactly; channels go as a VarInt
     * count followed by that many strings.
     */
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeEnum(kind);
        buf.writeEnum(hand);
        buf.writeBlockPos(pos);
        buf.writeUtf(moduleName);
        ModuleLinks.STREAM_CODEC.encode(buf, links);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, icon);
        buf.writeVarInt(channels.size());
        for (String channel : channels) buf.writeUtf(channel);
    }

    public static LinkContext read(RegistryFriendlyByteBuf buf) {
        Kind kind = buf.readEnum(Kind.class);
        InteractionHand hand = buf.readEnum(InteractionHand.class);
        BlockPos pos = buf.readBlockPos();
        String moduleName = buf.readUtf();
        ModuleLinks links = ModuleLinks.STREAM_CODEC.decode(buf);
        ItemStack icon = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        int count = buf.readVarInt();
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < count; i++) channels.add(buf.readUtf());
        // The icon is not copied again here; write() sends the single-count copy made by forHand
        // or forPanel.
        return new LinkContext(kind, hand, pos, moduleName, links, icon, channels);
    }
}
