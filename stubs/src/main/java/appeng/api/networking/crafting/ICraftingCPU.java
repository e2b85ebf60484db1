// Stand-in for Applied Energistics 2's ICraftingCPU (runs one crafting job at a time).
package appeng.api.networking.crafting;

import org.jetbrains.annotations.Nullable;

public interface ICraftingCPU {
    /** Null while idle. */
    @Nullable
    CraftingJobStatus getJobStatus();
}
