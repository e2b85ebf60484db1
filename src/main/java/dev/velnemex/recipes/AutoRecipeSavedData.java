/*
 * Keeps per-colony auto-recipe settings in server saved data: an on/off flag, a set of denied
 * recipe keys and a set of Domum rule strings. All of them are stored under a key built from the
 * colony's dimension and ID. Entries are created lazily by the methods that add, deny or set the
 * flag, while the query methods treat a missing entry as off and empty. Each mutator calls
 * m_77762_ only when something really changed, and m_7176_ and load turn the map into and out of
 * an NBT list of colony compounds.
 */
package dev.velnemex.recipes;

import com.minecolonies.api.colony.IColony;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class AutoRecipeSavedData extends SavedData {
    private static final String STORAGE_NAME = "velnemex_auto_recipes";
    private static final String NBT_COLONIES = "colonies";
    private static final String NBT_COLONY_KEY = "key";
    private static final String NBT_ENABLED = "enabled";
    private static final String NBT_DENIED = "denied";
    private static final String NBT_DENIED_KEY = "key";

    /**
     * Keyed by colonyKey. An entry can hold everything off and empty, for example after
     * setEnabled(false), so hasSettings reports that an entry exists, not that anything is on.
     */
    private final Map<String, ColonySettings> colonySettings = new HashMap<>();

    /**
     * Fetches the instance from the server's data storage under STORAGE_NAME. It is built with
     * load when stored data exists and with the no-argument constructor otherwise.
     */
    public static AutoRecipeSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
            AutoRecipeSavedData::load,
            AutoRecipeSavedData::new,
            STORAGE_NAME);
    }

    public boolean hasSettings(IColony colony) {
        return colonySettings.containsKey(colonyKey(colony));
    }

    public void addDomumRule(
        IColony colony, net.minecraft.core.BlockPos hut, String module, String shape,
        net.minecraft.resources.ResourceLocation main
    ) {
        ColonySettings settings = colonySettings.computeIfAbsent(colonyKey(colony), ignored -> new ColonySettings());
        // The rule string is the packed hut position, module, shape and main joined by |. The
        // shape is stored as given, so "*" makes the rule match every shape in hasDomumRule.
        if (settings.domumRules.add(hut.m_121878_() + "|" + module + "|" + shape + "|" + main)) {
            m_77762_();
        }
    }

    public boolean hasDomumRule(
        IColony colony, net.minecraft.core.BlockPos hut, String module,
        net.minecraft.resources.ResourceLocation shape, net.minecraft.resources.ResourceLocation main
    ) {
        ColonySettings settings = colonySettings.get(colonyKey(colony));
        if (settings == null) {
            return false;
        }
        // Accepts an exact-shape rule or a wildcard one. For hut H and module m, it tries
        // H|m|<shape>|<main> and then H|m|*|<main>.
        String prefix = hut.m_121878_() + "|" + module + "|";
        return settings.domumRules.contains(prefix + shape + "|" + main)
            || settings.domumRules.contains(prefix + "*|" + main);
    }

    public boolean hasDomumRules(IColony colony) {
        ColonySettings settings = colonySettings.get(colonyKey(colony));
        return settings != null && !settings.domumRules.isEmpty();
    }

    public boolean isEnabled(IColony colony) {
        ColonySettings settings = colonySettings.get(colonyKey(colony));
        return settings != null && settings.enabled;
    }

    public void setEnabled(IColony colony, boolean enabled) {
        // The entry is created before comparing, so even setEnabled(false) on an unknown colony
        // leaves an empty entry in the map, though m_77762_ is not called.
        ColonySettings settings = colonySettings.computeIfAbsent(colonyKey(colony), ignored -> new ColonySettings());
        if (settings.enabled == enabled) {
            return;
        }
        settings.enabled = enabled;
        m_77762_();
    }

    public boolean isDenied(IColony colony, BlockPos buildingPos, String moduleKey, ResourceLocation recipeId) {
        ColonySettings settings = colonySettings.get(colonyKey(colony));
        if (settings == null) {
            return false;
        }
        return settings.deniedRecipes.contains(recipeKey(buildingPos, moduleKey, recipeId));
    }

    public void denyRecipe(IColony colony, BlockPos buildingPos, String moduleKey, ResourceLocation recipeId) {
        ColonySettings settings = colonySettings.computeIfAbsent(colonyKey(colony), ignored -> new ColonySettings());
        if (settings.deniedRecipes.add(recipeKey(buildingPos, moduleKey, recipeId))) {
            m_77762_();
        }
    }

    public void allowRecipe(IColony colony, BlockPos buildingPos, String moduleKey, ResourceLocation recipeId) {
        // Unlike denyRecipe, no entry is created here, since there is nothing to remove.
        ColonySettings settings = colonySettings.get(colonyKey(colony));
        if (settings == null) {
            return;
        }
        if (settings.deniedRecipes.remove(recipeKey(buildingPos, moduleKey, recipeId))) {
            m_77762_();
        }
    }

    public Set<String> getDeniedRecipes(IColony colony) {
        ColonySettings settings = colonySettings.get(colonyKey(colony));
        if (settings == null) {
            return Set.of();
        }
        // Returns an unmodifiable copy, so callers get a snapshot and cannot change the stored
        // set.
        return Set.copyOf(settings.deniedRecipes);
    }

    private static String colonyKey(IColony colony) {
        // Produces <dimension>|<colony ID>, so colonies with the same ID in different dimensions
        // stay apart.
        return colony.getDimension().m_135782_().toString() + '|' + colony.getID();
    }

    private static String recipeKey(BlockPos buildingPos, String moduleKey, ResourceLocation recipeId) {
        // Gives <packed pos>|<module>|<recipe ID>, the same prefix shape as the Domum rules. A
        // denial therefore applies per building and module, not colony-wide.
        return buildingPos.m_121878_() + "|" + moduleKey + "|" + recipeId;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag compound) {
        // Each colony becomes one compound with its key and flag. Denied keys are wrapped in
        // compounds under key, and Domum rules are written as plain strings under domum_rules.
        ListTag colonies = new ListTag();
        for (var entry : colonySettings.entrySet()) {
            CompoundTag colonyTag = new CompoundTag();
            colonyTag.m_128359_(NBT_COLONY_KEY, entry.getKey());
            colonyTag.m_128379_(NBT_ENABLED, entry.getValue().enabled);
            ListTag denied = new ListTag();
            for (String deniedKey : entry.getValue().deniedRecipes) {
                CompoundTag deniedTag = new CompoundTag();
                deniedTag.m_128359_(NBT_DENIED_KEY, deniedKey);
                denied.add(deniedTag);
            }
            colonyTag.m_128365_(NBT_DENIED, denied);
            ListTag rules = new ListTag();
            for (String rule : entry.getValue().domumRules) {
                rules.add(StringTag.m_129297_(rule));
            }
            colonyTag.m_128365_("domum_rules", rules);
            colonies.add(colonyTag);
        }
        compound.m_128365_(NBT_COLONIES, colonies);
        return compound;
    }

    // NBT tag type ids: 8 = string, 9 = list, 10 = compound
    public static AutoRecipeSavedData load(CompoundTag compound) {
        AutoRecipeSavedData data = new AutoRecipeSavedData();
        // Without a colonies list the result is an empty instance, the same as brand-new data.
        if (!compound.m_128425_(NBT_COLONIES, 9)) {
            return data;
        }
        ListTag colonies = compound.m_128437_(NBT_COLONIES, 10);
        for (int i = 0; i < colonies.size(); i++) {
            CompoundTag colonyTag = colonies.m_128728_(i);
            // Entries without a string key, or with a blank one, are dropped, and so are blank
            // denied keys. Domum rules below are read as strings with no blank check.
            if (!colonyTag.m_128425_(NBT_COLONY_KEY, 8)) {
                continue;
            }
            String key = colonyTag.m_128461_(NBT_COLONY_KEY);
            if (key.isBlank()) {
                continue;
            }
            ColonySettings settings = new ColonySettings();
            settings.enabled = colonyTag.m_128471_(NBT_ENABLED);
            if (colonyTag.m_128425_(NBT_DENIED, 9)) {
                ListTag denied = colonyTag.m_128437_(NBT_DENIED, 10);
                for (int j = 0; j < denied.size(); j++) {
                    CompoundTag deniedTag = denied.m_128728_(j);
                    if (!deniedTag.m_128425_(NBT_DENIED_KEY, 8)) {
                        continue;
                    }
                    String deniedKey = deniedTag.m_128461_(NBT_DENIED_KEY);
                    if (!deniedKey.isBlank()) {
                        settings.deniedRecipes.add(deniedKey);
                    }
                }
            }
            ListTag rules = colonyTag.m_128437_("domum_rules", 8);
            for (int ruleIndex = 0; ruleIndex < rules.size(); ruleIndex++) {
                settings.domumRules.add(rules.m_128778_(ruleIndex));
            }
            data.colonySettings.put(key, settings);
        }
        return data;
    }

    private static final class ColonySettings {
        private boolean enabled;
        private final Set<String> deniedRecipes = new HashSet<>();
        private final Set<String> domumRules = new HashSet<>();
    }
}
