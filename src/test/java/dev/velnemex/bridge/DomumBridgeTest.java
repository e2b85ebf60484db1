/*
 * Tests cover Domum Ornamentum and vanilla pattern support across the colony clipboard and the
 * bridge. CREATE_PATTERN actions are sent as if from the client, and each test reads the server's
 * last chat message as the outcome. These tests check which blank patterns are spent, first the
 * clipboard's and then AE's. They also check the AE2 patterns encoded for a recipe chain, and AE2
 * crafting Domum items through the bridge's crafting provider. Pattern tooltips and the provider's
 * input checks and pending limit are tested too. The world field is built when the test instance
 * is created, so each test method starts from a new world. The helpers expect that order: build AE
 * and the bridge, add the hut, then open the clipboard.
 */
package dev.velnemex.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.me.GridNode;

import com.google.gson.JsonParser;
import com.ldtteam.domumornamentum.block.ModBlocks;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.core.colony.buildings.AbstractBuildingStructureBuilder;

import dev.velnemex.TestWorld;
import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.item.ColonyClipboardItem;
import dev.velnemex.item.DomumPatternItem;
import dev.velnemex.network.ClipboardActionPayload;
import dev.velnemex.network.ClipboardNetwork;
import dev.velnemex.registry.ModRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class DomumBridgeTest {
    static final BlockPos AE = new BlockPos(0, 64, 0);
    static final BlockPos BRIDGE = new BlockPos(5, 64, 5);
    static final BlockPos HUT = new BlockPos(20, 64, 20);

    final TestWorld world = new TestWorld();

    static ItemStack stack(String id, int count) {
        // Ids that already carry a namespace, such as "ae2:blank_pattern", pass through unchanged;
        // bare ids get the vanilla namespace.
        return TestWorld.stack(id.contains(":") ? id : "minecraft:" + id, count);
    }

    /** A textured DO block item: component path -> material block id, in component order. */
    static ItemStack domum(BlockItem item, String... componentsAndMaterials) {
        // A LinkedHashMap keeps the pairs in argument order. Arguments come as component, material
        // pairs, so an even count is needed or i + 1 runs past the end.
        Map<ResourceLocation, net.minecraft.world.level.block.Block> data = new LinkedHashMap<>();
        for (int i = 0; i < componentsAndMaterials.length; i += 2) {
            data.put(new ResourceLocation("domum_ornamentum", componentsAndMaterials[i]),
                    BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(componentsAndMaterials[i + 1])));
        }
        return new MaterialTextureData(data).writeToItemStack(new ItemStack(item));
    }

    static ItemStack shingle() {
        // The shingle's materials are what a craft consumes: one oak plank and one stone per
        // craft, for 4 shingles.
        return domum(ModBlocks.SHINGLE_ITEM, "roof", "oak_planks", "support", "stone");
    }

    long aeAmount(ControllerBlockEntity ae, ItemStack what) {
        // The key counter yields 0 for a key AE does not hold, so tests can assert a fully used
        // item as 0.
        return ae.getStorage().getItems().get(AEItemKey.of(what));
    }

    ItemStack pattern(ItemStack target) {
        // Encodes a pattern item for this exact textured target, using the level's m_9598_()
        // registry access.
        return DomumPatternItem.encode(ModRegistry.DOMUM_PATTERN.get(), target, world.level.m_9598_());
    }

    /** The clipboard in the selected slot, linked to the bridge (and the hut, if any), with its menu open. */
    ItemStack openClipboard(ItemStack clipboard, BlockPos... huts) {
        world.useOn(clipboard, BRIDGE);
        for (BlockPos hut : huts) {
            world.useOn(clipboard, hut);
        }
        // Posting the right-click event opens the clipboard menu the same way a player's use
        // would.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(world.player, InteractionHand.MAIN_HAND));
        return clipboard;
    }

    AbstractBuildingStructureBuilder hut(ItemStack... needs) {
        IColony colony = world.colony(AE);
        AbstractBuildingStructureBuilder hut = colony.getServerBuildingManager()
                .addBuilding(new AbstractBuildingStructureBuilder(colony, HUT));
        for (ItemStack need : needs) {
            // Each need asks for 8 of its item, so the shingle line below is the amount AE is
            // later asked to craft.
            hut.addNeededResource(need, 8);
        }
        return hut;
    }

    void recipe(String id, String json) {
        // Gson's JsonParser.parse reads leniently, which lets the recipes in these tests use
        // single quotes.
        var object = new JsonParser().parse(json).getAsJsonObject();
        // The serializer is chosen by the recipe's "type" field, so shaped and smelting recipes go
        // through their own parsers.
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(
                new ResourceLocation(object.get("type").getAsString()));
        world.server.getRecipeManager().add(serializer.fromJson(new ResourceLocation(id), object));
    }

    String createPattern(int line, ItemStack expected) {
        // The second argument is the resource line to act on, matching the order the needs were
        // added to the hut; the server's reply is read back as the last chat message.
        ClipboardNetwork.sendToServer(new ClipboardActionPayload(0, line,
                ClipboardActionPayload.Action.CREATE_PATTERN, 0, 0, expected));
        return world.lastMessage();
    }

    @Test
    void createPatternEncodesADomumPatternOntoTheClipboardPayingOneBlank() {
        // AE holds one blank and the player gets another below, so exactly two patterns can be
        // paid for.
        ControllerBlockEntity ae = world.aeNetwork(AE, stack("ae2:blank_pattern", 1));
        MEColonyBridgeBlockEntity bridge = world.linkedBridge(BRIDGE, ae);
        ItemStack shingle = shingle();
        ItemStack wall = domum(ModBlocks.FRAMED_WALL_ITEM, "material", "stone");
        ItemStack wall2 = domum(ModBlocks.FRAMED_WALL_ITEM, "material", "cobblestone");
        hut(shingle, wall, wall2);
        world.player.m_150109_().m_6836_(9, stack("ae2:blank_pattern", 1));
        ItemStack clipboard = openClipboard(new ItemStack(ModRegistry.COLONY_CLIPBOARD.get()), HUT);
        // Shift-click the blank into the clipboard's blank-pattern slot.
        world.player.f_36096_.m_150399_(1, 0, ClickType.QUICK_MOVE, world.player);
        // The shift-click moved the player's blank from main slot 9 into the clipboard.
        assertEquals(1, ColonyClipboardItem.getBlankPatterns(clipboard, world.level.m_9598_()).m_41613_());

        String name = shingle.m_41786_().getString();
        assertEquals("Created Domum pattern for " + name, createPattern(0, shingle));
        // The first pattern is paid from the clipboard's blank: the clipboard is empty while AE
        // still has its 1.
        assertTrue(ColonyClipboardItem.getBlankPatterns(clipboard, world.level.m_9598_()).m_41619_());
        assertEquals(1, aeAmount(ae, stack("ae2:blank_pattern", 1)));
        // A second request for the same target fails as ALREADY_EXISTS and spends no blank.
        assertEquals("Pattern creation failed: ALREADY_EXISTS", createPattern(0, shingle));
        assertEquals("Created Domum pattern for " + wall.m_41786_().getString(), createPattern(1, wall));
        // With the clipboard empty, the wall is paid from AE's blank, leaving 0, so the third
        // target has nothing left to pay with.
        assertEquals(0, aeAmount(ae, stack("ae2:blank_pattern", 1)));
        assertEquals("Pattern creation failed: NO_BLANK_PATTERNS", createPattern(2, wall2));

        List<ItemStack> patterns = ColonyClipboardItem.getPatternSlots(clipboard, world.level.m_9598_());
        assertEquals(2, patterns.size());
        assertTrue(DomumPatternItem.matchesTarget(patterns.get(0), shingle, world.level.m_9598_()));
        assertTrue(DomumPatternItem.matchesTarget(patterns.get(1), wall, world.level.m_9598_()));
        // The bridge mirrors the clipboard's two Domum patterns as soon as they are created.
        assertEquals(2, bridge.getMirroredDomumPatterns().size());
    }

    @Test
    void createPatternEncodesAePatternsForAVanillaItemAndItsMissingIngredients() {
        // The world's data pack: stone bricks from stone in a grid, stone smelted from cobblestone.
        recipe("stone_bricks", "{'type':'minecraft:crafting_shaped','pattern':['##','##'],"
                + "'key':{'#':{'item':'minecraft:stone'}},'result':{'item':'minecraft:stone_bricks','count':4}}");
        recipe("stone", "{'type':'minecraft:smelting','ingredient':{'item':'minecraft:cobblestone'},'result':'minecraft:stone'}");
        // AE has cobblestone but no stone, so stone is a missing ingredient with a smelting
        // recipe; cobblestone is already stocked and gets no pattern.
        ControllerBlockEntity ae = world.aeNetwork(AE, stack("cobblestone", 5), stack("ae2:blank_pattern", 3));
        MEColonyBridgeBlockEntity bridge = world.linkedBridge(BRIDGE, ae);
        ItemStack bricks = stack("stone_bricks", 1);
        hut(bricks);
        openClipboard(new ItemStack(ModRegistry.COLONY_CLIPBOARD.get()), HUT);

        // Two patterns are encoded, one for the bricks and one for the smelted stone. Each comes
        // with the machine its recipe type needs, and the pair cost 2 of AE's 3 blanks.
        assertEquals("Encoded 2 patterns into your inventory. Put each in a pattern provider next to the machine: "
                + bricks.m_41786_().getString() + " -> a Molecular Assembler; "
                + stack("stone", 1).m_41786_().getString() + " -> a Furnace.", createPattern(0, bricks));
        assertEquals(1, aeAmount(ae, stack("ae2:blank_pattern", 1)));
        List<IPatternDetails> encoded = new ArrayList<>();
        // Scans all 36 player inventory slots and hands every encoded pattern to AE, so the bridge
        // can then see the bricks as craftable.
        for (int slot = 0; slot < 36; slot++) {
            ItemStack held = world.player.m_150109_().m_8020_(slot);
            if (PatternDetailsHelper.isEncodedPattern(held)) {
                encoded.add(PatternDetailsHelper.decodePattern(held, world.level));
                ae.addPattern(held);
            }
        }
        assertEquals(List.of(AEItemKey.of(bricks), AEItemKey.of(stack("stone", 1))),
                encoded.stream().map(p -> p.getPrimaryOutput().what()).toList());
        assertTrue(bridge.isCraftable(bricks));
        // Once AE holds a bricks pattern, asking again only reports that it exists.
        assertEquals("AE2 already has a pattern for " + bricks.m_41786_().getString() + ".", createPattern(0, bricks));
    }

    @Test
    void createPatternAgainFollowsIngredientsOfPatternsAlreadyHeld() {
        recipe("stone_bricks", "{'type':'minecraft:crafting_shaped','pattern':['##','##'],"
                + "'key':{'#':{'item':'minecraft:stone'}},'result':{'item':'minecraft:stone_bricks','count':4}}");
        recipe("stone", "{'type':'minecraft:smelting','ingredient':{'item':'minecraft:cobblestone'},'result':'minecraft:stone'}");
        recipe("cobblestone", "{'type':'minecraft:crafting_shaped','pattern':['#'],"
                + "'key':{'#':{'item':'minecraft:stick'}},'result':{'item':'minecraft:cobblestone'}}");
        // Two blanks cover the bricks and stone patterns; the chain also needs cobblestone, made
        // from sticks, which needs a third.
        ControllerBlockEntity ae = world.aeNetwork(AE, stack("stick", 5), stack("ae2:blank_pattern", 2));
        world.linkedBridge(BRIDGE, ae);
        ItemStack bricks = stack("stone_bricks", 1);
        hut(bricks);
        ItemStack clipboard = openClipboard(new ItemStack(ModRegistry.COLONY_CLIPBOARD.get()), HUT);
        // The first run stops for lack of blanks and reports that the rest of the chain was left
        // out.
        assertTrue(createPattern(0, bricks).endsWith(" Ran out of blank patterns before the rest."));
        ColonyClipboardItem.setBlankPatterns(clipboard, stack("ae2:blank_pattern", 1), world.level.m_9598_());
        // With one more blank, the run follows the stone pattern already in the inventory down to
        // cobblestone and encodes only that. It lists stone as already held instead of encoding it
        // twice.
        assertEquals("Encoded 1 pattern into your inventory. Put each in a pattern provider next to the machine: "
                + stack("cobblestone", 1).m_41786_().getString() + " -> a Molecular Assembler. Already in your inventory: "
                + stack("stone", 1).m_41786_().getString() + ".", createPattern(0, bricks));
    }

    @Test
    void clipboardPatternsLetAeCraftDomumItemsThroughTheBridge() throws Exception {
        ControllerBlockEntity ae = world.aeNetwork(AE, stack("oak_planks", 3), stack("stone", 3));
        MEColonyBridgeBlockEntity bridge = world.linkedBridge(BRIDGE, ae);
        ItemStack shingle = shingle();
        ItemStack clipboard = new ItemStack(ModRegistry.COLONY_CLIPBOARD.get());
        ColonyClipboardItem.addPattern(clipboard, pattern(shingle), world.level.m_9598_());
        // A pattern on a clipboard that is not yet opened with a bridge link is not mirrored, so
        // nothing is craftable.
        assertFalse(bridge.isCraftable(shingle));
        // Opening the linked clipboard syncs its patterns to the bridge, which then offers the
        // shingle to the AE2 crafting service.
        openClipboard(clipboard);

        IGrid grid = bridge.getConnectedGrid();
        AEItemKey key = AEItemKey.of(shingle);
        assertTrue(grid.getCraftingService().isCraftable(key));
        // Requests 8 shingles; at 4 per craft that is 2 crafts, using 2 planks and 2 stone of the
        // 3 each in AE.
        ICraftingPlan plan = grid.getCraftingService().beginCraftingCalculation(world.level, null, key, 8,
                CalculationStrategy.REPORT_MISSING_ITEMS).get();
        assertTrue(grid.getCraftingService().submitJob(plan, null, null, false, IActionSource.ofMachine(ae)).successful());
        // Submitting the job pulls the inputs out of AE at once: 3 planks minus 2 leaves 1.
        assertEquals(1, aeAmount(ae, stack("oak_planks", 1)));
        assertTrue(bridge.isCrafting(shingle));
        // The crafted shingles arrive in AE within 3 ticks, after which the bridge no longer
        // reports the craft as running.
        world.tick(3);
        assertEquals(8, bridge.getStoredAmount(shingle));
        assertFalse(bridge.isCrafting(shingle));
        assertEquals(1, aeAmount(ae, stack("stone", 1)));
    }

    @Test
    void tooltipNamesTheTargetOrSaysInvalid() {
        ItemStack shingle = shingle();
        List<Component> lines = new ArrayList<>();
        ItemStack pattern = pattern(shingle);
        pattern.m_41720_().m_7373_(pattern, world.level, lines, TooltipFlag.NORMAL);
        // The tooltip names the decoded target, states the 4 outputs per craft and ends with the
        // mod's label line.
        assertEquals(List.of("Creates: " + shingle.m_41786_().getString(), "Output per craft: 4",
                "Colony ME Access Domum Pattern"), lines.stream().map(Component::getString).toList());
        lines.clear();
        // A pattern item with no encoded target shows only the invalid line.
        ItemStack blank = new ItemStack(ModRegistry.DOMUM_PATTERN.get());
        blank.m_41720_().m_7373_(blank, world.level, lines, TooltipFlag.NORMAL);
        assertEquals(List.of("Invalid Domum Pattern"), lines.stream().map(Component::getString).toList());
    }

    @Test
    void providerRefusesShortInputsAndStopsAtThePendingCap() {
        ControllerBlockEntity ae = world.aeNetwork(AE);
        MEColonyBridgeBlockEntity bridge = world.linkedBridge(BRIDGE, ae);
        ItemStack shingle = shingle();
        ItemStack clipboard = new ItemStack(ModRegistry.COLONY_CLIPBOARD.get());
        ColonyClipboardItem.addPattern(clipboard, pattern(shingle), world.level.m_9598_());
        // Syncs straight from the clipboard without opening its menu, so the provider can be used
        // directly.
        bridge.syncDomumPatternsFromClipboard(clipboard);
        ICraftingProvider provider = ((GridNode) bridge.getActionableNode()).getService(ICraftingProvider.class);
        IPatternDetails details = provider.getAvailablePatterns().get(0);
        AEItemKey planks = AEItemKey.of(stack("oak_planks", 1));
        AEItemKey stone = AEItemKey.of(stack("stone", 1));

        // Each push is refused: one input slot where two are needed, an empty second slot, and
        // planks where stone belongs.
        assertFalse(provider.pushPattern(details, new KeyCounter[] {counter(planks)}));
        assertFalse(provider.pushPattern(details, new KeyCounter[] {counter(planks), new KeyCounter()}));
        assertFalse(provider.pushPattern(details, new KeyCounter[] {counter(planks), counter(planks)}));
        world.tick(1);
        // Refused pushes queue nothing, so a tick adds no shingles.
        assertEquals(0, bridge.getStoredAmount(shingle));

        // Up to 32 valid pushes are accepted before the provider reports itself busy and refuses
        // the 33rd.
        for (int i = 0; i < 32; i++) {
            assertTrue(provider.pushPattern(details, new KeyCounter[] {counter(planks), counter(stone)}));
        }
        assertTrue(provider.isBusy());
        assertFalse(provider.pushPattern(details, new KeyCounter[] {counter(planks), counter(stone)}));
        world.tick(1);
        assertFalse(provider.isBusy());
        // One tick clears the whole backlog: 32 crafts at 4 shingles each is 128.
        assertEquals(32 * 4, bridge.getStoredAmount(shingle));
    }

    static KeyCounter counter(AEItemKey key) {
        // A counter holding a single unit of the key, as one input slot of a pushed pattern.
        KeyCounter counter = new KeyCounter();
        counter.add(key, 1);
        return counter;
    }
}
