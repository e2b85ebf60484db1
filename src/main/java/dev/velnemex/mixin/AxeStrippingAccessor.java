/*
 * Exposes AxeItem's static STRIPPABLES map, which pairs each block with its stripped block. The
 * AssertionError body is replaced when the accessor mixin is applied.
 */
package dev.velnemex.mixin;

import java.util.Map;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AxeItem.class)
public interface AxeStrippingAccessor {
    @Accessor("STRIPPABLES")
    static Map<Block, Block> velnemex$getStrippables() {
        throw new AssertionError();
    }
}
