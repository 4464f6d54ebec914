package com.belravan.timessquare;

import com.belravan.display.Canvas;
import com.belravan.display.Display;
import com.belravan.display.Graphics;

/**
 * Canvas that alternates between the code with " - updating" and the code with " -", showing each
 * state for a different time.
 */
public class BlinkingLabel extends Canvas {

    public static final int SHOW_TIME=500;
    public static final int HIDDEN_TIME=200;

    private String code;
    private volatile Thread thread;

    private boolean show=true;
    private int sleepTime=SHOW_TIME;

    public void setCode(String code) {
        this.code = code;
    }

    protected void paint(Graphics g){
        g.clearRect();
        if(show){
            g.drawString(code + " - updating",0,0,0);
            // The delay chosen here is for the state just drawn, so the updating text stays 500 ms
            // and the short text 200 ms.
            sleepTime=SHOW_TIME;
        }else{
            g.drawString(code + " -",0,0,0);
            sleepTime=HIDDEN_TIME;
        }
        // Toggling after drawing makes each repaint show the other state.
        show=!show;
    }

    protected void notifyShown(Display d) {
        super.notifyShown(d);
        scheduleRepaint();
    }

    void scheduleRepaint() {
        synchronized(this) {
            // The loop re-reads the field, so setting it to null in notifyHidden, or a newer thread
            // taking its place when the label is shown again, ends the thread after its current
            // sleep.
            thread = new Thread(new Runnable() {
                public void run(){
                    // keeps repainting until notifyHidden clears the thread or another replaces it
                    while(thread == Thread.currentThread()){
                        repaint();
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }

    protected void notifyHidden(Display d) {
        super.notifyHidden(d);
           synchronized(this) {
            if(thread != null){
                thread = null;
            }
        }
    }
}
