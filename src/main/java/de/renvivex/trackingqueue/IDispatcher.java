/*
 * Sends queued tracking objects; QueueTracker's background thread passes it the persisted list
 * once per dispatch interval.
 */
package de.renvivex.trackingqueue;

public interface IDispatcher {

    public static final String TAG = "IDispatcher";

    public void dispatch(PersistentList<ITrackingObject> trackingObjects);

}
