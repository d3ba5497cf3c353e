/*
 * Answers device identity queries from a web page. OS release and model come straight from Build,
 * and the IP and MAC come from walking the network interfaces. The unique id is read from the
 * secure settings through the context supplied by setContext. Network errors are caught, so
 * callers get a fallback address or null instead of an exception.
 */
package tv.accedo.xdk.ext.device.android.shared;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public class BaseId implements Id {

    private static final String LOG_TAG = "BaseId";

    private static final String DEFAULT_IP = "0.0.0.0";

    private Context mContext;

    @Override
    @JavascriptInterface
    public String getFirmware() {
        return Build.VERSION.RELEASE;
    }

    @Override
    @JavascriptInterface
    public int getFirmwareYear() {
        return 0;
    }

    @Override
    @JavascriptInterface
    public String getIP() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order. An
            // interface offering only IPv6 text, such as fe80::1, is passed over.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress = inetAddress.getHostAddress().toUpperCase(Locale.ENGLISH);
                        if (InetAddressUtils.isIPv4Address(ipAddress)) {
                            return ipAddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            String errMsg = new StringBuilder().append(ex.getClass()).append(": ").append(ex.getMessage()).append(": ").append(ex.getCause()).toString();
        }
        // Reached when no interface has a non-loopback IPv4 address or the interface list cannot
        // be read.
        return DEFAULT_IP;
    }

    @Override
    @JavascriptInterface
    public String getMac() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Takes the first interface that reports a hardware address. An interface whose lookup
            // throws or returns null is skipped.
            for (NetworkInterface netInterface : interfaces) {
                byte[] mac = null;
                try {
                    mac = netInterface.getHardwareAddress();
                } catch (SocketException ex) {
                    String errMsg = new StringBuilder().append(ex.getClass()).append(": ").append(ex.getMessage()).append(": ").append(ex.getCause()).toString();
                }
                if (mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    // Formatter treats a negative byte as unsigned, so the bytes 0x0A and -1
                    // become "0A:FF:" before the trailing colon is cut.
                    sb.append(String.format("%02X:", mac[i]));
                }
                // Guards against a zero-length address, which then yields an empty string instead
                // of a deletion error.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (SocketException ex) {
            String errMsg = new StringBuilder().append(ex.getClass()).append(": ").append(ex.getMessage()).append(": ").append(ex.getCause()).toString();
        }
        // Returned when no interface reported an address or listing the interfaces threw.
        return null;
    }

    @Override
    @JavascriptInterface
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    @JavascriptInterface
    public String getUniqueId() {
        // Needs setContext first, because mContext is null until then.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
