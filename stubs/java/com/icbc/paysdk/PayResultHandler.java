package com.icbc.paysdk;

/**
 * Stand-in for the ICBC pay SDK (a pay service, plain stand-in with no screen): an activity of the app that takes
 * the answer of a pay it sent (paid, or left unpaid by the payer), with the pay's transaction data.
 */
public interface PayResultHandler {

    void onPayResult(boolean paid, String tranData);
}
