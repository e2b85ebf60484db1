/*
 * Mixin into CraftingInput that gives each input four extra fields for its grid size and offset.
 * The injection on ofPositioned fills them on the input it returns, and velnemex$centerIndex later
 * passes them to CraftingGridOrigin's static helper.
 */
package dev.velnemex.mixin;

import dev.velnemex.recipes.CraftingGridOrigin;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stores the grid placement computed by the positioned crafting overload, so
 * {@link CraftingGridOrigin#centerIndex} can map indices of the positioned input
 * back onto the original grid.
 */
@Mixin(CraftingInput.class)
public abstract class CraftingInputOriginMixin implements CraftingGridOrigin {
    /**
     * These four fields stay at the int default of zero on any input whose origin is never set.
     */
    @Unique private int velnemex$width;
    @Unique private int velnemex$height;
    @Unique private int velnemex$left;
    @Unique private int velnemex$top;

    @Override
    public void velnemex$setOrigin(int width, int height, int left, int top) {
        this.velnemex$width = width;
        this.velnemex$height = height;
        this.velnemex$left = left;
        this.velnemex$top = top;
    }

    @Override
    public int velnemex$centerIndex(int trimmedWidth) {
        return CraftingGridOrigin.centerIndex(velnemex$width, velnemex$height, velnemex$left, velnemex$top, trimmedWidth);
    }

    /**
     * The hook runs at RETURN so that the Positioned result and its left and top offsets already
     * exist. The cast goes through Object because the compiler does not know that CraftingInput
     * implements CraftingGridOrigin, which only the applied mixin makes true.
     */
    @Inject(method = "ofPositioned", at = @At("RETURN"))
    private static void velnemex$rememberOrigin(int width, int height, List<ItemStack> items, CallbackInfoReturnable<CraftingInput.Positioned> cir) {
        CraftingInput.Positioned positioned = cir.getReturnValue();
        ((CraftingGridOrigin) (Object) positioned.input()).velnemex$setOrigin(width, height, positioned.left(), positioned.top());
    }
}
