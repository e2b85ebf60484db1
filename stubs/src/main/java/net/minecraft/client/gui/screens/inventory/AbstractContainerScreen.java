// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, centred from imageWidth/imageHeight, drawing active slots' items.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T f_97732_; // menu
    protected int f_97726_ = 176; // imageWidth
    protected int f_97727_ = 166; // imageHeight
    protected int f_97735_; // leftPos
    protected int f_97736_; // topPos

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    public T getMenu() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void tick() {
        m_181908_();
    }

    protected void m_181908_() {
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6659_()) {
                graphics.m_280480_(slot.m_7993_(), f_97735_ + slot.x, f_97736_ + slot.y);
            }
        }
        m_280003_(graphics, mouseX, mouseY);
    }

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280056_(f_96547_, title.getString(), f_97735_ + 8, f_97736_ + 6, 0xFF404040, false);
    }

    /** Tooltip of the item in the active slot under the mouse. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.x;
            int y = f_97736_ + slot.y;
            if (slot.m_6659_() && slot.m_6657_() && mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                graphics.m_280153_(f_96547_, slot.m_7993_(), mouseX, mouseY);
                return;
            }
        }
    }
}
