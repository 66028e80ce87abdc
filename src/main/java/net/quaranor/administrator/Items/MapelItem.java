package net.quaranor.administrator.Items;

/**
 * A subject: its code (MapelID) and name. Two items with the same code are the same subject.
 */
public class MapelItem {
    private String mapelId;
    private String namaMapel;

    public MapelItem(String mapelId, String namaMapel) {
        this.mapelId = mapelId;
        this.namaMapel = namaMapel;
    }

    public String getMapelId() {
        return mapelId;
    }

    public String getNamaMapel() {
        return namaMapel;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MapelItem && mapelId.equals(((MapelItem) o).mapelId);
    }

    @Override
    public int hashCode() {
        return mapelId.hashCode();
    }
}
