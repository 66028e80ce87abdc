/*
 * Groups three fixed string constants for shared use across the program.
 */
package net.quaranor.administrator.Utils;

public class NamaFile {
    public static final String guru = "Guru";
    public static final String sekolah = "Sekolah";
    public static final String mgmp = "MGMP";
}
