/*
 * Splits text into lines at carriage returns, and each line into fields that are either bare (up
 * to the next comma) or double-quoted (up to the next quote). Each readRecord call takes one line
 * off the front of the held data, so records come out in order and only once, and null marks the
 * end.
 */
package com.belravan.timessquare;

import java.util.Vector;

/**
 * Reads comma-separated records from a string, one record per line.
 *
 */
public class CSVReader {

    String data;
    
    public CSVReader(String data) {
        this.data = data;
    }
    
    public String[] readRecord() throws CSVException {
        String[] result = null;
        String record=readLine();
        if(record!=null){
            Vector v = new Vector();
            // State 0 waits for a field, 1 reads a bare field and 2 reads a quoted one;
            // preQuoteStr marks that a quoted field was just added, so the comma after it adds no
            // empty field.
            byte state=0;
            boolean preQuoteStr=false;
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < record.length(); i++) {
                char ch = record.charAt(i);
                switch(state){
                case 0: // state start comma or ignor
                    if(ch=='"'){
                        state=2;
                        buffer.setLength(0);
                    }else if(ch==','){
                        // Example: "a",,b gives "a", then the first comma only clears the flag,
                        // the second adds "" and b is read bare, so the result is a, empty, b.
                        if(preQuoteStr){
                            preQuoteStr=false;
                        }else{
                            v.addElement("");
                        }
                    }else if(ch==' '){
                        // skip leading spaces
                    }else{
                        state=1;
                        buffer.setLength(0);
                        buffer.append(ch);
                    }
                    break;
                case 1: // contruct simple string on same line
                    // A bare field keeps everything up to the comma, including trailing spaces,
                    // and quotes inside it are ordinary characters.
                    if(ch==','){
                        v.addElement(buffer.toString());
                        state=0;
                        preQuoteStr=false;
                    }else {
                        buffer.append(ch);
                    }
                    break;
                case 2: // contruct quoted string
                    // There is no escaping: the first quote closes the field, and any text after
                    // it up to the comma becomes a separate bare field.
                    if(ch=='"'){
                        v.addElement(buffer.toString());
                        state=0;
                        preQuoteStr=true;
                    }else {
                        buffer.append(ch);
                    }
                    break;
                }
            }
            // A field still open at line end is added, but a comma right after a bare field adds
            // nothing, so "a," yields one field.
            if(state==1 || state==2)
                v.addElement(buffer.toString());

            // from vector to array
            result = new String[v.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = (String) v.elementAt(i);
            }
        }
        return result;
    }

    private String readLine() {
        String result= null;
        // Null or empty data yields null, which readRecord passes on as the end of records.
        if(data!=null && data.length()>0){
            // Only carriage return splits lines; trimming the rest drops a following line feed,
            // blank lines and the next line's leading spaces.
            int idx = data.indexOf("\r");
            if(idx!=-1){
                result = data.substring(0, idx);
                data=data.substring(idx+1).trim();
            }else{
                result=data;
                data=null;
            }
        }
        return result;
    }
}
