/*
 * Plain data holder for one record of fourteen public String fields, so every value, IDs and dates
 * included, stays text with no parsing or checks. Callers either build it empty and set fields
 * directly, or pass all values to the full constructor.
 */
package net.quaranor.administrator.Database;

public class DB_MsBerita {
    public String Ber_ID;
    public String Isi_Berita;
    public String Dibaca;
    public String Disukai;
    public String Foto;
    public String Reminder;
    public String Expired;
    public String TglKirim;
    public String JnBerita;
    public String ID_Admin;
    public String FirebaseID;
    public String Group1;
    public String Group2;
    public String Group3;

    /**
     * Leaves every field null.
     */
    public DB_MsBerita() {
    }

    /**
     * Assigns each argument to the field of the same name, in declaration order.
     */
    public DB_MsBerita( String Ber_ID,  String Isi_Berita,  String Dibaca,  String Disukai,  String Foto,  String Reminder,  String Expired,  String TglKirim,  String JnBerita,  String ID_Admin,  String FirebaseID,  String Group1,  String Group2,  String Group3) {
        this.Ber_ID = Ber_ID;
        this.Isi_Berita = Isi_Berita;
        this.Dibaca = Dibaca;
        this.Disukai = Disukai;
        this.Foto = Foto;
        this.Reminder = Reminder;
        this.Expired = Expired;
        this.TglKirim = TglKirim;
        this.JnBerita = JnBerita;
        this.ID_Admin = ID_Admin;
        this.FirebaseID = FirebaseID;
        this.Group1 = Group1;
        this.Group2 = Group2;
        this.Group3 = Group3;
    }
}
