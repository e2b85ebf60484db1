// Stand-in for Minecraft's AxeItem (a damageable axe; f_150683_, STRIPPABLES, maps logs to their stripped forms).
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class AxeItem extends Item {
    private static final Map<Block, Block> f_150683_;

    static {
        Map<Block, Block> map = new LinkedHashMap<>();
        map.put(Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG);
        map.put(Blocks.SPRUCE_LOG, Blocks.STRIPPED_SPRUCE_LOG);
        map.put(Blocks.BIRCH_LOG, Blocks.STRIPPED_BIRCH_LOG);
        f_150683_ = Collections.unmodifiableMap(map);
    }

    public AxeItem(Properties properties) {
        super(properties);
    }
}
