// Stand-in for Minecraft's MenuType (a registered kind of menu with its client-side factory).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> supplier;

    public MenuType(MenuSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public MenuSupplier<T> supplier() {
        return supplier;
    }

    public T create(int id, Inventory inventory) {
        return supplier.create(id, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }
}
