// Stand-in for Forge's Event (base of every posted event, with a cancel flag).
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }

}
