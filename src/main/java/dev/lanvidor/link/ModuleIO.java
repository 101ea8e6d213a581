package dev.lanvidor.link;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.io.IInput;
import moth.boxxed.panels.api.module.io.IMultiInput;
import moth.boxxed.panels.api.module.io.IMultiOutput;
import moth.boxxed.panels.api.module.io.IOutput;

/**
 * Доступ к входам и выходам модулей через порты moth-api.
 *
 * Канал кодируется префиксом: «in:» для {@link IInput} и
 * {@link IMultiInput}, «out:» для {@link IOutput} и {@link IMultiOutput}, имя после
 * двоеточия — имя порта («button_3», «led_red» …); пустое имя — основной порт.
 */
public final class ModuleIO {

    public static final String IN = "in:";
    public static final String OUT = "out:";

    /**
     * Модули-индикаторы, узнаваемые по имени класса: каналов не отдают.
     */
    private static final Pattern DISPLAY = Pattern.compile(
            "(?i).*(SevenSegment|NixieTube|Gauge|Screen|DisplayBoard|Label|Note|Paper|Deco|Book|Radar|PanelView).*");

    private ModuleIO() {
    }

    public static boolean isDisplay(Module module) {
        // The pattern wraps the names in .* and is case-insensitive, so any class name that
        // contains one of them counts, e.g. "MyGaugeModule".
        return DISPLAY.matcher(module.getClass().getSimpleName()).matches();
    }

    public static boolean isTransmitter(String channel) {
        return channel.startsWith(IN);
    }

    /**
     * Имя после префикса: «in:button_3» → «button_3», «out:power» → «power»,
     * «in:» (основной вход) → «».
     */
    public static String channelName(String channel) {
        // With no ':' indexOf gives -1, and the whole string is returned.
        return channel.substring(channel.indexOf(':') + 1);
    }

    /**
     * Каналы модуля: основные вход и выход и именованные порты.
     * Для индикаторов, отсутствующего модуля и при ошибке — пустой список.
     */
    public static List<String> channels(Module module) {
        List<String> result = new ArrayList<>();
        // Each call returns a new mutable list.
        if (module == null || isDisplay(module)) return result;
        try {
            if (module instanceof IInput) result.add(IN);
            if (module instanceof IOutput) result.add(OUT);
            // The callbacks only record port names; the values they receive are ignored.
            if (module instanceof IMultiInput multiIn) multiIn.getValues((name, value) -> result.add(IN + name));
            if (module instanceof IMultiOutput multiOut) multiOut.setValues((name, value) -> result.add(OUT + name));
        } catch (Throwable t) {
            // A partial list is dropped, so a failing module reports no channels at all.
            result.clear();
        }
        return result;
    }

    /**
     * true, если список каналов не пуст и в нём нет передающих.
     */
    public static boolean receiverOnly(List<String> channels) {
        // An empty list counts as not receiver-only.
        if (channels.isEmpty()) return false;
        for (String c : channels) if (isTransmitter(c)) return false;
        return true;
    }

    public static int read(Module module, String channel) {
        String name = channelName(channel);
        if (name.isEmpty()) return module instanceof IInput in ? in.getAnalog() : 0;
        if (module instanceof IMultiInput multi) {
            // Array holder, because the lambda cannot assign a local. An unknown name reads 0, and
            // with duplicate names the last match wins.
            int[] out = {0};
            multi.getValues((n, value) -> {
                if (name.equals(n)) out[0] = value.getAnalog();
            });
            return out[0];
        }
        return 0;
    }

    public static void write(Module module, String channel, int value) {
        String name = channelName(channel);
        if (name.isEmpty()) {
            if (module instanceof IOutput out) out.setAnalog(value);
            return;
        }
        if (module instanceof IMultiOutput multi) {
            // Only the port with this exact name is written; an unknown name writes nothing.
            multi.setValues((n, output) -> {
                if (name.equals(n)) output.setAnalog(value);
            });
        }
    }
}
