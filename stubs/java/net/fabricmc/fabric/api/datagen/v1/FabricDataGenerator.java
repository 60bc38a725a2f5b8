// Stand-in for Fabric API's FabricDataGenerator: data packs that providers would be added to.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
    public Pack createPack() {
        return new Pack();
    }

    public static final class Pack {
    }
}
