// Stand-in for JEI's IJeiHelpers (gives the ingredient manager).
package mezz.jei.api.helpers;

import mezz.jei.api.runtime.IIngredientManager;

public interface IJeiHelpers {
    IIngredientManager getIngredientManager();
}
