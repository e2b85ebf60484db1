/*
 * Tracks an auto-supply crafting attempt: started marks it waiting, failed clears both flags and
 * delays the next try by 100 time units, and delivered ends the wait.
 */
package dev.velnemex.clipboard;

public final class AutoSupplyAttempt {
    public boolean calculating;
    public boolean waiting;
    public long nextTry;
    public String status = "Waiting";

    public boolean maySubmit(int failures, long gameTime) {
        // Fewer than three failures, nothing calculating or waiting, and the delay elapsed are all
        // required.
        return failures < 3 && !calculating && !waiting && gameTime >= nextTry;
    }

    /** Records a failed attempt and returns the updated failure count, capped at 3. */
    public int failed(int failures, long gameTime, String message) {
        calculating = false;
        waiting = false;
        nextTry = gameTime + 100L;
        int next = Math.min(3, failures + 1);
        status = (next >= 3 ? "Unable to craft" : "Retry pending") + " (" + next + "/3): " + message;
        return next;
    }

    public void started() {
        calculating = false;
        waiting = true;
        status = "Crafting";
    }

    public void delivered() {
        waiting = false;
        // A zero nextTry passes the time check for any non-negative gameTime.
        nextTry = 0L;
    }
}
