/*
 * Stores one student's details and print settings as key-value pairs in the private
 * SharedPreferences file "Data Siswa", with one save and one get method per key. A single Editor,
 * made in the constructor, is reused by every save. Each save puts one value and calls apply(),
 * which updates the in-memory map at once and writes to disk in the background, so a get right
 * after a save already sees the new value. Getters fall back to "" or 0 when a key is absent.
 * AdapterCetakSiswa writes To Print and Kelas here before it starts stPrintStruk.
 */
package net.quaranor.administrator.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SfDataSiswa {

    /**
     * Created once in the constructor and shared by every save method and clearData, so no save
     * calls sf.edit() again.
     */
    SharedPreferences.Editor editor;
    private SharedPreferences sf;
    private Context context;
    private String
        sfdatasiswa = "Data Siswa",
        sfnis = "NIS",
        sfnama = "Nama",
        sfkelas = "Kelas",
        sftanggalpembayaran = "Tanggal",
        sfbulan = "Bulan",
        sfpenerimaan = "Penerimaan",
        sfpin_sementara = "Pin Sementara",
        sftoPrint = "To Print";

    public SfDataSiswa(Context context) {
        this.context = context;
        sf = context.getSharedPreferences(sfdatasiswa, Context.MODE_PRIVATE);
        editor = sf.edit();
        editor.apply();
    }

    public void clearData() {
        // In one batch, clear() is applied before any puts, so every key in "Data Siswa" is
        // removed. Keys in the other preference files are untouched.
        editor.clear();
        editor.apply();
    }

    // //// save Function //////////
    public void saveNis(String nis) {
        editor.putString(sfnis, nis);
        editor.apply();
    }

    public void saveNama(String nama) {
        editor.putString(sfnama, nama);
        editor.apply();
    }

    public void saveKelas(String kelas) {
        editor.putString(sfkelas, kelas);
        editor.apply();
    }

    public void saveTanggalPembayaran(String tanggal) {
        editor.putString(sftanggalpembayaran, tanggal);
        editor.apply();
    }

    public void saveBulan(String bulan) {
        editor.putString(sfbulan, bulan);
        editor.apply();
    }

    /**
     * Stored as an int, unlike the string fields. getPenerimaan returns 0 when nothing was saved.
     */
    public void savePenerimaan(int jmlbayaran) {
        editor.putInt(sfpenerimaan, jmlbayaran);
        editor.apply();
    }

    public void savePin(String pin) {
        editor.putString(sfpin_sementara, pin);
        editor.apply();
    }

    public void saveToPrint(String toPrint) {
        editor.putString(sftoPrint, toPrint);
        editor.apply();
    }

    // //////////////getDataFunction Start//////////

    public String getNis() {
        return sf.getString(sfnis, "");
    }

    public String getNama() {
        return sf.getString(sfnama, "");
    }

    public String getKelas() {
        return sf.getString(sfkelas, "");
    }


    public String getTanggalPembayaran() {
        return sf.getString(sftanggalpembayaran, "");
    }

    public String getBulan() {
        return sf.getString(sfbulan, "");
    }

    public int getPenerimaan() {
        return sf.getInt(sfpenerimaan, 0);
    }

    public String getPin() {
        return sf.getString(sfpin_sementara, "");
    }

    public String getToPrint() {
        return sf.getString(sftoPrint, "");
    }
}
