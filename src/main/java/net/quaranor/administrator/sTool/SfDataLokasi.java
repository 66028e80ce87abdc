/*
 * Caches a province and a city string in the "Data Lokasi" SharedPreferences file, either from a
 * geocoder Address or set directly; the getters return an empty string when nothing has been
 * saved.
 */
package net.quaranor.administrator.sTool;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.util.Log;

import java.util.List;

public class SfDataLokasi {

    private SharedPreferences sf;
    private SharedPreferences.Editor editor;
    private String sfDataLokasi = "Data Lokasi", sfProvinsi = "Lokasi Provinsi", sfKota = "Lokasi Kota";
    private Context context;

    public SfDataLokasi(Context context) {
        sf = context.getSharedPreferences(sfDataLokasi, Context.MODE_PRIVATE);
        editor = sf.edit();
        editor.apply();
    }

    /**
     * Only the first Address is used, so an empty list throws IndexOutOfBoundsException; a null
     * admin or sub-admin area removes that key, and its getter then returns "".
     */
    public void saveProvdanKota(List<Address> locations){
        String provinsi = locations.get(0).getAdminArea();
        String kota = locations.get(0).getSubAdminArea();

        Log.d("LOKASI", provinsi+" , "+kota);

        editor.putString(sfProvinsi, provinsi);
        editor.putString(sfKota, kota);
        editor.apply();
    }

    /**
     * Removes both saved values.
     */
    public void clearData(){
        editor.clear();
        editor.apply();
    }

    public String getProv(){return sf.getString(sfProvinsi,"");}
    public String getKota(){return sf.getString(sfKota,"");}
    public void saveProv(String value){
        editor.putString(sfProvinsi,value);
        editor.apply();
    }
    public void saveKota(String value){
        editor.putString(sfKota,value);
        editor.apply();
    }

}
