// Stand-in for Applied Energistics 2's grid (connected nodes; storage over their cells; crafting; ticked by its network source).
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.IStorageService;
import appeng.api.storage.MEStorage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class Grid implements IGrid, IStorageService, MEStorage {
    final Set<GridNode> nodes = new LinkedHashSet<>();
    final CraftingService crafting = new CraftingService(this);

    /**
     * Recomputes the grids around the seed nodes after a change: each connected component gets one
     * grid. A component keeps the old grid holding most of its nodes (larger components choose first);
     * the jobs of a grid no component keeps move to the grid that took its nodes.
     */
    static void regroup(List<GridNode> seeds) {
        List<Set<GridNode>> components = new ArrayList<>();
        Set<GridNode> seen = new HashSet<>();
        for (GridNode seed : seeds) {
            if (seed.isDestroyed() || seen.contains(seed)) {
                continue;
            }
            Set<GridNode> component = new LinkedHashSet<>();
            ArrayDeque<GridNode> queue = new ArrayDeque<>(List.of(seed));
            while (!queue.isEmpty()) {
                GridNode node = queue.poll();
                if (!node.isDestroyed() && component.add(node)) {
                    for (IGridConnection connection : node.connections) {
                        queue.add(((GridConnection) connection).other(node));
                    }
                }
            }
            seen.addAll(component);
            components.add(component);
        }
        components.sort(Comparator.comparingInt(c -> -c.size()));
        Set<Grid> claimed = new HashSet<>();
        Map<Grid, Grid> movedTo = new HashMap<>();
        for (Set<GridNode> component : components) {
            Map<Grid, Integer> counts = new HashMap<>();
            for (GridNode node : component) {
                if (node.grid != null && !claimed.contains(node.grid)) {
                    counts.merge(node.grid, 1, Integer::sum);
                }
            }
            Grid grid = counts.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElseGet(Grid::new);
            claimed.add(grid);
            for (GridNode node : component) {
                if (node.grid != grid) {
                    if (node.grid != null) {
                        node.grid.nodes.remove(node);
                        movedTo.putIfAbsent(node.grid, grid);
                    }
                    node.grid = grid;
                    grid.nodes.add(node);
                }
            }
            grid.crafting.invalidatePatterns();
        }
        movedTo.forEach((old, grid) -> {
            if (!claimed.contains(old)) {
                grid.crafting.adopt(old.crafting);
            }
        });
    }

    public boolean hasNetworkSource() {
        return nodes.stream().anyMatch(GridNode::isNetworkSource);
    }

    /** The source node that ticks this grid, so a grid with several sources ticks once per server tick. */
    @Nullable
    public GridNode firstNetworkSource() {
        return nodes.stream().filter(GridNode::isNetworkSource).findFirst().orElse(null);
    }

    /** One server tick of the grid's crafting jobs. */
    public void tick() {
        crafting.tick();
    }

    <T> List<T> services(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (GridNode node : nodes) {
            T service = node.getService(type);
            if (service != null) {
                found.add(service);
            }
        }
        return found;
    }

    @Override
    public IStorageService getStorageService() {
        return this;
    }

    @Override
    public CraftingService getCraftingService() {
        return crafting;
    }

    @Override
    public MEStorage getInventory() {
        return this;
    }

    @Override
    public KeyCounter getCachedInventory() {
        KeyCounter counter = new KeyCounter();
        for (ItemStorage cell : services(ItemStorage.class)) {
            counter.addAll(cell.getItems());
        }
        return counter;
    }

    /** Items a running job waits for go to its CPU; the rest goes into the cells, first cell first. */
    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (amount <= 0) {
            return 0;
        }
        long absorbed = crafting.absorb(what, amount, mode == Actionable.SIMULATE);
        long stored = 0;
        for (ItemStorage cell : services(ItemStorage.class)) {
            stored += cell.insert(what, amount - absorbed - stored, mode, source);
            if (absorbed + stored >= amount) {
                break;
            }
        }
        if (mode == Actionable.MODULATE && stored > 0) {
            crafting.arrived(what, stored);
        }
        return absorbed + stored;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long extracted = 0;
        for (ItemStorage cell : services(ItemStorage.class)) {
            if (extracted >= amount) {
                break;
            }
            extracted += cell.extract(what, amount - extracted, mode, source);
        }
        return extracted;
    }
}
