// Stand-in for Applied Energistics 2's own pattern details (encode to and decode from an encoded pattern stack).
package appeng.crafting.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.core.AEContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Tag layout: "in" and "out" lists of {k: key, n: amount} ({} for an empty grid cell), "recipe" id, "subst", "fsubst". */
public final class AEPatternDetails implements IPatternDetails {
    private final AEItemKey definition;
    private final IInput[] inputs;
    private final GenericStack[] outputs;

    private AEPatternDetails(AEItemKey definition, IInput[] inputs, GenericStack[] outputs) {
        this.definition = definition;
        this.inputs = inputs;
        this.outputs = outputs;
    }

    /** One item kind; a craft takes multiplier of it. The stand-in's items have no container items. */
    private record Input(GenericStack[] getPossibleInputs, long getMultiplier) implements IInput {
        @Override
        public boolean isValid(AEKey input, Level level) {
            return Arrays.stream(getPossibleInputs).anyMatch(option -> option.what().equals(input));
        }

        @Override
        public AEKey getRemainingKey(AEKey template) {
            return null;
        }
    }

    @Override
    public AEItemKey getDefinition() {
        return definition;
    }

    @Override
    public IInput[] getInputs() {
        return inputs.clone();
    }

    @Override
    public GenericStack[] getOutputs() {
        return outputs.clone();
    }

    public static ItemStack encodeCrafting(CraftingRecipe recipe, ItemStack[] grid, ItemStack output, boolean subst,
            boolean fluidSubst) {
        List<GenericStack> cells = new ArrayList<>();
        for (ItemStack cell : grid) {
            cells.add(cell == null || cell.m_41619_() ? null : new GenericStack(AEItemKey.of(cell), cell.m_41613_()));
        }
        CompoundTag tag = encode(cells, List.of(new GenericStack(AEItemKey.of(output), output.m_41613_())), recipe);
        tag.m_128379_("subst", subst);
        tag.m_128379_("fsubst", fluidSubst);
        return stack(AEContent.CRAFTING_PATTERN, tag);
    }

    public static ItemStack encodeProcessing(GenericStack[] in, GenericStack[] out) {
        return stack(AEContent.PROCESSING_PATTERN, encode(Arrays.asList(in), Arrays.asList(out), null));
    }

    /** The output amount is read from the recipe when the pattern is decoded. */
    public static ItemStack encodeStonecutting(StonecutterRecipe recipe, AEItemKey in, AEItemKey out, boolean subst) {
        CompoundTag tag = encode(List.of(new GenericStack(in, 1)), List.of(new GenericStack(out, 1)), recipe);
        tag.m_128379_("subst", subst);
        return stack(AEContent.STONECUTTING_PATTERN, tag);
    }

    private static CompoundTag encode(List<GenericStack> in, List<GenericStack> out, @Nullable Recipe<?> recipe) {
        if (in.stream().allMatch(s -> s == null) || out.isEmpty() || out.stream().anyMatch(s -> s == null || s.what() == null)) {
            throw new IllegalArgumentException("a pattern needs inputs and outputs");
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("in", writeList(in));
        tag.m_128365_("out", writeList(out));
        if (recipe != null) {
            tag.m_128359_("recipe", recipe.m_6423_().toString());
        }
        return tag;
    }

    private static ListTag writeList(List<GenericStack> stacks) {
        ListTag list = new ListTag();
        for (GenericStack stack : stacks) {
            CompoundTag entry = new CompoundTag();
            if (stack != null && stack.what() != null) {
                entry.m_128365_("k", stack.what().toTag());
                entry.m_128356_("n", stack.amount());
            }
            list.add(entry);
        }
        return list;
    }

    private static ItemStack stack(EncodedPatternItem item, CompoundTag tag) {
        ItemStack stack = new ItemStack(item);
        stack.m_41751_(tag);
        return stack;
    }

    /** Null when the tag is malformed or (with a level) the recipe is gone. */
    @Nullable
    public static AEPatternDetails decode(ItemStack stack, @Nullable Level level) {
        CompoundTag tag = stack.m_41783_();
        if (!(stack.m_41720_() instanceof EncodedPatternItem item) || tag == null) {
            return null;
        }
        List<GenericStack> in = readList(tag.m_128437_("in", 10));
        List<GenericStack> out = readList(tag.m_128437_("out", 10));
        if (in == null || out == null || out.isEmpty()) {
            return null;
        }
        if (item.getKind() != EncodedPatternItem.Kind.PROCESSING && level != null) {
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("recipe"));
            Recipe<?> recipe = id == null ? null : level.m_7465_().m_44043_(id).orElse(null);
            boolean crafting = item.getKind() == EncodedPatternItem.Kind.CRAFTING;
            if (crafting ? !(recipe instanceof CraftingRecipe) : !(recipe instanceof StonecutterRecipe)) {
                return null;
            }
            if (!crafting) {
                int made = recipe.m_8043_(level.m_9598_()).m_41613_();
                out.set(0, new GenericStack(out.get(0).what(), Math.max(1, made)));
            }
        }
        List<IInput> inputs = new ArrayList<>();
        for (GenericStack input : in) {
            if (input != null) {
                // Each input offers only its own key, so the "subst" and "fsubst" flags the
                // encoders write are never read; AE2 with substitution on offers every item the
                // recipe's ingredient accepts.
                inputs.add(new Input(new GenericStack[]{new GenericStack(input.what(), 1)}, input.amount()));
            }
        }
        if (inputs.isEmpty() || out.contains(null)) {
            return null;
        }
        return new AEPatternDetails(AEItemKey.of(stack), inputs.toArray(IInput[]::new), out.toArray(GenericStack[]::new));
    }

    /** Null entries for empty cells; null list when an entry names no item. */
    @Nullable
    private static List<GenericStack> readList(ListTag list) {
        List<GenericStack> stacks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (!entry.m_128441_("k")) {
                stacks.add(null);
                continue;
            }
            AEItemKey key = AEItemKey.fromTag(entry.m_128469_("k"));
            if (key == null || entry.m_128454_("n") <= 0) {
                return null;
            }
            stacks.add(new GenericStack(key, entry.m_128454_("n")));
        }
        return stacks;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEPatternDetails other && other.definition.equals(definition);
    }

    @Override
    public int hashCode() {
        return definition.hashCode();
    }
}
