/*
 * Callback contract that hands back a success flag with a text message.
 */
package com.Obmerio.interfaces;

public interface APIResult
{
    void getResult(boolean isSuccess, String message);
}
