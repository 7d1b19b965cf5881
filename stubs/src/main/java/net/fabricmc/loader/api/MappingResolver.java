package net.fabricmc.loader.api;

import java.util.Collection;

/** Stand-in for Fabric Loader's mapping resolver. */
public interface MappingResolver {

    Collection<String> getNamespaces();

    String mapFieldName(String namespace, String owner, String name, String descriptor);
}
