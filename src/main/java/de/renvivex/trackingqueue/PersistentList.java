/*
 * Keeps a LinkedList of serializable items mirrored in a private file so queued tracking objects
 * outlive the process. The constructor makes sure the file exists and loads earlier contents; each
 * overridden mutator calls super and then rewrites the whole file. Loaded items go in through
 * addTransient, so loading does not rewrite the file once per item. Read and write errors are
 * logged, not thrown, so memory and file can differ afterwards.
 */
package de.renvivex.trackingqueue;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;

public class PersistentList<T extends Serializable> extends LinkedList<T> {

    private static final String TAG = PersistentList.class.getSimpleName();
    /**
     * Transient, so neither field is written with the list; a copy read back from the file has
     * both null and serves only as a source of elements.
     */
    private transient Context mContext;
    private final transient String mFilename;

    public PersistentList(Context context, String fileName) {
        mContext = context;
        // The stored name is the Base64 form of the given name plus .ser, so the same name opens
        // the same file on each launch.
        mFilename = Base64.encodeToString(fileName.getBytes(), Base64.DEFAULT) + ".ser";
        // Creating the file first means the first load finds an empty file: reading it throws, and
        // deserializeList then writes an empty list, so later loads succeed.
        createFileIfNotExits();
        deserializeList();
    }

    private void createFileIfNotExits(){
        File f = new File (mContext.getFilesDir().getPath().toString() + "/" + mFilename);
        if(!f.exists()){
            try {
                f.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "error while creating file", e);
            }
        }
    }

    /**
     * Runs only after a failed load: the old file is deleted and recreated empty; if deletion
     * fails, no new file is made and the error is only logged.
     */
    private void createNewFile(){
        File f = new File (mContext.getFilesDir().getPath().toString() + "/" + mFilename);
        if(f.delete()){
            try {
                if(!f.createNewFile()){
                    Log.e(TAG, "Failed to create new file.");
                }

            } catch (IOException e) {
                Log.e(TAG, "Error while creating new file.", e);
            }
        } else {
            Log.e(TAG, "Failed to delete old file.");
        }

    }

    private void serializeList() {
        try {
            FileOutputStream fos = null;
            // MODE_PRIVATE without append replaces the previous contents, so each call writes the
            // complete current list.
            fos = mContext.openFileOutput(mFilename, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(this);
            oos.flush();
            oos.close();

        } catch (Exception e) {
            Log.e(TAG, "error serializing list", e);
        }
    }

    private void deserializeList() {
        try {
            FileInputStream fis = mContext.openFileInput(mFilename);
            ObjectInputStream in = new ObjectInputStream(fis);
            // The read object is a separate list built without this constructor; its items are
            // copied into this instance.
            PersistentList<T> list = (PersistentList<T>) in.readObject();
            if(list!=null){
                for(T t:list){
                    addTransient(t);
                }
            }
            in.close();
        } catch (Exception e) {
            Log.d(TAG, "error deserializing list", e);
            Log.i(TAG, "Creating a new list now...");
            // A missing, empty or unreadable file is replaced by the list as it now stands,
            // usually empty.
            createNewFile();
            serializeList();
        }
    }

    @Override
    public void add(int location, T object) {
        super.add(location, object);
          serializeList();
    }

    @Override
    public boolean add(T t) {
        boolean returnValue = super.add(t);
        serializeList();
        return returnValue;
    }

    /**
     * Appends without writing the file; used while loading, when the file already holds the item.
     */
    public boolean addTransient(T t){
        return super.add(t);
    }

    @Override
    public boolean addAll(int location, Collection<? extends T> collection) {
        boolean returnValue = super.addAll(location, collection);
        serializeList();
        return returnValue;
    }

    @Override
    public boolean addAll(Collection collection) {
        boolean returnValue = super.addAll(collection);
        serializeList();
        return returnValue;
    }

    @Override
    public void clear() {
        super.clear();
        serializeList();
    }

    @Override
    public T remove(int location) {
        T returnValue = super.remove(location);
        serializeList();
        return returnValue;
    }

    @Override
    public boolean remove(Object object) {
        boolean returnValue = super.remove(object);
        serializeList();
        return returnValue;
    }

    @Override
    public T set(int location, T object) {
        final T returnValue = super.set(location, object);
        serializeList();
        return returnValue;
    }

    /**
     * Like the other mutators, rewrites the file even when nothing was removed.
     */
    @Override
    public boolean removeAll(Collection collection) {
        boolean returnValue = super.removeAll(collection);
        serializeList();
        return returnValue;
    }

    @Override
    public boolean retainAll(Collection collection) {
        return super.retainAll(collection);
    }

    @Override
    public boolean containsAll(Collection collection) {
        return super.containsAll(collection);
    }
}
