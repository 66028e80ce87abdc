/*
 * Reads a position the system already holds rather than asking for a new fix, turns it into one
 * address with Android's Geocoder, and passes that address list on to SfDataLokasi.
 */
package net.quaranor.administrator.sTool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the province and regency (kabupaten/kota) of the device's last known location and saves
 * them through SfDataLokasi. Without a location or a geocoder answer nothing is saved.
 */
public class GPS {

    private Activity activity;

    public GPS(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("MissingPermission")
    public void getprovkab() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location lokasi = null;
            // Walks the enabled providers in the order returned and keeps the first one that has a
            // cached location.
            for (String provider : lm.getProviders(true)) {
                if (lokasi == null) lokasi = lm.getLastKnownLocation(provider);
            }
            if (lokasi == null) return;
            // Asks in the Indonesian locale for at most one address.
            List<Address> alamat = new Geocoder(activity, new Locale("id", "ID"))
                    .getFromLocation(lokasi.getLatitude(), lokasi.getLongitude(), 1);
            if (alamat != null && !alamat.isEmpty()) new SfDataLokasi(activity).saveProvdanKota(alamat);
        } catch (SecurityException | IOException e) {
            Log.e("GPS", "" + e.getMessage());
        }
    }
}
