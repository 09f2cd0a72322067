/*
 * Names five adapter kinds, each with a fixed int id from 0 to 4 in declaration order.
 */
package edu.garvenex.android.socialplan.constants;

public enum AdapterEnum {

    HOME_EVENTOS (0),
    HOME_GRUPOS (1),
    RED_GRUPOS (2),
    RED_EVENTOS (3),
    RED_FAVS (4);

    private final int id;

    AdapterEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
