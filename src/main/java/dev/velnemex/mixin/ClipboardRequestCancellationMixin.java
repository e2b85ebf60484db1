/*
 * Runs at the head of RequestHandler.onRequestCancelledDirectly. It skips a cancellation entirely
 * when ClipboardRequestCancellation reports being active for this handler's manager and the token
 * no longer maps to any request. In every other case the original cancellation runs unchanged.
 */
package dev.velnemex.mixin;

import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.requestsystem.management.handlers.RequestHandler;

import dev.velnemex.clipboard.ClipboardRequestCancellation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RequestHandler.class, remap = false)
public abstract class ClipboardRequestCancellationMixin {
    /**
     * Binds to the target class's own getManager, so the injected method can reach the request
     * manager.
     */
    @Shadow
    public abstract IRequestManager getManager();

    @Inject(
            method = "onRequestCancelledDirectly(Lcom/minecolonies/api/colony/requestsystem/token/IToken;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void velnemex$skipMissingChild(IToken<?> token, CallbackInfo callback) {
        IRequestManager manager = getManager();
        // isActive is checked first, so the token lookup happens only while clipboard cancellation
        // is active.
        if (ClipboardRequestCancellation.isActive(manager) && manager.getRequestForToken(token) == null) {
            callback.cancel();
        }
    }
}
