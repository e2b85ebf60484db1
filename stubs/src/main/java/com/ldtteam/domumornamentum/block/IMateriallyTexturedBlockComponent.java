// Stand-in for Domum Ornamentum's IMateriallyTexturedBlockComponent (a component's id, valid skins and optionality).
package com.ldtteam.domumornamentum.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public interface IMateriallyTexturedBlockComponent {
    ResourceLocation getId();

    /** The blocks this component may be textured with. */
    TagKey<Block> getValidSkins();

    boolean isOptional();
}
