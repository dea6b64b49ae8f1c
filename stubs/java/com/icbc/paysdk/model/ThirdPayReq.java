package com.icbc.paysdk.model;

/** Stand-in for the ICBC pay SDK's ThirdPayReq (a pay service, plain stand-in): a PayReq for a third-party route, with the client type. */
public class ThirdPayReq extends PayReq {

    private String clientType;

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
