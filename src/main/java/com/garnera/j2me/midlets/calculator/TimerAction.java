package com.garnera.j2me.midlets.calculator;

/**
 * What a MyTimer calls once its delay has run out.
 */
interface TimerAction
{
    public void actionPerformed();
}
