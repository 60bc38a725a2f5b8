/*
 * Data generation entry point that creates one pack for this mod but adds no providers to it, so
 * it generates no content.
 */
package com.welratec.pokemon_tcg_addon.client;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class Pokemon_tcg_addonDataGenerator implements DataGeneratorEntrypoint {

	@Override
	public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
		fabricDataGenerator.createPack();

	}
}
