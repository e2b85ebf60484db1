/*
 * Runs a server-side pass every 40 ticks over each online player's inventory. For each distinct
 * clipboard with a feature enabled, it runs restock, citizen-delivery and automatic-supply work.
 * Automatic supply walks each linked builder's missing resources. It first delivers from AE2
 * stock, and otherwise asks ClipboardCraftingService for at most one craft per pass, tracking one
 * attempt row per resource and a three-failure limit. Per-clipboard state lives in the static
 * SESSIONS map, keyed by clipboard identity. A session is reset when the clipboard's generation
 * changes, dropped when no pass sees the clipboard, and cleared on server stop.
 */
package dev.velnemex.clipboard;

import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;
import com.mojang.logging.LogUtils;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.item.ColonyClipboardItem;
import dev.velnemex.network.ClipboardNetwork;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "velnemex")
public final class ClipboardAutoSupply {
    /**
     * Keyed by ClipboardStockSettings.identity, so every stack with the same identity shares one
     * session, even across players.
     */
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    /**
     * generation is the clipboard generation the session was built for, rows holds one attempt per
     * key() string, and summary is the clipboard-wide line returned by status(stack).
     */
    private static final class Session { int generation; String summary = "Waiting for builders"; Map<String, AutoSupplyAttempt> rows = new HashMap<>(); Session(int g){generation=g;} }
    private ClipboardAutoSupply() {}
    /**
     * Replaces the stored session with a fresh empty one when its generation differs from the
     * stack's, so bumping the generation discards every row and summary; the craft callbacks in
     * process compare a captured generation for the same reason.
     */
    private static Session session(ItemStack stack) {
        String id = ClipboardStockSettings.identity(stack);
        int generation = ClipboardStockSettings.generation(stack);
        Session s = SESSIONS.get(id);
        if (s == null || s.generation != generation) SESSIONS.put(id, s = new Session(generation));
        return s;
    }
    /**
     * Clears stored failures, then makes idle rows eligible at once by zeroing nextTry; rows that
     * are calculating or waiting on a started craft keep their state, because their pending
     * callback or the next pass still decides their outcome.
     */
    public static void retry(ItemStack stack) { ClipboardStockSettings.retry(stack); Session s = session(stack); for (AutoSupplyAttempt a : s.rows.values()) if (!a.calculating && !a.waiting) { a.nextTry = 0L; a.status = "Waiting"; } }
    /**
     * Joins dimension, packed builder position, resource kind and a name-based UUID of the
     * codec-encoded item copied with count 1, so the same item on the same builder keeps one key
     * whatever the amount; if encoding fails the stack's toString is hashed instead.
     */
    private static String key(ServerPlayer p, ColonyClipboardItem.BuilderLink builder, ClipboardResourceService.ResourceLine line) {
        String encoded = ItemStack.f_41582_.encodeStart(NbtOps.f_128958_, line.stack().m_255036_(1)).result().map(Object::toString).orElse(line.stack().toString());
        return builder.dimension()+"|"+builder.pos().m_121878_()+"|"+line.kind()+"|"+UUID.nameUUIDFromBytes(encoded.getBytes(StandardCharsets.UTF_8));
    }
    public static String status(ItemStack stack) { return !ClipboardStockSettings.enabled(stack) ? "Automatic crafting and delivery off" : session(stack).summary; }
    /**
     * Once the stored failures for this key reach 3, it keeps the row's own Unable text if there
     * is one, else it shows a generic retry hint; below 3 it shows the row status, or Waiting
     * before any row exists.
     */
    public static String status(ServerPlayer player, ItemStack stack, ColonyClipboardItem.BuilderLink builder, ClipboardResourceService.ResourceLine line) { if(!ClipboardStockSettings.enabled(stack)) return ""; String k=key(player,builder,line); AutoSupplyAttempt a=session(stack).rows.get(k); if(ClipboardStockSettings.failures(stack,k)>=3) return a!=null&&a.status.startsWith("Unable")?a.status:"Unable to craft (3/3). Use Retry failed."; return a==null?"Waiting":a.status; }
    /**
     * Drops all static state held by this and the related services so nothing outlives the server
     * that created it.
     */
    @SubscribeEvent public static void stop(ServerStoppedEvent event) { SESSIONS.clear(); ClipboardCraftingService.clear(); ClipboardRestockService.clear(); CitizenCraftTracker.clear(); }
    /**
     * Only the END phase of every 40th tick does work. carried.add fails for repeats, so each
     * clipboard identity is handled once per pass however many slots or players hold it. Restock
     * and delivery errors are only logged, while an error in automatic supply turns that
     * clipboard's automation off and tells the player.
     */
    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % 40 != 0) return;
        Set<String> carried = new HashSet<>();
        Set<String> restockCarried = new HashSet<>();
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) for (int slot=0; slot<player.m_150109_().m_6643_(); slot++) { ItemStack stack = player.m_150109_().m_8020_(slot); if (!(stack.m_41720_() instanceof ColonyClipboardItem)) continue; boolean auto=ClipboardStockSettings.enabled(stack), restock=ClipboardStockSettings.hasRestockRules(stack), deliveries=CitizenCraftTracker.hasPending(stack); if((auto||restock||deliveries)&&carried.add(ClipboardStockSettings.identity(stack))) { if(restock){restockCarried.add(ClipboardStockSettings.identity(stack)); try{ClipboardRestockService.process(player,stack);}catch(RuntimeException ex){LogUtils.getLogger().error("Clipboard restock pass failed",ex);}} if(deliveries) try{CitizenCraftTracker.process(player,stack);}catch(RuntimeException ex){LogUtils.getLogger().error("Clipboard citizen craft delivery failed",ex);} if(auto) try { process(player, stack); } catch (RuntimeException ex) { ClipboardStockSettings.toggle(stack,false); LogUtils.getLogger().error("Automatic clipboard supply stopped after an unexpected error",ex); player.m_213846_(Component.m_237113_("Clipboard automatic supply stopped; check the server log.")); } } }
        // Clipboards not seen this pass, whether not carried or with every feature off, lose their
        // session and its rows.
        SESSIONS.keySet().retainAll(carried);
        ClipboardRestockService.retainCarried(restockCarried);
        CitizenCraftTracker.expire(event.getServer());
    }
    /**
     * True only when the player is still alive, not removed and is the very object the player list
     * holds for their UUID, and when this exact stack object, compared by reference, is still in
     * their inventory; a replaced or copied stack counts as not carried.
     */
    static boolean carried(ServerPlayer player, ItemStack stack) {
        if (player.m_213877_()
                || !player.m_6084_()
                || player.f_8924_.m_6846_().m_11259_(player.m_20148_()) != player) return false;
        for (int slot=0; slot<player.m_150109_().m_6643_(); slot++) {
            if (player.m_150109_().m_8020_(slot) == stack) return true;
        }
        return false;
    }
    /**
     * authoritative stays true only while every linked builder was loaded and manageable; only
     * then are stored failures and rows pruned to the keys seen, so an unloaded builder's failure
     * counts survive. The submitted flag limits each pass to one craft submission.
     */
    private static void process(ServerPlayer player, ItemStack stack) {
        Session s = session(stack); MEColonyBridgeBlockEntity bridge = ClipboardNetwork.resolveBridge(player, stack);
        if (!carried(player, stack)) { s.summary = "Paused"; return; }
        if (bridge == null || !bridge.isAeOnline()) { s.summary = "Paused: AE2 bridge offline"; return; }
        bridge.syncDomumPatternsFromClipboard(stack);
        long now = player.f_8924_.m_129921_(); boolean submitted=false; int failures=0; String failedName=""; Set<String> seen=new HashSet<>();
        s.summary = "No missing materials"; boolean authoritative = true;
        for (ColonyClipboardItem.BuilderLink link:ColonyClipboardItem.getBuilders(stack)) {
            ServerLevel level=ClipboardNetwork.resolveLevel(player,link.dimension()); if(level==null||!level.m_46805_(link.pos())) { authoritative=false; s.summary="Waiting for loaded builders"; continue; }
            AbstractBuildingStructureBuilder builder=ClipboardResourceService.findBuilder(level,link.pos()); if(builder==null) continue;
            if(!BuilderControlService.canManage(player,builder.getColony())) { authoritative=false; s.summary="Paused: no Manage huts permission"; continue; }
            ClipboardResourceService.BuilderSnapshot snapshot=ClipboardResourceService.scanBuilder(level,link.pos(),bridge,stack);
            for(ClipboardResourceService.ResourceLine line:snapshot.resources()) {
                String stockKey=key(player,link,line); seen.add(stockKey); AutoSupplyAttempt a=s.rows.computeIfAbsent(stockKey,ignored->new AutoSupplyAttempt());
                // missing is what StockBudget leaves to supply after the line's configured limit;
                // available is the share of the bridge's extractable amount that
                // ClipboardStockSettings lets this clipboard draw.
                int failed=ClipboardStockSettings.failures(stack,stockKey); ItemStack item=line.stack(); long available=ClipboardStockSettings.available(stack,item,bridge.getExtractableAmount(item)); int missing=StockBudget.target(line.missing(),line.configuredLimit());
                if (missing <= 0) { continue; }
                // Deliver from AE2 stock first; fall through to crafting when that doesn't cover the need
                if (available > 0 && !a.calculating) {
                    // Non-build lines are matched to an open citizen request at this builder's
                    // position and dimension for the same item and tags; a reply starting with
                    // Sent resets the failure count and ends work on the line for this pass.
                    if (line.kind() != ClipboardResourceService.ResourceKind.BUILD_MATERIAL) {
                        CitizenRequestService.Entry match = null;
                        for (CitizenRequestService.Entry entry : CitizenRequestService.scan(player, stack, bridge)) {
                            if (entry.ref().building().equals(link.pos())
                                    && entry.ref().dimension().equals(link.dimension())
                                    && ItemStack.m_150942_(entry.stack(), item)) {
                                match = entry;
                                break;
                            }
                        }
                        if (match != null) {
                            String message = CitizenRequestService.fulfill(player, stack, bridge, match.ref());
                            a.status = message;
                            if (message.startsWith("Sent ")) {
                                ClipboardStockSettings.failures(stack, stockKey, 0);
                                a.delivered();
                                s.summary = a.status;
                                continue;
                            }
                        }
                        // Stock covers the need even though nothing was sent, so crafting is
                        // skipped and the line is looked at again next pass.
                        if (available >= missing) {
                            s.summary = a.status;
                            continue;
                        }
                    } else {
                        // Build materials go through the fulfillment service for the full missing
                        // amount; a failed status enum is shown lowercased with spaces, so a name
                        // like SOME_STATE reads Waiting: some state.
                        ClipboardFulfillmentService.FulfillResult fulfillment =
                                ClipboardFulfillmentService.fulfill(level, link.pos(), bridge, stack, item, missing);
                        a.status = fulfillment.success()
                                ? "Sent " + fulfillment.amountSent()
                                : "Waiting: " + fulfillment.status().name().toLowerCase(Locale.ROOT).replace('_', ' ');
                        if (fulfillment.success()) {
                            ClipboardStockSettings.failures(stack, stockKey, 0);
                            a.delivered();
                            s.summary = a.status;
                            continue;
                        }
                        if (available >= missing) {
                            s.summary = a.status;
                            continue;
                        }
                    }
                }
                // While a calculation is in flight the row blocks both a second submission and,
                // above, any delivery.
                if (a.calculating) { a.status = "Calculating attempt " + (failed + 1) + "/3"; s.summary = a.status; continue; }
                if (bridge.isCrafting(item)) { a.status = "Crafting / waiting for AE2"; s.summary = a.status; continue; }
                // A row still marked waiting from a started craft that reaches here with AE2 no
                // longer crafting and the need unmet counts as one failed attempt, and the new
                // count is stored on the clipboard.
                if(a.waiting){failed=a.failed(failed,now,"Craft ended without available output"); ClipboardStockSettings.failures(stack,stockKey,failed);}
                // At three failures the line is blocked until Retry failed; failures and
                // failedName feed the summary written after the loop.
                if(failed>=3){a.status="Unable to craft (3/3)"; failures++; failedName=item.m_41786_().getString(); continue;}
                if(now<a.nextTry){s.summary="Retry pending: "+item.m_41786_().getString()+" ("+failed+"/3)"; continue;}
                if(!submitted&&a.maySubmit(failed,now)){
                    submitted=true; a.calculating=true; a.status="Calculating attempt "+(failed+1)+"/3"; s.summary=a.status; int gen=s.generation;
                    // Requests enough to bring storage up to the keep amount plus the missing
                    // amount, at least 1 and at most MAX_CRAFT_AMOUNT; for example keep 64,
                    // missing 10 and stored 50 give 74 - 50 = 24.
                    long requestedTotal=(long)ClipboardStockSettings.keep(stack,item)+missing; int amount=(int)Math.min(ClipboardCraftingService.MAX_CRAFT_AMOUNT,Math.max(1L,requestedTotal-bridge.getStoredAmount(item)));
                    // Before submission the validity check cancels if the clipboard left the
                    // inventory, automation went off, the generation, builder link or bridge
                    // changed, the chunk unloaded, permission was lost, or a fresh scan no longer
                    // needs at least this much of the same item and kind. The handler clears
                    // calculating, ignores stale generations, backs off 40 ticks when AE2 is busy
                    // and 100 when cancelled or offline, and counts any other result as a failure.
                    ClipboardCraftingService.craft(player,bridge,item,amount,stack,()->{if(!carried(player,stack)||!ClipboardStockSettings.enabled(stack)||ClipboardStockSettings.generation(stack)!=gen||!ColonyClipboardItem.getBuilders(stack).contains(link)||ClipboardNetwork.resolveBridge(player,stack)!=bridge||!level.m_46805_(link.pos())) return false; AbstractBuildingStructureBuilder current=ClipboardResourceService.findBuilder(level,link.pos()); return current!=null&&BuilderControlService.canManage(player,current.getColony())&&ClipboardResourceService.scanBuilder(level,link.pos(),bridge,stack).resources().stream().anyMatch(fresh->fresh.kind()==line.kind()&&StockBudget.target(fresh.missing(),fresh.configuredLimit())>=missing&&ItemStack.m_150942_(fresh.stack(),item));}).thenAccept(result->{a.calculating=false; if(ClipboardStockSettings.generation(stack)!=gen) return; switch(result){case STARTED->a.started();case ALREADY_CRAFTING,BUSY->{a.nextTry=player.f_8924_.m_129921_()+40;a.status="Waiting for AE2";}case CANCELLED,AE_OFFLINE->{a.nextTry=player.f_8924_.m_129921_()+100;a.status="Paused / request changed";}default->{int next=a.failed(ClipboardStockSettings.failures(stack,stockKey),player.f_8924_.m_129921_(),result.name().toLowerCase(Locale.ROOT).replace('_',' ')); ClipboardStockSettings.failures(stack,stockKey,next);}}});
                }
            }
        }
        // With two blocked lines this reads Unable to craft: <last blocked item> (3/3) +1 more.
        if(failures>0) s.summary="Unable to craft: "+failedName+" (3/3)"+(failures>1?" +"+(failures-1)+" more":"");
        // Skipped when a builder was unloaded or unmanageable, because its keys never reached seen
        // and pruning would erase their failures.
        if(authoritative) { ClipboardStockSettings.retainFailures(stack,seen); s.rows.keySet().retainAll(seen); }
    }
}
