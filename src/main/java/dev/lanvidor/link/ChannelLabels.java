/*
 * Turns a module channel name into a display component. Names of the form button_<digits> share
 * one translation key that takes the number as an argument. Every other name gets its own key,
 * with a readable fallback built from the name.
 */
package dev.lanvidor.link;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

/**
 * Читаемые названия каналов из lang-файла мода; для «button_<n>» — один
 * общий ключ с номером, для остальных — запасной текст из самого имени.
 */
public final class ChannelLabels {

    private static final Pattern BUTTON_N = Pattern.compile("button_(\\d+)");

    private ChannelLabels() {
    }

    public static Component of(String channelName) {
        // Normalizing first lets differently written names match the pattern. For example, "
        // Button 3 " becomes "button_3", which gives the shared key with the argument "3".
        String normalized = channelName.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        Matcher button = BUTTON_N.matcher(normalized);
        if (button.matches()) {
            return Component.translatable("gui.create_dashpanel.channel.button_n", button.group(1));
        }
        return Component.translatableWithFallback("gui.create_dashpanel.channel." + normalized, prettify(channelName));
    }

    private static String prettify(String name) {
        String s = name.trim().replace('_', ' ');
        // Works on the raw name, not the normalized one: "led_red" becomes "Led red". A name of
        // only blanks trims to empty, so it is returned unchanged.
        return s.isEmpty() ? name : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
