// Stand-in for Applied Energistics 2's ICraftingSubmitResult (whether a job started).
package appeng.api.networking.crafting;

public interface ICraftingSubmitResult {
    boolean successful();
}
