package org.eclipse.update.core;

/* Stand-in for the platform: the identifier and version of an installed feature. */
public class VersionedIdentifier {
    private final String identifier;
    private final String version;

    public VersionedIdentifier(String identifier, String version) {
        this.identifier = identifier;
        this.version = version;
    }

    public String getIdentifier() { return identifier; }

    /**
     * Gives a String; Eclipse's VersionedIdentifier returns a PluginVersionIdentifier.
     */
    public String getVersion() { return version; }
}
