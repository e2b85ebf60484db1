// Stand-in for Domum Ornamentum's shingle block (a textured block the mod counts as 4 per craft).
package com.ldtteam.domumornamentum.block;

import java.util.List;

public class ShingleBlock extends MateriallyTexturedBlock {
    public ShingleBlock(List<IMateriallyTexturedBlockComponent> components) {
        super(components);
    }
}
