/*
 * Client container screen for a colony clipboard item. It shows one of four tabs (builder
 * resources, citizen requests, encoded patterns and stock rules), all drawn from the latest
 * snapshot the server has sent. The screen keeps no colony state of its own. Set-up drops any
 * cached snapshot and asks for a fresh one, the tick hook repeats that request every twentieth
 * tick, and each frame updateWidgets re-reads the snapshot to set widget visibility, enablement,
 * labels and page clamps before drawing. Player actions go back through send as
 * ClipboardActionPayload messages carrying the selected builder, a row or id index, a value, the
 * pattern page and a copy of the expected item stack.
 */
package dev.velnemex.client;

import dev.velnemex.clipboard.ClipboardMenu;
import dev.velnemex.item.ColonyClipboardItem;
import dev.velnemex.network.ClipboardActionPayload;
import dev.velnemex.network.ClipboardClientState;
import dev.velnemex.network.ClipboardNetwork;
import dev.velnemex.network.ClipboardSnapshotPayload;
import dev.velnemex.network.RequestClipboardSnapshotPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class ClipboardScreen extends AbstractContainerScreen<ClipboardMenu> {
    /**
     * ARGB colours for fills and text; the top byte is alpha, so each of these values is fully
     * opaque.
     */
    private static final int OUTER = 0xFF171C21;
    private static final int PANEL = 0xFF252B31;
    private static final int HEADER = 0xFF303840;
    private static final int LINE = 0xFF48545D;
    private static final int TEXT = 0xFFE7EDF0;
    private static final int DIM = 0xFFA2AEB5;
    private static final int GREEN = 0xFF76D992;
    private static final int RED = 0xFFE46F6F;
    /**
     * Rebuilt from the screen size on every set-up; row counts, column positions and panel size
     * all come from it, so it must exist before any widget is created.
     */
    private ClipboardLayout layout;
    /**
     * Tab index: 0 builders, 1 citizens, 2 patterns, 3 stock. The ternaries and else branches
     * treat any value other than 0, 1 or 2 as the stock tab.
     */
    private int tab;
    /**
     * Sent with every request and action; snapshot() ignores data for any other builder, so
     * changing it hides stale rows until the server answers.
     */
    private int selectedBuilder;
    /**
     * Zero-based page numbers, one per tab, so switching tabs keeps each tab's position.
     */
    private int resourcePage;
    private int patternPage;
    private int citizenPage;
    /**
     * Counts ticks between automatic snapshot requests; reset to 0 after each request.
     */
    private int refreshTicks;
    /**
     * Row-indexed widget lists; entry i of actions, limits, keeps and editTargets all belong to
     * the same visible resource row.
     */
    private final List<Button> builders = new ArrayList<>();
    private final List<Button> controls = new ArrayList<>();
    private final List<Button> actions = new ArrayList<>();
    private final List<Button> citizenButtons = new ArrayList<>();
    private final List<EditBox> limits = new ArrayList<>();
    private final List<EditBox> keeps = new ArrayList<>();
    /**
     * Item a row showed when its boxes were last filled from a snapshot; SET_KEEP and SET_LIMIT
     * send this stack as the expected item, not the row's current one.
     */
    private final List<ItemStack> editTargets = new ArrayList<>();
    private final List<Button> stockEdits = new ArrayList<>();
    private final List<Button> stockRestocks = new ArrayList<>();
    private EditBox stockItem;
    private EditBox stockKeep;
    private EditBox stockLimit;
    private Button autoToggle;
    private Button retryAuto;
    private Button saveStock;
    private Button newRuleRestockButton;
    private int stockPage;
    /**
     * Status line on the stock tab; typing in the item box clears it, and while it is empty
     * drawStock shows a default hint instead.
     */
    private String stockMessage = "";
    /**
     * Restock choice for the rule in the edit boxes, applied on save; also reset whenever a rule
     * is loaded.
     */
    private boolean newRuleRestock = true;
    private Button previous;
    private Button next;

    public ClipboardScreen(ClipboardMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * Builds every widget from scratch for the current layout, then refreshes their state and
     * requests a snapshot. Widgets are created for all tabs at once and only hidden or shown later
     * by updateWidgets.
     */
    @Override
    protected void m_7856_() {
        // The panel size is set before the base set-up runs, because the base class centres the
        // panel using these sizes.
        layout = ClipboardLayout.forScreen(f_96543_, f_96544_);
        f_97726_ = layout.width();
        f_97727_ = layout.height();
        super.m_7856_();
        // Forgets any snapshot left from an earlier opening, so nothing stale is shown before the
        // request at the end of set-up is answered.
        ClipboardClientState.clear();
        // Set-up can run more than once on the same screen; without clearing, each run would
        // append a second set of row widgets.
        builders.clear();
        controls.clear();
        actions.clear();
        citizenButtons.clear();
        limits.clear();
        keeps.clear();
        editTargets.clear();
        stockEdits.clear();
        stockRestocks.clear();
        button("Builders", 8, 24, 72, 17, () -> selectTab(0));
        button("Citizens", 84, 24, 72, 17, () -> selectTab(1));
        button("Patterns", 160, 24, 72, 17, () -> selectTab(2));
        button("Stock", 236, 24, 64, 17, () -> selectTab(3));
        // Index -1 marks an action that targets no resource row; the value is 1 to switch
        // auto-supply on and 0 to switch it off, chosen from the current snapshot.
        autoToggle = button("Auto: Off", 82, 68, 106, 12, () -> {
            var state = snapshot();
            if (state != null) send(ClipboardActionPayload.Action.TOGGLE_AUTO, -1, state.autoSupply() ? 0 : 1, ItemStack.f_41583_);
        });
        autoToggle.m_257544_(Tooltip.m_257550_(Component.m_237113_("Automatically craft and send materials for all linked builders while this clipboard is in your inventory. Reserves apply. Already submitted AE2 jobs finish when switched off.")));
        retryAuto = button("Retry failed", f_97726_ - 86, 68, 78, 12, () -> send(ClipboardActionPayload.Action.RETRY_AUTO, -1, 0, ItemStack.f_41583_));
        retryAuto.m_257544_(Tooltip.m_257550_(Component.m_237113_("Allow up to three more attempts for failed materials. Running jobs are kept.")));
        // Built directly rather than through numberBox because it holds free text; its position is
        // offset by the panel origin by hand.
        stockItem = new EditBox(f_96547_, f_97735_ + 28, f_97736_ + 70, f_97726_ - 174, 14, Component.m_237113_("Item ID"));
        stockItem.m_94199_(256);
        stockItem.m_94144_("minecraft:cobblestone");
        m_142416_(stockItem);
        // Any edit to the item ID clears the previous save or error message.
        stockItem.m_94151_(ignored -> stockMessage = "");
        stockItem.m_257544_(Tooltip.m_257550_(Component.m_237113_("Item ID, e.g. minecraft:cobblestone. You can also drag an item here from JEI.")));
        stockKeep = numberBox(f_97726_ - 138, 70, 56, 14, "Keep in AE2");
        stockKeep.m_257544_(Tooltip.m_257550_(Component.m_237113_("Amount to keep in AE2 (your colony's warehouse stock). The clipboard never takes stock below this. With Restock on, AE2 also crafts back up to it.")));
        stockLimit = numberBox(f_97726_ - 74, 70, 56, 14, "Maximum per action");
        stockLimit.m_257544_(Tooltip.m_257550_(Component.m_237113_("Most items sent in one delivery. 0 = no cap.")));
        saveStock = button("Save rule", 8, 91, 76, 17, this::saveStock);
        newRuleRestockButton = button("Restock: On", 88, 91, 92, 17, () -> newRuleRestock = !newRuleRestock);
        newRuleRestockButton.m_257544_(Tooltip.m_257550_(Component.m_237113_("On: when AE2 has fewer than Keep, it crafts more automatically (needs an AE2 pattern; runs while this clipboard is in your inventory). Off: Keep is only a reserve the clipboard won't dip below.")));
        // Row buttons capture only their row number. stockRow resolves it against the current
        // stock page when clicked, so a button always acts on the rule shown on its row at that
        // moment.
        for (int i = 0; i < layout.stockRows(); i++) {
            int row = i;
            stockRestocks.add(button("Off", f_97726_ - 96, 126 + i * 18, 46, 16, () -> {
                var policy = stockRow(row);
                if (policy != null) {
                    ItemStack item = stackFor(policy.item());
                    // An ID that no longer resolves gives the empty stack, and then no message is
                    // sent.
                    if (!item.m_41619_()) send(ClipboardActionPayload.Action.SET_RESTOCK, -1,
                            policy.restock() ? 0 : 1, item);
                }
            }));
            stockEdits.add(button("Edit", f_97726_ - 46, 126 + i * 18, 38, 16, () -> {
                var policy = stockRow(row);
                if (policy != null) loadStockRule(policy.item(), policy.keep(), policy.limit(), policy.restock());
            }));
        }
        // One button per builder slot. Picking one resets the resource page, drops edit focus and
        // asks for that builder's snapshot at once instead of waiting for the next timed refresh.
        for (int i = 0; i < ColonyClipboardItem.MAX_BUILDERS; i++) {
            final int index = i;
            builders.add(button("Builder " + (i + 1), 4, 48 + i * 17, 66, 16, () -> {
                selectedBuilder = index;
                resourcePage = 0;
                clearClipboardLimitFocus();
                requestSnapshot();
            }));
        }
        String[] labels = {"Unlink", "Restart", "Recall", "Locate"};
        ClipboardActionPayload.Action[] commands = {ClipboardActionPayload.Action.UNLINK, ClipboardActionPayload.Action.RESTART, ClipboardActionPayload.Action.RECALL, ClipboardActionPayload.Action.LOCATE};
        // Four buttons share the resource width with three 2-pixel gaps, hence the 6. With a width
        // of 206, each button is 50 wide and they start at offsets 0, 52, 104 and 156.
        var controlWidth = (layout.resourceWidth() - 6) / 4;
        for (var i = 0; i < 4; i++) {
            var action = commands[i];
            var b = button(labels[i], layout.resourceX() + i * (controlWidth + 2), 48, controlWidth, 17, () -> send(action, -1, 0, ItemStack.f_41583_));
            // The tooltip is picked from a parallel array in the same order as labels and
            // commands.
            b.m_257544_(Tooltip.m_257550_(Component.m_237113_(new String[]{"Remove this builder link.", "Restart the builder's AI.", "Recall the builder to their hut.", "Highlight the builder for 30 seconds."}[i])));
            controls.add(b);
        }
        // Each visible resource row gets an action button, a Max box and a Keep box, all aligned
        // at the row's top.
        for (int i = 0; i < layout.visibleRows(); i++) {
            var row = i;
            var y = layout.rowTop() + i * 18;
            actions.add(button("", layout.actionX() + 2, y + 1, layout.actionWidth() - 4, 16, () -> {
                var data = resource(row);
                // actionFor is evaluated again at click time, so the action matches the row's
                // latest status. The index sent is absolute: on page 2 with 8 rows per page, row 3
                // sends 19.
                if (data != null && actionFor(data) != null) {
                    send(actionFor(data), resourcePage * layout.visibleRows() + row, 0, data.stack());
                }
            }));
            // Built inline rather than through numberBox, so it starts empty instead of "0"; its
            // text is filled from the snapshot by updateWidgets.
            var box = new EditBox(f_96547_, f_97735_ + layout.limitX() + 3, f_97736_ + y + 4, layout.limitWidth() - 6, 11, Component.m_237113_("Item limit"));
            box.m_94182_(false);
            box.m_94199_(7);
            // Only digits or an empty string pass the filter, and seven digits always fit in an
            // int, so parsing can't overflow.
            box.m_94153_(value -> value.matches("[0-9]*"));
            box.m_257544_(Tooltip.m_257550_(Component.m_237113_("Maximum items per action. 0 = unlimited. Press Enter to save.")));
            limits.add(m_142416_(box));
            var keep = numberBox(layout.keepX() + 3, y + 4, layout.keepWidth() - 6, 11, "Keep in AE2");
            keep.m_94182_(false);
            keep.m_257544_(Tooltip.m_257550_(Component.m_237113_("Leave this many in AE2. Applies to sends and crafting ingredients. Amounts are items, not stacks. Press Enter to save.")));
            keeps.add(keep);
            // Placeholder until updateWidgets records the row's real item.
            editTargets.add(ItemStack.f_41583_);
        }
        // Citizen rows address requests by data.id(), not by row position.
        for (int i = 0; i < layout.citizenRows(); i++) {
            int row = i;
            citizenButtons.add(button("Send", f_97726_ - 60, 68 + i * 19, 52, 17, () -> {
                var s = snapshot();
                // Ignores clicks while the snapshot is for a different citizen page or the row has
                // no request.
                if (s == null || s.citizenPage() != citizenPage || row >= s.citizens().size()) return;
                var data = s.citizens().get(row);
                if (data.action() == dev.velnemex.clipboard.CitizenRequestService.CitizenAction.SEND) {
                    send(ClipboardActionPayload.Action.FULFILL_CITIZEN, data.id(), 0, ItemStack.f_41583_);
                } else if (data.action() == dev.velnemex.clipboard.CitizenRequestService.CitizenAction.CRAFT) {
                    send(ClipboardActionPayload.Action.CRAFT_CITIZEN, data.id(), 0, ItemStack.f_41583_);
                }
            }));
        }
        // Pager buttons step the current tab's page; updateWidgets moves them for the patterns
        // tab.
        previous = button("<", 82, layout.pagerY(), 24, 16, () -> page(-1));
        next = button(">", f_97726_ - 32, layout.pagerY(), 24, 16, () -> page(1));
        updateWidgets();
        requestSnapshot();
    }

    /**
     * Coordinates are relative to the panel and are shifted by its origin here; the button is
     * registered as a screen child before it is returned.
     */
    private Button button(String text, int x, int y, int w, int h, Runnable action) {
        return m_142416_(Button.m_253074_(Component.m_237113_(text), ignored -> action.run())
                .m_252987_(f_97735_ + x, f_97736_ + y, w, h)
                .m_253136_());
    }

    /**
     * Digits-only box for amounts, limited to seven characters and starting at "0".
     */
    private EditBox numberBox(int x, int y, int w, int h, String label) {
        var box = new EditBox(f_96547_, f_97735_ + x, f_97736_ + y, w, h, Component.m_237113_(label));
        box.m_94199_(7);
        box.m_94153_(value -> value.matches("[0-9]*"));
        box.m_94144_("0");
        return m_142416_(box);
    }

    /**
     * Sends SET_STOCK first and SET_RESTOCK second. SET_STOCK carries the limit in the index slot
     * and the keep amount in the value slot.
     */
    private void saveStock() {
        var item = stackFor(stockItem.m_94155_());
        // An unknown or unparseable ID stops the save before anything is sent.
        if (item.m_41619_()) {
            stockMessage = "Unknown item ID";
            return;
        }
        int keep = number(stockKeep);
        int limit = number(stockLimit);
        send(ClipboardActionPayload.Action.SET_STOCK, limit, keep, item);
        // One interaction does both: Save rule stores the item/reserve/limit,
        // Restock decides whether AE2 crafts that reserve back up. Restock never
        // turns on without a reserve to restock to.
        send(ClipboardActionPayload.Action.SET_RESTOCK, -1,
                newRuleRestock && keep > 0 ? 1 : 0, item);
        // For example, Keep 0 and Max 0 gives "Rule removed"; Keep 64 with Restock on gives
        // "Saved; AE2 restocks to 64"; Keep 0 and Max 16 gives "Saved".
        stockMessage = keep == 0 && limit == 0 ? "Rule removed"
                : newRuleRestock && keep > 0 ? "Saved; AE2 restocks to " + keep
                : "Saved";
        clearClipboardLimitFocus();
    }

    /**
     * Text that is not a valid resource location gives a null id, and a valid id missing from the
     * item registry gives an empty Optional. Both return the empty stack, which callers read as an
     * unknown item.
     */
    private static ItemStack stackFor(String value) {
        var id = net.minecraft.resources.ResourceLocation.m_135820_(value.trim());
        if (id == null) return ItemStack.f_41583_;
        return net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_6612_(id)
                .map(ItemStack::new)
                .orElse(ItemStack.f_41583_);
    }

    /**
     * Maps a visible stock row to a rule using the stock page: with 5 rows per page, page 1 row 2
     * is rule 7. Returns null past the end of the list or without a snapshot.
     */
    private ClipboardSnapshotPayload.StockData stockRow(int row) {
        var s = snapshot();
        int index = stockPage * layout.stockRows() + row;
        return s == null || index < 0 || index >= s.stockPolicies().size() ? null : s.stockPolicies().get(index);
    }

    /**
     * Fills the three edit boxes with an existing rule so it can be changed and saved again.
     */
    private void loadStockRule(String item, int keep, int limit, boolean restock) {
        stockItem.m_94144_(item);
        stockKeep.m_94144_(Integer.toString(keep));
        stockLimit.m_94144_(Integer.toString(limit));
        // A rule without a reserve loads with Restock on, like a new rule.
        newRuleRestock = restock || keep == 0;
    }

    /**
     * Drops are accepted only while the stock tab is shown.
     */
    public boolean acceptsStockDrop() { return tab == 3; }

    /**
     * Absolute screen rectangle around the item preview and ID box row where a dropped item lands.
     */
    public Rect2i stockDropArea() {
        return new Rect2i(f_97735_ + 7, f_97736_ + 68, f_97726_ - 152, 18);
    }

    // A dropped item that already has a rule loads that rule for editing;
    // otherwise only the item ID is filled in.
    public void setStockItem(ItemStack dropped) {
        // An empty drop is ignored, leaving the boxes and message unchanged.
        if (dropped.m_41619_()) return;
        String id = net.minecraft.core.registries.BuiltInRegistries.f_257033_
                .m_7981_(dropped.m_41720_()).toString();
        var s = snapshot();
        // Takes the first saved rule whose item ID string equals the dropped item's registry ID.
        var existing = s == null ? null : s.stockPolicies().stream()
                .filter(policy -> policy.item().equals(id)).findFirst().orElse(null);
        if (existing != null) {
            loadStockRule(id, existing.keep(), existing.limit(), existing.restock());
        } else {
            stockItem.m_94144_(id);
        }
        stockMessage = (existing != null ? "Editing " : "Selected ") + dropped.m_41786_().getString();
        clearClipboardLimitFocus();
        // After the drop, focus moves to the Keep box so the amount can be typed next.
        m_7522_(stockKeep);
    }

    /**
     * Reads a digits-only box as an int. Empty counts as 0, values are capped at 1,000,000
     * ("9999999" gives 1000000), and unparseable text gives 0.
     */
    private static int number(EditBox box) {
        try {
            return Math.min(1_000_000, Integer.parseInt(
                    box.m_94155_().isEmpty() ? "0" : box.m_94155_()));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Returns the cached snapshot only if it belongs to the selected builder; otherwise null,
     * which every draw and update path treats as still loading.
     */
    private ClipboardSnapshotPayload snapshot() {
        var s = ClipboardClientState.getSnapshot();
        return s != null && s.selectedBuilder() == selectedBuilder ? s : null;
    }

    /**
     * Resource row lookup by absolute index resourcePage * visibleRows + row; null when out of
     * range or without a snapshot.
     */
    private ClipboardSnapshotPayload.ResourceData resource(int row) {
        var s = snapshot();
        int index = resourcePage * layout.visibleRows() + row;
        return s == null || index < 0 || index >= s.resources().size() ? null : s.resources().get(index);
    }

    /**
     * Ceiling division with a minimum of one page: 17 items at 8 per page gives 1 + 16 / 8 = 3,
     * and 0 items gives 1.
     */
    private static int pages(int count, int size) { return count <= 0 ? 1 : 1 + (count - 1) / size; }

    /**
     * Unfocuses every editable box and clears the screen's focused child, so later key presses
     * reach no stale box and updateWidgets can refill row values.
     */
    private void clearClipboardLimitFocus() {
        for (var limit : limits) limit.m_93692_(false);
        for (var keep : keeps) keep.m_93692_(false);
        // The stock boxes are created later in set-up than the row boxes, so they are checked for
        // null first.
        if (stockItem != null) {
            stockItem.m_93692_(false);
            stockKeep.m_93692_(false);
            stockLimit.m_93692_(false);
        }
        m_7522_(null);
    }

    /**
     * Switching tabs also refreshes widgets right away and requests data, since the citizen and
     * pattern tabs depend on server-side pages.
     */
    private void selectTab(int selected) { tab = selected; clearClipboardLimitFocus(); updateWidgets(); requestSnapshot(); }

    /**
     * The expected stack is copied before it goes into the payload. The pattern page is sent with
     * every action, whatever the tab.
     */
    private void send(ClipboardActionPayload.Action action, int index, int value, ItemStack expected) {
        ClipboardNetwork.sendToServer(new ClipboardActionPayload(selectedBuilder, index, action, value,
                patternPage, expected.m_41777_()));
    }

    /**
     * Sends the citizen row count so the server can size the citizen page to what fits on screen.
     */
    private void requestSnapshot() {
        ClipboardNetwork.sendToServer(new RequestClipboardSnapshotPayload(
                selectedBuilder, patternPage, citizenPage, layout.citizenRows()));
    }

    /**
     * Page count for the current tab; one page while no snapshot is available. Citizen and pattern
     * counts use the totals reported by the server, not the size of the current page list.
     */
    private int pageCount() {
        var s = snapshot();
        return s == null ? 1 : tab == 0 ? pages(s.resources().size(), layout.visibleRows())
                : tab == 1 ? pages(s.totalCitizenRequests(), layout.citizenRows())
                : tab == 2 ? pages(s.totalPatternCount(), ColonyClipboardItem.PATTERNS_PER_PAGE)
                : pages(s.stockPolicies().size(), layout.stockRows());
    }

    private int currentPage() { return tab == 0 ? resourcePage : tab == 1 ? citizenPage : tab == 2 ? patternPage : stockPage; }

    /**
     * Clamps the new page to 0 through pageCount() - 1. With 3 pages, stepping forward from page 2
     * stays on 2, and stepping back from 0 stays on 0.
     */
    private void page(int delta) {
        int value = Math.max(0, Math.min(pageCount() - 1, currentPage() + delta));
        if (tab == 0) resourcePage = value;
        else if (tab == 1) citizenPage = value;
        else if (tab == 2) patternPage = value;
        else stockPage = value;
        clearClipboardLimitFocus();
        requestSnapshot();
    }

    private void updateWidgets() {
        // The player inventory slots are only shown on the Patterns tab.
        f_97732_.setInventoryVisible(tab == 2);
        var s = snapshot();
        // The auto-supply buttons belong to the builders tab only.
        autoToggle.f_93624_ = retryAuto.f_93624_ = tab == 0;
        // The auto controls stay inert until a snapshot for the selected
        // builder has arrived.
        autoToggle.f_93623_ = s != null;
        // Retry is active only while auto-supply is on for this builder.
        retryAuto.f_93623_ = s != null && s.autoSupply();
        autoToggle.m_93666_(Component.m_237113_(s != null && s.autoSupply() ? "Auto: On" : "Auto: Off"));
        boolean stockTab = tab == 3;
        newRuleRestockButton.f_93624_ = saveStock.f_93624_ = stockLimit.f_93624_ = stockKeep.f_93624_ = stockItem.f_93624_ = stockTab;
        saveStock.f_93623_ = s != null;
        newRuleRestockButton.m_93666_(Component.m_237113_(newRuleRestock ? "Restock: On" : "Restock: Off"));
        // Pulls the stock page back when rules were removed; pages() is at least 1, so the page
        // never goes below 0.
        if (s != null) stockPage = Math.min(stockPage, pages(s.stockPolicies().size(), layout.stockRows()) - 1);
        for (int i = 0; i < stockEdits.size(); i++) {
            // Off the stock tab every row counts as empty, which hides its Edit and Restock
            // buttons.
            var row = tab == 3 ? stockRow(i) : null;
            stockEdits.get(i).f_93624_ = row != null;
            var restockRow = stockRestocks.get(i);
            restockRow.f_93624_ = row != null;
            if (row != null) {
                // Without a reserve there is nothing to restock to, so the
                // toggle is disabled.
                restockRow.f_93623_ = row.keep() > 0;
                restockRow.m_93666_(Component.m_237113_(row.restock() ? "On" : "Off"));
            }
        }
        for (int i = 0; i < builders.size(); i++) {
            var b = builders.get(i);
            b.f_93624_ = tab == 0;
            // A slot counts as linked only if the snapshot lists it and marks it linked; slots
            // beyond the list show "Empty" and are disabled.
            boolean linked = s != null && i < s.builders().size() && s.builders().get(i).linked();
            b.f_93623_ = linked;
            // For example, the selected linked second slot reads "> Builder 2".
            b.m_93666_(Component.m_237113_((i == selectedBuilder ? "> " : "") + (linked ? "Builder " : "Empty ") + (i + 1)));
        }
        // When the snapshot is null this is false, and short-circuiting then keeps
        // s.canManageBuilder() from being called below.
        boolean linked = s != null && selectedBuilder < s.builders().size() && s.builders().get(selectedBuilder).linked();
        for (int i = 0; i < controls.size(); i++) {
            var b = controls.get(i);
            b.f_93624_ = tab == 0;
            // Unlink only needs a linked builder; the other controls also need
            // permission to manage it.
            b.f_93623_ = linked && (i == 0 || s.canManageBuilder());
        }
        if (s != null) {
            // Keeps the resource page inside the current list after resources are delivered or
            // removed.
            resourcePage = Math.min(resourcePage, pages(s.resources().size(), layout.visibleRows()) - 1);
            // Adopt the page the server returned when the requested one lies
            // past the end.
            if (patternPage >= pages(s.totalPatternCount(), ColonyClipboardItem.PATTERNS_PER_PAGE)) patternPage = s.patternPage();
            if (citizenPage >= pages(s.totalCitizenRequests(), layout.citizenRows())) citizenPage = s.citizenPage();
        }
        // Hides rows without data; a non-null row implies a non-null snapshot, so s is safe to use
        // after the continue.
        for (int row = 0; row < actions.size(); row++) {
            var data = resource(row);
            var b = actions.get(row);
            var box = limits.get(row);
            var keep = keeps.get(row);
            boolean visible = tab == 0 && data != null;
            keep.f_93624_ = box.f_93624_ = b.f_93624_ = visible;
            if (data == null) continue;
            // Action buttons need manage permission, an online AE connection and an action for the
            // row's status.
            b.f_93623_ = s.canManageBuilder() && s.aeOnline()
                    && actionFor(data) != null;
            b.m_93666_(Component.m_237113_(trim(actionText(data), layout.actionWidth() - 10)));
            b.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                data.status() == dev.velnemex.clipboard.ClipboardResourceService.AeStatus.CAN_ENCODE
                        ? "No AE2 pattern yet. Encodes one from the normal recipe (crafting, stonecutter, "
                                + "furnace, blast furnace or smoker), plus patterns for ingredients AE2 can't get, "
                                + "and puts them in your inventory. Uses one blank pattern each (Clipboard slot "
                                + "first, then ME storage). Chat says which machine each one goes next to."
                        : actionFor(data)
                        == ClipboardActionPayload.Action.CREATE_PATTERN
                        ? "Missing Domum pattern: encode using one blank pattern from the Clipboard, or AE2 storage."
                        : data.status() == dev.velnemex.clipboard.ClipboardResourceService.AeStatus.NO_PATTERN
                        ? "Missing: AE2 has none, and no pattern to craft it (or its materials). "
                        + "Add an AE2 pattern or put some into ME storage."
                        : actionText(data) + " " + data.stack().m_41786_().getString())));
            // Boxes stay visible without permission, but this call is passed the permission flag.
            box.m_94186_(s.canManageBuilder());
            keep.m_94186_(s.canManageBuilder());
            // Boxes are refilled from the snapshot only while neither is focused, so the timed
            // refresh can't overwrite text being typed. editTargets records the item at the same
            // moment, so Enter sends the amount for the item that was on the row when editing
            // began.
            if (!box.m_93696_() && !keep.m_93696_()) {
                box.m_94144_(Integer.toString(data.configuredLimit()));
                keep.m_94144_(Integer.toString(data.keepInAe()));
                editTargets.set(row, data.stack().m_41777_());
            }
            // Per-item auto-supply status replaces the tooltip when present.
            if (!data.autoStatus().isEmpty()) {
                b.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                        actionText(data) + ": " + data.stack().m_41786_().getString()
                        + " | " + data.autoStatus())));
            }
        }
        // Citizen buttons show only when the snapshot's citizen page matches the requested one and
        // the row has a request.
        for (int i = 0; i < citizenButtons.size(); i++) {
            var b = citizenButtons.get(i);
            b.f_93624_ = tab == 1 && s != null && s.citizenPage() == citizenPage && i < s.citizens().size();
            if (b.f_93624_) {
                var action = s.citizens().get(i).action();
                // Only SEND and CRAFT can be clicked; CRAFTING and other states show a label but
                // stay inactive.
                b.f_93623_ = s.aeOnline() && (action
                        == dev.velnemex.clipboard.CitizenRequestService.CitizenAction.SEND
                        || action
                        == dev.velnemex.clipboard.CitizenRequestService.CitizenAction.CRAFT);
                b.m_93666_(Component.m_237113_(switch (action) {
                    case CRAFT -> "Craft";
                    case CRAFTING -> "Crafting";
                    default -> "Send";
                }));
                b.m_257544_(Tooltip.m_257550_(Component.m_237113_(switch (action) {
                    case SEND -> "Send matching items from AE2 directly to this request's inventory. "
                            + "Max and Keep rules from the Stock tab apply.";
                    case CRAFT -> "Not enough in AE2. Starts an AE2 craft, then sends the items "
                            + "to this request automatically when it finishes. Keep the clipboard "
                            + "in your inventory until then.";
                    case CRAFTING -> "AE2 is crafting this. It will be sent automatically when ready.";
                    default -> "Not enough matching items in AE2, and AE2 has no pattern to craft them.";
                })));
            }
        }
        // On the patterns tab the pager sits beside the pattern grid; on the other tabs it uses
        // the layout's pager row, and on the builders tab it starts to the right of the builder
        // list.
        previous.m_252865_(f_97735_ + (tab == 2 ? 9 : tab == 0 ? 82 : 8));
        next.m_252865_(f_97735_ + (tab == 2 ? 163 : f_97726_ - 32));
        previous.m_253211_(f_97736_ + (tab == 2 ? 108 : layout.pagerY()));
        next.m_253211_(f_97736_ + (tab == 2 ? 108 : layout.pagerY()));
        // Pager buttons follow the page returned by the server, not the page
        // the client most recently requested.
        boolean ready = s != null && (tab == 0 || tab == 3 || (tab == 1 && s.citizenPage() == citizenPage)
                || (tab == 2 && s.patternPage() == patternPage));
        // Previous needs a page before the current one; next needs pageCount() to report a further
        // page.
        previous.f_93623_ = ready && currentPage() > 0;
        next.f_93623_ = ready && currentPage() + 1 < pageCount();
    }

    /**
     * A click that lands on no child widget drops edit focus before the normal click handling
     * runs.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (m_94729_(mx, my).isEmpty()) clearClipboardLimitFocus();
        return super.m_6375_(mx, my, button);
    }

    /**
     * Requests a fresh snapshot on every twentieth tick so amounts and statuses keep updating
     * while the screen is open.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (++refreshTicks >= 20) { refreshTicks = 0; requestSnapshot(); }
    }

    /**
     * Enter (both key codes) is handled per tab before anything else: on stock it saves the rule,
     * and on builders it saves whichever row box has focus. The Keep boxes are checked before the
     * Max boxes.
     */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // On the stock tab Enter saves even when no stock box has focus.
        if (tab == 3 && (key == 257 || key == 335)) {
            saveStock();
            return true;
        }
        if (tab == 0 && (key == 257 || key == 335)) {
            for (int i = 0; i < keeps.size(); i++) {
                var box = keeps.get(i);
                if (box.f_93624_ && box.m_93696_()) {
                    send(ClipboardActionPayload.Action.SET_KEEP,
                            resourcePage * layout.visibleRows() + i, number(box), editTargets.get(i));
                    clearClipboardLimitFocus();
                    return true;
                }
            }
        }
        if (tab == 0 && (key == 257 || key == 335)) {
            for (int i = 0; i < limits.size(); i++) {
                var box = limits.get(i);
                var data = resource(i);
                // A Max box is saved only if its row still has data on the current page.
                if (box.f_93624_ && box.m_93696_() && data != null) {
                    int value;
                    try {
                        value = box.m_94155_().isEmpty() ? 0 : Integer.parseInt(box.m_94155_());
                    } catch (NumberFormatException ignored) { return true; }
                    send(ClipboardActionPayload.Action.SET_LIMIT,
                            resourcePage * layout.visibleRows() + i, value, editTargets.get(i));
                    clearClipboardLimitFocus();
                    return true;
                }
            }
        }
        // While a focused edit box passes both checks, every key except 256 and 258 goes to that
        // box and is consumed, so it isn't also handled by the base screen.
        if (m_7222_() instanceof EditBox box && box.m_94213_() && box.m_94204_()
                && key != 256 && key != 258) {
            box.m_7933_(key, scan, mods);
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    /**
     * Widget state is refreshed before anything is drawn, so labels and visibility match the
     * current snapshot. Custom tooltips are drawn after the base render so they sit on top.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float tick) {
        updateWidgets();
        m_280273_(g);
        super.m_88315_(g, mx, my, tick);
        m_280072_(g, mx, my);
        var s = snapshot();
        // Without a snapshot for the selected builder there is nothing to describe, so no custom
        // tooltips are drawn.
        if (s == null) return;
        // This hover area covers the level/location and project lines drawn at y 80 and 91, and
        // shows them wrapped to 280 pixels.
        if (tab == 0 && over(mx, my, 82, 78, layout.resourceWidth(), 23)) g.m_280245_(f_96547_,
                f_96547_.m_92923_(Component.m_237113_(
                        "L" + s.selectedBuilderLevel()
                        + " | At: " + s.builderLocation()
                        + "\nProject: " + s.builderProject()), 280), mx, my);
        if (tab == 0 && s != null && over(mx, my, 82, 103, layout.resourceWidth(), 10)) g.m_280245_(f_96547_,
                f_96547_.m_92923_(Component.m_237113_(s.autoStatus()), 280), mx, my);
        // Hovering a resource name shows that item's own tooltip.
        if (tab == 0) for (int row = 0; row < layout.visibleRows(); row++) {
            var data = resource(row); if (data != null
                    && over(mx, my, layout.resourceX(), layout.rowTop() + row * 18, layout.nameWidth(), 18)) {
                g.m_280153_(f_96547_, data.stack(), mx, my);
            }
        }
        // Citizen tooltips require the shown page to match the requested one, the same guard used
        // for drawing.
        if (tab == 1 && s.citizenPage() == citizenPage) {
            for (int i = 0; i < Math.min(s.citizens().size(), layout.citizenRows()); i++) {
                if (over(mx, my, 8, 68 + i * 19, f_97726_ - 132, 18)) {
                    var data = s.citizens().get(i);
                    g.m_280245_(f_96547_, f_96547_.m_92923_(Component.m_237113_(
                            data.citizen() + ": " + data.description() + " (Need " + data.needed()
                            + ", AE " + data.stored() + ")"), 250), mx, my);
                }
            }
        }
        if (tab == 3) {
            var preview = stackFor(stockItem.m_94155_());
            if (!preview.m_41619_() && over(mx, my, 8, 69, 18, 18)) {
                g.m_280153_(f_96547_, preview, mx, my);
            }
            for (int row = 0; row < layout.stockRows(); row++) {
                var policy = stockRow(row);
                // The hover width stops before the Restock and Edit buttons, so their own tooltips
                // are not covered.
                if (policy != null && over(mx, my, 8, 126 + row * 18, f_97726_ - 106, 18)) {
                    var item = stackFor(policy.item());
                    String name = item.m_41619_() ? "Unknown item" : item.m_41786_().getString();
                    String restock = policy.restock()
                            ? "Restock: " + (policy.status().isEmpty() ? "on" : policy.status())
                            : "Restock off (reserve only)";
                    g.m_280245_(f_96547_, f_96547_.m_92923_(Component.m_237113_(
                            name + " (" + policy.item() + ")\nKeep " + policy.keep()
                            + ", Max " + (policy.limit() == 0 ? "no cap" : policy.limit())
                            + "\nIn AE2: " + policy.stored()
                            + "\n" + restock), 260), mx, my);
                }
            }
        }
        // Pattern tooltips show the item each encoded pattern produces.
        if (tab == 2 && s.patternPage() == patternPage) {
            for (int i = 0; i < s.patterns().size(); i++) {
                if (over(mx, my, layout.patternSlotX(i), layout.patternSlotY(i), 18, 18)) {
                    g.m_280153_(f_96547_, s.patterns().get(i).target(), mx, my);
                }
            }
        }
    }

    /**
     * Half-open hit test: x and y are relative to the panel, the left and top edges are inside,
     * the right and bottom edges are not.
     */
    private boolean over(double mx, double my, int x, int y, int w, int h) {
        return mx >= f_97735_ + x && mx < f_97735_ + x + w && my >= f_97736_ + y && my < f_97736_ + y + h;
    }

    /**
     * Left empty so the base class draws nothing in this step; all text is drawn by the background
     * pass and the custom text helpers.
     */
    @Override protected void m_280003_(GuiGraphics g, int mx, int my) {}

    /**
     * Paints the outer frame, body panel and header, then the AE status, the active tab's body and
     * the page indicator.
     */
    @Override
    protected void m_7286_(GuiGraphics g, float tick, int mx, int my) {
        int x = f_97735_;
        int y = f_97736_;
        var s = snapshot();
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, OUTER);
        g.m_280509_(x + 2, y + 2, x + f_97726_ - 2, y + f_97727_ - 2, PANEL);
        g.m_280509_(x + 2, y + 2, x + f_97726_ - 2, y + 44, HEADER);
        text(g, "Colony ME Access", 8, 7, TEXT);
        // Status is checked in order: no snapshot, then no bridge, then online or offline. Only
        // the online case is drawn in the status colour for success.
        String ae = s == null ? "AE: Loading" : !s.bridgeLinked() ? "AE: No Bridge" : s.aeOnline() ? "AE: Online" : "AE: Offline";
        text(g, ae, f_97726_ - 8 - f_96547_.m_92895_(ae), 7, s != null && s.aeOnline() ? GREEN : RED);
        if (tab == 0) drawBuilders(g, s);
        else if (tab == 1) drawCitizens(g, s);
        else if (tab == 2) drawPatterns(g, s);
        else drawStock(g, s);
        // With a panel width of 300, the builders tab centres the page label at 82 + 210 / 2 =
        // 187, which is the middle of the resource area to the right of the builder list.
        int center = tab == 2 ? 98 : tab != 0 ? f_97726_ / 2 : 82 + (f_97726_ - 90) / 2;
        centered(g, "Page " + (currentPage() + 1) + "/" + pageCount(), center, tab == 2 ? 112 : layout.pagerY() + 4, DIM);
    }

    /**
     * Draws the builder summary lines, the column headings and one row per visible resource; the
     * row widgets come from updateWidgets.
     */
    private void drawBuilders(GuiGraphics g, ClipboardSnapshotPayload s) {
        if (s != null) {
            text(g, trim("L" + s.selectedBuilderLevel() + " | At: "
                    + s.builderLocation(), layout.resourceWidth()),
                    82, 80, DIM);
            text(g, trim("Project: " + s.builderProject(), layout.resourceWidth()),
                    82, 91, DIM);
        }
        // Status text that starts with "Unable" gets its own colour.
        if (s != null) text(g, trim(s.autoStatus(), layout.resourceWidth()), 82, 103,
                s.autoStatus().startsWith("Unable") ? 0xFFD080 : DIM);
        int heading = 115;
        text(g, "Item", 84, heading, DIM); text(g, "Need", layout.needX() + 3, heading, DIM);
        text(g, "AE", layout.aeX() + 3, heading, DIM);
        text(g, "Action", layout.actionX() + 3, heading, DIM);
        text(g, "Max", layout.limitX() + 3, heading, DIM);
        text(g, "Keep", layout.keepX() + 3, heading, DIM);
        for (int row = 0; row < layout.visibleRows(); row++) {
            int ry = layout.rowTop() + row * 18;
            var data = resource(row);
            // Separator lines are drawn for every row, even empty ones, so the table keeps its
            // grid.
            g.m_280509_(f_97735_ + 82, f_97736_ + ry + 17, f_97735_ + f_97726_ - 8, f_97736_ + ry + 18, LINE);
            if (data == null) continue;
            g.m_280480_(data.stack(), f_97735_ + 84, f_97736_ + ry + 1);
            text(g, trim(data.stack().m_41786_().getString(), layout.nameWidth() - 24), 104, ry + 5, TEXT);
            text(g, trim(amount(data.missing()), layout.needWidth() - 6), layout.needX() + 3, ry + 5, TEXT);
            text(g, trim(amount(data.storedInAe()), layout.aeWidth() - 6), layout.aeX() + 3, ry + 5, data.storedInAe() > 0 ? GREEN : DIM);
        }
        // Separates "no missing resources" for a valid builder from the case with no usable
        // builder selected.
        if (s != null && s.resources().isEmpty()) text(g, trim(
                s.selectedBuilderValid() ? "No missing resources." : "Select a linked builder.",
                layout.resourceWidth()), 82, 132, DIM);
    }

    /**
     * Draws the rule editor (preview slot, headings, hint) and then the saved-rule list for the
     * current stock page.
     */
    private void drawStock(GuiGraphics g, ClipboardSnapshotPayload s) {
        text(g, trim("Drag an item here from JEI, or type its ID. Amounts are items.",
                f_97726_ - 16), 8, 49, DIM);
        text(g, "Item", 8, 58, DIM);
        text(g, "Keep", f_97726_ - 138, 58, DIM);
        text(g, "Max/action", f_97726_ - 74, 58, DIM);
        slotBackground(g, 9, 70);
        ItemStack preview = stackFor(stockItem.m_94155_());
        if (!preview.m_41619_()) g.m_280480_(preview, f_97735_ + 9, f_97736_ + 70);
        else text(g, "?", 15, 74, RED);
        // A pending message wins; otherwise the hint warns about an unknown ID or explains how to
        // remove a rule.
        String hint = stockMessage.isEmpty()
                ? (preview.m_41619_() ? "Unknown item ID" : "Keep 0 + Max 0 removes a rule")
                : stockMessage;
        text(g, trim(hint, f_97726_ - 194), 186, 95,
                (stockMessage.isEmpty() && preview.m_41619_()) ? RED : DIM);
        text(g, "Saved rules", 8, 115, DIM);
        text(g, "Keep", f_97726_ - 176, 115, DIM);
        text(g, "AE2", f_97726_ - 136, 115, DIM);
        text(g, "Restock", f_97726_ - 96, 115, DIM);
        if (s == null) return;
        for (int row = 0; row < layout.stockRows(); row++) {
            var policy = stockRow(row);
            // Rules fill rows in order, so the first missing row ends the list.
            if (policy == null) break;
            int y = 130 + row * 18;
            var item = stackFor(policy.item());
            if (!item.m_41619_()) g.m_280480_(item, f_97735_ + 8, f_97736_ + y - 4);
            // Unknown items show their raw ID in the warning colour instead of a display name.
            text(g, trim(item.m_41619_() ? policy.item() : item.m_41786_().getString(),
                    f_97726_ - 210), 28, y, item.m_41619_() ? RED : TEXT);
            text(g, amount(policy.keep()), f_97726_ - 176, y, TEXT);
            // Keep 0 is dim, stock at or above Keep is green, and stock below Keep uses the third
            // colour when Restock is on and red when it is off. For example, Keep 64 with 10
            // stored and Restock on takes the third colour.
            int stockColor = policy.keep() <= 0 ? DIM
                    : policy.stored() >= policy.keep() ? GREEN
                    : policy.restock() ? 0xFFFFD080 : RED;
            text(g, trim(amount(policy.stored()), 38), f_97726_ - 136, y, stockColor);
        }
        if (s.stockPolicies().isEmpty()) {
            text(g, trim("No rules yet.", f_97726_ - 16), 8, 132, DIM);
        }
        text(g, trim("Restock crafts up to Keep while this clipboard is in your inventory.",
                f_97726_ - 16), 8, layout.pagerY() - 9, DIM);
    }

    /**
     * Draws the request total, then the rows of the current citizen page with need and AE amounts.
     */
    private void drawCitizens(GuiGraphics g, ClipboardSnapshotPayload s) {
        text(g, trim("Requests in linked colonies" + (s == null ? "" : ": " + s.totalCitizenRequests()), f_97726_ - 16), 8, 49, TEXT);
        // Rows are skipped while the snapshot is for another page, so old rows never appear under
        // a new page number.
        if (s == null || s.citizenPage() != citizenPage) return;
        if (s.citizens().isEmpty()) text(g, trim("No open requests in accessible linked colonies.", f_97726_ - 16), 8, 74, DIM);
        int needX = f_97726_ - 124;
        int aeX = f_97726_ - 92;
        for (int i = 0; i < Math.min(s.citizens().size(), layout.citizenRows()); i++) {
            var row = s.citizens().get(i);
            int ry = 68 + i * 19;
            if (!row.stack().m_41619_()) g.m_280480_(row.stack(), f_97735_ + 8, f_97736_ + ry);
            text(g, trim(row.citizen(), needX - 34), 28, ry, TEXT);
            text(g, trim(row.description(), needX - 34), 28, ry + 9, DIM);
            text(g, trim(amount(row.needed()), 29), needX, ry + 5, TEXT);
            text(g, trim(amount(row.stored()), 29), aeX, ry + 5, GREEN);
        }
        text(g, "Need", needX, 58, DIM);
        text(g, "AE", aeX, 58, DIM);
    }

    /**
     * Draws an 18-pixel border square with a 16-pixel inner fill, at panel-relative coordinates
     * offset by one pixel.
     */
    private void slotBackground(GuiGraphics g, int x, int y) {
        g.m_280509_(f_97735_ + x - 1, f_97736_ + y - 1, f_97735_ + x + 17, f_97736_ + y + 17, LINE);
        g.m_280509_(f_97735_ + x, f_97736_ + y, f_97735_ + x + 16, f_97736_ + y + 16, OUTER);
    }

    /**
     * Draws the pattern grid from layout slot positions and fills it only when the snapshot
     * matches the requested pattern page. It also draws backgrounds for the inventory slots shown
     * on this tab and the blank-pattern slot.
     */
    private void drawPatterns(GuiGraphics g, ClipboardSnapshotPayload s) {
        text(g, "Domum patterns", 9, 49, TEXT);
        text(g, trim((s == null ? "..." : s.totalPatternCount()) + " encoded", f_97726_ - 198), 194, 49, DIM);
        for (int i = 0; i < ColonyClipboardItem.PATTERNS_PER_PAGE; i++) {
            int sx = layout.patternSlotX(i);
            int sy = layout.patternSlotY(i);
            slotBackground(g, sx + 1, sy + 1);
            if (s != null && s.patternPage() == patternPage && i < s.patterns().size()) {
                var pattern = s.patterns().get(i);
                g.m_280480_(pattern.target(), f_97735_ + sx + 1, f_97736_ + sy + 1);
            }
        }

        // Backgrounds for the player inventory slots shown on this tab.
        text(g, "Inventory", 8, 132, TEXT);
        // Three rows of nine slots, followed by a separate row of nine at y 200.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) {
            slotBackground(g, 8 + col * 18, 142 + row * 18);
        }
        for (int col = 0; col < 9; col++) slotBackground(g, 8 + col * 18, 200);
        text(g, trim("Blank patterns", f_97726_ - 202), 194, 143, TEXT);
        slotBackground(g, 196, 158);
        String[] hints = {"No slot limit.", "18 per page.", "Click a missing", "pattern to encode."};
        for (int i = 0; i < hints.length; i++) text(g, trim(hints[i], f_97726_ - 202), 194, 68 + i * 12, DIM);
        text(g, trim("1 blank per recipe.", f_97726_ - 202), 194, 181, DIM);
        text(g, trim("AE2 storage is", f_97726_ - 202), 194, 196, DIM);
        text(g, trim("also supported.", f_97726_ - 202), 194, 208, DIM);
    }

    /**
     * An item under the cursor, with its absolute screen rectangle.
     */
    public record HoveredItem(ItemStack stack, Rect2i area) {}

    /**
     * Finds the item under the cursor on the current tab only, using the same page guards as
     * drawing. Returns null when there is no snapshot or nothing is hovered.
     */
    public HoveredItem getHoveredItem(double mouseX, double mouseY) {
        var s = snapshot();
        if (s == null) return null;
        if (tab == 0) {
            for (int row = 0; row < layout.visibleRows(); row++) {
                var data = resource(row);
                int y = layout.rowTop() + row * 18;
                if (data != null && over(mouseX, mouseY, 82, y, layout.nameWidth(), 18)) {
                    return new HoveredItem(data.stack(),
                            new Rect2i(f_97735_ + 82, f_97736_ + y, layout.nameWidth(), 18));
                }
            }
        }
        if (tab == 1 && s.citizenPage() == citizenPage) {
            for (int row = 0; row < Math.min(s.citizens().size(), layout.citizenRows()); row++) {
                var data = s.citizens().get(row);
                int y = 68 + row * 19;
                // Citizen rows with an empty stack report nothing.
                if (!data.stack().m_41619_() && over(mouseX, mouseY, 8, y, f_97726_ - 132, 18)) {
                    return new HoveredItem(data.stack(), new Rect2i(f_97735_ + 8, f_97736_ + y, f_97726_ - 132, 18));
                }
            }
        }
        if (tab == 3) {
            var preview = stackFor(stockItem.m_94155_());
            if (!preview.m_41619_() && over(mouseX, mouseY, 8, 69, 18, 18)) {
                return new HoveredItem(preview, new Rect2i(f_97735_ + 8, f_97736_ + 69, 18, 18));
            }
            for (int row = 0; row < layout.stockRows(); row++) {
                var policy = stockRow(row);
                if (policy == null) break;
                var item = stackFor(policy.item());
                int y = 126 + row * 18;
                // Only the 18-pixel icon of each saved rule counts, not the whole row.
                if (!item.m_41619_() && over(mouseX, mouseY, 8, y, 18, 18)) {
                    return new HoveredItem(item, new Rect2i(f_97735_ + 8, f_97736_ + y, 18, 18));
                }
            }
        }
        if (tab == 2 && s.patternPage() == patternPage) {
            for (int i = 0; i < s.patterns().size(); i++) {
                int x = layout.patternSlotX(i);
                int y = layout.patternSlotY(i);
                if (over(mouseX, mouseY, x, y, 18, 18)) {
                    return new HoveredItem(s.patterns().get(i).target(),
                            new Rect2i(f_97735_ + x, f_97736_ + y, 18, 18));
                }
            }
        }
        return null;
    }

    /**
     * Draws text at panel-relative coordinates without a drop shadow.
     */
    private void text(GuiGraphics graphics, String text, int x, int y, int color) {
        graphics.m_280056_(f_96547_, text, f_97735_ + x, f_97736_ + y, color, false);
    }

    /**
     * Centres text on x by shifting it left by half its rendered width.
     */
    private void centered(GuiGraphics graphics, String text, int x, int y, int color) {
        text(graphics, text, x - f_96547_.m_92895_(text) / 2, y, color);
    }

    /**
     * Fits text to a pixel width. Too-narrow widths give an empty string; widths smaller than the
     * ellipsis get a hard cut; otherwise the text is cut to width minus the ellipsis width and
     * "..." is added.
     */
    private String trim(String text, int width) {
        if (width <= 0) return "";
        if (f_96547_.m_92895_(text) <= width) return text;
        if (width < f_96547_.m_92895_("...")) return f_96547_.m_92834_(text, width);
        return f_96547_.m_92834_(text, Math.max(0, width - f_96547_.m_92895_("..."))) + "...";
    }

    /**
     * Short amounts: 1,500 becomes "1.5k" and 2,345,678 becomes "2.3M". Locale.ROOT keeps the
     * decimal separator a dot in every locale.
     */
    private static String amount(long value) {
        if (value >= 1_000_000) return String.format(java.util.Locale.ROOT, "%.1fM", value / 1_000_000.0);
        if (value >= 1_000) return String.format(java.util.Locale.ROOT, "%.1fk", value / 1_000.0);
        return Long.toString(value);
    }

    /**
     * Maps a resource's AE status to the action its button sends, checked in order. Available or
     * partial stock sends. A Domum status without a Domum pattern, or an encodable item, creates a
     * pattern. Craftable or Domum-ready items craft. Anything else, including an invalid Domum
     * item that has a pattern, has no action.
     */
    private ClipboardActionPayload.Action actionFor(ClipboardSnapshotPayload.ResourceData resource) {
        var status = resource.status();
        if (status == dev.velnemex.clipboard.ClipboardResourceService.AeStatus.AVAILABLE
                || status == dev.velnemex.clipboard.ClipboardResourceService.AeStatus.PARTIAL) {
            return ClipboardActionPayload.Action.SEND;
        }
        boolean domum = status == dev.velnemex.clipboard.ClipboardResourceService.AeStatus.DOMUM_READY
                || status == dev.velnemex.clipboard.ClipboardResourceService.AeStatus.DOMUM_COMPONENTS_CRAFTABLE
                || status == dev.velnemex.clipboard.ClipboardResourceService.AeStatus.INVALID_DOMUM;
        if (domum && !resource.hasDomumPattern()) return ClipboardActionPayload.Action.CREATE_PATTERN;
        if (status == dev.velnemex.clipboard.ClipboardResourceService.AeStatus.CAN_ENCODE) {
            return ClipboardActionPayload.Action.CREATE_PATTERN;
        }
        if (status == dev.velnemex.clipboard.ClipboardResourceService.AeStatus.CRAFTABLE
                || status == dev.velnemex.clipboard.ClipboardResourceService.AeStatus.DOMUM_READY
                || status == dev.velnemex.clipboard.ClipboardResourceService.AeStatus.DOMUM_COMPONENTS_CRAFTABLE) {
            return ClipboardActionPayload.Action.CRAFT;
        }
        return null;
    }

    /**
     * Button label: the action's name when there is one, otherwise a status word for crafting,
     * missing or invalid items, and "-" for the rest.
     */
    private String actionText(ClipboardSnapshotPayload.ResourceData resource) {
        var action = actionFor(resource);
        if (action != null) return switch (action) {
            case SEND -> "Send";
            case CRAFT -> "Craft";
            case CREATE_PATTERN -> "Pattern";
            case SET_LIMIT -> "Set";
            default -> "-";
        };
        return switch (resource.status()) {
            case CRAFTING -> "Crafting";
            case NO_PATTERN -> "Missing";
            case INVALID_DOMUM -> "Invalid";
            default -> "-";
        };
    }

    @Override public boolean m_7043_() { return false; }
}
