package dev.velnemex.clipboard;

import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;

/**
 * Tracks, per thread, the request manager whose cancellations are currently being
 * run on behalf of the clipboard, so listeners can recognise them.
 */
public final class ClipboardRequestCancellation {
    private static final ThreadLocal<IRequestManager> ACTIVE = new ThreadLocal<>();

    private ClipboardRequestCancellation() { }

    public static boolean isActive(IRequestManager manager) {
        // A null manager is never reported as active.
        return manager != null && ACTIVE.get() == manager;
    }

    /**
     * The previous value is restored in finally, so nested runs and exceptions leave the outer
     * state intact. With no previous value the entry is removed, so no value is left on the
     * thread.
     */
    public static void run(IRequestManager manager, Runnable action) {
        IRequestManager previous = ACTIVE.get();
        ACTIVE.set(manager);
        try {
            action.run();
        } finally {
            if (previous == null) ACTIVE.remove();
            else ACTIVE.set(previous);
        }
    }
}
