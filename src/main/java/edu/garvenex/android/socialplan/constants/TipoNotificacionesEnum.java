/*
 * Labels four notification kinds with int ids that start at 1, not 0.
 */
package edu.garvenex.android.socialplan.constants;

public enum TipoNotificacionesEnum {

    COMENT (1),
    LIKE (2),
    JOIN (3),
    DELETE (4);

    private final int id;

    TipoNotificacionesEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
