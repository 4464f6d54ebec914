/*
 * Keeps text per code as files under a cache folder in the penlet's internal storage, and reads a
 * whole file back as a string.
 */
package com.belravan.timessquare;

import com.belravan.penlet.Penlet;
import com.belravan.storage.PenletStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Cache {

    static final String CACHE_DIR="cache/";
    private PenletStorage ps;

    public Cache(Penlet penlet) {
        ps = penlet.getContext().getInternalPenletStorage();
    }

    /**
     * Returns null when the file is absent or an I/O error occurs; errors are only printed.
     */
    public String getData(String code){
        String result=null;
        try{
            String filename=CACHE_DIR+code;
            if(ps.exists(filename)){
                InputStream is =ps.openInputStream(filename);
                try {
                    // The buffer is sized from available() and filled by one read call, so the
                    // result holds only what that single read returns.
                    byte[] buf = new byte[is.available()];
                    is.read(buf);
                    // Bytes are converted with the platform default encoding, as in saveData.
                    result = new String(buf);
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void saveData(String code,String data){
        try {
            String filename=CACHE_DIR+code;
            // Write errors are only printed.
            OutputStream os= ps.openOutputStream(filename);
            try {
                // A null data value throws NullPointerException here, which the IOException
                // handler does not catch.
                os.write(data.getBytes());
            } finally {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
