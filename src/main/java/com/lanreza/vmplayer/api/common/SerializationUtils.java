package com.lanreza.vmplayer.api.common;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializationUtils {
    public static boolean saveObject(Context context, String fileName, Object data) {
        boolean result = false;
        // MODE_PRIVATE: the file is private to the app and replaced on each save. Any failure
        // gives false, and the file is closed whatever happens.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(data);
            oos.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Gives null on a missing file, an unreadable stream or an unknown class, and also when null
     * was saved.
     */
    public static Object loadObject(Context context, String fileName) {
        Object data = null;
        try (FileInputStream in = context.openFileInput(fileName)) {
            ObjectInputStream ois = new ObjectInputStream(in);
            data = ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

}
