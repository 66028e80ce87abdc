/*
 * Plain data holder for one record of twenty public String fields, and every value, coordinates
 * included, is kept as text without parsing or checks. It is built either empty, leaving each
 * field null, or through the full constructor.
 */
package net.quaranor.administrator.Database;

public class DB_Personal {
    public String PersID;
    public String Email;
    public String Password;
    public String Nama;
    public String JnKel;
    public String Agama;
    public String Foto;
    public String Alamat;
    /**
     * Latitude and Longitude are Strings, so any distance or map use needs the caller to parse
     * them and handle text that is not a number.
     */
    public String Latitude;
    public String Longitude;
    public String Kec;
    public String Kota;
    public String Prov;
    public String PinPersonal;
    public String AyahID;
    public String IbuID;
    public String WaliID;
    public String PTid_lst;
    public String Jabatan_lst;
    public String Divisi_lst;

    public DB_Personal() {
    }

    /**
     * All twenty parameters are Strings assigned by name in declaration order, so a misplaced
     * argument compiles silently.
     */
    public DB_Personal( String PersID,  String Email,  String Password,  String Nama,  String JnKel,  String Agama,  String Foto,  String Alamat,  String Latitude,  String Longitude,  String Kec,  String Kota,  String Prov,  String PinPersonal,  String AyahID,  String IbuID,  String WaliID,  String PTid_lst,  String Jabatan_lst,  String Divisi_lst) {
        this.PersID = PersID;
        this.Email = Email;
        this.Password = Password;
        this.Nama = Nama;
        this.JnKel = JnKel;
        this.Agama = Agama;
        this.Foto = Foto;
        this.Alamat = Alamat;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Kec = Kec;
        this.Kota = Kota;
        this.Prov = Prov;
        this.PinPersonal = PinPersonal;
        this.AyahID = AyahID;
        this.IbuID = IbuID;
        this.WaliID = WaliID;
        this.PTid_lst = PTid_lst;
        this.Jabatan_lst = Jabatan_lst;
        this.Divisi_lst = Divisi_lst;
    }
}
