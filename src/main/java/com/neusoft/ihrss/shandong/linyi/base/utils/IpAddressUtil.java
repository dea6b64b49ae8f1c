/*
 * Scans the network interfaces and returns the first non-loopback IPv4 address in the system's
 * enumeration order; IPv6 addresses are skipped.
 */
package com.neusoft.ihrss.shandong.linyi.base.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 终端IP地址
 */
public class IpAddressUtil {

    /**
     * @return 本机的IPv4地址，没有网络连接时为回环地址，取不到时为null
     */
    public static String getIpAddress(Context context) {
        String loopback = null;
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        if (!address.isLoopbackAddress()) {
                            return address.getHostAddress();
                        }
                        // Loopback addresses are kept as the fallback, and a later one overwrites
                        // an earlier one.
                        loopback = address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // On failure, this returns the loopback address seen before the error, or null.
            LogUtil.e(IpAddressUtil.class, e.getMessage());
        }
        return loopback;
    }
}
