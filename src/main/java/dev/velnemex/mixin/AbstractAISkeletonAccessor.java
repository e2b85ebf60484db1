/*
 * Gives mixin code read access to the worker citizen held by MineColonies' AbstractAISkeleton.
 * DeliverymanPickupMixin reads it by casting a worker AI to this interface.
 */
package dev.velnemex.mixin;

import com.minecolonies.api.entity.citizen.AbstractEntityCitizen;
import com.minecolonies.core.entity.ai.workers.AbstractAISkeleton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = AbstractAISkeleton.class, remap = false)
public interface AbstractAISkeletonAccessor {
    @Accessor(value = "worker", remap = false)
    AbstractEntityCitizen velnemex$getWorker();
}
