/*
 * Checks the link rules below world level: how LinkOptions clamp, reduce and decode, which
 * ModuleLinks entries stay, what channels and values ModuleIO finds, how ModuleState samples per
 * tick, and how a ModuleLinkable sends and applies strengths. Modules are put straight into an
 * unplaced panel block entity. Only the last test starts a Game, to follow PanelLinkManager's
 * claims through renames, removals and replaced panels.
 */
package dev.lanvidor.link;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.Codec;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.lanvidor.LanviDor;
import dev.lanvidor.TestHost;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.module.io.IInput;
import moth.boxxed.panels.api.module.io.IMultiInput;
import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;
import moth.boxxed.panels.content.modules.LampModule;
import moth.boxxed.panels.content.modules.PortsModule;
import moth.boxxed.panels.index.PanelBlocks;
import moth.boxxed.panels.index.PanelItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.Game;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class LinkRulesTest {
    private static final LinkOptions D = LinkOptions.DEFAULT;
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * A lever-typed module whose value can be set outside 0 to 15 and whose listing offers port
     * "a" and then throws; the test expects no channels at all from it, not a partial list.
     */
    static class Odd extends Module implements IInput, IMultiInput {
        int value;

        Odd() {
            super(ModuleType.LEVER, 0, 0);
        }

        @Override
        public int getAnalog() {
            return value;
        }

        @Override
        public void getValues(BiConsumer<String, IInput> consumer) {
            consumer.accept("a", this);
            throw new IllegalStateException();
        }
    }

    private static ModuleLink link(LinkOptions options) {
        return new ModuleLink(new ItemStack(Items.RED_DYE), new ItemStack(Items.BLUE_DYE), options);
    }

    /**
     * Adds a module by hand, without an item, at an x equal to the current module count.
     */
    private static Module add(AbstractPanelBlockEntity panel, ModuleType type, String name) {
        Module module = type.create(panel.getModules().size(), 0);
        module.setName(name);
        panel.getModules().put(name, module);
        return module;
    }

    @Test
    void optionsAreClampedResetAndDecodedWithDefaults() {
        // Setting one option clamps it: sensitivity 500 gives 200, and return speed 0 gives 1.
        assertEquals(200, LinkOptions.Opt.SENSITIVITY.set(D, 500).sensitivity());
        assertEquals(1, LinkOptions.Opt.RETURN_SPEED.set(D, 0).returnSpeed());
        LinkOptions wild = new LinkOptions(true, SignalMode.PULSE, 16, 99, 20, 5, 3000, 0, 0, true);
        // sanitized() clamps each field: 16 and 99 to 15, 20 to 14, 5 up to 10, 3000 to 2000, and
        // both zeros to 1.
        assertEquals(new LinkOptions(true, SignalMode.PULSE, 15, 15, 14, 10, 2000, 1, 1, true), wild.sanitized());
        LinkOptions stored = new LinkOptions(true, SignalMode.TOGGLE, 5, 10, 3, 150, 500, 50, 3, true);
        // effective() keeps only inversion and full here; TOGGLE and the rest return to their
        // defaults.
        assertEquals(LinkOptions.Opt.FULL.set(D.withInverted(true), 10), stored.effective());

        Codec<LinkOptions> codec = LinkOptions.MAP_CODEC.codec();
        // Missing keys decode to defaults. In the tag below, deadzone 20 clamps to 14, while full
        // 99 and step 0 come out equal to D's values.
        assertEquals(D, codec.decode(new CompoundTag()));
        CompoundTag tag = new CompoundTag();
        tag.putInt("full", 99);
        tag.putInt("deadzone", 20);
        tag.putInt("step", 0);
        assertEquals(LinkOptions.Opt.DEADZONE.set(D, 14), codec.decode(tag));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        LinkOptions.STREAM_CODEC.encode(buf, wild);
        // The stream codec returns sanitized values.
        assertEquals(wild.sanitized(), LinkOptions.STREAM_CODEC.decode(buf));
    }

    @Test
    void linksKeepOnlyMeaningfulEntries() {
        // ModuleLinks drops entries equal to ModuleLink.EMPTY but keeps empty stacks with inverted
        // options; with(key, EMPTY) removes a key.
        ModuleLink inverted = new ModuleLink(ItemStack.EMPTY, ItemStack.EMPTY, D.withInverted(true));
        ModuleLinks links = new ModuleLinks(Map.of("in:", link(D), "out:", ModuleLink.EMPTY, "in:up", inverted));
        assertEquals(Map.of("in:", link(D), "in:up", inverted), links.map());
        assertTrue(links.with("in:", ModuleLink.EMPTY).with("in:up", ModuleLink.EMPTY).isEmpty());
    }

    @Test
    void channelsPortsAndHeldValues() {
        // Keys are "in:" or "out:" plus a port name, which is empty for a single-value module;
        // displays have none.
        assertEquals(List.of("in:"), ModuleIO.channels(ModuleType.LEVER.create(0, 0)));
        assertEquals(List.of("out:"), ModuleIO.channels(ModuleType.LAMP.create(0, 0)));
        assertEquals(List.of("in:button_1", "in:button_2", "in:button_3"), ModuleIO.channels(ModuleType.BUTTON_ROW.create(0, 0)));
        assertEquals(List.of("out:led_red", "out:led_green"), ModuleIO.channels(ModuleType.LED_PAIR.create(0, 0)));
        for (ModuleType display : List.of(ModuleType.SEVEN_SEGMENT, ModuleType.SCREEN, ModuleType.GAUGE))
            assertEquals(List.of(), ModuleIO.channels(display.create(0, 0)));
        Odd odd = new Odd();
        assertEquals(List.of(), ModuleIO.channels(odd));

        Module dpad = ModuleType.DPAD.create(0, 0);
        dpad.toggle(0.9);
        assertEquals(15, ModuleIO.read(dpad, "in:press"));
        assertEquals(0, ModuleIO.read(dpad, "in:up"));
        PortsModule leds = (PortsModule) ModuleType.LED_PAIR.create(0, 0);
        ModuleIO.write(leds, "out:led_green", 7);
        // A write to a port the pair lacks is ignored.
        ModuleIO.write(leds, "out:led", 9);
        assertEquals(List.of(0, 7), List.of(leds.getPort("led_red"), leds.getPort("led_green")));

        // ModuleState samples input channels once per tick and clamps them: 20 reads as 15, a
        // second refresh at tick 1 keeps 15 despite -3, and tick 2 gives 0. Output channels read
        // 0.
        ModuleState state = new ModuleState();
        state.setChannels(List.of("in:", "out:"));
        odd.value = 20;
        state.refresh(null, odd, 1);
        assertEquals(15, state.raw("in:"));
        assertEquals(0, state.raw("out:"));
        odd.value = -3;
        state.refresh(null, odd, 1);
        assertEquals(15, state.raw("in:"));
        state.refresh(null, odd, 2);
        assertEquals(0, state.raw("in:"));
    }

    @Test
    void nodesTransmitAndReceiveThroughTheirOptions() {
        AbstractPanelBlockEntity panel = (AbstractPanelBlockEntity) PanelBlocks.PANEL.newBlockEntity(POS, PanelBlocks.PANEL.defaultBlockState());
        Module lever = add(panel, ModuleType.LEVER, "lever");
        LampModule lamp = (LampModule) add(panel, ModuleType.LAMP, "lamp");
        ModuleState state = new ModuleState();
        state.setChannels(List.of("in:"));
        ModuleLinkable transmitter = new ModuleLinkable(panel, "lever", "in:", link(D.withInverted(true)), state);
        // poll reports a change in sent strength: the lever starts off, so inversion sends 15, and
        // once switched on it sends 0.
        assertTrue(transmitter.poll(1));
        assertEquals(15, transmitter.getTransmittedStrength());
        lever.toggle(0);
        assertTrue(transmitter.poll(2));
        assertEquals(0, transmitter.getTransmittedStrength());

        ModuleLinkable full = new ModuleLinkable(panel, "lamp", "out:", link(LinkOptions.Opt.FULL.set(D, 10)), new ModuleState());
        // A received 20 with FULL 10 shows as 10, and 8 inverted shows as 15 - 8 = 7; without the
        // lamp the node is not alive.
        full.setReceivedStrength(20);
        assertEquals(10, lamp.getAnalog());
        ModuleLinkable inverted = new ModuleLinkable(panel, "lamp", "out:", link(D.withInverted(true)), new ModuleState());
        inverted.setReceivedStrength(8);
        assertEquals(7, lamp.getAnalog());
        panel.getModules().remove("lamp");
        assertFalse(inverted.isAlive());
    }

    @Test
    void claimsRenamesRemovalsAndReplacedPanels() {
        Game game = TestHost.start();
        game.place(POS, PanelBlocks.PANEL.defaultBlockState());
        AbstractPanelBlockEntity panel = (AbstractPanelBlockEntity) game.level.getBlockEntity(POS);
        ModuleLinks links = new ModuleLinks(Map.of("in:", link(D)));
        ItemStack held = new ItemStack(PanelItems.LEVER);
        held.set(LanviDor.LINK_COMPONENT.get(), links);
        // Aiming the linked lever at the panel for one tick, without using it, leaves a claim. The
        // lamp added next does not take it, but a lever added 40 ticks later does.
        game.give(InteractionHand.MAIN_HAND, held);
        game.aim(POS, new Vec3(0.5, 65, 0.5));
        game.tick(1);
        game.give(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        add(panel, ModuleType.LAMP, "lamp");
        game.tick(39);
        add(panel, ModuleType.LEVER, "a");
        game.tick(1);
        assertEquals(Map.of("a", links), PanelLinkManager.getLinks(panel));

        // Renaming carries the links to the new name.
        panel.renameModule("a", "b");
        PanelLinkManager.setLinks(panel, "lamp", links);
        game.tick(10);
        assertEquals(Set.of("b", "lamp"), PanelLinkManager.getLinks(panel).keySet());
        // With the lamp removed, the lever renamed again and lever "d" added, no entries are
        // expected to remain.
        panel.getModules().remove("lamp");
        panel.renameModule("b", "c");
        add(panel, ModuleType.LEVER, "d");
        game.tick(10);
        assertTrue(PanelLinkManager.getLinks(panel).isEmpty());

        // This claim is checked a tick later than the first one and has expired, which fixes the
        // claim's lifetime to within a tick.
        PanelLinkManager.registerPending(game.level, POS, PanelItems.LEVER, links, game.serverPlayer.getUUID());
        game.tick(40);
        add(panel, ModuleType.LEVER, "e");
        game.tick(1);
        assertTrue(PanelLinkManager.getLinks(panel).isEmpty());

        PanelLinkManager.setLinks(panel, "e", links);
        panel.getModule("e").toggle(0);
        BlockPos far = new BlockPos(20, 64, 0);
        game.place(far, AllBlocks.REDSTONE_LINK.getDefaultState());
        LinkBehaviour receiver = BlockEntityBehaviour.get(game.level.getBlockEntity(far), LinkBehaviour.TYPE);
        receiver.setFrequency(new ItemStack(Items.RED_DYE), new ItemStack(Items.BLUE_DYE));
        game.tick(1);
        assertEquals(15, receiver.getReceivedStrength());
        // trackAndInit on the replacing panel takes the old lever off the network at once.
        game.place(POS, PanelBlocks.PANEL.defaultBlockState());
        AbstractPanelBlockEntity replaced = (AbstractPanelBlockEntity) game.level.getBlockEntity(POS);
        PanelLinkManager.trackAndInit(replaced);
        assertEquals(0, receiver.getReceivedStrength());
        add(replaced, ModuleType.LEVER, "f").toggle(0);
        PanelLinkManager.setLinks(replaced, "f", links);
        game.tick(1);
        assertEquals(15, receiver.getReceivedStrength());
        // Replacing the panel again without trackAndInit drops the signal after one tick.
        game.place(POS, PanelBlocks.PANEL.defaultBlockState());
        game.tick(1);
        assertEquals(0, receiver.getReceivedStrength());
    }
}
