/*
 * Downloads card-set JSON over HTTP, keeps each set as a file under the world folder and as parsed
 * records in a process-wide map, and answers lookups, random picks and paged searches from that
 * data. Every query path goes through loadSet, which checks the in-memory map, then the disk file,
 * and downloads only when the file is absent. listSetCodes likewise reads set-index.json before
 * falling back to the remote directory listing. Downloads are serialized per target file and
 * written to a temp file that is then moved into place. invalidateSet drops only the memory entry,
 * so the next loadSet parses the disk file again.
 */
package com.welratec.pokemon_tcg_addon.card;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/** Disk-cached Pokemon TCG set JSON repository backed by the public pokemon-tcg-data GitHub repository. */
public final class PokemonCardRepository {
    // Both addresses are settings, so a run can point them at another server.
    static final String CONTENTS_URL = System.getProperty("pokemon_tcg_addon.contents_url", "https://api.github.com/repos/PokemonTCG/pokemon-tcg-data/contents/cards/en?ref=master");
    /**
     * A format string whose %s slot receives the sanitized set code, so code "base1" requests the
     * file base1.json.
     */
    private static final String RAW_SET_URL = System.getProperty("pokemon_tcg_addon.raw_set_url", "https://raw.githubusercontent.com/PokemonTCG/pokemon-tcg-data/master/cards/en/%s.json");
    /**
     * One client shared by every request, with a 10-second connect timeout; the per-request read
     * timeout is set in get.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();
    private static final Gson GSON = new Gson();
    /**
     * Keyed by "absolute world root|set code", so two worlds in one JVM keep separate entries; in
     * this class only invalidateSet removes an entry.
     */
    private static final Map<String, SetCards> MEMORY = new ConcurrentHashMap<>();
    /**
     * One monitor object per normalized absolute target path, so downloads of different sets run
     * in parallel while two downloads of the same set wait on each other.
     */
    private static final Map<String, Object> DOWNLOAD_LOCKS = new ConcurrentHashMap<>();

