/*
 * A crafting-table recipe that turns one strippable log-like block into its stripped form, using
 * the axe-stripping block map reached through AxeStrippingAccessor. A match needs an axe, or an
 * item carrying the tag in axeSlot, in the center slot of a 3×3 grid, plus exactly one other
 * filled slot holding a block that has a stripped form. matches, assemble and getRemainingItems
 * all find the log through logSlot, so they always agree on which slot is used. The axe is given
 * back with one point of damage, and the Container-typed overrides cast to CraftingContainer and
 * pass the call on.
 */
package dev.velnemex.recipes;

import dev.velnemex.mixin.AxeStrippingAccessor;
import dev.velnemex.registry.ModRegistry;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Crafting recipe that strips a log with an axe placed in the grid's center slot. */
public final class LogStrippingRecipe extends CustomRecipe {
    public LogStrippingRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    /** Returns the grid's center slot if it holds an axe, otherwise -1. */
    private static int axeSlot(CraftingContainer input) {
        // CraftingGridOrigin.centerIndex may return -1 or an index past the container's end, and
        // either one is treated as no axe.
        int center = CraftingGridOrigin.centerIndex(input.m_39347_(), input.m_39346_());
        if (center < 0 || center >= input.m_6643_()) {
            return -1;
        }
        ItemStack candidate = input.m_8020_(center);
        return candidate.m_41720_() instanceof AxeItem || candidate.m_204117_(ItemTags.f_271207_)
                ? center : -1;
    }

    public static ItemStack stripped(ItemStack input) {
        if (!(input.m_41720_() instanceof BlockItem blockItem)) {
            return ItemStack.f_41583_;
        }
        // A block with no entry in the stripping map gives an empty stack, and so does any item
        // that is not a block item.
        Block stripped = AxeStrippingAccessor.velnemex$getStrippables().get(blockItem.m_40614_());
        return stripped == null ? ItemStack.f_41583_ : new ItemStack(stripped);
    }

    private static int logSlot(CraftingContainer input) {
        // Without an axe in the center there can be no match, whatever the other slots hold.
        int axe = axeSlot(input);
        int log = -1;
        if (axe < 0) {
            return -1;
        }
        for (int slot = 0; slot < input.m_6643_(); slot++) {
            if (slot == axe || input.m_8020_(slot).m_41619_()) {
                continue;
            }
            // A single axe with an empty grid around it returns -1 because no log is found. An axe
            // in the center with a log in slot 0 returns 0, but adding a stick in slot 2 returns
            // -1.
            if (log >= 0 || stripped(input.m_8020_(slot)).m_41619_()) {
                return -1; // Reject excess materials, including a second log.
            }
            log = slot;
        }
        return log;
    }

    public boolean matches(CraftingContainer input, Level level) {
        return logSlot(input) >= 0;
    }

    public ItemStack assemble(CraftingContainer input, RegistryAccess registries) {
        int log = logSlot(input);
        return log < 0 ? ItemStack.f_41583_ : stripped(input.m_8020_(log));
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // The recipe only fits a full 3×3 grid, because the axe must sit in the center slot.
        return width == 3 && height == 3;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRegistry.LOG_STRIPPING.get();
    }

    /** Returns the axe to its slot after it takes one point of durability damage. */
    public NonNullList<ItemStack> getRemainingItems(CraftingContainer input) {
        // Every slot except the axe slot stays empty here, so the log and anything else in the
        // grid are used up.
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(input.m_6643_(), ItemStack.f_41583_);
        if (logSlot(input) < 0) {
            return remaining;
        }
        int axeSlot = axeSlot(input);
        // The damage is done on a one-item copy, so the stack in the grid is left unchanged.
        ItemStack axe = input.m_8020_(axeSlot).m_255036_(1);
        Player player = ForgeHooks.getCraftingPlayer();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        boolean broke;
        // The crafting player's randomness is used when there is one. Otherwise the running server
        // supplies it with no player, and with no server the damage value is raised by hand and
        // compared with the maximum.
        if (player instanceof ServerPlayer serverPlayer) {
            broke = axe.m_220157_(1, serverPlayer.m_217043_(), serverPlayer);
        } else if (server != null) {
            broke = axe.m_220157_(1, server.m_129783_().m_213780_(), null);
        } else if (axe.m_41763_()) {
            axe.m_41721_(axe.m_41773_() + 1);
            broke = axe.m_41773_() >= axe.m_41776_();
        } else {
            broke = false;
        }
        // A broken axe leaves its slot empty rather than returning an item.
        if (broke) {
            axe = ItemStack.f_41583_;
        }
        remaining.set(axeSlot, axe);
        return remaining;
    }

    /**
     * These overrides take a plain Container and cast it to CraftingContainer, so they expect a
     * crafting grid.
     */
    @SuppressWarnings("rawtypes")
    public NonNullList m_7457_(Container container) { return getRemainingItems((CraftingContainer) container); }

    @Override public ItemStack m_5874_(Container container, RegistryAccess access) {
        return assemble((CraftingContainer) container, access);
    }

    @Override public boolean m_5818_(Container container, Level level) {
        return matches((CraftingContainer) container, level);
    }
}
