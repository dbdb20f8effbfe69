package com.minetro.vitax.client.db;

import com.minetro.vitax.client.data.LocalBackgroundTask;

import java.lang.reflect.Method;

import javax.persistence.Column;
import javax.persistence.EntityManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO for local background tasks.
 */
public class LocalBackgroundTaskDao extends BackgroundTaskDao {

  private final static Logger log = LoggerFactory.getLogger(LocalBackgroundTaskDao.class);

  /**
   * Constructor. Instantiates this DAO with the given entity manager.
   *
   * @param entityManager The given entity manager.
   */
  public LocalBackgroundTaskDao(EntityManager entityManager) {
    super(entityManager, LocalBackgroundTask.class);
  }

  @Override
  public boolean fix(boolean deleteAll) {
    try {
      // Make sure the task column is as wide as declared on the entity.
      Method getTaskMethod = LocalBackgroundTask.class.getMethod("getTask");
      Column column = getTaskMethod.getAnnotation(Column.class);
      if (column != null) {
        int columnWidth = column.length();
        // Runs through the query proxy, so executeUpdate gets its own transaction and SQLite retry
        // handling.
        createNativeQuery("ALTER TABLE vitax.BackgroundTask ALTER COLUMN task SET DATA TYPE BLOB(" + columnWidth + ")")
          .executeUpdate();
        log.info("Successfully checked width of column \"BackgroundTask.task\"");
      }
    } catch (Exception e) {
      log.warn("Failed to repair column \"BackgroundTask.task\" column", e);
    }

    return super.fix(deleteAll);
  }
}
