/*
 * Splits a byte stream into lines ended by a carriage return, one char per byte.
 */
package com.belravan.timessquare;

import java.io.IOException;
import java.io.InputStream;

public class BufferedReader {

    InputStream is;
    
    public BufferedReader(InputStream is) {
        this.is = is;
    }

    String readLine() throws IOException {
        // Returns null, without reading anything, when no bytes are ready yet.
        if(this.is.available()>0) {
            StringBuffer buffer = new StringBuffer();
            while(true){
                int ch = is.read();
                // End of stream or a carriage return ends the line; the return is dropped, but
                // line feeds stay in the text.
                if(ch==-1 || ch==0x0D){
                    break;
                }else{
                    buffer.append((char)ch);
                }
            }
            return buffer.toString();
        }
        return null;
    }
}
