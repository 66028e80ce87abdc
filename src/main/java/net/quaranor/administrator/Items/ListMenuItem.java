/*
 * Pairs the int imageId with a title string, both public and set by the second constructor.
 */
package net.quaranor.administrator.Items;

public class ListMenuItem {
    public int imageId;
    public String title;

    public ListMenuItem() {
    }

    public ListMenuItem(int imageId, String title) {
        this.imageId = imageId;
        this.title = title;
    }

}
