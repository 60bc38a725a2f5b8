// Stand-in for DataFixerUpper's Codec. Nothing here serializes: the codecs are only built, so
// that the code defining them compiles and runs.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
    };

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
        };
    }

    default Codec<List<A>> listOf() {
        return new Codec<>() {
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>();
    }
}
