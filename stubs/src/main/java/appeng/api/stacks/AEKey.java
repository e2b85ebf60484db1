// Stand-in for Applied Energistics 2's AEKey (what a grid stores: here only items, see AEItemKey).
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;

public abstract class AEKey {
    public abstract CompoundTag toTag();
}
