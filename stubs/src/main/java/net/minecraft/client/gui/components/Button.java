// Stand-in for Minecraft's Button: runs its action when clicked or by onPress().
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /**
     * Keys never call this here; Minecraft buttons also press on Enter or Space.
     */
    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the cut label is drawn; Minecraft also draws the button background.
        Font font = Minecraft.getInstance().font;
        String text = font.m_92834_(getMessage().getString(), width - 4);
        graphics.m_280056_(font, text, getX() + (width - font.m_92895_(text)) / 2, getY() + (height - 8) / 2,
                f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
