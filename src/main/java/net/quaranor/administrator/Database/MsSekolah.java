/*
 * Plain holder of thirteen public String fields. Unlike the DB_ classes it has no empty
 * constructor, so it can only be built with all values at once.
 */
package net.quaranor.administrator.Database;

public class MsSekolah {
    public String firebase_id;
    public String npsn;
    public String nm_sekolah;
    public String jenjang;
    public String alamat;
    public String kec;
    public String kab;
    public String prov;
    public String tgl_daftar;
    public String nm_pimpinan;
    public String pin;
    public String em_admin;
    public String em_kepsek;

    /**
     * The last two parameters arrive as em_kepsek then em_admin, the reverse of the field order;
     * each is assigned by name, so callers pass em_kepsek twelfth and em_admin thirteenth.
     */
    public MsSekolah(String firebase_id, String npsn, String nm_sekolah, String jenjang, String alamat, String kec, String kab, String prov, String tgl_daftar, String nm_pimpinan, String pin, String em_kepsek, String em_admin) {
        this.firebase_id = firebase_id;
        this.npsn = npsn;
        this.nm_sekolah = nm_sekolah;
        this.jenjang = jenjang;
        this.alamat = alamat;
        this.kec = kec;
        this.kab = kab;
        this.prov = prov;
        this.tgl_daftar = tgl_daftar;
        this.nm_pimpinan = nm_pimpinan;
        this.pin = pin;
        this.em_admin = em_admin;
        this.em_kepsek = em_kepsek;
    }


}
