/*
 * Reads and writes a clipboard's auto-supply settings inside one compound tag under ROOT in the
 * item's data. Callers get the on/off flag with a generation counter, a per-clipboard identity,
 * capped failure counters, per-item keep thresholds and restock flags. setKeep and setRestock
 * together keep a restock flag only beside a positive keep, and restockRules and policies build
 * sorted read-only views of these values, with policies also merging legacy limits stored under a
 * separate key.
 */
package dev.velnemex.clipboard;

import dev.velnemex.compat.ItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Per-clipboard persistent auto-supply settings: keep thresholds,
 * restock flags and failure counters.
 */
public final class ClipboardStockSettings {
    private static final String ROOT = "velnemex_auto_supply";

    private ClipboardStockSettings() {
    }

    private static CompoundTag read(ItemStack stack) {
        return ItemData.read(stack).m_128469_(ROOT);
    }

    /**
     * Edits go through ItemData.update and write the edited tag back under ROOT, so changes are
     * stored even when the sub-tag was newly created.
     */
    private static void edit(ItemStack stack, Consumer<CompoundTag> editor) {
        ItemData.update(stack, root -> {
            var data = root.m_128469_(ROOT);
            editor.accept(data);
            root.m_128365_(ROOT, data);
        });
    }

    public static boolean enabled(ItemStack stack) {
        return read(stack).m_128471_("enabled");
    }

    public static int generation(ItemStack stack) {
        return read(stack).m_128451_("generation");
    }

