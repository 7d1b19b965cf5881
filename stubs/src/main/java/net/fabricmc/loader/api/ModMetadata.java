package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's mod metadata (from fabric.mod.json). */
public interface ModMetadata {
    String getId();

    Version getVersion();
}
