// Stand-in for the web services the mod reads card data and prices from (the GitHub contents API's
// set listing, raw GitHub set files and the Pokemon TCG API's prices), served on 127.0.0.1 from a
// folder of set files.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;

public final class CardDataServer implements AutoCloseable {
    private final Path dataDir;
    private final HttpServer http;

    private CardDataServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/contents", exchange -> serve(exchange, this::listing));
        http.createContext("/raw/", exchange -> serve(exchange, () -> Files.readString(setFile(exchange, "/raw/"))));
        http.createContext("/prices/", exchange -> serve(exchange, () -> prices(setFile(exchange, "/prices/"))));
    }

    public static CardDataServer start(Path dataDir) throws IOException {
        CardDataServer server = new CardDataServer(dataDir);
        server.http.start();
        return server;
    }

    public String contentsUrl() {
        return base() + "/contents";
    }

    public String rawSetUrl() {
        return base() + "/raw/%s.json";
    }

    public String pricesUrl() {
        return base() + "/prices/%s";
    }

    // Points the mod's address settings at this server; they are read when the mod's classes load.
    public void useAsSettings() {
        System.setProperty("pokemon_tcg_addon.contents_url", contentsUrl());
        System.setProperty("pokemon_tcg_addon.raw_set_url", rawSetUrl());
        System.setProperty("pokemon_tcg_addon.prices_url", pricesUrl());
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // The file a request names: "/raw/grove1.json" and "/prices/grove1" both mean grove1.json.
    private Path setFile(HttpExchange exchange, String prefix) {
        String name = exchange.getRequestURI().getPath().substring(prefix.length());
        return dataDir.resolve(name.endsWith(".json") ? name : name + ".json");
    }

    // As GitHub lists a folder: each file's name and its git blob SHA-1.
    private String listing() throws Exception {
        JsonArray files = new JsonArray();
        List<Path> sets;
        try (var list = Files.list(dataDir)) {
            sets = list.filter(file -> file.toString().endsWith(".json")).sorted().toList();
        }
        for (Path file : sets) {
            byte[] bytes = Files.readAllBytes(file);
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(("blob " + bytes.length + "\0").getBytes(StandardCharsets.US_ASCII));
            JsonObject entry = new JsonObject();
            entry.addProperty("name", file.getFileName().toString());
            entry.addProperty("sha", HexFormat.of().formatHex(sha1.digest(bytes)));
            files.add(entry);
        }
        return files.toString();
    }

    // As the price API answers for one set: id, tcgplayer and cardmarket of each card.
    private static String prices(Path setFile) throws IOException {
        JsonArray data = new JsonArray();
        for (JsonElement el : JsonParser.parseString(Files.readString(setFile)).getAsJsonArray()) {
            JsonObject card = el.getAsJsonObject();
            JsonObject price = new JsonObject();
            for (String key : List.of("id", "tcgplayer", "cardmarket")) {
                if (card.has(key)) price.add(key, card.get(key));
            }
            data.add(price);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer.toString();
    }

    private static void serve(HttpExchange exchange, Body body) throws IOException {
        byte[] bytes;
        int status = 200;
        try {
            bytes = body.get().getBytes(StandardCharsets.UTF_8);
        } catch (NoSuchFileException missing) {
            status = 404;
            bytes = "Not Found".getBytes(StandardCharsets.UTF_8);
        } catch (Exception error) {
            status = 500;
            bytes = error.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private interface Body {
        String get() throws Exception;
    }
}
