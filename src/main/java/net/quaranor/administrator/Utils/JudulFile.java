/*
 * Holds six shared label strings; they are static but not final, so reassigning one changes it for
 * the whole program.
 */
package net.quaranor.administrator.Utils;

public class JudulFile {
    public static String Nama = "Nama";
    public static String tahunMasuk = "Tahun Masuk";
    public static String Spp = "Nilai SPP";
    public static String mapelId = "MPID";
    public static String Pin = "PIN";
    public static String Keterangan = "Keterangan";
}
