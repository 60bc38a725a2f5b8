package com.welratec.pokemon_tcg_addon.card;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welratec.pokemon_tcg_addon.Pokemon_tcg_addon;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;

/**
 * Compares a world's cached card data with the set listing when a server has started, so changed
 * sets are downloaded again and new sets reach the index. The repository keeps its files otherwise.
 */
public final class PokemonCardDataUpdater {
    private PokemonCardDataUpdater() {
    }

    public static void checkForUpdates(MinecraftServer server) {
        // Runs off the server thread, so a start never waits on the network.
        CompletableFuture.runAsync(() -> {
            try {
                update(server);
            } catch (Exception ex) {
                Pokemon_tcg_addon.LOGGER.warn("[PokemonTCGAddon] Pokemon card data update check failed: {}", ex.toString());
            }
        });
    }

    private static void update(MinecraftServer server) throws Exception {
        HttpResponse<String> response = PokemonCardRepository.get(PokemonCardRepository.CONTENTS_URL, 20);
        if (response.statusCode() / 100 != 2) {
            throw new IllegalStateException("HTTP " + response.statusCode());
        }
        // The whole listing is read before anything is changed, so a bad answer changes nothing.
        Map<String, String> listed = new LinkedHashMap<>();
        for (JsonElement el : JsonParser.parseString(response.body()).getAsJsonArray()) {
            JsonObject entry = el.getAsJsonObject();
            String set = PokemonCardRepository.listedSetCode(entry.get("name").getAsString());
            if (!set.isBlank()) listed.put(set, entry.get("sha").getAsString());
        }
        for (Map.Entry<String, String> set : listed.entrySet()) {
            Path file = PokemonCardRepository.cardsDir(server).resolve(set.getKey() + ".json");
            // A stale file is deleted, so the next load downloads and parses the new data.
            if (Files.exists(file) && !gitBlobSha1(file).equals(set.getValue())) {
                Files.delete(file);
                PokemonCardRepository.invalidateSet(server, set.getKey());
            }
        }
        Path index = PokemonCardRepository.root(server).resolve("set-index.json");
        // An index lacking a listed set is dropped, so the next listSetCodes fetches it afresh.
        if (Files.exists(index) && !PokemonCardRepository.listSetCodes(server).containsAll(listed.keySet())) {
            Files.delete(index);
        }
    }

    /**
     * The listing's sha is git's blob hash: SHA-1 over "blob <size>\0" and then the bytes.
     */
    private static String gitBlobSha1(Path file) throws Exception {
        byte[] bytes = Files.readAllBytes(file);
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(("blob " + bytes.length + "\0").getBytes(StandardCharsets.US_ASCII));
        return HexFormat.of().formatHex(sha1.digest(bytes));
    }
}