    /** Returns the clipboard identity, creating and storing one on first use. */
    public static String identity(ItemStack stack) {
        String id = read(stack).m_128461_("id");
        // An empty id means none was stored yet; the new UUID is saved so later calls return the
        // same identity.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            String created = id;
            edit(stack, tag -> tag.m_128359_("id", created));
        }
        return id;
    }

    /** Returns the stored clipboard identity without creating one; empty if none exists. */
    public static String peekIdentity(ItemStack stack) {
        return read(stack).m_128461_("id");
    }

    public static void toggle(ItemStack stack, boolean enabled) {
        edit(stack, data -> {
            data.m_128379_("enabled", enabled);
            // The generation grows on every toggle, letting readers tell one enabled period from
            // another.
            data.m_128405_("generation", data.m_128451_("generation") + 1);
            // Toggling resets all failure counters.
            data.m_128473_("failures");
        });
    }

    public static void retry(ItemStack stack) {
        edit(stack, data -> data.m_128473_("failures"));
    }

    public static int failures(ItemStack stack, String stockKey) {
        return read(stack).m_128469_("failures").m_128451_(stockKey);
    }

    public static void failures(ItemStack stack, String stockKey, int value) {
        // Skips the write when nothing would change.
        if (failures(stack, stockKey) == value) {
            return;
        }
        edit(stack, data -> {
            var counters = data.m_128469_("failures");
            if (value <= 0) {
                counters.m_128473_(stockKey);
            } else {
                // Counters are capped at 3, e.g. a value of 7 is stored as 3; 0 or less removes
                // the key.
                counters.m_128405_(stockKey, Math.min(3, value));
            }
            data.m_128365_("failures", counters);
        });
    }

    /** Drops failure counters for keys that are no longer active. */
    public static void retainFailures(ItemStack stack, Set<String> activeStocks) {
        var data = read(stack);
        var failures = data.m_128469_("failures");
        boolean changed = false;
        // Iterates a copy of the keys because removing from the tag while walking its own key set
        // would change the set being iterated.
        for (String key : new HashSet<>(failures.m_128431_())) {
            if (!activeStocks.contains(key)) {
                failures.m_128473_(key);
                changed = true;
            }
        }
        if (changed) {
            // The pruned tag is written back only when a key was removed.
            edit(stack, tag -> tag.m_128365_("failures", failures));
        }
    }

    public static int keep(ItemStack clipboard, ItemStack item) {
        return keep(clipboard, BuiltInRegistries.f_257033_.m_7981_(item.m_41720_()));
    }

    public static int keep(ItemStack clipboard, ResourceLocation itemId) {
        // Negative stored values read as 0, and a missing entry also gives 0.
        return Math.max(0, read(clipboard).m_128469_("keep").m_128451_(itemId.toString()));
    }

    public static long available(ItemStack clipboard, ItemStack item, long stored) {
        // Passes the stored amount and this item's keep threshold to StockBudget to work out how
        // much may be used.
        return StockBudget.available(stored, keep(clipboard, item));
    }

    /** Stores or clears the keep threshold for an item ID. */
    public static void setKeep(ItemStack clipboard, ResourceLocation itemId, int amount) {
        // Amounts are clamped to 0..1,000,000, e.g. -5 becomes 0 and clears the entry.
        int safe = Math.max(0, Math.min(1_000_000, amount));
        edit(clipboard, data -> {
            var keep = data.m_128469_("keep");
            if (safe == 0) {
                keep.m_128473_(itemId.toString());
            } else {
                keep.m_128405_(itemId.toString(), safe);
            }
            data.m_128365_("keep", keep);
            // Restocking requires a positive keep threshold.
            if (safe == 0) {
                var restock = data.m_128469_("restock");
                restock.m_128473_(itemId.toString());
                data.m_128365_("restock", restock);
            }
        });
    }

    /** Whether automatic restocking is enabled for the item. */
    public static boolean restock(ItemStack clipboard, ResourceLocation itemId) {
        return read(clipboard).m_128469_("restock").m_128471_(itemId.toString());
    }

    /**
     * Enables or disables automatic restocking. Enabling is ignored
     * unless a positive keep threshold exists.
     */
    public static void setRestock(ItemStack clipboard, ResourceLocation itemId,
                                   boolean enabled) {
        // Refuses to enable restock without a positive keep, mirroring setKeep clearing the flag
        // when keep drops to 0.
        if (enabled && keep(clipboard, itemId) <= 0) {
            return;
        }
        if (restock(clipboard, itemId) == enabled) {
            return;
        }
        edit(clipboard, data -> {
            var restock = data.m_128469_("restock");
            if (enabled) {
                restock.m_128379_(itemId.toString(), true);
            } else {
                restock.m_128473_(itemId.toString());
            }
            data.m_128365_("restock", restock);
        });
    }

    /** Whether any restock flag is stored on the clipboard. */
    public static boolean hasRestockRules(ItemStack clipboard) {
        // True as soon as any restock key exists, even one whose rule restockRules would later
        // drop.
        return !read(clipboard).m_128469_("restock").m_128456_();
    }

    public record RestockRule(ResourceLocation id, int keep) {}

    /** Returns enabled restock rules with a positive keep, sorted by item ID. */
    public static List<RestockRule> restockRules(ItemStack clipboard) {
        var data = read(clipboard);
        var restock = data.m_128469_("restock");
        var keep = data.m_128469_("keep");
        List<RestockRule> rules = new ArrayList<>();
        // The TreeSet gives a stable, sorted order; keys that do not parse, have a false flag or
        // have no positive keep are skipped.
        for (String key : new TreeSet<>(restock.m_128431_())) {
            var id = ResourceLocation.m_135820_(key);
            int amount = keep.m_128451_(key);
            if (id != null && restock.m_128471_(key) && amount > 0) {
                rules.add(new RestockRule(id, amount));
            }
        }
        return rules;
    }

    public record Policy(String item, int keep, int limit, boolean restock) {}

    /** Read-only snapshot of keep thresholds, legacy limits and restock flags per item. */
    public static List<Policy> policies(ItemStack clipboard) {
        var root = ItemData.read(clipboard);
        var data = root.m_128469_(ROOT);
        var keep = data.m_128469_("keep");
        var restock = data.m_128469_("restock");
        var limits = new HashMap<String, Integer>();
        // 10 is the compound tag type
        var legacy = root.m_128469_("velnemex_clipboard").m_128437_("limits", 10);
        for (int i = 0; i < legacy.size(); i++) {
            var item = legacy.m_128728_(i);
            // putIfAbsent keeps the first legacy limit for an item and ignores later duplicates;
            // negative amounts become 0.
            limits.putIfAbsent(item.m_128461_("item"), Math.max(0, item.m_128451_("amount")));
        }

        // The union of keep and legacy-limit ids, sorted, so every item with either setting
        // appears once.
        var ids = new TreeSet<String>();
        ids.addAll(keep.m_128431_());
        ids.addAll(limits.keySet());

        List<Policy> result = new ArrayList<>();
        for (String item : ids) {
            // Ids that do not parse as a ResourceLocation are left out of the result.
            if (ResourceLocation.m_135820_(item) == null) continue;
            result.add(new Policy(item,
                Math.max(0, keep.m_128451_(item)),
                limits.getOrDefault(item, 0),
                restock.m_128471_(item)));
        }
        return result;
    }
}
