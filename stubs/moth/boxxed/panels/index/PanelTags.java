// Stand-in for the panels mod: its item tags.
package moth.boxxed.panels.index;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class PanelTags {
    private PanelTags() {}

    public static final class Items {
        public static final TagKey<Item> WRENCH = TagKey.<Item>create(ResourceLocation.fromNamespaceAndPath("panels", "wrenches"))
                .add(PanelItems.WRENCH);

        private Items() {}
    }
}
