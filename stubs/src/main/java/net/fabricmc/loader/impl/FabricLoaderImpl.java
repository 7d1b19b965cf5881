package net.fabricmc.loader.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.MappingResolver;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.ModMetadata;
import net.fabricmc.loader.api.Version;

/**
 * Stand-in for Fabric Loader: reads every fabric.mod.json on the class path and runs the mods' entrypoints
 * as Fabric does on a client, "main" first, then "client" (once per process). The mixin configs are applied
 * by {@code KnotClassLoader}. Runtime names are Mojang's here, so the mapping resolver maps names to themselves.
 */
public final class FabricLoaderImpl implements FabricLoader, MappingResolver {

    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private record Mod(String getId, String getFriendlyString, JsonObject json)
            implements ModContainer, ModMetadata, Version {
        @Override public ModMetadata getMetadata() { return this; }
        @Override public Version getVersion() { return this; }
    }

    private final List<Mod> mods = new ArrayList<>();
    private boolean booted;

    private FabricLoaderImpl() {
        try {
            Enumeration<URL> files = FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream()) {
                    JsonObject json = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                    mods.add(new Mod(json.get("id").getAsString(), json.get("version").getAsString(), json));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs every mod's "main" entrypoints, then its "client" ones; later calls do nothing. */
    public synchronized void boot() {
        if (booted) {
            return;
        }
        booted = true;
        for (Object main : entrypoints("main")) {
            ((ModInitializer) main).onInitialize();
        }
        for (Object client : entrypoints("client")) {
            ((ClientModInitializer) client).onInitializeClient();
        }
    }

    private List<Object> entrypoints(String key) {
        List<Object> instances = new ArrayList<>();
        for (Mod mod : mods) {
            JsonObject entrypoints = mod.json().getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                try {
                    // Each entry must be a plain class name with a no-argument constructor. Fabric
                    // also accepts entries written as objects with an adapter and a value, and
                    // method or field references, which fail here.
                    instances.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return instances;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(m -> m.getId().equals(id)).<ModContainer>map(m -> m).findFirst();
    }

    @Override
    public MappingResolver getMappingResolver() {
        return this;
    }

    @Override
    public Collection<String> getNamespaces() {
        return List.of("named");
    }

    @Override
    public String mapFieldName(String namespace, String owner, String name, String descriptor) {
        return name;
    }
}
