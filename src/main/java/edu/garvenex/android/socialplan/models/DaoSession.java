/*
 * Builds one greenDAO session over a database. It copies the shared configuration of each of the
 * four DAOs, gives each copy an identity scope of the requested type, creates the DAOs on those
 * copies and registers them under their entity classes. Getters return the DAOs, and clear empties
 * their entity caches.
 */
package edu.garvenex.android.socialplan.models;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO (with async operations)
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig comentarioDaoConfig;
    private final DaoConfig notificacionDaoConfig;
    private final DaoConfig planDaoConfig;
    private final DaoConfig usuarioDaoConfig;

    private final ComentarioDao comentarioDao;
    private final NotificacionDao notificacionDao;
    private final PlanDao planDao;
    private final UsuarioDao usuarioDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map; a map without this DAO class gives null here and a NullPointerException.
        comentarioDaoConfig = daoConfigMap.get(ComentarioDao.class).clone();
        comentarioDaoConfig.initIdentityScope(type);

        notificacionDaoConfig = daoConfigMap.get(NotificacionDao.class).clone();
        notificacionDaoConfig.initIdentityScope(type);

        planDaoConfig = daoConfigMap.get(PlanDao.class).clone();
        planDaoConfig.initIdentityScope(type);

        usuarioDaoConfig = daoConfigMap.get(UsuarioDao.class).clone();
        usuarioDaoConfig.initIdentityScope(type);

        // The configs are prepared first because each DAO receives its config, scope already set,
        // at construction.
        comentarioDao = new ComentarioDao(comentarioDaoConfig, this);
        notificacionDao = new NotificacionDao(notificacionDaoConfig, this);
        planDao = new PlanDao(planDaoConfig, this);
        usuarioDao = new UsuarioDao(usuarioDaoConfig, this);

        // Registering maps each entity class to its DAO so the session's generic entity methods
        // reach the right DAO.
        registerDao(Comentario.class, comentarioDao);
        registerDao(Notificacion.class, notificacionDao);
        registerDao(Plan.class, planDao);
        registerDao(Usuario.class, usuarioDao);
    }
    
    /**
     * Drops cached entities only, not database rows, so later loads read from the database again.
     */
    public void clear() {
        comentarioDaoConfig.clearIdentityScope();
        notificacionDaoConfig.clearIdentityScope();
        planDaoConfig.clearIdentityScope();
        usuarioDaoConfig.clearIdentityScope();
    }

    public ComentarioDao getComentarioDao() {
        return comentarioDao;
    }

    public NotificacionDao getNotificacionDao() {
        return notificacionDao;
    }

    public PlanDao getPlanDao() {
        return planDao;
    }

    public UsuarioDao getUsuarioDao() {
        return usuarioDao;
    }

}
