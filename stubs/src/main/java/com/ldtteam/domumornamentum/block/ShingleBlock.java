// Stand-in for Domum Ornamentum's shingle block (a textured block class of its own; its cutter recipe makes 4).
package com.ldtteam.domumornamentum.block;

import java.util.List;

public class ShingleBlock extends MateriallyTexturedBlock {
    public ShingleBlock(List<IMateriallyTexturedBlockComponent> components) {
        super(components);
    }
}
