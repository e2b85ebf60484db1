// Stand-in for Minecraft's ItemStack: item, count, damage and NBT tag, with the SRG names the mod calls.
package net.minecraft.world.item;

import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    /**
     * Encodes {id, Count, tag?} as NBT (NbtOps is the only format here); parsing an unknown id gives
     * air, which reads as empty.
     */
    public static final Codec<ItemStack> f_41582_ = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            CompoundTag out = new CompoundTag();
            out.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())));
            out.m_128405_("Count", stack.m_41613_());
            if (stack.tag != null) {
                out.m_128365_("tag", stack.tag.m_6426_());
            }
            return DataResult.success((T) out);
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            if (!(input instanceof CompoundTag in) || !in.m_128425_("Count", 3) || ResourceLocation.m_135820_(in.m_128461_("id")) == null
                    || in.m_128441_("tag") && !in.m_128425_("tag", 10)) {
                return DataResult.error(() -> "Not an item stack: " + input);
            }
            ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(in.m_128461_("id"))), in.m_128451_("Count"));
            stack.tag = in.m_128441_("tag") ? in.m_128469_("tag").m_6426_() : null;
            return DataResult.success(stack);
        }
    };

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        count += amount;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : m_255036_(count);
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public int m_41741_() {
        return m_41720_().getMaxStackSize();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** A custom name in display.Name, else the item's name. */
    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            // Name is taken as plain text, while Minecraft parses it as a JSON text component, so
            // a JSON name shows here as raw text.
            return Component.m_237113_(display.m_128461_("Name"));
        }
        return m_41720_().getName(this);
    }

    public boolean m_204117_(TagKey<Item> key) {
        return key.contains(m_41720_());
    }

    public boolean m_41763_() {
        // There is no Unbreakable check, while in Minecraft a stack tagged Unbreakable is not
        // damageable.
        return !m_41619_() && item.getMaxDamage() > 0;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() {
        return m_41720_().getMaxDamage();
    }

    /** Adds damage; true when it reached the maximum (the caller removes the broken item). */
    public boolean m_220157_(int amount, RandomSource random, ServerPlayer player) {
        // random and player are unused, while Minecraft lets Unbreaking cancel points of damage
        // and fires the item-durability trigger for a server player.
        if (!m_41763_() || amount <= 0) {
            return false;
        }
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) {
            return a.m_41619_() && b.m_41619_();
        }
        return a.count == b.count && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(m_41720_());
    }
}
