/*
 * Plain holder of six public String fields. Its key fields are spelled PT_ID, NIPS and Pers_ID,
 * unlike NPSN, NIS and PersID in DB_MsSiswa, so any mapping between the two needs renaming.
 */
package net.quaranor.administrator.Database;

public class DB_Siswa {
    public String PT_ID;
    public String NIPS;
    public String Nama;
    public String Kelas;
    public String Thn_Masuk;
    public String Pers_ID;

    public DB_Siswa() {
    }

    public DB_Siswa( String PT_ID,  String NIPS,  String Nama,  String Kelas,  String Thn_Masuk,  String Pers_ID) {
        this.PT_ID = PT_ID;
        this.NIPS = NIPS;
        this.Nama = Nama;
        this.Kelas = Kelas;
        this.Thn_Masuk = Thn_Masuk;
        this.Pers_ID = Pers_ID;
    }
}
