// Stand-in for the maker's own helper library net.quaranor.stool (not served here), with the members the app calls:
// the device's Wi-Fi MAC from its network interface and its Bluetooth MAC from the adapter. The school-name scrape
// has no source here; its one caller (a task that nothing starts) handles the null it answers.
package net.quaranor.stool;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Map;

public class STool {

    /** "AA:BB:CC:DD:EE:FF" of the wlan0 interface, or "" when the device has none. */
    public static String getWifiMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (SocketException ignored) {
        }
        return "";
    }

    /** The Bluetooth adapter's address, or null when there is no adapter or no permission to read it. */
    public static String getBtMacAddress(Activity activity) {
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        try {
            return adapter == null ? null : adapter.getAddress();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static Map<String, String> getNpsnScrap(String npsn) {
        return null;
    }
}
