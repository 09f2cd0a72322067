/*
 * Lists the two plan kinds, each with an int id and the string name used to find it again.
 */
package edu.garvenex.android.socialplan.constants;

public enum TiposPlanes {

    EVENTOS (0, "eventos"),
    GRUPOS (1, "grupos");

    private final int id;
    private final String type;

    TiposPlanes(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Linear search over values(). An unmatched name returns null, and a null argument throws
     * NullPointerException because equals is called on it; for example "grupos" yields GRUPOS.
     */
    public static TiposPlanes getTiposPlanes(String type) {
        for (TiposPlanes planes : values()) {
            if (type.equals( planes.getType() )) {
                return planes;
            }
        }
        return null;
    }

}
