/*
 * Connects ClipboardScreen to JEI through three hooks that JEI calls on the plugin: the plugin id,
 * GUI handler registration and recipe registration. The two GUI handlers rely on the screen for
 * all layout and state. getHoveredItem supplies the stack and rectangle under the cursor.
 * acceptsStockDrop, stockDropArea and setStockItem decide whether a dragged item can land and
 * where it is stored. The ingredient manager captured during handler registration is reused by
 * every later hover query.
 */
package dev.velnemex.compat.jei;

import dev.velnemex.client.ClipboardScreen;
import dev.velnemex.registry.ModRegistry;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IClickableIngredient;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * JEI integration: exposes the clipboard screen's hovered items as clickable ingredients, accepts an
 * item ghost-dragged from JEI as the clipboard's stock item, and registers the stripping displays and
 * info pages for this mod's items.
 */
@JeiPlugin
public final class ColonyJeiPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        // The uid pairs the "velnemex" namespace with the path "jei", and JEI uses it to tell this
        // plugin apart from others.
        return new ResourceLocation("velnemex", "jei");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Fetched once here and captured by the anonymous handler below, so each hover query
        // reuses the same manager instead of going back to the registration.
        var ingredients = registration.getJeiHelpers().getIngredientManager();

        registration.addGuiContainerHandler(ClipboardScreen.class, new IGuiContainerHandler<ClipboardScreen>() {
            @Override
            public Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(
                    ClipboardScreen screen, double mouseX, double mouseY) {
                // A null result means nothing under (mouseX, mouseY) is an item, so JEI gets an
                // empty Optional and treats the position as having no ingredient.
                var hovered = screen.getHoveredItem(mouseX, mouseY);
                if (hovered == null) {
                    return Optional.empty();
                }
                // The map only widens Optional<IClickableIngredient<ItemStack>> to the wildcard
                // type the interface method declares; an empty result from the manager passes
                // through unchanged.
                return ingredients.createClickableIngredient(VanillaTypes.ITEM_STACK, hovered.stack(), hovered.area(), false)
                        .map(clickable -> (IClickableIngredient<?>) clickable);
            }
        });

        registration.addGhostIngredientHandler(ClipboardScreen.class, new IGhostIngredientHandler<ClipboardScreen>() {
            @Override
            public <I> List<Target<I>> getTargetsTyped(ClipboardScreen screen, ITypedIngredient<I> ingredient, boolean doStart) {
                var maybeStack = ingredient.getItemStack();
                // An empty list means JEI shows no drop target, so the drag cannot land anywhere
                // on the screen. This happens for a non-item ingredient, for a stack where
                // m_41619_ is true, or when the screen's acceptsStockDrop is false.
                if (maybeStack.isEmpty() || maybeStack.get().m_41619_() || !screen.acceptsStockDrop()) {
                    return List.of();
                }
                // Copy the dragged stack so the drop doesn't share it with the ingredient.
                var dropped = maybeStack.get().m_41777_();
                // The rectangle is read once, when targets are requested, so the target keeps that
                // area for the whole drag even if the screen's layout changes meanwhile.
                var area = screen.stockDropArea();
                return List.of(new Target<I>() {
                    @Override
                    public Rect2i getArea() {
                        return area;
                    }

                    @Override
                    public void accept(I ignored) {
                        // The ingredient JEI passes in is ignored; the copy made when targets were
                        // built is what gets stored, so every drop within one drag sets the same
                        // stack.
                        screen.setStockItem(dropped);
                    }
                });
            }

            @Override
            public void onComplete() {
                // Nothing to clean up.
            }
        });
    }

    /**
     * Registers the axe-stripping displays and an info page for each of this mod's items.
     */
    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // StrippingJeiRecipes adds both its crafting displays and its own info page for the
        // stripped outputs, separate from the item info pages below.
        StrippingJeiRecipes.register(registration);

        // Each page is keyed by the item's default stack from m_7968_, with text built from a
        // "jei.velnemex." key that names the item.
        registration.addIngredientInfo(ModRegistry.ME_COLONY_BRIDGE_ITEM.get().m_7968_(),
                VanillaTypes.ITEM_STACK, Component.m_237115_("jei.velnemex.bridge"));
        registration.addIngredientInfo(ModRegistry.ME_LINKER.get().m_7968_(),
                VanillaTypes.ITEM_STACK, Component.m_237115_("jei.velnemex.linker"));
        registration.addIngredientInfo(ModRegistry.COLONY_CLIPBOARD.get().m_7968_(),
                VanillaTypes.ITEM_STACK, Component.m_237115_("jei.velnemex.clipboard"));
        registration.addIngredientInfo(ModRegistry.DOMUM_PATTERN.get().m_7968_(),
                VanillaTypes.ITEM_STACK, Component.m_237115_("jei.velnemex.pattern"));
    }
}
