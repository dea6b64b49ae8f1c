package hc.mhis.paic.com.essclibrary.listener;

/**
 * Stand-in for the PingAn e-social-security-card SDK's result listener: the SDK hands back its
 * result as JSON text.
 */
public interface ESSCCallBack {
    void onESSCResult(String jsonResult);
}
