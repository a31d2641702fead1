/*
 * Keeps one shared instance whose folder is the files directory of the context last passed to
 * getInstance. Each put writes the key's file and replaces any earlier content. getString reads
 * back text written by the String put, and getList reads back lists written by the List put.
 * Failures never throw: writes print the error, and reads return null.
 */
package com.galvovex.product.core.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One file a key in the app's files folder: strings as text, lists by Java serialization.
 */
public class DataCache {
    private static DataCache instance;
    private File dir;

    public static DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache();
        }
        // The folder is reset on every call, not only on the first.
        instance.dir = context.getFilesDir();
        return instance;
    }

    public void put(String key, String value) {
        try {
            // Writes UTF-8 bytes. A failed write is printed, so the caller sees no error.
            Files.write(new File(dir, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, List<?> value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            // Copies into an ArrayList, so the stored object is always that type. Every element
            // must be Serializable, or the write fails with a printed exception.
            out.writeObject(new ArrayList<>(value));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getString(String key) {
        File file = new File(dir, key);
        try {
            // A missing file and a read error both give null.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The element type is not checked here. A wrong T only fails later, when an element is
            // used.
            return (List<T>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
