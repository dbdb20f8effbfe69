package com.minetro.vitax.client.db;

import com.jalmenex.sam.hibernate.sqlite.SQLiteDialect;
import com.minetro.vitax.client.VxLauncher;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.Misc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SessionFactory;
import org.hibernate.dialect.Dialect;
import org.hibernate.ejb.EntityManagerImpl;
import org.hibernate.impl.SessionFactoryImpl;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class to access entity objects. Defines basic CRUD methods and some sanity checks.
 *
 * @param <T> The type of the entity which the Dao manages.
 */
public abstract class Dao<T extends ClientEntity> {

  private static final Logger log = LoggerFactory.getLogger(Dao.class);

  /**
   * The entity manager which is used to access the database.
   */
  private final EntityManager entityManager;

  private final Class<? extends T> persistentClass;

  private String entityName;
  
  private String tableName;

  /**
   * Set only when the entity manager is Hibernate's EntityManagerImpl on a SessionFactoryImpl with
   * an SQLiteDialect. Otherwise sqlSafe runs without the shared lock file.
   */
  private boolean isSQLite = false;

  /**
   * Static, so it is shared by every Dao instance and by getLockFileName. It stays empty while the
   * shared database directory cannot be found.
   */
  private static String sharedPath = null;
  
  /**
   * Creates a new Dao instance. Derived classes must explicitly invoke this constructor.
   *
   * @param entityManager The entity manager which is used to access the database.
   */
  public Dao(EntityManager entityManager)
  {
    this(entityManager, null);
  }

  /**
   * Creates a new Dao instance. Derived classes must explicitly invoke this constructor in order
   * to avoid initialization problems with the persistent class.
   *
   * @param entityManager The entity manager which is used to access the database.
   * @param persistentClass The persistent class of this Dao.
   */
  public Dao(EntityManager entityManager, Class<? extends T> persistentClass)
  {
    this.entityManager = entityManager;
    if (entityManager instanceof EntityManagerImpl) {
      SessionFactory sessionFactory = ((EntityManagerImpl) entityManager).getSession().getSessionFactory();
      if (sessionFactory instanceof SessionFactoryImpl) {
        Dialect dialect = ((SessionFactoryImpl) sessionFactory).getSettings().getDialect();
        if (dialect instanceof SQLiteDialect) {
          isSQLite = true;
          try {
            // A FileNotFoundException leaves sharedPath empty, and getLockFileName repeats the
            // lookup on its next call.
            if (StringUtils.isEmpty(sharedPath)) {
              sharedPath = Database.getDirNameOfSharedDb();
            }
          } catch (FileNotFoundException e) {
            // ignore, do nothing
          }
        }
      }
    }  
    if (persistentClass != null) this.persistentClass = persistentClass;
    else
    {
      // Without an explicit class, the entity type is read from the generic superclass. That only
      // works for a direct, parameterized subclass such as DssProjectDao extends Dao<DssProject>.
      // Deeper subclasses must pass the class.
      if (!getClass().getSuperclass().equals(Dao.class))
      {
        throw new IllegalArgumentException(Application.getInstance().getContext().getResourceMap(getClass()).getString("Dao.IllegalArgument.Text"));
    
      }
      this.persistentClass = (Class<T>)
        ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    this.entityName = Database.findEntityName(this.persistentClass);

    // @Table(name = "X", schema = "vitax") gives "vitax.X". An empty name, or no @Table at all,
    // falls back to the entity name.
    Table table = this.persistentClass.getAnnotation(Table.class);

    if (table != null) {
      tableName = table.name();
      if (tableName != null && tableName.length() == 0) {
        tableName = null;
      }
      if (tableName != null && table.schema() != null && table.schema().length() > 0) {
        tableName = table.schema() + "." + tableName;
      }
    }
    if (tableName == null) {
      tableName = entityName;
    }
  }

  /**
   * Returns the simple name of the entity. This name is used by JPA queries to define from which
   * table the requested records should be retrieved.
   *
   * @return The simple name of the entity.
   */
  public String getEntityName()
  {
    return entityName;
  }
  
  /**
   * Delegates to the collection variant, so a single insert gets the same transaction, retry and
   * detaching.
   */
  public final void insert(final T t) {
    insert(Collections.singletonList(t));
  }

  /**
   * Inserts new entities into the database within one transaction.
   *
   * @param entities The entities to persist.
   */
  public void insert(final Collection<T> entities)
  {
    sqlSafe(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // sqlSafe re-runs the whole callable after an SQLite lock error, so a retried batch starts
        // with a fresh transaction. The finally block rolls back whenever commit was not reached.
        final EntityTransaction tx = entityManager.getTransaction();
        try {
          tx.begin();
          for (T entity: entities) {
            entityManager.persist(entity);
          }
          // Flush before commit so that constraint and lock errors surface inside the try and lead
          // to the rollback.
          entityManager.flush();
          tx.commit();
          // clear detaches every managed entity of this shared entity manager, not only the
          // inserted ones.
          entityManager.clear();
        } finally {
          if (tx.isActive()) {
            tx.rollback();
          }
        }
        return null;
      }
    });
  }

  /**
   * Finds the entity with the given id in the database.
   */
  public T find(final String id)
  {
    return sqlSafe(new Callable<T>() {
      @Override
      public T call() throws Exception {
        // Returns null when no row has the id, as JPA find does.
        T ret = entityManager.find(persistentClass, id);
        entityManager.clear(); // detach entities; see findAll
        return ret;
      }
    });
  }

  public List<T> findAll()
  {
    // Define a callable because SQLite will sometimes report that its DB is locked!
    return sqlSafe(new Callable<List<T>>() {
      @Override
      public List<T> call() throws Exception {
        List<T> ret = entityManager.createQuery("FROM " + getEntityName()).getResultList();
        // detach all results; otherwise, it could happen that these reference entities which
        // are deleted later and thus a selection of any entity results in a
        // javax.persistence.EntityNotFoundException.
        entityManager.clear();
        return ret;
      }
    });
  }

  public boolean deleteAll() {
    return deleteAll(false);
  }
