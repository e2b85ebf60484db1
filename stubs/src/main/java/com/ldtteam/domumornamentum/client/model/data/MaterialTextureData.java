// Stand-in for Domum Ornamentum's MaterialTextureData (component id -> material block, kept in NBT as id strings).
package com.ldtteam.domumornamentum.client.model.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class MaterialTextureData {
    /** Key of the data in a textured block item's tag. */
    private static final String ITEM_KEY = "textureData";

    private final Map<ResourceLocation, Block> texturedComponents;

    public MaterialTextureData(Map<ResourceLocation, Block> texturedComponents) {
        this.texturedComponents = Collections.unmodifiableMap(new LinkedHashMap<>(texturedComponents));
    }

    public Map<ResourceLocation, Block> getTexturedComponents() {
        return texturedComponents;
    }

    public boolean isEmpty() {
        return texturedComponents.isEmpty();
    }

    /** Reads the entries back; malformed ids and unknown blocks are left out. */
    public static MaterialTextureData deserializeFromNBT(CompoundTag tag) {
        Map<ResourceLocation, Block> read = new LinkedHashMap<>();
        for (String key : tag.m_128431_()) {
            ResourceLocation component = ResourceLocation.m_135820_(key);
            ResourceLocation blockId = ResourceLocation.m_135820_(tag.m_128461_(key));
            if (component != null && blockId != null) {
                BuiltInRegistries.f_256975_.m_6612_(blockId).ifPresent(block -> read.put(component, block));
            }
        }
        return new MaterialTextureData(read);
    }

    /** Stores this data on the stack's tag under ITEM_KEY (component id -> block id) and returns the stack. */
    public ItemStack writeToItemStack(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        texturedComponents.forEach((component, block) ->
                tag.m_128359_(component.toString(), BuiltInRegistries.f_256975_.m_7981_(block).toString()));
        stack.m_41784_().m_128365_(ITEM_KEY, tag);
        return stack;
    }
}
