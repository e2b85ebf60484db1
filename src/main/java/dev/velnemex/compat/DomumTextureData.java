package dev.velnemex.compat;

import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the {@code MaterialTextureData} payload DomumOrnamentum stores on its item instances. Only
 * call this once DomumOrnamentum is known to be loaded, since this class links its classes directly.
 */
public final class DomumTextureData {

    /** NBT key under which DomumOrnamentum stores the texture data on its item instances. */
    public static final String NBT_KEY = "textureData";

    private DomumTextureData() {}

    /**
     * The texture data stored on a DomumOrnamentum item instance, or {@code null} if the stack is
     * null or empty or doesn't carry a compound tag under {@link #NBT_KEY}.
     */
    public static @Nullable MaterialTextureData readFromItemStack(@Nullable ItemStack stack) {
        // Empty stacks are rejected first, even if they still carry a tag.
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        // A stack with no tag at all returns null below, before the key is checked.
        CompoundTag tag = stack.m_41783_();
        // 10 is the NBT compound tag type id.
        if (tag == null || !tag.m_128425_(NBT_KEY, 10)) {
            return null;
        }
        // Parsing the compound is left entirely to DomumOrnamentum; this method adds no checks on
        // its contents.
        return MaterialTextureData.deserializeFromNBT(tag.m_128469_(NBT_KEY));
    }
}
