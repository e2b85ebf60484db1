// Stand-in for Applied Energistics 2's storage cell (an unbounded item store; a node offers it as its ItemStorage service).
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import net.minecraft.world.item.ItemStack;

public class ItemStorage implements MEStorage {
    private final KeyCounter items = new KeyCounter();

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (what == null || amount <= 0) {
            return 0;
        }
        if (mode == Actionable.MODULATE) {
            items.add(what, amount);
        }
        return amount;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long taken = what == null ? 0 : Math.min(amount, items.get(what));
        if (taken <= 0) {
            return 0;
        }
        if (mode == Actionable.MODULATE) {
            items.remove(what, taken);
        }
        return taken;
    }

    /** Test plumbing: puts the whole stack in. */
    public void add(ItemStack stack) {
        insert(AEItemKey.of(stack), stack.m_41613_(), Actionable.MODULATE, null);
    }

    /** The stored amounts (read only by convention). */
    public KeyCounter getItems() {
        return items;
    }
}
