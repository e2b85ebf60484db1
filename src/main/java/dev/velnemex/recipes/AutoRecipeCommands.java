/*
 * Registers the velnemex command tree: autorecipes on, off or status, each with an optional colony
 * ID, and domum teach with a main material that is handed to DomumTeachingService.teachMaterial.
 * Every autorecipes branch goes through execute. It finds the colony, checks the player's
 * management right through BuilderControlService, then writes and reads back the per-colony flag
 * in AutoRecipeSavedData.
 */
package dev.velnemex.recipes;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.velnemex.clipboard.BuilderControlService;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "velnemex")
public final class AutoRecipeCommands {
    private AutoRecipeCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("velnemex")
            .requires(source -> source.m_81373_() instanceof ServerPlayer);
        LiteralArgumentBuilder<CommandSourceStack> auto = Commands.m_82127_("autorecipes");
        // Each branch captures its own action. The bare form passes -1 so execute finds the colony
        // by position. The ID argument has a minimum of 1, so it always takes the by-ID path.
        for (String action : new String[] {"on", "off", "status"}) {
            auto.then(Commands.m_82127_(action)
                .executes(context -> execute(context.getSource(), action, -1))
                .then(Commands.m_82129_("colonyId", IntegerArgumentType.integer(1))
                    .executes(context -> execute(context.getSource(), action,
                        IntegerArgumentType.getInteger(context, "colonyId")))));
        }
        root.then(auto);
        root.then(Commands.m_82127_("domum")
            .then(Commands.m_82127_("teach")
                .then(Commands.m_82129_("main_material", ResourceLocationArgument.m_106984_())
                    .executes(context -> DomumTeachingService.teachMaterial(
                        context.getSource().m_81375_(),
                        ResourceLocationArgument.m_107011_(context, "main_material"))))));
        event.getDispatcher().register(root);
    }

    private static int execute(CommandSourceStack source, String action, int id) {
        // Repeats the player check from requires because the player itself is needed below. 0 is
        // the failure result throughout, against 1 on success.
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            return 0;
        }
        // A positive ID looks the colony up in the player's level; otherwise the colony at the
        // player's block position is used, and either lookup may give null.
        IColony colony = id > 0
            ? IColonyManager.getInstance().getColonyByWorld(id, player.m_284548_())
            : IColonyManager.getInstance().getColonyByPosFromWorld(
                player.m_284548_(), player.m_20183_());
        if (colony == null) {
            source.m_81352_(Component.m_237113_("Stand inside your colony, or specify its colony ID."));
            return 0;
        }
        if (!BuilderControlService.canManage(player, colony)) {
            source.m_81352_(Component.m_237113_(
                "You need Manage huts permission for this colony. Cheats are not required."));
            return 0;
        }
        AutoRecipeSavedData settings = AutoRecipeSavedData.get(player.f_8924_);
        // status only reads. on and off write, and setEnabled leaves the data untouched when the
        // flag already matches.
        if (!action.equals("status")) {
            settings.setEnabled(colony, action.equals("on"));
        }
        boolean enabled = settings.isEnabled(colony);
        source.m_288197_(() -> Component.m_237113_("Automatic recipes for colony "
            + colony.getID() + ": " + (enabled
            ? "ON. New recipes are added on the next periodic update."
            : "OFF. Already learned recipes are kept.")), false);
        return 1;
    }
}
