/*
 * Serializes item stacks as a count followed by a one-item copy of the stack, and readStack sets
 * that count back onto the stack it reads. A null stack, or one for which m_41619_ is true, is
 * written as count 0 alone. Any count of 0 or less reads back as ItemStack.f_41583_ without
 * reading further.
 */
package dev.velnemex.network.codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/** Stream codecs for item stacks; the count is sent separately from a single-item stack. */
public final class NetCodecs {
    private NetCodecs() {}

    public static final StreamCodec<FriendlyByteBuf, ItemStack> OPTIONAL_ITEM_STACK =
        StreamCodec.of(NetCodecs::writeStack, NetCodecs::readStack);

    /**
     * Same codec object as OPTIONAL_ITEM_STACK, so both accept the count-0 form.
     */
    public static final StreamCodec<FriendlyByteBuf, ItemStack> ITEM_STACK = OPTIONAL_ITEM_STACK;

    public static void writeStack(FriendlyByteBuf buf, ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            buf.m_130130_(0);
        } else {
            buf.m_130130_(stack.m_41613_());
            buf.m_130055_(stack.m_255036_(1));
        }
    }

    public static ItemStack readStack(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        if (count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack result = buf.m_130267_();
        if (result.m_41619_()) {
            return ItemStack.f_41583_;
        }
        result.m_41764_(count);
        return result;
    }

}
