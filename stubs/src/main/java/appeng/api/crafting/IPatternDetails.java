// Stand-in for Applied Energistics 2's IPatternDetails (a pattern's inputs and outputs).
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface IPatternDetails {
    /** The encoded pattern item this was decoded from. */
    AEItemKey getDefinition();

    IInput[] getInputs();

    /** What one craft makes; the first entry is the primary output. */
    GenericStack[] getOutputs();

    default GenericStack getPrimaryOutput() {
        return getOutputs()[0];
    }

    /** One input slot: one craft takes getMultiplier() times the amount of one of the possible inputs. */
    interface IInput {
        GenericStack[] getPossibleInputs();

        long getMultiplier();

        boolean isValid(AEKey input, Level level);

        /** What stays behind of the given input after a craft (a container item), or null. */
        @Nullable
        AEKey getRemainingKey(AEKey template);
    }
}
