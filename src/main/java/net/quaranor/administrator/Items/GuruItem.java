/*
 * Stores seven public String fields for one record and offers a comparator for ordering by nama.
 */
package net.quaranor.administrator.Items;

import java.util.Comparator;

public class GuruItem {
    public String
            guruId,nip,nama,tanggalLahir,jenisKelamin,pin,wakel;
    public GuruItem() {
    }

    public GuruItem(String guruId, String nip, String nama, String tanggalLahir, String jenisKelamin, String pin,String wakel) {
        this.guruId = guruId;
        this.nip = nip;
        this.nama = nama;
        this.tanggalLahir = tanggalLahir;
        this.jenisKelamin = jenisKelamin;
        this.pin = pin;
        this.wakel = wakel;
    }

    public static Comparator<GuruItem> sortNama = new Comparator<GuruItem>() {
        @Override
        public int compare(GuruItem o1, GuruItem o2) {
            // Reads the field directly; compareTo is case-sensitive and throws if either nama is
            // null.
            return o1.nama.compareTo(o2.nama);
        }
    };
}
