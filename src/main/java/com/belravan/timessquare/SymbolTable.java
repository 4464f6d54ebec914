/*
 * Looks up 8-byte codes in a list stored as a class resource, using a smaller table index to
 * narrow the search. The constructor loads the table index into three parallel arrays: each
 * block's key code and the first and last entry positions it covers. getIndexByCode picks the
 * first block whose key is not below the sought code and scans only that block, relying on
 * ascending order; getCodeByIndex reads one entry directly by position.
 */
package com.belravan.timessquare;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SymbolTable {

    public static final String INDEX_FILE = "/Indexes.bin";
    public static final String TABLE_INDEX_FILE = "/table.idx";

    /**
     * One slot per table-index entry; each block starts one past the previous block's stop offset,
     * so blocks are contiguous.
     */
    String[] indexes;
    Integer[] startIndexes;
    Integer[] stopIndexes;
    String indexFolder;

    public SymbolTable(String indexFolder) {
        this.indexFolder=indexFolder;
        loadIndexes();
    }

    public void loadIndexes(){
       try{
           DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(indexFolder+TABLE_INDEX_FILE));

           Vector codes = new Vector();
           Vector startOffsets = new Vector();
           Vector stopOffsets = new Vector();

           String code;
           String stopOffset;
           int preBlockOffset=-1;
           
           // each entry: 8-byte code followed by 4-byte last offset of its block
           while(true){
               // The loop ends once fewer than 8 or 4 bytes remain, so a truncated last entry is
               // ignored.
               code=readBlock(dis,8);
               stopOffset=readBlock(dis,4);
               if(code==null || stopOffset ==null)
                   break;
               codes.addElement(code);
               // Example: stop offsets 9 and 19 give blocks 0 to 9 and 10 to 19; the first block
               // starts at 0 because preBlockOffset begins at -1.
               startOffsets.addElement(new Integer(preBlockOffset+1));
               preBlockOffset=Integer.parseInt(stopOffset.trim());
               stopOffsets.addElement(new Integer(preBlockOffset));
           }
           dis.close();

           indexes= new String[codes.size()];
           codes.copyInto(indexes);

           startIndexes= new Integer[codes.size()];
           startOffsets.copyInto(startIndexes);

           stopIndexes= new Integer[codes.size()];
           stopOffsets.copyInto(stopIndexes);
       }catch(IOException e){
           e.printStackTrace();
       }
    }

    String readBlock(DataInputStream dis,int length) throws IOException {
        String result =null;
        byte[] buf = new byte[length];
        if(dis.available()>=length){
            dis.readFully(buf);
            // Entries are decoded with the default encoding and trimmed, so padded codes compare
            // by their text alone.
            result = new String(buf).trim();
        }
        return result;
    }

    public int getIndexByCode(String code){
        int result=-1;
        int index=0;

        // Finds the first block whose key is greater than or equal to the code in String.compareTo
        // order; a code above every key leaves index at the length and the result stays -1.
        for(;index<indexes.length;index++){
            if(code.compareTo(indexes[index])<=0){
                break;
            }
        }

        if(index<indexes.length){
            int startIndex=startIndexes[index].intValue();
            int stopIndex=stopIndexes[index].intValue();

            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(indexFolder+INDEX_FILE));
            try {
                // Each entry is 8 bytes, so entry i begins at byte i*8.
                dis.skip(startIndex*8);

                // The result is the position in the whole index file, not within the block, and
                // stays -1 when the block has no exact match.
                for(int i=startIndex;i<=stopIndex;i++){
                    String c=readBlock(dis,8);
                    if(c==null)
                        break;
                    if(code.equals(c)){
                        result=i;
                        break;
                    }
                }
                dis.close();
            } catch (IOException e) {
                // On an I/O error only this message is printed and -1 is returned.
                System.out.println("Err: index of code '"+code+"' not found.");
            }
        }
        return result;
    }

    public String getCodeByIndex(int index){
        String result=null;
        try{
            InputStream dis= getClass().getResourceAsStream(indexFolder + INDEX_FILE);
            // A position past the end leaves fewer than 8 bytes available, so the result stays
            // null.
            dis.skip(index*8);
            byte[] buf = new byte[8];
            if(dis.available()>=8){
                dis.read(buf);
                result = new String(buf).trim();
            }
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
