package dev.velnemex.compat;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Reads and edits the custom data an item stack keeps in its NBT tag. */
public final class ItemData {
    private ItemData() {}

    /** The stack's tag, or null when it has none. */
    @Nullable
    public static CompoundTag get(ItemStack stack) {
        return stack.m_41783_();
    }

    /** Never null: the stack's tag, or an empty compound that is not attached to the stack. */
    public static CompoundTag read(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? new CompoundTag() : tag;
    }

    /** Runs the editor on the stack's tag, created when absent, and keeps the result on the stack. */
    public static void update(ItemStack stack, Consumer<CompoundTag> editor) {
        CompoundTag tag = stack.m_41784_();
        editor.accept(tag);
        stack.m_41751_(tag);
    }
}
