// Stand-in for Applied Energistics 2's IActionHost (something acting on a grid through its node).
package appeng.api.networking.security;

import appeng.api.networking.IGridNode;

import org.jetbrains.annotations.Nullable;

public interface IActionHost {
    @Nullable
    IGridNode getActionableNode();
}
