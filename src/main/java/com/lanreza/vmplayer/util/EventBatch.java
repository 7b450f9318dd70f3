/*
 * A serializable list whose elements are each an ArrayList of event fields. It carries a timestamp
 * in seconds, reset on every add, and a file name taken from its construction time in
 * milliseconds. shouldSend decides when enough time has passed or enough entries have gathered.
 * save, load and delete keep the batch as one Java-serialized file named fileName inside a
 * directory the caller supplies.
 */
package com.lanreza.vmplayer.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

class EventBatch extends ArrayList implements Serializable {
	long createdAt = System.currentTimeMillis() / 1000;
	String fileName;
	public String tag;
	
	public EventBatch() {
		fileName = String.valueOf(System.currentTimeMillis());
	}

    @Override
	public boolean add(Object event) {
		// Any element that is not an ArrayList throws ClassCastException here.
		return addEvents((ArrayList)event);
	}
    
    long age()
    {
		// Uses the absolute difference, so a clock that moves backwards still gives a positive
		// age. Because every add resets createdAt, this measures time since the last add.
		long diff = (createdAt - (System.currentTimeMillis() / 1000));
		
		return diff < 0 ? -diff : diff;
    }
    
    boolean shouldSend()
    {
    	long timepass = age();
    	Log.w("Analytics", "timepass=" + timepass + " count=" + size());
    	
    	// Due when more than 60 s have passed since the last add, or once the batch holds 6 or
    	// more entries. For example, age 30 with 6 entries gives true.
    	return (timepass > 60 || size() > 5); 
    }
	
    public boolean addEvents(ArrayList events) {
    	createdAt = System.currentTimeMillis() / 1000;
    	// Each list goes in as a single element, so size() counts add calls, not event fields.
    	super.add(events);
    	
    	return true;
	}
    
    public boolean addBatch(EventBatch batch) {
    	createdAt = System.currentTimeMillis() / 1000;
        // Appends the other batch's entries and restarts this batch's age.
        super.addAll(batch);
        
        return true;
	}

    void save(File logDir)
    {
    	File logFile = new File(logDir, fileName);
    	try (FileOutputStream fos = new FileOutputStream(logFile)) {
    		// Writes the whole object, including createdAt, fileName and tag, into one file.
    		// Closing the object stream also closes the file stream.
    		ObjectOutputStream os = new ObjectOutputStream(fos);
    		os.writeObject(this);
    		os.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    void load(File logDir, String name) {
    	// fileName is set first, so a later delete removes the same file that was read.
    	fileName = name;
    	File logFile = new File(logDir, fileName);
		try (FileInputStream fis = new FileInputStream(logFile)) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			EventBatch retrieved = (EventBatch) ois.readObject();
			// addBatch resets createdAt to the load time, so the stored timestamp is read but not
			// used for the age.
			addBatch(retrieved);
			tag = retrieved.tag;
			
			ois.close();
		} catch (Exception e) {
			// A missing or unreadable file leaves the batch as it was, with only fileName changed.
			e.printStackTrace();
		}
    }
    
    void delete(File logDir)
    {
    	File logFile = new File(logDir, fileName);
    	// The boolean result is ignored, so a missing file is not reported.
    	logFile.delete();
    }
    
}
