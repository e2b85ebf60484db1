// Stand-in for Applied Energistics 2's IActionSource (who performs a grid action: a player and/or a machine).
package appeng.api.networking.security;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public interface IActionSource {
    Optional<Player> player();

    Optional<IActionHost> machine();

    static IActionSource ofMachine(IActionHost machine) {
        return new Of(null, machine);
    }

    static IActionSource ofPlayer(Player player, IActionHost machine) {
        return new Of(player, machine);
    }

    record Of(@Nullable Player actor, @Nullable IActionHost host) implements IActionSource {
        public Optional<Player> player() {
            return Optional.ofNullable(actor);
        }

        public Optional<IActionHost> machine() {
            return Optional.ofNullable(host);
        }
    }
}
