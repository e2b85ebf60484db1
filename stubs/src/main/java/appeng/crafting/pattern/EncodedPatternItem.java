// Stand-in for Applied Energistics 2's encoded pattern items (crafting, processing, stonecutting; the pattern lives in the stack's tag).
package appeng.crafting.pattern;

import net.minecraft.world.item.Item;

public final class EncodedPatternItem extends Item {
    public enum Kind { CRAFTING, PROCESSING, STONECUTTING }

    private final Kind kind;

    public EncodedPatternItem(Item.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }
}
