// Stand-in for Applied Energistics 2's KeyCounter (amounts per key, iterated in insertion order).
package appeng.api.stacks;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.Iterator;

public final class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
    private final Object2LongLinkedOpenHashMap<AEKey> amounts = new Object2LongLinkedOpenHashMap<>();

    public void add(AEKey key, long amount) {
        if (amount != 0) {
            set(key, amounts.getLong(key) + amount);
        }
    }

    /** Subtracts; an amount that reaches zero drops its entry. */
    public void remove(AEKey key, long amount) {
        add(key, -amount);
    }

    public void addAll(KeyCounter other) {
        for (var entry : other) {
            add(entry.getKey(), entry.getLongValue());
        }
    }

    public void clear() {
        amounts.clear();
    }

    public long get(AEKey key) {
        return amounts.getLong(key);
    }

    public boolean isEmpty() {
        return amounts.isEmpty();
    }

    public KeyCounter copy() {
        KeyCounter copy = new KeyCounter();
        copy.addAll(this);
        return copy;
    }

    /**
     * An amount that reaches zero is dropped here at once, while AE2's KeyCounter keeps zero
     * entries until removeZeros is called.
     */
    private void set(AEKey key, long amount) {
        if (amount == 0) {
            amounts.removeLong(key);
        } else {
            amounts.put(key, amount);
        }
    }

    @Override
    public Iterator<Object2LongMap.Entry<AEKey>> iterator() {
        return amounts.object2LongEntrySet().iterator();
    }

    @Override
    public String toString() {
        return amounts.toString();
    }
}
