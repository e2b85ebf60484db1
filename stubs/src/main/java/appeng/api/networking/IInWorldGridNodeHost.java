// Stand-in for Applied Energistics 2's IInWorldGridNodeHost (a block entity exposing a grid node on its sides).
package appeng.api.networking;

import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public interface IInWorldGridNodeHost {
    @Nullable
    IGridNode getGridNode(Direction side);
}
