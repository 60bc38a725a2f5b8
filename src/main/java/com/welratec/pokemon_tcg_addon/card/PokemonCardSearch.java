/*
 * Filters Pokémon cards, given as repository records or as item stacks, against a small query
 * language. The query is split into tokens that respect quotes, and the tokens are grouped by "or"
 * or "|". A card matches if every term of at least one group holds, and a leading "-" negates a
 * term. A term is either free text searched across all fields, or a field, an operator and a value
 * compared as text, number or flag. Both entry points wrap their source in a View, so one matcher
 * reads either a card record or a stack's tcg_meta compound.
 */
package com.welratec.pokemon_tcg_addon.card;

import com.welratec.mtgcard.util.StackData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class PokemonCardSearch {
    public static boolean matches(PokemonCardRepository.Card card, String query) {
        return card != null && matches(new CardView(card), query);
    }

    public static boolean matches(ItemStack stack, String query) {
        if (stack == null || stack.isEmpty()) return false;
        // A stack without tcg_meta gets an empty compound, so every field reads as an empty string
        // instead of failing.
        CompoundTag meta = StackData.readCustom(stack).getCompound("tcg_meta").orElseGet(CompoundTag::new);
        return matches(new StackView(meta), query);
    }

    /**
     * Evaluates an OR of AND-groups. group tracks whether every term since the last "or" held, and
     * any records whether an earlier group held. A null or empty query gives no tokens and
     * matches. Example: "fire -basic or hp>200" matches when fire is found and basic is not, or
     * when hp exceeds 200.
     */
    private static boolean matches(View card, String query) {
        boolean group = true, any = false;
        for (String token : lex(query)) {
            if (token.equalsIgnoreCase("or") || token.equals("|")) { any |= group; group = true; continue; }
            if (token.equalsIgnoreCase("and")) continue;
            // A lone "-" stays a literal term, not an empty negation.
            boolean negated = token.startsWith("-") && token.length() > 1;
            String term = negated ? token.substring(1) : token;
            boolean hit = matchTerm(card, term);
            group &= negated ? !hit : hit;
        }
        return any || group;
    }

    /**
     * A term with no operator past position 0 searches allText. An empty value such as "hp>"
     * matches everything, and an unknown field makes the term false.
     */
    private static boolean matchTerm(View c, String token) {
        Operator op = Operator.find(token);
        if (op == null) return contains(allText(c), token);
        String field = alias(token.substring(0, op.index));
        String value = token.substring(op.index + op.symbol.length()).trim();
        if (value.isBlank()) return true;
        return switch (field) {
            case "name" -> text(c.name(), value, op.symbol, true);
            case "set" -> text(c.set(), value, op.symbol, true);
            // "id" is not an alias and reaches this case directly, so it compares the collector
            // number, not the card id.
            case "number", "id" -> text(c.number(), value, op.symbol, true);
            case "rarity" -> text(c.rarity(), value, op.symbol, false);
            case "category" -> text(c.supertype(), value, op.symbol, false);
            case "stage" -> text(c.subtypes(), value, op.symbol, false);
            case "type" -> text(c.types(), value, op.symbol, false);
            case "hp" -> number(c.hp(), value, op.symbol);
            case "text" -> text(c.rules(), value, op.symbol, false);
            case "evolves" -> text(c.evolves(), value, op.symbol, false);
            case "weakness" -> text(c.weaknesses(), value, op.symbol, false);
            case "resistance" -> text(c.resistances(), value, op.symbol, false);
            // Flags ignore the operator, so is:trainer, is=trainer and is!=trainer behave alike.
            case "is" -> isFlag(c, value);
            default -> false;
        };
    }

    private static String alias(String field) {
        // The field is normalized before the lookup, so "Name" and "NAME" both resolve, and
        // unlisted names pass through normalized.
        return switch (key(field)) {
            case "n" -> "name";
            case "s", "edition" -> "set";
            case "r", "rar" -> "rarity";
            case "cn", "collector", "collector_number" -> "number";
            case "c", "supertype", "cardtype", "card_type" -> "category";
            case "subtype", "subtypes" -> "stage";
            case "types", "energy", "color", "colour" -> "type";
            case "o", "oracle", "rules" -> "text";
            case "evolvesfrom", "evolves_from", "evolution" -> "evolves";
            case "weak", "weaknesses" -> "weakness";
            case "resist", "resistances" -> "resistance";
            default -> key(field);
        };
    }

    private static boolean isFlag(View c, String raw) {
        String flag = key(raw);
        // Known flags test supertype or subtypes by substring. Any other word searches all text,
        // so is:fire acts like the bare term fire.
        return switch (flag) {
            case "pokemon", "pokémon" -> contains(c.supertype(), "pokemon");
            case "trainer" -> contains(c.supertype(), "trainer");
            case "energy" -> contains(c.supertype(), "energy");
            case "basic" -> contains(c.subtypes(), "basic");
            case "special" -> contains(c.subtypes(), "special");
            default -> contains(allText(c), flag);
        };
    }

    /**
     * "!=" is a normalized inequality on every field. "=" is an exact normalized match only for
     * name, set and number. Every other case is a substring check, so name=pika fails on Pikachu
     * while name:pika matches it.
     */
    private static boolean text(String actual, String expected, String op, boolean exactCapable) {
        if ("!=".equals(op)) return !key(actual).equals(key(expected));
        if ("=".equals(op) && exactCapable) return key(actual).equals(key(expected));
        return contains(actual, expected);
    }

    private static boolean number(String actual, String expected, String op) {
        try {
            // Everything but digits and dots is stripped before parsing, so "HP 120" becomes 120.
            // ":" and "=" fall to equality, and any parse failure, such as an empty hp, gives
            // false.
            double a = Double.parseDouble(actual.replaceAll("[^0-9.]", "")), b = Double.parseDouble(expected);
            return switch (op) {
                case ">" -> a > b;
                case ">=" -> a >= b;
                case "<" -> a < b;
                case "<=" -> a <= b;
                case "!=" -> a != b;
                default -> a == b;
            };
        } catch (Exception ignored) { return false; }
    }

    private static String allText(View c) {
        // hp is left out of the joined text.
        return String.join(" ", c.name(), c.set(), c.number(), c.rarity(), c.supertype(), c.subtypes(), c.types(), c.rules(), c.evolves(), c.weaknesses(), c.resistances());
    }
    private static boolean contains(String a, String b) { return key(a).contains(key(b)); }
    /**
     * Shared normalization: null becomes empty, case is folded with the root locale, é becomes e,
     * and outer spaces are trimmed.
     */
    private static String key(String s) { return s == null ? "" : s.toLowerCase(Locale.ROOT).replace('é', 'e').trim(); }
    /**
     * Splits on whitespace outside quotes. Quote characters are dropped, including the other kind
     * of quote inside a span, and an unclosed quote runs to the end. Example: name:"mr mime" hp>60
     * gives the tokens name:mr mime and hp>60.
     */
    private static List<String> lex(String raw) {
        ArrayList<String> out = new ArrayList<>(); StringBuilder token = new StringBuilder(); char quote = 0;
        for (char ch : (raw == null ? "" : raw).toCharArray()) {
            if (ch == '"' || ch == '\'') quote = quote == 0 ? ch : quote == ch ? 0 : quote;
            else if (Character.isWhitespace(ch) && quote == 0) { if (!token.isEmpty()) { out.add(token.toString()); token.setLength(0); } }
            else token.append(ch);
        }
        // Flushes the last token, since the loop only emits a token on whitespace.
        if (!token.isEmpty()) out.add(token.toString());
        return out;
    }

    /**
     * List fields are exposed as one space-joined string, so substring matching works on them.
     */
    private interface View {
        String name(); String set(); String number(); String rarity(); String supertype(); String subtypes();
        String types(); String hp(); String rules(); String evolves(); String weaknesses(); String resistances();
    }

    private record CardView(PokemonCardRepository.Card card) implements View {
        public String name() { return card.name(); } public String set() { return card.setCode(); }
        public String number() { return card.number(); } public String rarity() { return card.rarity(); }
        public String supertype() { return card.supertype(); } public String subtypes() { return String.join(" ", card.subtypes()); }
        public String types() { return String.join(" ", card.types()); } public String hp() { return card.hp(); }
        public String rules() { return card.rulesText(); }
        /**
         * Joins the pre-evolution with every evolution, so evolves:x matches in either direction.
         */
        public String evolves() { return card.evolvesFrom() + " " + String.join(" ", card.evolvesTo()); }
        public String weaknesses() { return String.join(" ", card.weaknesses()); }
        public String resistances() { return String.join(" ", card.resistances()); }
    }

    private record StackView(CompoundTag tag) implements View {
        /**
         * A missing string or list reads as empty, and list entries that are not strings are
         * skipped.
         */
        private String string(String key) { return tag.getString(key).orElse(""); }
        private String list(String key) {
            ListTag list = tag.getList(key).orElse(null); if (list == null) return "";
            ArrayList<String> out = new ArrayList<>(); for (int i = 0; i < list.size(); i++) list.getString(i).ifPresent(out::add);
            return String.join(" ", out);
        }
        public String name() { return string("name"); } public String set() { return string("set"); }
        public String number() { return string("collector_number"); } public String rarity() { return string("rarity"); }
        public String supertype() { return string("supertype"); } public String subtypes() { return list("subtypes"); }
        public String types() { return list("pokemon_types"); } public String hp() { return string("hp"); }
        public String rules() { return string("oracle_text"); } public String evolves() { return string("evolves_from") + " " + list("evolves_to"); }
        public String weaknesses() { return list("weaknesses"); } public String resistances() { return list("resistances"); }
    }

    private record Operator(int index, String symbol) {
        static Operator find(String token) {
            // Takes the first symbol in this fixed order that is found past position 0, not the
            // leftmost symbol. The two-character symbols come first, so hp>=60 splits as hp, >=,
            // 60. A symbol at position 0 is ignored, so ":x" is free text.
            for (String op : List.of("!=", ">=", "<=", ":", "=", ">", "<")) { int i = token.indexOf(op); if (i > 0) return new Operator(i, op); }
            return null;
        }
    }

    private PokemonCardSearch() {}
}
