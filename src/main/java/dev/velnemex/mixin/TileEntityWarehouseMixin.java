/*
 * Runs after TileEntityWareHouse.getMatchingItemStacksInWarehouse returns and adds matching stacks
 * from an adjacent MEColonyBridgeBlockEntity, found through BridgeLookup.findAdjacent. Callers
 * then receive warehouse and AE stacks in one list, each paired with a BlockPos. With no adjacent
 * bridge the original result is returned untouched.
 */
package dev.velnemex.mixin;

import com.minecolonies.api.util.Tuple;
import com.minecolonies.core.tileentities.TileEntityWareHouse;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.compat.BridgeLookup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TileEntityWareHouse.class, remap = false)
public abstract class TileEntityWarehouseMixin {
    @Inject(
            method = "getMatchingItemStacksInWarehouse",
            at = @At("RETURN"),
            cancellable = true,
            remap = false
    )
    private void velnemex$appendAeStacks(Predicate<ItemStack> predicate,
                                               CallbackInfoReturnable<List<Tuple<ItemStack, BlockPos>>> cir) {
        // The double cast gives the mixin instance its real warehouse type, which findAdjacent
        // needs.
        TileEntityWareHouse self = (TileEntityWareHouse) (Object) this;
        MEColonyBridgeBlockEntity bridge = BridgeLookup.findAdjacent(self);
        if (bridge == null) {
            return;
        }

        // The entries are copied into a new ArrayList instead of being added to the returned list,
        // so that list is never changed. Physical entries come first, then the bridge's entries.
        List<Tuple<ItemStack, BlockPos>> combined = new ArrayList<>(cir.getReturnValue());
        combined.addAll(bridge.getMatchingStacks(predicate));
        cir.setReturnValue(combined);
    }
}
