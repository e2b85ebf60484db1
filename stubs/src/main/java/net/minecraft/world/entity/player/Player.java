// Stand-in for Minecraft's Player (inventory, open menu, name and messages).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;

    public Player(Level level, String name) {
        super(level);
        this.name = name;
        this.f_36095_ = new InventoryMenu(inventory);
        this.f_36096_ = f_36095_;
    }

    public Component getName() {
        return Component.m_237113_(name);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return inventory.m_8020_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND_SLOT);
    }

    /** Chat or action-bar text for this player; both are sent as a system message. */
    public void m_5661_(Component message, boolean actionBar) {
        m_213846_(message);
    }

    /** Closes the open menu, back to the inventory menu. */
    public void closeContainer() {
        f_36096_.removed(this);
        f_36096_ = f_36095_;
    }

    /** Throws the stack into the level at the player's position. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level, getX(), getY() + 1.3D, getZ(), stack);
        level.addFreshEntity(entity);
        return entity;
    }

}
