/*
 * Maps each model entity to the node name used as its key in the Firebase Realtime Database;
 * getType returns that name.
 */
package edu.garvenex.android.socialplan.constants;

public enum FirebaseDBEnum {

    // Constantes que identifican las entiades del modelo
    EVENTOS ("eventos"),
    EVENTOS_LOCATION ("eventos_location"),
    GRUPOS ("grupos"),
    GRUPOS_LOCATION ("grupos_location"),
    USUARIOS ("usuarios"),
    USUARIOS_PLANES ("usuarios_planes"),
    COMENTARIOS ("comentarios"),
    /**
     * Notifications live under a node whose name differs from the constant's own name.
     */
    NOTIFICACIONES ("messages");

    private final String type;

    FirebaseDBEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
