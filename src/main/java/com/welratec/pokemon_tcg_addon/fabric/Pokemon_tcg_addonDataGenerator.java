/*
 * Datagen entrypoint that creates one pack but adds no providers to it, so nothing is generated
 * into it.
 */
package com.welratec.pokemon_tcg_addon.fabric;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class Pokemon_tcg_addonDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
        fabricDataGenerator.createPack();
    }
}
