package com.belravan.ui;

/**
 * Stand-in for the pen platform: the pen's audio player. A played clip prints to standard output.
 */
public class MediaPlayer {

    private static final String[] TYPES = { ".wav", "audio/x-wav", ".mp3", "audio/mpeg", ".aac", "audio/aac" };

    public static MediaPlayer newInstance(Object listener) {
        return new MediaPlayer();
    }

    public void play(String clip) {
        System.out.println("audio: " + clip);
    }

    /**
     * The mime type of an audio file by its extension; null for another file.
     */
    public static String getMimeType(String file) {
        for (int i = 0; file != null && i < TYPES.length; i += 2) {
            if (file.endsWith(TYPES[i])) {
                return TYPES[i + 1];
            }
        }
        return null;
    }
}
