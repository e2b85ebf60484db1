/*
 * Turns a Domum pattern stack into an AE2 pattern. The constructor decodes the target item and,
 * when it is a Domum item, reads its material texture data. Each textured component that has a
 * material becomes a one-item input, and the target, scaled by the pattern's output count, becomes
 * the single output. isValid reports whether every required component had a material. Equality and
 * hashing go by the pattern stack's key alone.
 */
package dev.velnemex.clipboard;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock;
import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;

import dev.velnemex.compat.DomumTextureData;
import dev.velnemex.item.DomumPatternItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * AE pattern details of a Domum pattern stack: one material item per textured component in,
 * the pattern's target times its output count out.
 */
public final class DomumPatternDetails implements IPatternDetails {
    /**
     * Key of the pattern stack itself; it alone decides equals and hashCode.
     */
    private final AEItemKey definition;
    private final ItemStack target;
    private final IInput[] inputs;
    private final GenericStack[] outputs;
    /**
     * False when the target is not a Domum item or a required component lacks a material; inputs
     * and outputs are built either way.
     */
    private final boolean valid;

    public DomumPatternDetails(ItemStack pattern, Level level) {
        this.definition = AEItemKey.of(pattern);
        this.target = DomumPatternItem.decodeTarget(pattern, level.m_9598_());
        List<IInput> found = new ArrayList<>();
        // Only a target passing isDomumItem has its block's components read; otherwise inputs stay
        // empty and the pattern is invalid.
        boolean ok = DomumRecipeService.isDomumItem(target);
        if (ok) {
            Block block = ((BlockItem) target.m_41720_()).m_40614_();
            MaterialTextureData data = DomumTextureData.readFromItemStack(target);
            // Optional components without a material are skipped; a required one without one
            // makes the pattern invalid.
            for (IMateriallyTexturedBlockComponent component : ((IMateriallyTexturedBlock) block).getComponents()) {
                Block material = data.getTexturedComponents().get(component.getId());
                if (material == null) {
                    // &= keeps an earlier failure. For example, a missing required material
                    // followed by a found one still leaves ok false.
                    ok &= component.isOptional();
                } else {
                    found.add(new MaterialInput(AEItemKey.of(new ItemStack(material))));
                }
            }
        }
        this.valid = ok;
        // Inputs follow component order. Two components sharing one material give two separate
        // one-item inputs, not one input of two.
        this.inputs = found.toArray(new IInput[0]);
        // An empty target gives no outputs; otherwise there is one output of the target key with
        // getOutputCount(pattern) as its amount.
        this.outputs = target.m_41619_()
                ? new GenericStack[0]
                : new GenericStack[] {new GenericStack(AEItemKey.of(target), DomumPatternItem.getOutputCount(pattern))};
    }

    public boolean isValid() {
        return valid;
    }

    public ItemStack getTargetStack() {
        // Returns a copy, so callers cannot alter the stored target.
        return target.m_41777_();
    }

    @Override
    public AEItemKey getDefinition() {
        return definition;
    }

    @Override
    public IInput[] getInputs() {
        return inputs;
    }

    @Override
    public GenericStack[] getOutputs() {
        return outputs;
    }

    @Override
    public GenericStack getPrimaryOutput() {
        // Reads index 0, so it expects a non-empty target.
        return outputs[0];
    }

    @Override
    public boolean equals(Object other) {
        // The decoded target and level play no part: details built from equal pattern stacks are
        // equal.
        return other instanceof DomumPatternDetails details && details.definition.equals(definition);
    }

    @Override
    public int hashCode() {
        return definition.hashCode();
    }

    /** Accepts exactly one material item per craft. */
    private record MaterialInput(AEItemKey material) implements IInput {
        @Override
        public GenericStack[] getPossibleInputs() {
            // One unit per input, and getMultiplier stays 1, so each craft consumes exactly one of
            // each material.
            return new GenericStack[] {new GenericStack(material, 1)};
        }

        @Override
        public long getMultiplier() {
            return 1;
        }

        @Override
        public boolean isValid(AEKey input, Level level) {
            // Only the exact material key matches; no substitutes are accepted.
            return material.equals(input);
        }

        @Override
        public @Nullable AEKey getRemainingKey(AEKey template) {
            // No remainder: the material is used up entirely.
            return null;
        }
    }
}
