package net.pellania.whitetea;

/**
 * Auto-generated file used to access shared project and library resources.
 */
public final class R {

    private R() {
        // Private constructor to prevent instantiation
    }
}
