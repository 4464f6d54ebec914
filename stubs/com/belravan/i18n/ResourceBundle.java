package com.belravan.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the pen platform: the penlet's strings, read from the properties file that ships
 * in its resources (/bundle.properties).
 */
public class ResourceBundle {

    public static final String FILE = "/bundle.properties";

    private final Properties strings = new Properties();

    public ResourceBundle() {
        try {
            InputStream in = ResourceBundle.class.getResourceAsStream(FILE);
            if (in != null) {
                strings.load(in);
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a key that the bundle does not hold.
     */
    public TextResource getTextResource(String key) {
        String text = strings.getProperty(key);
        return text == null ? null : new TextResource(text);
    }
}
