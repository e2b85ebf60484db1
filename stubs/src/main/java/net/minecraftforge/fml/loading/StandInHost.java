// Stand-in for Forge's mod loading: boots the mod as FML does and starts a plain server with an overworld.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInHost {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD_PACKAGE = "dev/velnemex";
    private static final String MOD = Type.getDescriptor(Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(Mod.EventBusSubscriber.class);
    /** One JVM holds the client and its integrated server, so the physical side is the client. */
    private static final Dist DIST = Dist.CLIENT;

    private static final IEventBus MOD_BUS = new EventBus();
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TABS = new LinkedHashMap<>();
    private static final List<Recipe<?>> DATA_RECIPES = new ArrayList<>();
    private static boolean booted;

    private StandInHost() {}

    private record Subscriber(String className, String modid, Mod.EventBusSubscriber.Bus bus, List<Dist> dists) {}

    /** Loads the mod once per JVM, in FML's order; later calls do nothing. */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        try {
            Map<String, String> mods = new LinkedHashMap<>();
            List<Subscriber> subscribers = new ArrayList<>();
            scan(mods, subscribers);
            // All mods share this one mod bus here, while FML gives each mod container its own
            // event bus.
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(MOD_BUS));
            for (Map.Entry<String, String> mod : mods.entrySet()) {
                Class.forName(mod.getKey()).getDeclaredConstructor().newInstance();
                for (Subscriber s : subscribers) {
                    if (!s.dists.contains(DIST) || !(s.modid.isEmpty() || s.modid.equals(mod.getValue()))) continue;
                    Class<?> type = Class.forName(s.className);
                    (s.bus == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
                }
            }
            // The other mods' stand-ins register their own entries.
            com.ldtteam.domumornamentum.block.ModBlocks.bootstrap();
            appeng.core.AEContent.register();
            com.minecolonies.api.blocks.ModBlocks.register();
            for (Registry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                    ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES, ForgeRegistries.RECIPE_SERIALIZERS)) {
                MOD_BUS.post(new RegisterEvent(registry));
            }
            bindForgeTags();
            // Setup runs here on the calling thread, one event after the other, while FML
            // dispatches these setup events to the mods in parallel.
            MOD_BUS.post(new FMLCommonSetupEvent());
            MOD_BUS.post(new FMLClientSetupEvent());
            for (java.lang.reflect.Field field : CreativeModeTabs.class.getFields()) {
                if (field.getType() != ResourceKey.class) continue;
                @SuppressWarnings("unchecked")
                ResourceKey<CreativeModeTab> key = (ResourceKey<CreativeModeTab>) field.get(null);
                // Each vanilla tab key is filled once at boot with the mods' stacks only, while
                // the game rebuilds tab contents, vanilla items included, whenever they are
                // needed.
                BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
                MOD_BUS.post(event);
                TABS.put(key, List.copyOf(event.getEntries()));
            }
            loadData();
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    /** A new running server with an overworld, the loaded recipes and the registered commands. */
    public static MinecraftServer startServer() {
        boot();
        SimpleChannel.setClientPlayer(null);
        MinecraftServer server = new MinecraftServer();
        server.addLevel(new ServerLevel(server, Level.f_46428_));
        DATA_RECIPES.forEach(server.getRecipeManager()::add);
        com.ldtteam.domumornamentum.block.ModBlocks.cutterRecipes().forEach(server.getRecipeManager()::add);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    /** A new player in the server's overworld. */
    public static ServerPlayer addPlayer(MinecraftServer server, String name) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), name);
        server.addPlayer(player);
        return player;
    }

    /** The stacks the mods added to that creative tab, in order. */
    public static List<ItemStack> tabContents(ResourceKey<CreativeModeTab> tab) { return TABS.getOrDefault(tab, List.of()); }

    /** Reads @Mod and @Mod.EventBusSubscriber from the class files without loading them, as FML's scanner does. */
    private static void scan(Map<String, String> mods, List<Subscriber> subscribers) throws IOException {
        for (byte[] bytes : resources(MOD_PACKAGE, ".class").values()) {
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            if (node.visibleAnnotations == null) continue;
            String name = node.name.replace('/', '.');
            for (AnnotationNode a : node.visibleAnnotations) {
                Map<String, Object> values = new HashMap<>();
                for (int i = 0; a.values != null && i < a.values.size(); i += 2) values.put((String) a.values.get(i), a.values.get(i + 1));
                if (a.desc.equals(MOD)) mods.put(name, (String) values.get("value"));
                if (!a.desc.equals(SUBSCRIBER)) continue;
                Object bus = values.get("bus");
                List<Dist> dists = new ArrayList<>();
                if (values.get("value") instanceof List<?> list) {
                    for (Object d : list) dists.add(Dist.valueOf(((String[]) d)[1]));
                } else {
                    dists.addAll(List.of(Dist.values()));
                }
                subscribers.add(new Subscriber(name, (String) values.getOrDefault("modid", ""),
                        bus == null ? Mod.EventBusSubscriber.Bus.FORGE : Mod.EventBusSubscriber.Bus.valueOf(((String[]) bus)[1]), dists));
            }
        }
    }

    /** Forge's item tags, for the vanilla items registered here (no nugget or storage block is). */
    private static void bindForgeTags() {
        // Only three dyes and the iron ingot are bound here, while Forge's data pack puts all
        // sixteen vanilla dyes in its dyes tag and gold, copper and netherite ingots, among
        // others, in its ingots tag.
        Map<net.minecraft.tags.TagKey<Item>, List<String>> data = Map.of(
                Tags.Items.DYES, List.of("white_dye", "blue_dye", "red_dye"), Tags.Items.INGOTS, List.of("iron_ingot"));
        data.forEach((tag, ids) -> ids.forEach(id -> tag.add(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", id)))));
    }

    /** The language file and the recipes of the data folders, recipes made by their "type" serializer. */
    private static void loadData() throws IOException {
        for (byte[] bytes : resources("assets/velnemex/lang", "en_us.json").values()) {
            Map<String, String> entries = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : json(bytes).entrySet()) entries.put(e.getKey(), e.getValue().getAsString());
            Language.load(entries);
        }
        Pattern recipe = Pattern.compile("([^/]+)/recipes/(.+)\\.json");
        for (Map.Entry<String, byte[]> file : resources("data", ".json").entrySet()) {
            Matcher m = recipe.matcher(file.getKey());
            if (!m.matches()) continue;
            ResourceLocation id = new ResourceLocation(m.group(1), m.group(2));
            try {
                // A "conditions" key is not checked here, while Forge skips a recipe whose
                // conditions fail.
                JsonObject json = json(file.getValue());
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.m_7745_(type);
                if (serializer == null) throw new IllegalArgumentException("Unknown recipe serializer " + type);
                DATA_RECIPES.add(serializer.fromJson(id, json));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        }
    }

    private static JsonObject json(byte[] bytes) {
        try (Reader reader = new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The files under a classpath folder (in directories and jars) ending with suffix, by path relative to it. */
    private static Map<String, byte[]> resources(String folder, String suffix) throws IOException {
        Map<String, byte[]> found = new TreeMap<>();
        Enumeration<URL> roots = StandInHost.class.getClassLoader().getResources(folder);
        while (roots.hasMoreElements()) {
            URI uri;
            try {
                uri = roots.nextElement().toURI();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                    // opened by an earlier lookup
                }
            }
            Path base = Path.of(uri);
            try (Stream<Path> paths = Files.walk(base)) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    String name = base.relativize(p).toString().replace('\\', '/');
                    if (name.endsWith(suffix) && Files.isRegularFile(p)) found.putIfAbsent(name, Files.readAllBytes(p));
                }
            }
        }
        return found;
    }
}
