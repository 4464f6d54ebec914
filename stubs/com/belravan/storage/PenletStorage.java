package com.belravan.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the pen platform: the penlet's internal storage, over the folder that the setting
 * pen.storage names (pen-storage by default). Output goes straight to the file.
 */
public class PenletStorage {

    private final File folder = new File(System.getProperty("pen.storage", "pen-storage"));

    public boolean exists(String name) {
        return new File(folder, name).exists();
    }

    public InputStream openInputStream(String name) throws IOException {
        return new FileInputStream(new File(folder, name));
    }

    public OutputStream openOutputStream(String name) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        return new FileOutputStream(file);
    }
}
