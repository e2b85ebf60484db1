// Stand-in for Domum Ornamentum's textured blocks (a block with its components; the first one is the main).
package com.ldtteam.domumornamentum.block;

import java.util.Collection;
import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MateriallyTexturedBlock extends Block implements IMateriallyTexturedBlock {
    private final List<IMateriallyTexturedBlockComponent> components;

    public MateriallyTexturedBlock(List<IMateriallyTexturedBlockComponent> components) {
        super(BlockBehaviour.Properties.m_284310_());
        this.components = List.copyOf(components);
    }

    @Override
    public Collection<IMateriallyTexturedBlockComponent> getComponents() {
        return components;
    }

    @Override
    public IMateriallyTexturedBlockComponent getMainComponent() {
        return components.isEmpty() ? null : components.get(0);
    }
}
