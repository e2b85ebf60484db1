/*
 * Inspects Domum block items and works out what an AE network needs in order to craft a requested
 * amount of them. isDomumItem gates everything: the item must be a BlockItem whose block is an
 * IMateriallyTexturedBlock, and the stack must carry non-empty texture data. analyze reads the
 * material chosen for each block component and asks the bridge how much is stored and whether it
 * is being crafted or is craftable. It folds those answers into one DomumStatus inside a
 * DomumRecipe, while getOutputCount supplies the per-craft yield.
 */
package dev.velnemex.clipboard;

import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock;
import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.compat.DomumTextureData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public final class DomumRecipeService {
    private DomumRecipeService() {
    }

    public static boolean isDomumItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (!(stack.m_41720_() instanceof BlockItem blockItem)) {
            return false;
        }
        Block block = blockItem.m_40614_();
        if (!(block instanceof IMateriallyTexturedBlock)) {
            return false;
        }
        MaterialTextureData data = DomumTextureData.readFromItemStack(stack);
        return data != null && !data.isEmpty();
    }

    public static DomumRecipe analyze(MEColonyBridgeBlockEntity bridge, ItemStack target, int amountNeeded) {
        if (!isDomumItem(target) || amountNeeded <= 0) {
            return DomumRecipe.invalid(target);
        }

        BlockItem blockItem = (BlockItem) target.m_41720_();
        Block block = blockItem.m_40614_();
        IMateriallyTexturedBlock texturedBlock = (IMateriallyTexturedBlock) block;

        // Read again even though isDomumItem already checked it, because the component map below
        // comes from this data.
        MaterialTextureData textureData = DomumTextureData.readFromItemStack(target);
        if (textureData == null || textureData.isEmpty()) {
            return DomumRecipe.invalid(target);
        }

        int outputPerCraft = getOutputCount(target);
        // Rounds crafts up. For example, needing 10 of a block that yields 4 per craft gives
        // ceil(2.5) = 3 crafts and a total output of 12.
        int craftsRequired = Math.max(1, (int) Math.ceil(amountNeeded / (double) outputPerCraft));
        Map<ResourceLocation, Block> selectedMaterials = textureData.getTexturedComponents();

        List<MaterialRequirement> requirements = new ArrayList<>();
        boolean invalidRecipe = false;
        boolean missingWithoutPattern = false;
        boolean componentCrafting = false;
        boolean componentCraftable = false;
        boolean allStored = true;

        // Each component found in the texture data costs one of its material per craft. A missing
        // non-optional component marks the recipe invalid, while a missing optional component is
        // skipped and adds no requirement.
        for (IMateriallyTexturedBlockComponent component : texturedBlock.getComponents()) {
            Block selectedMaterial = selectedMaterials.get(component.getId());
            if (selectedMaterial == null) {
                if (!component.isOptional()) {
                    invalidRecipe = true;
                }
                continue;
            }

            ItemStack materialStack = new ItemStack(selectedMaterial);
            int requiredAmount = craftsRequired;
            long stored = bridge.getStoredAmount(materialStack);
            boolean enoughStored = stored >= requiredAmount;
            boolean crafting = bridge.isCrafting(materialStack);
            boolean craftable = bridge.isCraftable(materialStack);

            // For a material that is short, crafting takes precedence over craftable.
            // missingWithoutPattern is set only when the material is neither being crafted nor
            // craftable.
            if (!enoughStored) {
                allStored = false;
                if (crafting) {
                    componentCrafting = true;
                } else if (craftable) {
                    componentCraftable = true;
                } else {
                    missingWithoutPattern = true;
                }
            }

            requirements.add(new MaterialRequirement(
                    component.getId(),
                    materialStack,
                    requiredAmount,
                    stored,
                    enoughStored,
                    craftable,
                    crafting
            ));
        }

        // Precedence is INVALID, then NO_COMPONENT_PATTERN, then READY, then CRAFTING_COMPONENTS,
        // then COMPONENTS_CRAFTABLE. A block with no components leaves allStored true and comes
        // out READY with an empty material list.
        DomumStatus status;
        if (invalidRecipe) {
            status = DomumStatus.INVALID;
        } else if (missingWithoutPattern) {
            status = DomumStatus.NO_COMPONENT_PATTERN;
        } else if (allStored) {
            status = DomumStatus.READY;
        } else if (componentCrafting) {
            status = DomumStatus.CRAFTING_COMPONENTS;
        } else if (componentCraftable) {
            status = DomumStatus.COMPONENTS_CRAFTABLE;
        } else {
            status = DomumStatus.INVALID;
        }

        return new DomumRecipe(
                target.m_41777_(),
                outputPerCraft,
                craftsRequired,
                craftsRequired * outputPerCraft,
                List.copyOf(requirements),
                status
        );
    }

    public static int getOutputCount(ItemStack domumStack) {
        if (domumStack == null || domumStack.m_41619_()) {
            return 1;
        }
        if (!(domumStack.m_41720_() instanceof BlockItem blockItem)) {
            return 1;
        }
        // The yield is chosen from the lowercased simple class name of the block, so a subclass
        // with a different name falls back to 1. Null, non-block and unlisted items also give 1;
        // for example, a block of class PanelBlock gives 4.
        String className = blockItem.m_40614_().getClass().getSimpleName().toLowerCase();
        return switch (className) {
            case "shingleblock" -> 4;
            case "panelblock" -> 4;
            case "timberframeblock" -> 4;
            case "framedlightblock" -> 2;
            case "fancydoorblock" -> 2;
            case "fancytrapdoorblock" -> 2;
            case "paperwallblock" -> 6;
            default -> 1;
        };
    }

    public enum DomumStatus {
        READY,
        COMPONENTS_CRAFTABLE,
        CRAFTING_COMPONENTS,
        NO_COMPONENT_PATTERN,
        INVALID
    }

    public record DomumRecipe(
            ItemStack target,
            int outputPerCraft,
            int craftsRequired,
            int totalOutput,
            List<MaterialRequirement> materials,
            DomumStatus status
    ) {
        /**
         * Marks the result as invalid with zero crafts, zero output and no materials, while
         * outputPerCraft stays 1.
         */
        public static DomumRecipe invalid(ItemStack target) {
            return new DomumRecipe(
                    target == null ? ItemStack.f_41583_ : target.m_41777_(),
                    1,
                    0,
                    0,
                    List.of(),
                    DomumStatus.INVALID
            );
        }

        public boolean canVirtualCraftNow() {
            return status == DomumStatus.READY;
        }

        /**
         * True for every material being either stored or covered by a running or available craft.
         * NO_COMPONENT_PATTERN and INVALID are excluded.
         */
        public boolean canEventuallyCraft() {
            return status == DomumStatus.READY
                    || status == DomumStatus.COMPONENTS_CRAFTABLE
                    || status == DomumStatus.CRAFTING_COMPONENTS;
        }
    }

    /**
     * Describes one component's material, with requiredAmount equal to craftsRequired, the stored
     * amount the bridge reported and the bridge's craftable and crafting flags at the time of
     * analysis.
     */
    public record MaterialRequirement(
            ResourceLocation componentId,
            ItemStack material,
            int requiredAmount,
            long storedAmount,
            boolean enoughStored,
            boolean craftable,
            boolean crafting
    ) {
    }
}
