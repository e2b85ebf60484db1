// Stand-in for Applied Energistics 2's ICraftingSubmitResult (whether a job started, and why not).
package appeng.api.networking.crafting;

import org.jetbrains.annotations.Nullable;

public interface ICraftingSubmitResult {
    boolean successful();

    /** Null on success, else a short reason such as "missing ingredients". */
    @Nullable
    String errorCode();
}
