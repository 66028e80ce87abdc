/*
 * Defines four one-character strings; SP3 is built from character code 240, the other three are
 * literals.
 */
package net.quaranor.administrator.Utils;

public class Separator {
    public static final String SP1 = "/";
    public static final String SP2 = "`";
    public static final String SP3 = Character.toString((char) 240);
    public static final String getAll = "*";
}
