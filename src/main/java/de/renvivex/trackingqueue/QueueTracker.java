package de.renvivex.trackingqueue;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tracking Objects can be added by calling the addEventToQueue method.
 * Every tracking object must implement the ITrackingObject interface.
 *
 */
public class QueueTracker {

    //region private constants
    private static final String TAG = "TrackingQueue - " + QueueTracker.class.getSimpleName();

    /**
     * Time to sleep for each tick of the dispatch interval
     */
    private static final int DISPATCH_SLEEPING_TIME = 15000;

    /**
     * Each queued add retries every 5000 ms until it gets the lock.
     */
    private static final int ADD_OBJECT_THREAD_SLEEPING_TIME = 5000;
    /**
     * 12 ticks of 15000 ms give 180000 ms, three minutes between dispatch calls.
     */
    private static final int DISPATCH_INTERVAL = 12;
    //endregion



    //region private static members
    private static PersistentList<ITrackingObject> sTrackingObjects;
    /**
     * The dispatch loop stops after an interval if this is null.
     */
    private static Context mContext;
    private static Thread sDispatchThread;
    private static Lock sLock = new ReentrantLock();
    //endregion



    //region private member
    private IDispatcher iDispatcher;
    private static QueueTracker instance = null;
    //endregion



    //region initiation
    /**
     * Loads the persisted tracking objects and starts the dispatcher thread
     *
     */
    private void init(final Context context, final String filename) {
        mContext = context;

        // init trackingObjects list
        sTrackingObjects = new PersistentList<>(context, filename);

        // start dispatcher runner thread
        startDispatchRunner();
    }
    //endregion



    //region public methods

    /**
     * Add a tracking object to the holding list
     *
     * @param trackingObject
     */
    public void addEventToQueue(final ITrackingObject trackingObject) {

        // Before getInstance has run, the object is dropped and only logged.
        if (sTrackingObjects == null) {
            Log.e(TAG, "init method not called");
        } else {

            // check if thread is still running, if not restart it
            checkIfThreadIsAlive();

            // add the given tracking object to the holding list
            addTrackingObject(trackingObject);
        }
    }
    //endregion



    //region private helper methods
    /**
     * Check if the dispatcher is still running
     *
     */
    private void checkIfThreadIsAlive() {
        if (sDispatchThread != null) {
            if (!sDispatchThread.isAlive()) startDispatchRunner();
        } else {
            startDispatchRunner();
        }
    }

    /**
     * Include the tracking object into the list
     * Wait for a possible lock to be released
     * 
     * @param trackingObject
     */
    private void addTrackingObject(final ITrackingObject trackingObject) {

        // Every add gets its own thread, and the object lands at least 5 s later, so adds from
        // several calls may be stored out of call order.
        new Thread(new Runnable() {
            public void run() {

                try {
                    while (true) {
                        Thread.sleep(ADD_OBJECT_THREAD_SLEEPING_TIME);

                        // tryLock never waits; interrupting itself makes the next sleep throw at
                        // once, and the catch then releases every hold this thread has.
                        if (sLock.tryLock()) {
                            sTrackingObjects.add(trackingObject);
                            Thread.currentThread().interrupt();
                        }
                    }
                } catch (InterruptedException e) {
                    doUnlock();
                }


            }
        }).start();

    }

    /**
     * Start the new dispatchRunner thread
     *
     */
    private void startDispatchRunner() {

        // The old thread is interrupted but not waited for, so it may still finish its current
        // dispatch.
        if(sDispatchThread != null){
            sDispatchThread.interrupt();
        }
        sDispatchThread = null;

        Runnable dispatchRunner = new DispatchRunner();
        sDispatchThread = new Thread(dispatchRunner);
        Log.d(TAG, "Starting dispatchRunner thread");
        sDispatchThread.start();
    }
    //endregion



    //region private class
    private class DispatchRunner implements Runnable {

        public void run() {
            // Interrupting this thread is the only way the loop ends.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Log.i(TAG, "Tracking Dispatching...");

                    // call dispatch method
                    iDispatcher.dispatch(sTrackingObjects);

                    Log.i(TAG, "Tracking Dispatcher Sleeping...");

                    // sleep the given amount of ticks
                    for (int i = 0; i < DISPATCH_INTERVAL; i++) {
                        // Once interrupted, the remaining ticks skip sleeping and the outer loop
                        // ends.
                        if(!Thread.currentThread().isInterrupted()) {
                            // Releases any holds on sLock this thread took during dispatch, so
                            // queued adds can get the lock while it sleeps.
                            doUnlock();
                            Thread.sleep(DISPATCH_SLEEPING_TIME);
                        }
                    }

                    Log.i(TAG, "Tracking Dispatch Interval over.");

                    if(mContext == null) {
                        Thread.currentThread().interrupt();
                    }
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    //endregion



    //region public static memebers
    /**
     * return the lock guarding the tracking objects list
     *
     * @return Lock
     */
    public static Lock getsLock() {
        return sLock;
    }

    /**
     * releases all holds of the current thread on the lock
     */
    public static void doUnlock() {
        // With a hold count of 0 nothing is unlocked; only the calling thread's holds are
        // released.
        int holdCount = ((ReentrantLock)sLock).getHoldCount();
        for (int i=0;i<holdCount;i++) {
            sLock.unlock();
        }
    }

    /**
     * Only the first call's context, file name and dispatcher are used; later arguments are
     * ignored.
     */
    public static QueueTracker getInstance(final Context context, final String fileName, final IDispatcher iDispatcher) {
        if (instance == null) {
            instance = new QueueTracker();

            instance.iDispatcher = iDispatcher;
            instance.init(context, fileName);
        }
        return instance;
    }
    //endregion

}
