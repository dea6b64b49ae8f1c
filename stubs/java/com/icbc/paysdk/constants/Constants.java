package com.icbc.paysdk.constants;

/** Stand-in for the ICBC pay SDK's settings (a pay service, plain stand-in): the pay gateway's host. */
public class Constants {

    public static String PAY_LIST_IP;
}
