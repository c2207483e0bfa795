/*
 * Single no-argument callback contract; each implementer decides what triggering it does.
 */
package com.Obmerio.interfaces;

public interface FragPopFront
{
    public void trigger_FragPopFront();
}
