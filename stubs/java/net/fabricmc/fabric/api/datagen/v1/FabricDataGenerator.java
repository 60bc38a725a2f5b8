// Stand-in for Fabric API's FabricDataGenerator: the data generation handle; its packs hold no providers here.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
    public void createPack() {
    }
}
