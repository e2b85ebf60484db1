// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, centred from imageWidth/imageHeight.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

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

    protected void m_181908_() {
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Minecraft also draws the slots and their items here; this stub does not.
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280003_(graphics, mouseX, mouseY);
    }

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Minecraft also draws the inventory title here; this stub does not.
        graphics.m_280056_(f_96547_, title.getString(), f_97735_ + 8, f_97736_ + 6, 0xFF404040, false);
    }

    /** The hovered slot's tooltip; tooltips are not drawn here. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
    }
}
