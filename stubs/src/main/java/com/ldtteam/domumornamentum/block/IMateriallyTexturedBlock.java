// Stand-in for Domum Ornamentum's IMateriallyTexturedBlock (a block textured by its components' materials).
package com.ldtteam.domumornamentum.block;

import java.util.Collection;

public interface IMateriallyTexturedBlock {
    Collection<IMateriallyTexturedBlockComponent> getComponents();

    /** The component whose material names the block; null when it has none. */
    IMateriallyTexturedBlockComponent getMainComponent();
}
