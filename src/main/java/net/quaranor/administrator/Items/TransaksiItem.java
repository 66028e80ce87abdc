/*
 * Holds seven String values set once in the constructor; with private fields and getters only, an
 * instance cannot be changed after creation.
 */
package net.quaranor.administrator.Items;

public class TransaksiItem {
    private String Keyfile;
    private String SiswaId;
    private String NamaSiswa;
    private String KelasSiswa;
    private String Tanggal;
    /**
     * The amount is kept as a String, as is Tanggal, so sums or date ordering need parsing by the
     * caller.
     */
    private String Jumlah;
    private String Keterangan;

    public TransaksiItem(String keyfile, String siswaId, String namaSiswa, String kelasSiswa, String tanggal, String jumlah, String keterangan) {
        Keyfile = keyfile;
        SiswaId = siswaId;
        NamaSiswa = namaSiswa;
        KelasSiswa = kelasSiswa;
        Tanggal = tanggal;
        Jumlah = jumlah;
        Keterangan = keterangan;
    }

    public String getKeyfile() {
        return Keyfile;
    }

    public String getSiswaId() {
        return SiswaId;
    }

    public String getNamaSiswa() {
        return NamaSiswa;
    }

    public String getKelasSiswa() {
        return KelasSiswa;
    }

    public String getTanggal() {
        return Tanggal;
    }

    public String getJumlah() {
        return Jumlah;
    }

    public String getKeterangan() {
        return Keterangan;
    }
}
