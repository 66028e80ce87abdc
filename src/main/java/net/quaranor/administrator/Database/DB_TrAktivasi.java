/*
 * Plain holder of eight public String fields, set one by one after the empty constructor or all at
 * once in declaration order through the full one.
 */
package net.quaranor.administrator.Database;

public class DB_TrAktivasi {
    public String FirebaseID;
    public String Tgl_aktivasi;
    public String PersID;
    public String Nama_user;
    public String Email_user;
    public String Model_hp;
    /**
     * Spelled Npsn here, while DB_MsSiswa uses NPSN and MsSekolah uses npsn, so code copying
     * between them must match each spelling.
     */
    public String Npsn;
    public String Ket_aktivasi;

    public DB_TrAktivasi() {
    }

    public DB_TrAktivasi( String FirebaseID,  String Tgl_aktivasi,  String PersID,  String Nama_user,  String Email_user,  String Model_hp,  String Npsn,  String Ket_aktivasi) {
        this.FirebaseID = FirebaseID;
        this.Tgl_aktivasi = Tgl_aktivasi;
        this.PersID = PersID;
        this.Nama_user = Nama_user;
        this.Email_user = Email_user;
        this.Model_hp = Model_hp;
        this.Npsn = Npsn;
        this.Ket_aktivasi = Ket_aktivasi;
    }
}
