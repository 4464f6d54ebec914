package com.belravan.penlet;

/**
 * Stand-in for the pen platform: the base of a penlet. The host fills context and logger (see
 * PenletContext) before initApp.
 */
public abstract class Penlet {

    protected PenletContext context;
    protected Logger logger;

    public PenletContext getContext() {
        return context;
    }

    public abstract void initApp() throws PenletStateChangeException;

    public abstract void activateApp(int reason, Object[] args);

    public abstract void deactivateApp(int reason);

    public abstract void destroyApp() throws PenletStateChangeException;

    public boolean canProcessOpenPaperEvents() {
        return false;
    }
}
