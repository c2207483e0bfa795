/*
 * Callback receiving seven double amounts: a fare plus the six parts named in its signature.
 */
package com.Obmerio.interfaces;

public interface splitfareDialog {
    public void onSplitSuccess(double fare, double cash_fare, double wallet_fare, double card_fare, double tip_amount, double coupons_used, double ground_prcd_fare);
}
