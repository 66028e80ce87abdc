/*
 * Holds six String values with a getter and setter for each; unlike DataSiswaItem it has no agama
 * field and no comparators.
 */
package net.quaranor.administrator.Items;

public class ListItem {
    private String Nis;
    private String Nama;
    private String Kelas;
    private String TahunMasuk;
    private String Spp;
    private String Pin;

    /**
     * Fields stay null until their setters run.
     */
    public ListItem() {

    }

    /**
     * Arguments are copied in order into the capitalized fields; the parameter names differ only
     * in case, so no this prefix is needed.
     */
    public ListItem(String nis, String nama, String kelas, String tahunMasuk, String spp, String pin) {
        Nis = nis;
        Nama = nama;
        Kelas = kelas;
        TahunMasuk = tahunMasuk;
        Spp = spp;
        Pin = pin;
    }

    public String getNis() {
        return Nis;
    }

    public void setNis(String nis) {
        Nis = nis;
    }

    public String getNama() {
        return Nama;
    }

    public void setNama(String nama) {
        Nama = nama;
    }

    public String getKelas() {
        return Kelas;
    }

    public void setKelas(String kelas) {
        Kelas = kelas;
    }

    public String getTahunMasuk() {
        return TahunMasuk;
    }

    public void setTahunMasuk(String tahunMasuk) {
        TahunMasuk = tahunMasuk;
    }

    public String getSpp() {
        return Spp;
    }

    public void setSpp(String spp) {
        Spp = spp;
    }

    public String getPin() {
        return Pin;
    }

    public void setPin(String pin) {
        Pin = pin;
    }
}
