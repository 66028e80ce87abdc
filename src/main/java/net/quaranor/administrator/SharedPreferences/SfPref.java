/*
 * Keeps app-wide settings for the user and school in the private SharedPreferences file "Data
 * Preferensi". These are strings such as NPSN, school folder and expiry date, booleans for
 * restore, KD import, expiry and reset, and an int level. Every save puts one value through the
 * single Editor made in the constructor and calls apply(), so the in-memory value changes at once
 * and the disk write follows in the background. Getters return "", false or 0 for keys never
 * saved. AdapterHapusSiswa reads the school folder as its Firebase root and the expiry flag to
 * choose what follows a deletion.
 */
package net.quaranor.administrator.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SfPref {

    private SharedPreferences sf;
    private Context context;
    private String
            sfPref = "Data Preferensi",
            sfNPSN = "NPSN",
            sfFirebaseId = "ID Firebase",
            sfTahunAjaran = "Tahun Ajaran",
            sfNamaUser = "Nama User",
            sfEmailUser = "Email User",
            sfStatusRestore = "Status Restore",
            sfEmailExport = "Email Export",
            sfFolderSekolah = "Folder Sekolah",
            sfNamaSekolah = "Nama Sekolah",
            sfJenjang = "Jenjang",
            sfLevel = "LevelApp",
            sfCanReset = "Can be Reset",
            sfStatusImportKd = "Status Import KD",
            sfTanggalExpired = "Tanggal Expired",
            sfStatusExpired = "Status Expired";

    /**
     * Created once in the constructor and reused by every save method and clear().
     */
    private SharedPreferences.Editor editor;

    public SfPref(Context context) {
        this.context = context;
        sf = context.getSharedPreferences(sfPref, Context.MODE_PRIVATE);
        editor = sf.edit();
        editor.apply();
    }

    /**
     * Removes every key in this file only. The other preference files keep their data.
     */
    public void clear(){
        editor.clear();
        editor.apply();
    }

    public void saveReset(boolean canReset){
        editor.putBoolean(sfCanReset, canReset);
        editor.apply();
    }

    public void saveNama(String namaUser) {
        editor.putString(sfNamaUser, namaUser);
        editor.apply();
    }

    public void saveEmail(String emailUser) {
        editor.putString(sfEmailUser, emailUser);
        editor.apply();
    }

    public void saveNpsn(String npsn) {
        editor.putString(sfNPSN, npsn);
        editor.apply();
    }

    public void saveFirebaseID(String firebaseId) {
        editor.putString(sfFirebaseId, firebaseId);
        editor.apply();
    }

    public void saveTahunAjaran(String tahunAjaran) {
        editor.putString(sfTahunAjaran, tahunAjaran);
        editor.apply();
    }

    /**
     * putBoolean unboxes the Boolean, so passing null throws NullPointerException. The same holds
     * for saveStatusImportKd and saveStatusExpired.
     */
    public void saveStatusRestore(Boolean statusRestore) {
        editor.putBoolean(sfStatusRestore, statusRestore);
        editor.apply();
    }

    /**
     * getLevelApp returns 0 until a level is saved.
     */
    public void saveLevel(int levelApp) {
        editor.putInt(sfLevel, levelApp);
        editor.apply();
    }

    public void saveFolderSekolah(String folderSekolah) {
        editor.putString(sfFolderSekolah, folderSekolah);
        editor.apply();
    }

    public void saveNamaSekolah(String namSekolah) {
        editor.putString(sfNamaSekolah, namSekolah);
        editor.apply();
    }

    public void saveStatusImportKd(Boolean statusImport) {
        editor.putBoolean(sfStatusImportKd, statusImport);
        editor.apply();
    }

    public void saveTanggalExpired(String tanggalExpired) {
        editor.putString(sfTanggalExpired, tanggalExpired);
        editor.apply();
    }

    public void saveStatusExpired(Boolean statusExpired) {
        editor.putBoolean(sfStatusExpired, statusExpired);
        editor.apply();
    }

    public void saveEmailExport(String emailExport){
        editor.putString(sfEmailExport, emailExport);
        editor.apply();
    }

    public void saveJenjang(String jenjang){
        editor.putString(sfJenjang, jenjang);
        editor.apply();
    }


    /**
     * The Boolean getters box a primitive result, so they never return null, and an unsaved flag
     * reads as false.
     */
    public Boolean getCanReset(){
        return sf.getBoolean(sfCanReset, false);
    }

    public String getNama() {
        return sf.getString(sfNamaUser, "");
    }

    public String getEmail() {
        return sf.getString(sfEmailUser, "");
    }

    public String getNpsn() {
        return sf.getString(sfNPSN, "");
    }

    public String getFirebaseId() {
        return sf.getString(sfFirebaseId, "");
    }

    public String getTahunAjaran(){
        return sf.getString(sfTahunAjaran, "");
    }

    public Boolean getStatusRestore(){
        return sf.getBoolean(sfStatusRestore, false);
    }

    public int getLevelApp() {
        return sf.getInt(sfLevel, 0);
    }

    /**
     * AdapterHapusSiswa uses this value as the root path of its Firebase deletions.
     */
    public String getFolderSekolah(){
        return sf.getString(sfFolderSekolah, "");
    }

    public String getNamaSekolah(){
        return sf.getString(sfNamaSekolah, "");
    }

    public Boolean getStatusImportKd() {
        return sf.getBoolean(sfStatusImportKd, false);
    }

    public String getTanggalExpired() {
        return sf.getString(sfTanggalExpired, "");
    }

    /**
     * AdapterHapusSiswa checks this after deleting a class: true shows the expired dialog instead
     * of opening stImportSiswa.
     */
    public Boolean getStatusExpired() {
        return sf.getBoolean(sfStatusExpired, false);
    }

    public String getEmailExport(){
        return sf.getString(sfEmailExport, "");
    }

    public String getJenjang(){
        return sf.getString(sfJenjang, "");
    }

}
