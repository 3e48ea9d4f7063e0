package com.garnera.j2me.midlets.calculator;

/**
 * A one-shot timer thread: it counts delay down to 0, then calls actionPerformed once. Setting
 * delay again while the thread is alive starts the count again from the new value.
 */
class MyTimer extends Thread
{
    static final int TICK = 50;                    // milliseconds between two counts

    /**
     * The milliseconds left; volatile so that a value set from the key thread is seen here.
     */
    volatile int delay;
    private final TimerAction action;

    MyTimer(int delay, TimerAction action)
    {
        this.delay = delay;
        this.action = action;
    }

    public void run()
    {
        while (delay > 0) {
            try {
                Thread.sleep(TICK);
            } catch (InterruptedException ie) {
                System.err.println(ie.toString());
            }
            delay -= TICK;
        }
        action.actionPerformed();
    }
}
