package dev.lanvidor.link;

import com.simibubi.create.api.behaviour.display.DisplayTarget;
import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import dev.lanvidor.LanviDor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.io.IOutput;
import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;
import moth.boxxed.panels.content.modules.SevenSegmentModule;
import moth.boxxed.panels.index.PanelBlockEntities;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lets a Create Display Link write text into panel display modules.
 *
 * <p>Each display module on a panel is one "line" (ordered top-to-bottom then
 * left-to-right). Text longer than {@link #MAX_TEXT} keeps its tail and is
 * pushed into the module.
 *
 * <p>Registered via the {@link DisplayTarget#BY_BLOCK_ENTITY} API — one
 * registration per panel block-entity type.
 */
public class PanelDisplayTarget extends DisplayTarget {

    /** First {@code -?integer} in a rendered value, for numeric-only outputs. */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");

    /** Maximum shown characters; longer values keep their tail. */
    private static final int MAX_TEXT = 16;

    /**
     * Create calls this for each line. The line's text is written into the
     * matching display module and, on the server, the change is pushed to clients.
     */
    @Override
    public void acceptText(int line, List<MutableComponent> text, DisplayLinkContext context) {
        // Any block entity that is not a panel is ignored.
        if (!(context.getTargetBlockEntity() instanceof AbstractPanelBlockEntity panel)) return;
        List<Module> displays = displays(panel);
        // Line indices are recomputed on every call, so adding, removing or moving a display
        // module shifts which module each line feeds.
        if (line < 0 || line >= displays.size()) return;

        StringBuilder joined = new StringBuilder();
        // Only the plain string of each component is kept, so styling is lost.
        for (MutableComponent part : text) joined.append(part.getString());
        if (write(displays.get(line), joined.toString().trim())) {
            Level level = panel.getLevel();
            if (level != null && !level.isClientSide) {
                panel.setChanged();
                BlockState state = panel.getBlockState();
                level.sendBlockUpdated(panel.getBlockPos(), state, state, 3);
            }
        }
    }

    /**
     * Create asks for the line count and per-line character capacity before any
     * text is accepted. Report one line for an empty/invalid panel so the block
     * can still be selected as a target.
     */
    @Override
    public DisplayTargetStats provideStats(DisplayLinkContext context) {
        int lines = 1;
        if (context.getTargetBlockEntity() instanceof AbstractPanelBlockEntity panel) {
            // An empty panel still reports 1 line, so it can be selected as a target.
            lines = Math.max(1, displays(panel).size());
        }
        return new DisplayTargetStats(lines, MAX_TEXT, this);
    }

    /** Display modules sorted top-to-bottom then left-to-right (on-screen line order). */
    private static List<Module> displays(AbstractPanelBlockEntity panel) {
        List<Module> result = new ArrayList<>();
        for (Object o : panel.getModules().values()) {
            Module module = (Module) o;
            if (ModuleIO.isDisplay(module) && canShow(module)) result.add(module);
        }
        // For example, modules at (0,1), (2,0) and (0,0) map to lines in the order (0,0), (2,0),
        // (0,1).
        result.sort(Comparator.<Module>comparingInt(m -> m.getPos().y())
                .thenComparingInt(m -> m.getPos().x()));
        return result;
    }

    /** Whether the module can show a value (7-seg, a string field, or a numeric output). */
    private static boolean canShow(Module module) {
        // This must accept the same three kinds that write() handles. Otherwise a line would exist
        // that can never be written.
        return module instanceof SevenSegmentModule || stringField(module) != null || module instanceof IOutput;
    }

    /**
     * Pushes {@code text} into the module. 7-seg sets its string; otherwise a
     * known string display field; otherwise a numeric output (parses a number).
     * Returns whether something was written.
     */
    private static boolean write(Module module, String text) {
        // Too-long text keeps its tail.
        String shown = text.length() > MAX_TEXT ? text.substring(text.length() - MAX_TEXT) : text;
        // A 7-seg module is checked first, so it never falls through to the reflective or numeric
        // paths.
        if (module instanceof SevenSegmentModule seven) {
            seven.display = shown;
            return true;
        }
        Field field = stringField(module);
        if (field != null) {
            try {
                field.set(module, shown);
                return true;
            } catch (IllegalAccessException | RuntimeException ignored) {
                return false;
            }
        }
        if (module instanceof IOutput output) {
            // The number is taken from the untrimmed-length text, not the tail-kept text. For
            // example, "Speed: 24 rpm" gives 24, clamped to 15, and "-5" gives 0.
            Matcher m = NUMBER.matcher(text);
            if (m.find()) {
                try {
                    // Parsing throws when the digits overflow an int. In that case nothing is
                    // written.
                    output.setAnalog(Math.max(0, Math.min(15, Integer.parseInt(m.group()))));
                    return true;
                } catch (NumberFormatException ignored) { /* no value to show */ }
            }
        }
        return false;
    }

    /** The module's public {@code String} display field, if any. */
    private static Field stringField(Module module) {
        // "displayText" wins over "display". getField finds only public fields, including
        // inherited ones.
        for (String name : new String[] {"displayText", "display"}) {
            try {
                Field f = module.getClass().getField(name);
                // A field with the right name but a non-String type is skipped, and the next name
                // is tried.
                if (f.getType() != String.class) continue;
                return f;
            } catch (NoSuchFieldException | RuntimeException ignored) { /* try next */ }
        }
        return null;
    }

    /** Registers this panel display as a Create Display Link target. */
    public static void register() {
        try {
            SimpleRegistry registry = DisplayTarget.BY_BLOCK_ENTITY;
            PanelDisplayTarget target = new PanelDisplayTarget();
            // One shared target instance serves all three panel block-entity types.
            for (Supplier type : List.of(
                    PanelBlockEntities.PANEL,
                    PanelBlockEntities.WALL_PANEL,
                    PanelBlockEntities.CEILING_PANEL)) {
                registry.register(type.get(), target);
            }
        } catch (Throwable t) {
            // Any failure, including linkage errors, is logged and not rethrown. Types registered
            // before the failure stay registered.
            LanviDor.LOGGER.warn("Could not register the Display Link target for DashPanel panels", t);
        }
    }
}
