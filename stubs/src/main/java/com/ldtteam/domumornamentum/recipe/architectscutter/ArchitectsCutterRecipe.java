// Stand-in for Domum Ornamentum's ArchitectsCutterRecipe (slot i holds component i's material; makes the textured block item).
package com.ldtteam.domumornamentum.recipe.architectscutter;

import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock;
import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import com.ldtteam.domumornamentum.recipe.ModRecipeTypes;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class ArchitectsCutterRecipe implements Recipe<Container> {
    /** Reads {"block": "ns:path", "count": n} (count defaults to 1). */
    public static final RecipeSerializer<ArchitectsCutterRecipe> SERIALIZER = (id, json) -> new ArchitectsCutterRecipe(id,
            new ResourceLocation(json.get("block").getAsString()), json.has("count") ? json.get("count").getAsInt() : 1);

    private final ResourceLocation id;
    private final ResourceLocation blockName;
    private final int count;

    public ArchitectsCutterRecipe(ResourceLocation id, ResourceLocation blockName, int count) {
        this.id = id;
        this.blockName = blockName;
        this.count = count;
    }

    /** Id of the textured block this recipe makes. */
    public ResourceLocation getBlockName() {
        return blockName;
    }

    private Block block() {
        return BuiltInRegistries.f_256975_.m_7745_(blockName);
    }

    /** Component id -> material from the input slots, or null when a required one is missing or invalid. */
    private Map<ResourceLocation, Block> materials(Container input) {
        if (!(block() instanceof IMateriallyTexturedBlock textured)) {
            return null;
        }
        Map<ResourceLocation, Block> chosen = new LinkedHashMap<>();
        int slot = 0;
        for (IMateriallyTexturedBlockComponent component : textured.getComponents()) {
            ItemStack stack = slot < input.m_6643_() ? input.m_8020_(slot) : ItemStack.f_41583_;
            slot++;
            if (stack.m_41619_()) {
                if (component.isOptional()) {
                    continue;
                }
                return null;
            }
            if (!(stack.m_41720_() instanceof BlockItem item)
                    || !item.m_40614_().m_49966_().m_204336_(component.getValidSkins())) {
                return null;
            }
            chosen.put(component.getId(), item.m_40614_());
        }
        return chosen.isEmpty() ? null : chosen;
    }

    @Override
    public boolean m_5818_(Container input, Level level) {
        return materials(input) != null;
    }

    @Override
    public ItemStack m_5874_(Container input, RegistryAccess access) {
        Map<ResourceLocation, Block> chosen = materials(input);
        return chosen == null ? ItemStack.f_41583_
                : new MaterialTextureData(chosen).writeToItemStack(new ItemStack(block(), count));
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return block() instanceof IMateriallyTexturedBlock textured && width * height >= textured.getComponents().size();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return new ItemStack(block(), count);
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return SERIALIZER;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipeTypes.ARCHITECTS_CUTTER.get();
    }
}
