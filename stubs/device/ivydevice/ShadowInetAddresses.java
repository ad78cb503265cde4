package ivydevice;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's DNS check: android.net.InetAddresses.isNumericAddress() is true only for IPv4/IPv6
 * literals, so the OSS SDK (which asks it before using HttpDNS) resolves host names such as
 * ivy.oss.ivy.local. Robolectric's version returns true for host names too, which breaks every OSS
 * request; this gives the device's answer.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {

    @Implementation
    public static boolean isNumericAddress(String a) {
        return a.matches("[0-9.]+") || (a.contains(":") && a.matches("[0-9a-fA-F:]+"));
    }
}