    /**
     * Resolves a set from memory, then disk, then network, and caches the parsed result; a code
     * that is null or sanitizes to blank yields a random set instead.
     */
    public static SetCards loadSet(MinecraftServer server, String setCode) throws Exception {
        String set = sanitizeSetCode(setCode);
        if (set.isBlank()) return loadRandomSet(server, new Random());
        String key = root(server).toAbsolutePath() + "|" + set;
        SetCards cached = MEMORY.get(key);
        if (cached != null) return cached;

        Path file = cardsDir(server).resolve(set + ".json");
        // The outer check skips locking once the file exists; the inner check under the lock makes
        // a thread that waited behind another download read that file instead of fetching it
        // again.
        if (!Files.exists(file)) {
            Object lock = DOWNLOAD_LOCKS.computeIfAbsent(file.toAbsolutePath().normalize().toString(), ignored -> new Object());
            synchronized (lock) {
                if (!Files.exists(file)) downloadToFile(String.format(Locale.ROOT, RAW_SET_URL, set), file);
            }
        }
        // Two threads that both miss memory may each parse the same file and put; the later put
        // replaces the earlier one.
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // If the file's top level is not an array, Gson throws and the exception propagates;
            // the file stays on disk and memory is not updated.
            JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
            SetCards parsed = parseSet(set, array);
            MEMORY.put(key, parsed);
            return parsed;
        }
    }

    /**
     * Tries up to 16 random draws, with replacement, to find a set with at least one card; with 3
     * known sets only 3 draws are made, and the same set may come up twice.
     */
    public static SetCards loadRandomSet(MinecraftServer server, Random random) throws Exception {
        List<String> sets = listSetCodes(server);
        if (sets.isEmpty()) throw new IllegalStateException("PokemonTCG set index is empty");
        Random r = random == null ? new Random() : random;
        Exception last = null;
        for (int i = 0; i < Math.min(16, sets.size()); i++) {
            String set = sets.get(r.nextInt(sets.size()));
            try {
                SetCards cards = loadSet(server, set);
                if (!cards.cards().isEmpty()) return cards;
            } catch (Exception ex) {
                last = ex;
            }
        }
        // If any draw threw, the latest exception is rethrown, even when other draws loaded sets
        // that were merely empty.
        if (last != null) throw last;
        // Reached only when every draw loaded an empty set without error; falls back to the first
        // code of the index.
        return loadSet(server, sets.getFirst());
    }

    /**
     * Returns a random card satisfying the predicate, or null when no set holds one; unlike
     * loadRandomSet, a failing loadSet here propagates at once.
     */
    public static Card pickFromAnySet(MinecraftServer server, Predicate<Card> predicate, Random random) throws Exception {
        List<String> sets = listSetCodes(server);
        if (sets.isEmpty()) return null;
        Random r = random == null ? new Random() : random;
        // Try several random sets before doing a deterministic scan of the remaining ones.
        ArrayList<String> tried = new ArrayList<>();
        // Up to 24 random draws first; a set that is drawn twice is loaded from memory the second
        // time, but a new random card is still picked from it.
        for (int i = 0; i < Math.min(24, sets.size()); i++) {
            String set = sets.get(r.nextInt(sets.size()));
            tried.add(set);
            SetCards cards = loadSet(server, set);
            Card picked = cards.pick(predicate, r);
            if (picked != null) return picked;
        }
        // The fallback scan walks every set not yet drawn, in index order, so a match is found if
        // any set has one, at the cost of loading those sets.
        for (String set : sets) {
            if (tried.contains(set)) continue;
            SetCards cards = loadSet(server, set);
            Card picked = cards.pick(predicate, r);
            if (picked != null) return picked;
        }
        return null;
    }

    /**
     * The trimmed number is compared case-insensitively with each card's number and with its id; a
     * blank set or number returns null without any loading.
     */
    public static Card findBySetAndNumber(MinecraftServer server, String setCode, String collectorNumber) throws Exception {
        String set = sanitizeSetCode(setCode);
        String number = collectorNumber == null ? "" : collectorNumber.trim();
        if (set.isBlank() || number.isBlank()) return null;
        SetCards cards = loadSet(server, set);
        for (Card card : cards.cards()) {
            if (card == null) continue;
            if (card.number().equalsIgnoreCase(number) || card.id().equalsIgnoreCase(number)) return card;
        }
        return null;
    }

    /**
     * Without a set: term every listed set is loaded, and possibly downloaded, before matching.
     * The page is clamped to at least 1 and the size to 1..175, so page 3 of size 20 gives offset
     * 40.
     */
    public static SearchResult searchCards(MinecraftServer server, String query, int page, int pageSize) throws Exception {
        SearchSpec spec = SearchSpec.parse(query);
        int safePage = Math.max(1, page);
        int safePageSize = Math.max(1, Math.min(pageSize, 175));
        int offset = (safePage - 1) * safePageSize;
        List<String> sets = spec.setCode().isBlank() ? listSetCodes(server) : List.of(spec.setCode());
        ArrayList<Card> matches = new ArrayList<>();
        for (String set : sets) {
            SetCards cards = loadSet(server, set);
            for (Card card : cards.cards()) {
                if (spec.matches(card)) matches.add(card);
            }
        }
        // Ordered by name, then set code, then collector number, so results are stable across
        // pages.
        matches.sort((a, b) -> {
            int byName = String.CASE_INSENSITIVE_ORDER.compare(a.name(), b.name());
            if (byName != 0) return byName;
            int bySet = String.CASE_INSENSITIVE_ORDER.compare(a.setCode(), b.setCode());
            if (bySet != 0) return bySet;
            return compareCollectorNumbers(a.number(), b.number());
        });
        int total = matches.size();
        // With 45 matches, page 3 of size 20 gives from 40, to 45 and hasMore false; page 4 gives
        // from 45, to 45 and an empty page.
        int from = Math.min(offset, total);
        int to = Math.min(total, from + safePageSize);
        List<Card> pageCards = from >= to ? List.of() : List.copyOf(matches.subList(from, to));
        boolean hasMore = total > to;
        // The canonical name is the first result's name, or the raw query when the page is empty.
        String canonical = pageCards.isEmpty() ? spec.nameQuery() : pageCards.getFirst().name();
        return new SearchResult(safePage, total, hasMore, canonical, pageCards);
    }

    /**
     * Returns set codes from the cached set-index.json if it lists any non-blank code; otherwise
     * fetches the directory listing, keeps .json entries as codes, sorts them and rewrites the
     * index.
     */
    public static List<String> listSetCodes(MinecraftServer server) throws Exception {
        Path index = root(server).resolve("set-index.json");
        if (Files.exists(index)) {
            try (Reader reader = Files.newBufferedReader(index, StandardCharsets.UTF_8)) {
                JsonArray arr = JsonParser.parseReader(reader).getAsJsonArray();
                ArrayList<String> out = new ArrayList<>();
                for (JsonElement el : arr) {
                    String value = el.getAsString();
                    if (!value.isBlank()) out.add(value);
                }
                // An index that is empty or holds only blank entries falls through to a fresh
                // network fetch.
                if (!out.isEmpty()) return List.copyOf(out);
            }
        }
        HttpResponse<String> response = get(CONTENTS_URL, 20);
        // Any status outside 200..299 aborts before parsing or writing the index.
        if (response.statusCode() / 100 != 2) {
            throw new IllegalStateException("PokemonTCG set index request failed: HTTP " + response.statusCode());
        }
        JsonArray array = JsonParser.parseString(response.body()).getAsJsonArray();
        ArrayList<String> sets = new ArrayList<>();
        for (JsonElement el : array) {
            JsonObject obj = el.getAsJsonObject();
            // Codes are sorted so the index and getFirst stay stable.
            String set = listedSetCode(string(obj, "name"));
            if (!set.isBlank()) sets.add(set);
        }
        sets.sort(Comparator.naturalOrder());
        Files.createDirectories(index.getParent());
        try (Writer writer = Files.newBufferedWriter(index, StandardCharsets.UTF_8)) {
            GSON.toJson(sets, writer);
        }
        return List.copyOf(sets);
    }

    /**
     * One GET with the mod's user agent; the caller checks the status.
     */
    static HttpResponse<String> get(String url, int timeoutSeconds) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(timeoutSeconds))
                .GET()
                .header("User-Agent", "pokemon-tcg-addon/1.0")
                .build();
        // The whole body is decoded as one UTF-8 string; IO errors and interruption propagate to
        // the caller.
        return HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    }

    /**
     * Creates the parent directory, fetches the URL with a 30-second timeout, and writes to a
     * uniquely named temp file before moving it over the target.
     */
    private static void downloadToFile(String url, Path file) throws Exception {
        Files.createDirectories(file.getParent());
        HttpResponse<String> response = get(url, 30);
        if (response.statusCode() / 100 != 2) {
            throw new IllegalStateException("PokemonTCG data request failed: HTTP " + response.statusCode() + " for " + url);
        }
        // The random UUID suffix gives each download its own temp path, so two writers never
        // interleave in one file.
        Path tmp = file.resolveSibling(file.getFileName() + "." + UUID.randomUUID() + ".tmp");
        Files.writeString(tmp, response.body(), StandardCharsets.UTF_8);
        try {
            replaceWithRetry(tmp, file);
        } finally {
            // After a successful move the temp file is gone and this does nothing; it removes the
            // temp file when the move failed or the readable-target shortcut returned.
            try { Files.deleteIfExists(tmp); } catch (IOException ignored) {}
        }
    }

    /**
     * Makes up to 6 move attempts, sleeping 40, 80, 120, 160 and 200 ms after the first five
     * failures and 240 ms after the sixth, about 0.84 s in all, before rethrowing the last error.
     */
    private static void replaceWithRetry(Path tmp, Path file) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt < 6; attempt++) {
            try {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
                return;
            } catch (IOException ex) {
                // Treat an existing, readable target file as success instead of failing.
                last = ex;
                if (Files.exists(file) && isReadableJsonArray(file)) return;
                sleepQuietly(40L * (attempt + 1));
            }
        }
        if (last != null) throw last;
    }

    /**
     * Any read or parse error yields false, so a partial or corrupt target never counts as
     * success.
     */
    private static boolean isReadableJsonArray(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).isJsonArray();
        } catch (Exception ignored) {
            return false;
        }
    }

    private static void sleepQuietly(long millis) {
        // Restores the interrupt flag rather than throwing, so the retry loop continues and later
        // blocking calls see the interrupt.
        try { Thread.sleep(millis); } catch (InterruptedException ex) { Thread.currentThread().interrupt(); }
    }

    /**
     * Keeps file order; elements that are not objects, and cards lacking id, name or number, are
     * dropped.
     */
    private static SetCards parseSet(String setCode, JsonArray array) {
        ArrayList<Card> cards = new ArrayList<>();
        for (JsonElement el : array) {
            if (!el.isJsonObject()) continue;
            Card card = parseCard(setCode, el.getAsJsonObject());
            if (card != null) cards.add(card);
        }
        return new SetCards(setCode, List.copyOf(cards));
    }

    /**
     * Flattens one card object into a Card whose typeLine and rulesText are prebuilt for display
     * and matching; priceUsd is always NaN from this parser.
     */
    private static Card parseCard(String setCode, JsonObject obj) {
        String id = string(obj, "id");
        String name = string(obj, "name");
        String number = string(obj, "number");
        if (id.isBlank() || name.isBlank() || number.isBlank()) return null;
        String supertype = string(obj, "supertype");
        List<String> subtypes = strings(obj, "subtypes");
        List<String> types = strings(obj, "types");
        String rarity = string(obj, "rarity");
        String hp = string(obj, "hp");
        String evolvesFrom = string(obj, "evolvesFrom");
        List<String> evolvesTo = strings(obj, "evolvesTo");
        List<String> weaknesses = typedValues(obj, "weaknesses");
        List<String> resistances = typedValues(obj, "resistances");
        Map<String, String> legalities = legalities(obj);
        String imageUrl = imageUrl(obj);
        // For supertype "Trainer", subtypes ["Item"] and no types, the line is "Trainer - Item".
        String typeLine = buildTypeLine(supertype, subtypes, types);
        String rulesText = buildRulesText(obj, hp, evolvesFrom, evolvesTo, weaknesses, resistances);
        return new Card(id, name, sanitizeSetCode(setCode), number, rarity, supertype, subtypes, types, hp, evolvesFrom, evolvesTo, weaknesses, resistances, legalities, typeLine, rulesText, imageUrl, Double.NaN);
    }

    private static String buildTypeLine(String supertype, List<String> subtypes, List<String> types) {
        ArrayList<String> parts = new ArrayList<>();
        if (!supertype.isBlank()) parts.add(supertype);
        parts.addAll(subtypes);
        parts.addAll(types);
        return String.join(" - ", parts);
    }

    /**
     * Lines appear in a fixed order: HP, evolution, abilities, attacks, weakness, resistance,
     * flavor text, joined by newlines; a missing section adds no line.
     */
    private static String buildRulesText(JsonObject obj, String hp, String evolvesFrom, List<String> evolvesTo, List<String> weaknesses, List<String> resistances) {
        ArrayList<String> lines = new ArrayList<>();
        if (!hp.isBlank()) lines.add("HP: " + hp);
        if (!evolvesFrom.isBlank()) lines.add("Evolves from: " + evolvesFrom);
        if (evolvesTo != null && !evolvesTo.isEmpty()) lines.add("Evolves to: " + String.join(", ", evolvesTo));
        addAbilities(lines, obj.getAsJsonArray("abilities"));
        addAttacks(lines, obj.getAsJsonArray("attacks"));
        if (weaknesses != null && !weaknesses.isEmpty()) lines.add("Weakness: " + String.join(", ", weaknesses));
        if (resistances != null && !resistances.isEmpty()) lines.add("Resistance: " + String.join(", ", resistances));
        String flavor = string(obj, "flavorText");
        if (!flavor.isBlank()) lines.add(flavor);
        return String.join("\n", lines);
    }

    private static void addAbilities(List<String> lines, JsonArray abilities) {
        if (abilities == null) return;
        for (JsonElement el : abilities) {
            if (!el.isJsonObject()) continue;
            JsonObject ability = el.getAsJsonObject();
            String name = string(ability, "name");
            String type = string(ability, "type");
            String text = string(ability, "text");
            // Name "X" with type "Ability" gives "X (Ability)"; a blank name leaves the type
            // alone, and a blank type leaves the name alone.
            String title = name.isBlank() ? type : (type.isBlank() ? name : name + " (" + type + ")");
            if (!title.isBlank() || !text.isBlank()) lines.add(title + ": " + text);
        }
    }

    private static void addAttacks(List<String> lines, JsonArray attacks) {
        if (attacks == null) return;
        for (JsonElement el : attacks) {
            if (!el.isJsonObject()) continue;
            JsonObject attack = el.getAsJsonObject();
            String name = string(attack, "name");
            String damage = string(attack, "damage");
            String text = string(attack, "text");
            // Cost ["Fire","Colorless"] with damage "30" gives the suffix " [Fire/Colorless, 30]",
            // so the line reads "Attack: Ember [Fire/Colorless, 30]: " followed by the text.
            String cost = String.join("/", strings(attack, "cost"));
            ArrayList<String> bits = new ArrayList<>();
            if (!cost.isBlank()) bits.add(cost);
            if (!damage.isBlank()) bits.add(damage);
            String suffix = bits.isEmpty() ? "" : " [" + String.join(", ", bits) + "]";
            if (!name.isBlank() || !text.isBlank()) lines.add("Attack: " + name + suffix + ": " + text);
        }
    }

    /**
     * An entry with type "Water" and value "×2" becomes "Water ×2"; a type without a value becomes
     * "Water"; an entry with a blank type is dropped even if it has a value.
     */
    private static List<String> typedValues(JsonObject obj, String key) {
        JsonArray arr = obj.getAsJsonArray(key);
        if (arr == null) return List.of();
        ArrayList<String> out = new ArrayList<>();
        for (JsonElement el : arr) {
            if (!el.isJsonObject()) continue;
            JsonObject value = el.getAsJsonObject();
            String type = string(value, "type");
            String amount = string(value, "value");
            if (!type.isBlank() && !amount.isBlank()) out.add(type + " " + amount);
            else if (!type.isBlank()) out.add(type);
        }
        return List.copyOf(out);
    }

    /**
     * Prefers the large image, then the small one, else "".
     */
    private static String imageUrl(JsonObject obj) {
        JsonObject images = obj.getAsJsonObject("images");
        if (images == null) return "";
        String large = string(images, "large");
        if (!large.isBlank()) return large;
        return string(images, "small");
    }

    /**
     * Keys and statuses are trimmed and lowercased, and spaces in a status become underscores, so
     * "Standard": "Not Legal" becomes "standard" → "not_legal"; Map.copyOf does not keep the
     * insertion order.
     */
    private static Map<String, String> legalities(JsonObject obj) {
        JsonObject legalities = obj.getAsJsonObject("legalities");
        if (legalities == null) return Map.of();
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : legalities.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getKey().isBlank()) continue;
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) continue;
            String status = value.getAsString();
            if (status == null || status.isBlank()) continue;
            out.put(entry.getKey().trim().toLowerCase(Locale.ROOT), status.trim().toLowerCase(Locale.ROOT).replace(' ', '_'));
        }
        return out.isEmpty() ? Map.of() : Map.copyOf(out);
    }

    /**
     * JSON nulls and blank strings are skipped; the result is unmodifiable and never null.
     */
    private static List<String> strings(JsonObject obj, String key) {
        JsonArray arr = obj.getAsJsonArray(key);
        if (arr == null) return List.of();
        ArrayList<String> out = new ArrayList<>();
        for (JsonElement el : arr) {
            if (el == null || el.isJsonNull()) continue;
            String value = el.getAsString();
            if (!value.isBlank()) out.add(value);
        }
        return List.copyOf(out);
    }

    /**
     * A null object or key, a missing key, or a JSON null all give ""; primitives are stringified
     * and trimmed, so hp 60 becomes "60".
     */
    static String string(JsonObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.get(key).isJsonNull()) return "";
        return obj.get(key).getAsString().trim();
    }

    /**
     * Only .json entries of the listing count, and the extension is stripped, so "base1.json"
     * becomes "base1"; any other entry gives "".
     */
    static String listedSetCode(String fileName) {
        if (!fileName.endsWith(".json")) return "";
        return sanitizeSetCode(fileName.substring(0, fileName.length() - ".json".length()));
    }

    /**
     * Lowercases, trims, and strips every character outside a-z, 0-9, underscore and hyphen, so "
     * SWSH1 " becomes "swsh1", "sv 3.5" becomes "sv35", and null gives ""; the result is used in
     * file names and cache keys.
     */
    static String sanitizeSetCode(String setCode) {
        String set = setCode == null ? "" : setCode.trim().toLowerCase(Locale.ROOT);
        if (!set.matches("[a-z0-9_\\-]+")) set = set.replaceAll("[^a-z0-9_\\-]", "");
        return set;
    }

    /**
     * Compares leading digit runs numerically, so "9" sorts before "10"; ties such as "10a" and
     * "10b" fall back to case-insensitive text, and numbers without leading digits, like "SV1",
     * sort after numeric ones.
     */
    private static int compareCollectorNumbers(String left, String right) {
        int leftNumber = leadingNumber(left);
        int rightNumber = leadingNumber(right);
        if (leftNumber != rightNumber) return Integer.compare(leftNumber, rightNumber);
        return String.CASE_INSENSITIVE_ORDER.compare(left == null ? "" : left, right == null ? "" : right);
    }

    private static int leadingNumber(String value) {
        if (value == null) return Integer.MAX_VALUE;
        int i = 0;
        while (i < value.length() && Character.isDigit(value.charAt(i))) i++;
        if (i <= 0) return Integer.MAX_VALUE;
        // A digit run too long for an int also gives Integer.MAX_VALUE instead of throwing.
        try { return Integer.parseInt(value.substring(0, i)); } catch (NumberFormatException ignored) { return Integer.MAX_VALUE; }
    }

    private static String normalizeSearchText(String value) {
        if (value == null) return "";
        return value.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }

    /**
     * Directory creation is best-effort: failures are ignored here and surface in the file
     * operation that follows.
     */
    static Path root(MinecraftServer server) {
        Path dir = server.getWorldPath(LevelResource.ROOT).resolve("mtgcard").resolve("pokemon");
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        return dir;
    }

    /**
     * Holds one downloaded file per set code, named after the sanitized code.
     */
    static Path cardsDir(MinecraftServer server) {
        Path dir = root(server).resolve("cards").resolve("en");
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        return dir;
    }

    /**
     * Removes only the parsed copy; the disk file stays, so the next loadSet parses it again
     * rather than downloading.
     */
    static void invalidateSet(MinecraftServer server, String setCode) {
        MEMORY.remove(root(server).toAbsolutePath() + "|" + sanitizeSetCode(setCode));
    }

    /**
     * The set code restricts which sets are loaded and matched, while tokens carry the whole raw
     * query, set term included, to PokemonCardSearch.
     */
    private record SearchSpec(String setCode, String nameQuery, List<String> tokens) {
        static SearchSpec parse(String query) {
            String raw = query == null ? "" : query.trim();
            // Matches set:code or s:"quoted value" at the start of the query or after whitespace;
            // the first group holds a quoted value, the second a bare one.
            Matcher setTerm = Pattern.compile("(?i)(?:^|\\s)(?:set|s):(?:\\\"([^\\\"]+)\\\"|(\\S+))").matcher(raw);
            // When the query contains "or" or "|" between spaces, no set is extracted, so
            // "set:base1 or set:base2" loads every set and leaves the filtering to
            // PokemonCardSearch.
            String set = raw.matches("(?i).*\\s(?:or|\\|)\\s.*") || !setTerm.find() ? ""
                    : sanitizeSetCode(setTerm.group(1) != null ? setTerm.group(1) : setTerm.group(2));
            return new SearchSpec(set, raw, raw.isBlank() ? List.of() : List.of(raw));
        }

        boolean matches(Card card) {
            if (card == null) return false;
            // A blank set code disables this check; otherwise a card from any other set fails
            // before the text match runs.
            if (!setCode.isBlank() && !card.setCode().equalsIgnoreCase(setCode)) return false;
            return PokemonCardSearch.matches(card, String.join(" ", tokens));
        }
    }

    /**
     * pick chooses uniformly among the cards that pass the predicate and returns null when none
     * pass; a null predicate throws NullPointerException.
     */
    public record SetCards(String setCode, List<Card> cards) {
        public Card pick(Predicate<Card> predicate, Random random) {
            Objects.requireNonNull(predicate, "predicate");
            ArrayList<Card> candidates = new ArrayList<>();
            for (Card card : cards) if (predicate.test(card)) candidates.add(card);
            if (candidates.isEmpty()) return null;
            Random r = random == null ? new Random() : random;
            return candidates.get(r.nextInt(candidates.size()));
        }
    }

    public record SearchResult(int page, int total, boolean hasMore, String canonicalName, List<Card> cards) {
        /**
         * Normalizes whatever the caller passes: page at least 1, total at least 0, a null name
         * becomes "", and a null or empty card list becomes List.of().
         */
        public SearchResult {
            page = Math.max(1, page);
            total = Math.max(0, total);
            canonicalName = canonicalName == null ? "" : canonicalName;
            cards = cards == null || cards.isEmpty() ? List.of() : List.copyOf(cards);
        }
    }

    public record Card(String id, String name, String setCode, String number, String rarity, String supertype, List<String> subtypes, List<String> types, String hp, String evolvesFrom, List<String> evolvesTo, List<String> weaknesses, List<String> resistances, Map<String, String> legalities, String typeLine, String rulesText, String imageUrl, double priceUsd) {
        public boolean isBasicEnergy() {
            // True for an energy card that has a "basic" subtype or whose name ends in " energy",
            // such as "Fire Energy".
            return "energy".equalsIgnoreCase(supertype) && (subtypes.stream().anyMatch(s -> s.equalsIgnoreCase("basic")) || name.toLowerCase(Locale.ROOT).endsWith(" energy"));
        }
        public boolean isEnergy() {
            return "energy".equalsIgnoreCase(supertype);
        }
        /**
         * Every card whose supertype is not energy counts, including cards whose supertype is
         * blank.
         */
        public boolean isPokemonOrTrainer() {
            return !isEnergy();
        }
    }

    private PokemonCardRepository() {}
}
