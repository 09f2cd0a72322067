package edu.garvenex.android.socialplan.utils;

import com.google.firebase.database.DatabaseReference;

import edu.garvenex.android.socialplan.constants.FirebaseDBEnum;
import edu.garvenex.android.socialplan.models.DaoSession;
import edu.garvenex.android.socialplan.models.Notificacion;

import java.util.Date;

/**
 * Clase que recoje todos los métodos relaccionados con la utilización
 * de las notificaciones.
 */
public class NotificationUtils {

    /**
     * Método que se utiliza para enviar una notificación a un usuario.
     * @param user Nombre del usuario al cuel se quiere enviar la notificación.
     * @param message Mensade que se quiere notificar al usuario.
     * @param type Tipo de notificación que se quiere enviar.
     * @param realtimeDB Referencia de la base de datos de Firebase.
     * @param daoSession Referencia de la base de datos SQLite.
     */
    public static void sendNotificationToUser(String user, String message,
                                              int type,
                                              DatabaseReference realtimeDB,
                                              DaoSession daoSession){
        Notificacion notificacion = new Notificacion();
        notificacion.setName(user);
        notificacion.setText(message);
        notificacion.setType(type);
        notificacion.setDate(new Date());

        // push() builds a unique key locally, so the id is known before anything is written.
        String notificacionId = realtimeDB
                .child(FirebaseDBEnum.NOTIFICACIONES.getType())
                .push().getKey();
        // The id is set before writing, so the remote node and the local row share one key.
        notificacion.setId(notificacionId);

        realtimeDB
                .child(FirebaseDBEnum.NOTIFICACIONES.getType())
                .child(notificacionId)
                .setValue(notificacion);
        // The remote write finishes asynchronously and this insert does not wait for it; a row
        // with the same id is overwritten.
        daoSession.getNotificacionDao().insertOrReplace(notificacion);
    }
}
