/*
 * Maps content, device and app version to custom dimension slot numbers one to three.
 */
package de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.constants;

public class CustomDimensions {
    // custom dimension indices start at 1
    public static byte CONTENT_DIMENSION = 1;
    public static byte DEVICE_DIMENSION = 2;
    public static byte APP_VERSION_DIMENSION = 3;
}
