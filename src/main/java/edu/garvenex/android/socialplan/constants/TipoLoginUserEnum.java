/*
 * Labels three login modes with long ids 0 to 2, read through getId.
 */
package edu.garvenex.android.socialplan.constants;

public enum TipoLoginUserEnum {

    LOGIN (0),
    FACEBOOK (1),
    MODIFY (2);

    private final long id;

    TipoLoginUserEnum(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
