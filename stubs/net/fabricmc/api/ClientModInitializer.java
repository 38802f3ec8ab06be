// Stand-in for Fabric Loader's ClientModInitializer (host stand-in, not Fabric's code).
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
