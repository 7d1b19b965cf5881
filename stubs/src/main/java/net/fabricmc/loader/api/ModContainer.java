package net.fabricmc.loader.api;

/** Stand-in for Fabric Loader's loaded mod. */
public interface ModContainer {
    ModMetadata getMetadata();
}
