// Stand-in for Domum Ornamentum's plain retexturable component (id, valid skins tag, optional flag).
package com.ldtteam.domumornamentum.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record TexturedComponent(ResourceLocation getId, TagKey<Block> getValidSkins, boolean isOptional)
        implements IMateriallyTexturedBlockComponent {}
