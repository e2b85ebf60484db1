// Stand-in for MineColonies' RecipeStorage (a recipe storage made by its builder; equal by content, not by source).
package com.minecolonies.api.crafting;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class RecipeStorage implements IRecipeStorage {
    private final List<ItemStorage> inputs;
    private final int gridSize;
    private final ItemStack primaryOutput;
    private final Block intermediate;
    private final ResourceLocation recipeSource;
    private final List<ItemStack> alternateOutputs;
    private final List<ItemStack> secondaryOutputs;
    private final ResourceLocation lootTable;
    private final String requiredTool;

    private RecipeStorage(Builder b) {
        inputs = List.copyOf(b.inputs);
        gridSize = b.gridSize;
        primaryOutput = b.primaryOutput.m_41777_();
        intermediate = b.intermediate;
        recipeSource = b.recipeId;
        alternateOutputs = List.copyOf(b.alternateOutputs);
        secondaryOutputs = List.copyOf(b.secondaryOutputs);
        lootTable = b.lootTable;
        requiredTool = b.requiredTool;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<ItemStorage> getInput() {
        return inputs;
    }

    @Override
    public ItemStack getPrimaryOutput() {
        return primaryOutput;
    }

    @Override
    public ResourceLocation getRecipeSource() {
        return recipeSource;
    }

    private static boolean sameStacks(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!ItemStack.m_41728_(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** Input kinds are compared with their amounts. */
    private static boolean sameInputs(List<ItemStorage> a, List<ItemStorage> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).equals(b.get(i)) || a.get(i).getAmount() != b.get(i).getAmount()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecipeStorage r && gridSize == r.gridSize
                && ItemStack.m_41728_(primaryOutput, r.primaryOutput) && sameInputs(inputs, r.inputs)
                && intermediate == r.intermediate && sameStacks(alternateOutputs, r.alternateOutputs)
                && sameStacks(secondaryOutputs, r.secondaryOutputs) && Objects.equals(lootTable, r.lootTable)
                && Objects.equals(requiredTool, r.requiredTool);
    }

    @Override
    public int hashCode() {
        return Objects.hash(primaryOutput.m_41720_(), primaryOutput.m_41613_(), inputs, gridSize);
    }

    public static final class Builder {
        private List<ItemStorage> inputs = List.of();
        private int gridSize = 1;
        private ItemStack primaryOutput = ItemStack.f_41583_;
        private Block intermediate;
        private ResourceLocation recipeId;
        private List<ItemStack> alternateOutputs = List.of();
        private List<ItemStack> secondaryOutputs = List.of();
        private ResourceLocation lootTable;
        private String requiredTool;

        public Builder withInputs(List<ItemStorage> inputs) { this.inputs = inputs; return this; }

        public Builder withGridSize(int gridSize) { this.gridSize = gridSize; return this; }

        public Builder withPrimaryOutput(ItemStack output) { this.primaryOutput = output; return this; }

        public Builder withIntermediate(Block intermediate) { this.intermediate = intermediate; return this; }

        public Builder withRecipeId(ResourceLocation recipeId) { this.recipeId = recipeId; return this; }

        public Builder withAlternateOutputs(List<ItemStack> outputs) { this.alternateOutputs = outputs; return this; }

        public Builder withSecondaryOutputs(List<ItemStack> outputs) { this.secondaryOutputs = outputs; return this; }

        public Builder withLootTable(ResourceLocation lootTable) { this.lootTable = lootTable; return this; }

        public Builder withRequiredTool(String tool) { this.requiredTool = tool; return this; }

        public RecipeStorage build() {
            return new RecipeStorage(this);
        }
    }
}
