/*
 * Holds a separate set of student fields (NIS, Kelas, Nama, Tahun, SPP value and PIN) as strings
 * in the private SharedPreferences file "Temp Data". Its key names match some of SfDataSiswa's,
 * but the two live in different files, so saving here never changes values there. Each save
 * applies one value through a shared Editor, and each getter returns "" when the key is absent.
 */
package net.quaranor.administrator.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SfTempData {

    SharedPreferences.Editor editor;
    private SharedPreferences sf;
    private Context context;
    private String
            sftempdata = "Temp Data",
            sftempnis = "NIS",
            sftempkelas = "Kelas",
            sftempnama = "Nama",
            sftemptahun = "Tahun",
            sftempspp = "Nilai SPP",
            sftemppin = "PIN";

    public SfTempData(Context context) {
        this.context = context;
        sf = context.getSharedPreferences(sftempdata, Context.MODE_PRIVATE);
        editor = sf.edit();
        editor.apply();
    }

    /**
     * Empties only "Temp Data". SfDataSiswa keeps its values even though some key names are the
     * same.
     */
    public void clearData() {
        editor.clear();
        editor.apply();
    }

    // //// save Function //////////
    public void saveNis(String nis) {
        editor.putString(sftempnis, nis);
        editor.apply();
    }

    public void saveKelas(String kelas) {
        editor.putString(sftempkelas, kelas);
        editor.apply();
    }

    public void saveNama(String nama) {
        editor.putString(sftempnama, nama);
        editor.apply();
    }

    public void saveTahun(String tahun) {
        editor.putString(sftemptahun, tahun);
        editor.apply();
    }

    /**
     * Kept as a string, not as an int like SfDataSiswa's Penerimaan. getSpp returns "" when
     * nothing was saved.
     */
    public void saveSpp(String spp) {
        editor.putString(sftempspp, spp);
        editor.apply();
    }

    public void savePin(String pin) {
        editor.putString(sftemppin, pin);
        editor.apply();
    }

    // //////////////getDataFunction Start//////////

    public String getNis() {
        return sf.getString(sftempnis, "");
    }

    public String getKelas() {
        return sf.getString(sftempkelas, "");
    }

    public String getNama() {
        return sf.getString(sftempnama, "");
    }

    public String getTahun() {
        return sf.getString(sftemptahun, "");
    }

    public String getSpp() {
        return sf.getString(sftempspp, "");
    }

    public String getPin() {
        return sf.getString(sftemppin, "");
    }

}
