// The start example: does the host's part of starting the mod on one loader, then opens one Pokemon
// pack on a stand-in server, with card data from the stand-in card-data server, and prints its cards.
// Usage: StartExample fabric|neoforge [world folder]
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welratec.mtgcard.content.pack.PackOpenManager;
import com.welratec.mtgcard.util.StackData;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StartExample {
    public static final Identifier PACK = Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "pokemon_pack");

    public static void main(String[] args) throws Exception {
        String loader = args.length > 0 ? args[0] : "fabric";
        Path world = args.length > 1 && !args[1].isBlank() ? Path.of(args[1]) : Files.createTempDirectory("pokemon-world");
        try (CardDataServer cardData = CardDataServer.start(Path.of("stubs", "data"))) {
            cardData.useAsSettings();
            if (loader.equals("neoforge")) startNeoForge(); else startFabric();
            MinecraftServer server = startServer(world);
            ServerPlayer player = new ServerPlayer(server.overworld(), "Player");
            player.getInventory().setItem(0, new ItemStack(BuiltInRegistries.ITEM.getValue(PACK)));
            ItemStack bundle = openPack(player);
            if (bundle.isEmpty()) throw new IllegalStateException("No pack was opened: " + player.getMessages());
            System.out.println("Opened a Pokemon pack on " + loader + " in " + world + ":");
            for (ItemStackTemplate card : bundle.get(DataComponents.BUNDLE_CONTENTS).items()) {
                CompoundTag meta = StackData.readCustom(card.create()).getCompound("tcg_meta").orElseThrow();
                System.out.printf("  %-20s %-7s %-3s %-26s %d%n", meta.getString("name").orElse(""), meta.getString("set").orElse(""),
                        meta.getString("collector_number").orElse(""), meta.getString("rarity").orElse(""), meta.getInt("price_items").orElse(0));
            }
        }
    }

    // Fabric's part: reads fabric.mod.json and calls its main, then its client entrypoints.
    public static JsonObject startFabric() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(StartExample.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement name : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(name.getAsString())).onInitialize();
        for (JsonElement name : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        return entrypoints;
    }

    public static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    // NeoForge's part: constructs the @Mod class with a mod bus, then posts the registry and payload
    // events on that bus.
    public static void startNeoForge() throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        Class.forName("com.welratec.pokemon_tcg_addon.neoforge.PokemonTcgAddonNeoForge").getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.RECIPE_SERIALIZER, BuiltInRegistries.RECIPE_SERIALIZER));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    // A server on the world folder, announced as started to both loaders; only the started one
    // listens. Players join once the work the start set off in the background is done.
    public static MinecraftServer startServer(Path world) {
        MinecraftServer server = new MinecraftServer(world);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        ForkJoinPool.commonPool().awaitQuiescence(30, TimeUnit.SECONDS);
        return server;
    }

    // Uses the item in the player's main hand and waits for the opening to end; gives the bundle it
    // dropped, or EMPTY when none was.
    public static ItemStack openPack(ServerPlayer player) throws InterruptedException {
        int dropped = player.level().getItemEntities().size();
        player.getItemInHand(InteractionHand.MAIN_HAND).getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        for (int i = 0; i < 600 && PackOpenManager.isActive(player); i++) Thread.sleep(100);
        return player.level().getItemEntities().stream().skip(dropped).map(ItemEntity::getItem)
                .filter(stack -> stack.get(DataComponents.BUNDLE_CONTENTS) != null).findFirst().orElse(ItemStack.EMPTY);
    }

    private StartExample() {
    }
}
