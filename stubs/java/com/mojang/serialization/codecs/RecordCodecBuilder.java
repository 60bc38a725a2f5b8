// Stand-in for DataFixerUpper's RecordCodecBuilder; like the Codec stand-in, it is only built.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    /**
     * Unlike DataFixerUpper, whose create calls the builder at once, this stub never calls it.
     */
    public static <O> Codec<O> create(Function<Instance<O>, ?> builder) {
        return new Codec<>() {
        };
    }

    public static final class Instance<O> {
        public <F1, F2> Group<O, F1, F2> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
            return new Group<>();
        }
    }

    public static final class Group<O, F1, F2> {
        public Object apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return constructor;
        }
    }
}
