/*
 * Plain holder of seven public String fields. Ber_ID and Group1 to Group3 share their names with
 * fields of DB_MsBerita, and the full constructor assigns every argument in declaration order.
 */
package net.quaranor.administrator.Database;

public class DB_TrBerita {
    public String Ber_ID;
    public String Untuk;
    public String Baca;
    public String Trims;
    public String Group1;
    public String Group2;
    public String Group3;

    public DB_TrBerita() {
    }

    public DB_TrBerita( String Ber_ID,  String Untuk,  String Baca,  String Trims,  String Group1,  String Group2,  String Group3) {
        this.Ber_ID = Ber_ID;
        this.Untuk = Untuk;
        this.Baca = Baca;
        this.Trims = Trims;
        this.Group1 = Group1;
        this.Group2 = Group2;
        this.Group3 = Group3;
    }
}
