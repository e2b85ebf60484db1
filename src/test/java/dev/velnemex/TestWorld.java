package dev.velnemex;

import appeng.blockentity.networking.ControllerBlockEntity;

import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.IColonyManager;

import dev.velnemex.blockentity.MEColonyBridgeBlockEntity;
import dev.velnemex.registry.ModRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.fml.loading.StandInHost;

/** A booted host with a fresh server, its overworld and one player, as the tests' starting point. */
public final class TestWorld {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    public TestWorld() {
        server = StandInHost.startServer();
        level = server.m_129783_();
        player = StandInHost.addPlayer(server, "Steve");
    }

    public static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    public static ItemStack stack(String id, int count) {
        return new ItemStack(item(id), count);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** Puts the stack in the player's selected hotbar slot and uses it on the block at pos. */
    public ItemStack useOn(ItemStack held, BlockPos pos) {
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, held);
        held.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, pos, Direction.UP));
        return held;
    }

    /** Places the bridge as its block item does: set the block, then setPlacedBy with the player. */
    public MEColonyBridgeBlockEntity placeBridge(BlockPos pos) {
        useOn(new ItemStack(ModRegistry.ME_COLONY_BRIDGE_ITEM.get()), pos.m_121945_(Direction.DOWN));
        return (MEColonyBridgeBlockEntity) level.m_7702_(pos);
    }

    /** An AE network at aePos, a bridge at bridgePos linked to it with the ME Linker, ticked online. */
    public MEColonyBridgeBlockEntity linkedBridge(BlockPos bridgePos, ControllerBlockEntity ae) {
        MEColonyBridgeBlockEntity bridge = placeBridge(bridgePos);
        ItemStack linker = new ItemStack(ModRegistry.ME_LINKER.get());
        useOn(linker, ae.m_58899_());
        useOn(linker, bridgePos);
        tick(1);
        return bridge;
    }

    public ControllerBlockEntity aeNetwork(BlockPos pos, ItemStack... stored) {
        ControllerBlockEntity ae = ControllerBlockEntity.place(level, pos);
        for (ItemStack stack : stored) {
            ae.getStorage().add(stack);
        }
        return ae;
    }

    public IColony colony(BlockPos center) {
        return IColonyManager.getInstance().createColony(level, center, player);
    }

    public List<String> messages() {
        return player.getMessages().stream().map(Component::getString).toList();
    }

    public String lastMessage() {
        List<String> all = messages();
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }
}