/**
 * deletes all data of thez current DAO-entity
 * if no elements failed to delete, this function returns true , otherwhise false
 */
  public boolean deleteAll(boolean ignoreErrors) {
    // Each entity is deleted in its own transaction. With ignoreErrors false, the first failure
    // leaves the earlier deletions committed. An empty or null result returns true.
    boolean success = true;
    List<T> all = findAll();
    if (all == null) return success;
    for (T t: all) {
      try {
        delete(t);
      } catch (RuntimeException e) {
        if (ignoreErrors) {
          success = false;
          // The exception is the last array element, so SLF4J logs it with its stack trace.
          log.warn("Error while deleting {} {}", new Object[]{t.getClass().getSimpleName(), t.getUid(), e});
        } else {
          throw e;
        }
      }
    }
    return success;
  }

  /**
   * Removes an entity from the database.
   *
   * @param t The entity to be removed.
   */
  public void delete(final T t)
  {
    // Make sure, stale entries are removed from the cache as well
    CacheManager.removeEntity(getEntityName(), t);

    // Define a callable because SQLite will sometimes report that its DB is locked!
    sqlSafe(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final EntityTransaction tx = entityManager.getTransaction();
        try {
          tx.begin();

          // Merge first so that the entity to be removed is a managed one
          T merged = entityManager.merge(t);
          // merge returns a managed copy. Removing the passed instance directly would fail when it
          // is detached, which is its normal state after find or findAll clear the manager.
          entityManager.remove(merged);
          entityManager.flush();
          tx.commit();
        } finally {
          if (tx.isActive()) {
            tx.rollback();
          }
        }
        return null;
      }
    });
  }

  /**
   * Removes an entity from the database.
   *
   * @param id The id of the entity to be removed.
   */
  public void deleteById(String id) {
    // Runs two separate sqlSafe rounds, so another workstation may change the row between find and
    // delete.
    T t = find(id);
    if (t != null) {
      delete(t);
    }
  }
  
  public final T update(T t) {
    // update returns the merged entities in input order, so index 0 belongs to the single
    // argument.
    return update(Collections.singletonList(t)).get(0);
  }

  /**
   * Updates the given entities by merging them within one transaction. Stale cache entries are
   * removed first.
   *
   * @return The merged entities.
   */
  public List<T> update(final Collection<T> entities) {
    // Cache entries are dropped before the merge, so they are gone even if the database update
    // then fails.
    for (T entity: entities) {
      CacheManager.removeEntity(getEntityName(), entity);
    }
    
    final List<T> result = new ArrayList<T>();

    sqlSafe(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        result.clear();
        final EntityTransaction tx = entityManager.getTransaction();
        try {
          tx.begin();
          for (T entity: entities) {
            // The returned objects are the merged copies, not the passed instances, and clear
            // below detaches them again.
            result.add(entityManager.merge(entity));
          }
          entityManager.flush();
          tx.commit();
          entityManager.clear();
        } finally {
          if (tx.isActive()) {
            tx.rollback();
          }
        }
        return null;
      }
    });
    
    return result;
  }

  /**
   * SQLite may throw SQLExceptions if a different thread is using the DB at the same time. Such a
   * SQLException appears buried somewhere inside a RuntimeException thrown by Hibernate, and is thrown by org.sqlite
   * classes. Any other exception is re-thrown unchanged.
   * @param e Exception to be tested.
   * @return True if the exception is an org.sqlite "locked" or "SQL logic error" SQLException; otherwise the
   * exception is re-thrown.
   */
  private static boolean checkSQLiteException(RuntimeException e) {
    // Walks the cause chain to the first SQLException, because Hibernate wraps the driver
    // exception. This method never returns false: anything other than an SQLite lock or logic
    // error is re-thrown, and sqlSafe relies on that to let it propagate.
    Throwable t = e;
    while (t != null && !(t instanceof java.sql.SQLException)) t = t.getCause();
    // java.sql.SQLException does not allow to distinguish between different types, so we have to check the message
    if (t instanceof java.sql.SQLException && t.getMessage() != null && (t.getMessage().contains("locked") ||
                                                                         t.getMessage().contains("SQL logic error"))) {
      // Make sure, that the exception is definitely coming from org.sqlite and not from another database driver.
      StackTraceElement[] stackTrace = t.getStackTrace();
      // The message text alone could come from another driver, so a stack frame from an org.sqlite
      // class is also required.
      if (stackTrace != null) {
        for (StackTraceElement ste: stackTrace) {
          if (ste.getClassName().startsWith("org.sqlite")) {
            // Yes, the detected SQLException originates from org.sqlite
            return true;
          }
        }
      }
    }
    // otherwise, re-throw the exception. Maybe someone else knows how to treat it.
    throw e;
  }

  protected Query createQuery(String queryString) {
    return wrapQuery(entityManager.createQuery(queryString));
  }

  protected Query createNativeQuery(String queryString) {
    return wrapQuery(entityManager.createNativeQuery(queryString));
  }

  /**
   * Wraps all queries so that invocations of reading and updating methods (such as getResultList or executeUpdate)
   * are encapsulated into a Callable and executed via {@link #sqlSafe(boolean, Callable)}. Updating methods are
   * additionally executed within their own transaction.
   * @param query Query to be wrapped.
   * @return Wrapping query.
   */
  private Query wrapQuery(Query query) {
    // The proxy implements only Query and routes every call to the real query through
    // QueryHandler.
    return (Query)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Query.class}, new QueryHandler(entityManager, isSQLite, query));
  }

  private static class QueryHandler implements InvocationHandler {

    /**
     * executeUpdate runs in its own transaction. It and the two readers are retried via sqlSafe,
     * and the readers clear the entity manager afterwards. All other methods, such as
     * setParameter, pass straight through.
     */
    private static final Set<String> transactionalMethods = new HashSet<String>(Arrays.asList("executeUpdate"));
    private static final Set<String> sqlSafeMethods = new HashSet<String>(Arrays.asList("executeUpdate", "getResultList",
                                                                                        "getSingleResult"));
    private static final Set<String> detachMethods = new HashSet<String>(Arrays.asList("getResultList",
                                                                                       "getSingleResult"));
    private final EntityManager entityManager;
    private final boolean isSqlite;
    private final Query query;

    public QueryHandler(EntityManager entityManager, boolean isSqlite, Query query) {
      this.entityManager = entityManager;
      this.isSqlite = isSqlite;
      this.query = query;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
      Callable<Object> c = new Callable<Object>() {
        @Override
        public Object call() throws Exception {
          Object o;
          // If method writes to DB, we also need to begin and commit a transaction.
          try {
            if (transactionalMethods.contains(method.getName())) {
              final EntityTransaction tx = entityManager.getTransaction();
              try {
                tx.begin();
                o = method.invoke(query, args);
                // Success -> commit
                tx.commit();
              } finally {
                // Abnormal exit (maybe exception?) -> roll back
                if (tx.isActive()) {
                  tx.rollback();
                }
              }
            } else {
              // No write -> no transaction, just call method.
              o = method.invoke(query, args);
            }
          } catch (InvocationTargetException e) {
            // Unwrap the reflective wrapper so that callers can catch the real exception, e.g.
            // NoResultException in the DAO subclasses, and so that checkSQLiteException sees the
            // Hibernate exception.
            Throwable t = e.getTargetException();
            if (t instanceof Exception) throw (Exception)t;
            else if (t instanceof Error) throw (Error)t;
            throw e;  // Something entirely unexpected happened...
          }

          if (detachMethods.contains(method.getName())) {
            entityManager.clear();  // detach entities; see findAll
          }
          // Fluent setters return the raw query. Returning the proxy instead keeps chained calls
          // like setParameter(...).getSingleResult() wrapped.
          if (o == query) {
            // Return proxy to be able to call 2nd level methods on Query as wel (such as setParameter).
            o = proxy;
          }
          return o;
        }
      };

      // If method can throw SQL exceptions, execute callable within Dao.sqlSafe
      if (sqlSafeMethods.contains(method.getName())) {
        // Takes the entity manager monitor before the class-wide lock of the static sqlSafe, the
        // same order the instance sqlSafe uses, so the two paths cannot deadlock each other.
        synchronized (entityManager) {
          return Dao.sqlSafe(isSqlite, c);
        }
      } else {
        return c.call();
      }
    }
  }

  /**
   * SQLite databases may erroneously complain that their DB is locked. Here, we implement an error recovery algorithm.
   * @param body Statements to be executed.
   * @param <RESULT_TYPE> Type of the result of the statements.
   * @return Result of statements.
   */
  protected <RESULT_TYPE> RESULT_TYPE sqlSafe(Callable<RESULT_TYPE> body) {
    synchronized(entityManager) {
      return sqlSafe(isSQLite, body);
    }
  }

  /**
   * Static synchronized, so all DAOs in this JVM run one body at a time, and the lock file extends
   * that to other processes sharing the database directory. A body failing with an SQLite lock
   * error is re-run after 500 ms with no retry limit. Other runtime exceptions propagate, and
   * checked ones are wrapped.
   */
  protected static synchronized <RESULT_TYPE> RESULT_TYPE sqlSafe(boolean isSQLite, Callable<RESULT_TYPE> body)
  {
    RESULT_TYPE ret = null;
    boolean dbLocked = true;
    while (dbLocked) {
      dbLocked = false;
      // Taken before waiting for the lock file, so the 5 s warning includes the wait: 4.6 s
      // waiting plus 0.5 s of work still logs a warning.
      long startTime = System.currentTimeMillis();
       
      FileLock runtimeLock = null;
      FileOutputStream lockStream = null;
      if (isSQLite) {
        // Wait until the lock file shared by all workstations can be locked
        while (runtimeLock == null) {
          File dbFile = getLockFileName();
          
          try {
            // Opening truncates the file. The holder writes its computer name after locking.
            lockStream = new FileOutputStream(dbFile);
          } catch (Exception e) {
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, "Cannot open lockStream to lock sqlite database! " + e.getMessage());
          }
          
          if (lockStream != null) {
            try {
              runtimeLock = getRuntimeLock(dbFile, lockStream);
            } catch (Exception e) {
              // see if we can get a runtime lock 
            }
            
            // The stream is closed before sleeping, so no handle stays open while waiting.
            if (runtimeLock == null) {
              log.trace("DB was locked, try again in a few milliseconds...");
              if (lockStream != null) {
                try {
                  lockStream.close();
                  lockStream = null;
                } catch (Exception e) {
                  log.warn("Error while closing lockStream", e);
                }
              }
              Misc.sleep(500);
            }
          }
            
        } 
      } 

      try {
        ret = body.call();

        if (isSQLite) {
          // Operations on SQLite should not take significantly longer than 5s
          startTime = System.currentTimeMillis() - startTime;
          if (startTime >= 5000) {
            // The new Exception only carries the caller's stack trace into the log.
            log.warn("DB access of workstation {} took more than 5s", VxLauncher.getComputerName(), new Exception());
          }
        }
      } catch (RuntimeException e) {
        // Returns true only for an SQLite lock or logic error. Anything else is re-thrown from
        // there and leaves the loop after the finally block.
        if (checkSQLiteException(e)) {
          dbLocked = true;
          Misc.sleep(500);
          log.trace("DB was locked, try again ({}) in a few milliseconds...", VxLauncher.getComputerName());
        }
      } catch (Exception e) {
        // Checked exceptions from the body are wrapped together with the workstation name.
        throw new IllegalStateException("Unexpected checked exception on workstation "
            + VxLauncher.getComputerName(), e);
      } finally {
        
        // Released after every attempt, whether it succeeded, failed or will be retried.
        if (runtimeLock != null) {
          try {
            if (runtimeLock.isValid()) {
            	runtimeLock.release();
              runtimeLock = null;
              log.trace("Released DB lock by {} in {}", VxLauncher.getComputerName(), sharedPath);
            } else {
              log.trace("Database is locked, but lock is not valid!? (computer name {} in path {})", VxLauncher.getComputerName(), sharedPath);
            }
            
          } 
          catch (Exception e) {
            log.warn("Error while releasing runtime lock.");
          }
        }
        if (lockStream != null) {
          try {
            lockStream.close();
            lockStream = null;
          } catch (Exception e) {
            log.warn("Error while closing lockStream", e);
          }
        }
      }
    }
    return ret;
  }
  
  private static FileLock getRuntimeLock(File dbFile, FileOutputStream lockStream) {
    
    FileLock runtimeLock = null;

    try { 
      // tryLock does not block. It returns null while another process holds the lock, and the
      // caller then retries.
      runtimeLock = lockStream.getChannel().tryLock(); 
      if (runtimeLock != null) { 
        log.trace("Successfully acquired runtime lock at {} by {}", dbFile, VxLauncher.getComputerName());
        // Records which workstation currently holds the lock.
        lockStream.write(VxLauncher.getComputerName().getBytes(StandardCharsets.UTF_8));
        lockStream.flush();
      }
    } catch (Exception e) {
      log.trace("Error while acquiring runtime lock", e);
    }
    
    return runtimeLock;
  }
  
  /**
   * Without a shared directory, the lock file is relative to the working directory, so it only
   * coordinates processes started in the same directory.
   */
  private static File getLockFileName()
  {
    try {
      if (StringUtils.isEmpty(sharedPath)) {
        sharedPath = Database.getDirNameOfSharedDb();
      }
    } catch (FileNotFoundException e) {
      // ignore, do nothing
    }
    
    File dbFile;
    if (StringUtils.isNotEmpty(sharedPath)) {
      dbFile = new File(sharedPath, "sqliteDbLock.lock");
    } else { 
      dbFile =  new File("sqliteDbLock.lock");
    }
    return dbFile;
  }

}
