/*
 * Holds one KompetensiDasar record as seven public, mutable String fields; the only constructor
 * takes all seven in the order the fields are declared.
 */
package net.quaranor.administrator.Items;

public class KompetensiDasar{
    public String idKd,kodeKd,kodeMapel,mapel,kelas,jenis,keteranganKd;

    public KompetensiDasar(String idKd, String kodeKd, String kodeMapel, String mapel, String kelas, String jenis, String keteranganKd) {
        this.idKd = idKd;
        this.kodeKd = kodeKd;
        this.kodeMapel = kodeMapel;
        this.mapel = mapel;
        this.kelas = kelas;
        this.jenis = jenis;
        this.keteranganKd = keteranganKd;
    }
}
