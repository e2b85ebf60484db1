// Stand-in for the launcher's log: sponge-mixin's warnings and errors go to System.err, the rest is dropped.
package net.minecraftforge.fml.loading.mixin;

import java.util.concurrent.atomic.AtomicInteger;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

public class AgentLogger extends LoggerAdapterAbstract {
    /** Failures logged so far; the agent fails a class whose weaving logged one. */
    static final AtomicInteger ERRORS = new AtomicInteger();

    public AgentLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "System.err";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching", t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        FormattedMessage formatted = new FormattedMessage(message, params);
        log(level, formatted.getMessage(), formatted.getThrowable());
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (level.compareTo(Level.WARN) > 0) {
            return;
        }
        // A warning with a cause is how sponge-mixin reports a mixin of a non-required config that failed.
        if (level != Level.WARN || t != null) {
            ERRORS.incrementAndGet();
        }
        System.err.println("[" + getId() + "/" + level + "] " + message);
        if (t != null) {
            t.printStackTrace();
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        return t;
    }
}
