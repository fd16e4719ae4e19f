package de.jalbetor.MeinGalaxy.requests.model;

/**
 * Marker interface for the response model.
 */
public interface MGResponse {
}
