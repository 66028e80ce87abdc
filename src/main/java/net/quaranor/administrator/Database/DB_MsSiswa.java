/*
 * Plain data holder of twelve public String fields, filled field by field after the empty
 * constructor or all at once through the full one, with no parsing or checks.
 */
package net.quaranor.administrator.Database;

public class DB_MsSiswa {
    public String NPSN;
    public String NIS;
    public String Nama;
    public String Kelas;
    public String Thn_Masuk;
    public String Nilai_Spp;
    public String Pin_Sementara;
    public String PersID;
    public String FirebaseID;
    public String Group1;
    public String Group2;
    public String Group3;

    public DB_MsSiswa() {
    }

    /**
     * Arguments map one to one onto the fields in declaration order, so a swapped pair of Strings
     * compiles but lands in the wrong fields.
     */
    public DB_MsSiswa( String NPSN,  String NIS,  String Nama,  String Kelas,  String Thn_Masuk,  String Nilai_Spp,  String Pin_Sementara,  String PersID,  String FirebaseID,  String Group1,  String Group2,  String Group3) {
        this.NPSN = NPSN;
        this.NIS = NIS;
        this.Nama = Nama;
        this.Kelas = Kelas;
        this.Thn_Masuk = Thn_Masuk;
        this.Nilai_Spp = Nilai_Spp;
        this.Pin_Sementara = Pin_Sementara;
        this.PersID = PersID;
        this.FirebaseID = FirebaseID;
        this.Group1 = Group1;
        this.Group2 = Group2;
        this.Group3 = Group3;
    }
}
