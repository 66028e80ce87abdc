/*
 * Pairs a label string with its value string, both public.
 */
package net.quaranor.administrator.Items;

public class ListProfilItem {
    public String label,value;

    public ListProfilItem(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
