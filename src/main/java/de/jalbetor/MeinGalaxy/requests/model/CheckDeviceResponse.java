package de.jalbetor.MeinGalaxy.requests.model;

/**
 * Answer of the device check. Only its presence is used: a 403 carrying it locks the device.
 */
public class CheckDeviceResponse {
}
