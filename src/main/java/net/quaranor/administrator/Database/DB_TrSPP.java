/*
 * Plain holder of twelve public String fields, built empty or through the full constructor in
 * declaration order, with no parsing or checks.
 */
package net.quaranor.administrator.Database;

public class DB_TrSPP {
    public String FirebaseID;
    public String NIS;
    public String Nama;
    public String Kelas;
    public String Tgl_Bayar;
    /**
     * Jlh_Bayar is text, so any sum over payments must parse it first and decide what to do with
     * values that are not numbers.
     */
    public String Jlh_Bayar;
    public String Keterangan;
    public String ID_Admin;
    public String Thn_Ajaran;
    public String Group1;
    public String Group2;
    public String Group3;

    public DB_TrSPP() {
    }

    public DB_TrSPP( String FirebaseID,  String NIS,  String Nama,  String Kelas,  String Tgl_Bayar,  String Jlh_Bayar,  String Keterangan,  String ID_Admin,  String Thn_Ajaran,  String Group1,  String Group2,  String Group3) {
        this.FirebaseID = FirebaseID;
        this.NIS = NIS;
        this.Nama = Nama;
        this.Kelas = Kelas;
        this.Tgl_Bayar = Tgl_Bayar;
        this.Jlh_Bayar = Jlh_Bayar;
        this.Keterangan = Keterangan;
        this.ID_Admin = ID_Admin;
        this.Thn_Ajaran = Thn_Ajaran;
        this.Group1 = Group1;
        this.Group2 = Group2;
        this.Group3 = Group3;
    }
}
