// Stand-in for Minecraft's UseOnContext (an item used on a block face).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockPos pos;
    private final Direction face;

    /**
     * The hand is dropped and no hit location is kept, while Minecraft's context keeps both for
     * getHand and getClickLocation.
     */
    public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockPos pos, Direction face) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.pos = pos;
        this.face = face;
    }

    /** The player's item in that hand, used in the player's level. */
    public UseOnContext(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), pos, face);
    }

    public Direction m_43719_() {
        return face;
    }

    public ItemStack m_43722_() {
        return stack;
    }

    public Player m_43723_() {
        return player;
    }

    public Level m_43725_() {
        return level;
    }

    public BlockPos m_8083_() {
        return pos;
    }
}
