package essclib.pingan.ai.request.biap;

/**
 * Stand-in for the PingAn e-card SDK's page addresses: the card page and the QR-code page that
 * EsscSDK.startSdk is given (the stand-in SDK reads only their query).
 */
public class Biap {

    private static final Biap INSTANCE = new Biap();

    public static Biap getInstance() {
        return INSTANCE;
    }

    public String getMainUrl() {
        return "essc://main";
    }

    public String getQrCode() {
        return "essc://qrcode";
    }
}
