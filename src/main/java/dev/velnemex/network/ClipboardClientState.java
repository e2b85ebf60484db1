/*
 * Keeps the latest snapshot in one static field shared by all callers, replacing it on each set
 * and dropping it on clear.
 */
package dev.velnemex.network;

import org.jetbrains.annotations.Nullable;

public final class ClipboardClientState {
    /**
     * Null until setSnapshot is first called and again after clear, so callers of getSnapshot must
     * handle null.
     */
    private static @Nullable ClipboardSnapshotPayload snapshot;

    private ClipboardClientState() {
    }

    public static void setSnapshot(ClipboardSnapshotPayload newSnapshot) {
        snapshot = newSnapshot;
    }

    public static @Nullable ClipboardSnapshotPayload getSnapshot() {
        return snapshot;
    }

    public static void clear() {
        snapshot = null;
    }
}
