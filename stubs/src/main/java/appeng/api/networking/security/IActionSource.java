// Stand-in for Applied Energistics 2's IActionSource (who performs a grid action: a player and/or a machine).
package appeng.api.networking.security;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public interface IActionSource {
    static IActionSource ofMachine(IActionHost machine) {
        return new Of(null, machine);
    }

    static IActionSource ofPlayer(Player player, IActionHost machine) {
        return new Of(player, machine);
    }

    record Of(@Nullable Player player, @Nullable IActionHost machine) implements IActionSource {
    }
}
