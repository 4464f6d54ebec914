package com.belravan.timessquare;

import com.belravan.ext.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * A simple HttpClient that access a URL and returns the result.
 *
 */
public class HttpClient {

    public static final String CLASSNAME = "HttpClient";

    private boolean followRedirect = true;

    public HttpClient() {
    }

    /**
     * Get the data from the url
     *
     * @param url - The url to get
     * @return - The data from the url, or null if the response is not 200 OK
     * @throws java.io.IOException
     */
    public String get(String url) throws IOException {
        Log.info(CLASSNAME, "get", "url = " + url);
        String result=null;

        //Open a connection to the URL
        HttpConnection httpConnection = (HttpConnection) Connector.open(url);
        
        try {
            //Setting up the HTTP request headers
            httpConnection.setRequestMethod(HttpConnection.GET);
            // These headers must be set before getResponseCode, which sends the request.
            httpConnection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            httpConnection.setRequestProperty("Content-Type", "text/html");
            httpConnection.setRequestProperty("Connection", "Close");

            int returnCode = httpConnection.getResponseCode();

            Log.info(CLASSNAME, "get", "returnCode = " + returnCode);

            //Handle a 301 redirect
            if (followRedirect && returnCode == HttpConnection.HTTP_MOVED_PERM) {
                String location = httpConnection.getHeaderField("Location");
                // Only 301 is followed; other redirect codes such as 302 give a null result.
                result = get(location);
            }else if (returnCode == HttpConnection.HTTP_OK) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                // Open the input stream and read the response body
                DataInputStream is = httpConnection.openDataInputStream();
                byte[] byteArr = new byte[1024];
                int n;
                try {
                    // Reading stops at the first read returning 0 or -1.
                    while ((n = is.read(byteArr)) > 0) {
                        buffer.write(byteArr, 0, n);
                    }
                } finally {
                    is.close();
                }
                // The body is decoded with the platform default charset.
                result = new String(buffer.toByteArray());
            }
        } finally {
            httpConnection.close();
        }

        return result;
    }
}
