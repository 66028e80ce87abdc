/*
 * Holds one record of seven String fields (nis, nama, kelas, tahunMasuk, spp, pin and agama) with
 * a getter and setter for each, plus two shared comparators for ordering lists by nama or by
 * kelas.
 */
package net.quaranor.administrator.Items;

import java.util.Comparator;

public class DataSiswaItem {
    private String nis;
    private String nama;
    private String kelas;
    private String tahunMasuk;
    private String spp;
    private String pin;
    private String agama;

    /**
     * Leaves every field null until its setter runs, and the comparators below throw a
     * NullPointerException on a null nama or kelas.
     */
    public DataSiswaItem() {

    }

    public DataSiswaItem(String nis, String nama, String kelas, String tahunMasuk, String spp, String pin,String agama) {
        this.nis = nis;
        this.nama = nama;
        this.kelas = kelas;
        this.tahunMasuk = tahunMasuk;
        this.spp = spp;
        this.pin = pin;
        this.agama = agama;
    }

    public void setNis(String nis) {
        this.nis = nis;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setKelas(String kelas) {
        this.kelas = kelas;
    }

    public void setTahunMasuk(String tahunMasuk) {
        this.tahunMasuk = tahunMasuk;
    }

    public void setSpp(String spp) {
        this.spp = spp;
    }

    public String getNis() {
        return nis;
    }

    public String getNama() {
        return nama;
    }

    public String getKelas() {
        return kelas;
    }

    public String getTahunMasuk() {
        return tahunMasuk;
    }

    public String getSpp() {
        return spp;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Uses String.compareTo, so ordering is by UTF-16 code unit and is case-sensitive: "Budi"
     * sorts before "ani" because 'B' is 66 and 'a' is 97. A null nama on either side throws.
     */
    public static Comparator<DataSiswaItem> sortNama = new Comparator<DataSiswaItem>() {
        @Override
        public int compare(DataSiswaItem o1, DataSiswaItem o2) {
            return o1.getNama().compareTo(o2.getNama());
        }
    };
    /**
     * Same plain text comparison on kelas, so "10" sorts before "9" because '1' is less than '9'.
     */
    public static Comparator<DataSiswaItem> sortKelas = new Comparator<DataSiswaItem>() {
        @Override
        public int compare(DataSiswaItem o1, DataSiswaItem o2) {
            return o1.getKelas().compareTo(o2.getKelas());
        }
    };

    public void setAgama(String agama) {
        this.agama = agama;
    }

    public String getAgama() {
        return agama;
    }
}
