package net.quaranor.administrator.Items;

/**
 * A main-menu tile: its image resource, its title and its description (the tiles' sort key).
 */
public class Product {
    private int imageId;
    private String title;
    private String description;

    public Product(int imageId, String title, String description) {
        this.imageId = imageId;
        this.title = title;
        this.description = description;
    }

    public int getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
