// Stand-in for Minecraft: client-side translation lookup.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {}

    public static boolean exists(String key) {
        // Looks only in the English texts, not the selected language.
        return Language.has(key);
    }
}
