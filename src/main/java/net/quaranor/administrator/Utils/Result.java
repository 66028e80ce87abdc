/*
 * Holds one fixed message string, Kosong, for shared use.
 */
package net.quaranor.administrator.Utils;

public class Result {
    public static final String Kosong = "File Tidak Ditemukan";
}
