// Stand-in for Applied Energistics 2's AEItemKey (an item plus its NBT tag, without a count).
package appeng.api.stacks;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

/**
 * Only the item and its tag are kept and compared, whereas the Applied Energistics 2 key also
 * offers members this stub lacks, such as getId, getTag and matches(ItemStack).
 */
public final class AEItemKey extends AEKey {
    private final Item item;
    @Nullable private final CompoundTag tag;

    private AEItemKey(Item item, @Nullable CompoundTag tag) {
        this.item = item;
        this.tag = tag;
    }

    /** Null for a null or empty stack. */
    @Nullable
    public static AEItemKey of(@Nullable ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        CompoundTag tag = stack.m_41783_();
        return new AEItemKey(stack.m_41720_(), tag == null ? null : (CompoundTag) tag.m_6426_());
    }

    /** Null for a null item or air. */
    @Nullable
    public static AEItemKey of(@Nullable ItemLike like) {
        Item item = like == null ? null : like.m_5456_();
        return item == null || item == Items.f_41852_ ? null : new AEItemKey(item, null);
    }

    public Item getItem() {
        return item;
    }

    public ItemStack toStack() {
        return toStack(1);
    }

    public ItemStack toStack(int count) {
        ItemStack stack = new ItemStack(item, count);
        if (tag != null) {
            stack.m_41751_((CompoundTag) tag.m_6426_());
        }
        return stack;
    }

    @Override
    public CompoundTag toTag() {
        CompoundTag out = new CompoundTag();
        out.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(item)));
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    /** Null when the id is malformed or names no registered item. */
    @Nullable
    public static AEItemKey fromTag(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        if (id == null) {
            return null;
        }
        AEItemKey key = of(BuiltInRegistries.f_257033_.m_7745_(id));
        return key == null || !in.m_128425_("tag", 10) ? key : new AEItemKey(key.item, in.m_128469_("tag"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEItemKey other && other.item == item && Objects.equals(other.tag, tag);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(item) * 31 + Objects.hashCode(tag);
    }

    @Override
    public String toString() {
        return BuiltInRegistries.f_257033_.m_7981_(item) + (tag == null ? "" : tag.toString());
    }
}
