package de.renvivex.trackingqueue;

import java.io.Serializable;

/**
 * This interface must be used for every tracking objects inserted
 * into the tracking object list
 *
 */
public interface ITrackingObject extends Serializable{
}
