// Stand-in for Forge's SimpleChannel: a loopback in one JVM; each message is encoded, decoded and handed to the other side.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private static ServerPlayer clientPlayer;

    private final ResourceLocation name;
    /** Both sides run the same version; the channel is open when each side accepts it. */
    private final boolean open;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.open = clientAccepts.test(version) && serverAccepts.test(version);
    }

    /** The player of the one client in this JVM; the first player of the running server unless set. */
    public static ServerPlayer getClientPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (clientPlayer != null || server == null || server.m_6846_().m_11314_().isEmpty()) return clientPlayer;
        return server.m_6846_().m_11314_().get(0);
    }

    public static void setClientPlayer(ServerPlayer player) { clientPlayer = player; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    /** From the client: handled on the server with the client's player as sender. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = getClientPlayer();
        if (sender != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** From the server: handled on the client when a target is the client's player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.players().contains(getClientPlayer())) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        if (!open) return;
        Message<M> sent = (Message<M>) find(message.getClass(), direction);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(sent.id);
        sent.encoder.accept(message, buf);
        int id = buf.m_130242_();
        Message<Object> received = (Message<Object>) messages.stream()
                .filter(m -> m.id == id && m.direction == direction).findFirst().orElseThrow();
        Object decoded = received.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.consumer.accept(decoded, () -> context);
    }

    private Message<?> find(Class<?> type, NetworkDirection direction) {
        for (Message<?> m : messages) if (m.type == type && m.direction == direction) return m;
        throw new IllegalArgumentException("Message " + type.getName() + " is not registered for " + direction + " on " + name);
    }

    private record Message<M>(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        /** In one JVM the caller already is the main thread, so the consumer runs when the message arrives. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            for (Message<?> m : messages) {
                if (m.id == id) throw new IllegalStateException("Message id " + id + " used twice on " + name);
            }
            messages.add(new Message<>(type, id, direction, encoder, decoder, consumer));
        }
    }
}
