// Stand-in for Minecraft's widget Tooltip (the text shown while a widget is hovered; not drawn here).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    private Tooltip() {}

    public static Tooltip m_257550_(Component message) {
        return new Tooltip();
    }
}
