/*
 * Builds and holds the client's single JPA persistence setup and hands out DAOs bound to the
 * entity manager for each entity class. getInstance creates the singleton on first use through
 * getNewInstance, which reads the Client.ini option Database/embedded and picks one of three
 * layouts: a local Derby plus a shared SQLite file (with or without institution keys in SQLite), a
 * networked Derby server, or a plain embedded Derby. If the first probe of the new instance
 * throws, the instance is closed and rebuilt in a temporary directory. Entity managers are created
 * lazily, one per DBConfig, and reused until close or shutdown. Maintenance methods (bulk deletes,
 * compaction, constraint changes) run through the same cached entity managers.
 */
package com.minetro.vitax.client.db;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.VxLauncher;
import com.minetro.vitax.client.data.AdHocMdoParam;
import com.minetro.vitax.client.data.Catalog;
import com.minetro.vitax.client.data.CatalogEntry;
import com.minetro.vitax.client.data.CentralBackgroundTask;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.InvoiceRecording;
import com.minetro.vitax.client.data.LocalBackgroundTask;
import com.minetro.vitax.client.data.MdoStatus;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.Pseudonym;
import com.minetro.vitax.client.data.Settings;
import com.minetro.vitax.client.data.TaskExecuterLog;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.jmdns.ServiceRegistry;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.util.StringTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.jmdns.ServiceInfo;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.ListModel;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.ejb.Ejb3Configuration;
import org.hibernate.exception.GenericJDBCException;
import org.hibernate.mapping.PersistentClass;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main access point for vita-X database.
 */
public class Database {

    private static final Logger log = LoggerFactory.getLogger(Database.class);

    /** the singleton-locking object */
    private static final Object singletonLock = new Object();

    /** holds a reference to the unique database instance */
    private static Database singleton = null;

    /** this variable is true if the embedded derby was started */
    private static boolean embeddedDerbyStarted = false;

    /** A directory for a new local file based Derby when local Derby gets corrupt */
    private static String alternativeDatabaseDirectory = null;

    /** JDBC url used instead of the local default database, if set */
    private static String externalDatabaseUrl = null;

    /** When set, getInstance closes the current instance and creates a new one */
    private static boolean forceNewInstance = false;

    /**
     * Set only by initNewDefaultDatabase and read by compactSqlite for the SQLite URL; it stays
     * null when the instance was built by initDefaultDatabase.
     */
    private static Ejb3Configuration centralConfig = null;

    /**
     * The default factory, custom factories per entity class and the
     * entity managers opened for them.
     */

    private DBConfig defaultFactory;
    /**
     * Maps an exact entity class to its factory; null for instances built by initDefaultDatabase,
     * where every class uses defaultFactory.
     */
    private final Map<Class<? extends ClientEntity>, DBConfig> customEntityManagerFactories;
    /**
     * Keyed by object identity of DBConfig, so each DBConfig instance gets its own entity manager
     * even when several share one factory.
     */
    private final Map<DBConfig, EntityManager> entityManagers;

    /**
     * Access the unique single database instance.
     */
    public static Database getInstance() {
        // While forceNewInstance stays true, every call closes and discards the current instance
        // and builds a new one; the flag is never reset here.
        if (forceNewInstance) {
            if (singleton != null) {
                // Clearing the flag first makes shutdown only close the instance and skip stopping
                // the embedded Derby engine, so the engine can be reused by the new instance.
                embeddedDerbyStarted = false;
                shutdown();
            }
            // shutdown does not null the singleton, so this is what lets the next block build a
            // fresh one.
            singleton = null;
        }
        if (singleton == null) {
            getNewInstance();
            try {
                // Any exception from the probe, not only the SQL state that checkDatabase
                // rethrows, leads to the fallback below.
                singleton.checkDatabase();
            } catch (Exception exn) {
                if (singleton != null) {
                    singleton.close();
                    singleton = null;
                }
                // Fallback location is <java.io.tmpdir>/life_database; storing it in
                // alternativeDatabaseDirectory makes both init paths put their Derby files there,
                // and it also holds for all later instances.
                File tmpDir = new File(System.getProperty("java.io.tmpdir"));
                tmpDir = new File(tmpDir, "life_database");
                tmpDir.mkdirs();
                alternativeDatabaseDirectory = tmpDir.toString();
                log.info("Create/use alternative database in directory: {}", alternativeDatabaseDirectory);
                // The rebuilt instance is not probed again; its result is returned as is.
                getNewInstance();
            }
        }
        return singleton;
    }

    /**
     * Double-checked creation under singletonLock. On any setup failure it shows a localized error
     * dialog and asks the application to exit, leaving singleton null.
     */
    private static Database getNewInstance() {
        if (singleton == null) {
            synchronized (singletonLock) {
                if (singleton == null) {
                    try {
                        // "shared" maps institution keys into the shared SQLite file, "login"
                        // keeps them in the local Derby, and any other value (including "true",
                        // "false" or unset) uses initDefaultDatabase.
                        String embed = VxClient.getClientConfigOption("Database", "embedded");
                        if ("shared".equalsIgnoreCase(embed)) {
                            singleton = initNewDefaultDatabase(true);
                        } else if ("login".equalsIgnoreCase(embed)) {
                            singleton = initNewDefaultDatabase(false);
                        } else {
                            singleton = initDefaultDatabase();
                        }
                    } catch (Exception exn) {
                        log.error("Failed to setup database", exn);
                        ResourceMap resMap = Application.getInstance().getContext().getResourceMap(Database.class);
                        OptionPane.error(null, new String[] {
                            resMap.getString("Database.ErrorConnectDatabase.Text0"),
                            resMap.getString("Database.ErrorConnectDatabase.Text1")
                        });
                        Application.getInstance().exit();
                    }
                }
            }
        }
        return singleton;
    }

    /**
    * Copies existing institution keys from the database server to the shared
    * database when the shared database has none.
    */
    public static void transferDbServer2SharedMode() {
        log.info("Try to transfer an existing institutionKey from DbServer to SharedMode...");
        // Only the "shared" layout has a SQLite store to fill; in every other mode the method just
        // logs and returns.
        String embed = VxClient.getClientConfigOption("Database", "embedded");
        if ("shared".equalsIgnoreCase(embed)) {
            // Get Shared db and check for keys
            try {
                Database dbShared = getInstance();
                // Keys already present in the shared store are never overwritten; the server is
                // contacted only when the shared store holds none.
                if (dbShared.getInstitutionKeyDao().findAll().isEmpty()) {
                    // Get DbServer only when no keys were found
                    ServerInfo server = findDbServer();
                    // A null host means neither Client.ini nor service discovery yielded a server;
                    // discovery errors are not rethrown here because embedded is "shared", not
                    // "false".
                    if (server.host != null) {
                        // DbServer is available, copy its keys
                        Database dbServer = initDefaultDatabase();
                        try {
                            copyInstitutionKeys2SharedDb(dbShared, dbServer);
                        } finally {
                            // Closing in finally releases the server-side factory even when
                            // copying a key fails.
                            dbServer.close();
                        }
                    }
                }
            } catch (Exception exn) {
                // Every failure is only logged, so callers continue with an empty key table.
                log.warn("Process transferDbServer2SharedMode aborted", exn);
            }
        }
    }

    /**
     * Copies the institution keys from DbServer to SharedDb.
     */
    private static void copyInstitutionKeys2SharedDb(Database dbShared, Database dbServer) {
        // Receive keys from DbServer
        List<InstitutionKey> institutionKeys = dbServer.getInstitutionKeyDao().findAll();
        // Each key read through the server instance is written through the shared instance's
        // InstitutionKeyDao, whose entity manager is mapped to SQLite in shared mode.
        log.info("CopyInstitutionKeys2SharedDb - find {} key(s)", institutionKeys.size());
        // Move keys from dbServer to dbShared
        for (InstitutionKey institutionKey : institutionKeys) {
            // Keys are written one by one; a failure stops the loop and leaves earlier keys
            // written.
            dbShared.getInstitutionKeyDao().update(institutionKey);
        }
    }

    /**
     * Accesses the institution table and rethrows the nested SQLException
     * when the database reports SQL state XBM0J.
     */
    private void checkDatabase() throws SQLException {
        // Reads the static singleton rather than this instance; getInstance calls it right after
        // assigning singleton, so both refer to the same object.
        if (singleton != null) {
            try {
                // The lookup result is ignored; the call only forces a first real query on the
                // Institution mapping.
                singleton.getInstitutionDao().find("id");
            } catch (PersistenceException s) {
                // Unwraps PersistenceException, then GenericJDBCException, then SQLException, then
                // its next exception; if any link is missing the error is swallowed and the check
                // passes.
                if (s.getCause() instanceof GenericJDBCException) {
                    GenericJDBCException g = (GenericJDBCException) s.getCause();
                    if (g.getCause() instanceof SQLException) {
                        SQLException q = (SQLException) g.getCause();
                        if (q.getNextException() != null) {
                            String sqlState = q.getNextException().getSQLState();
                            if (sqlState != null && sqlState.equalsIgnoreCase("XBM0J")) {
                                // Throwing the chained SQLException makes getInstance switch to
                                // the temporary database directory.
                                throw q.getNextException();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * sharedKeys decides whether InstitutionKey is mapped to the shared SQLite store (true) or
     * left to the default Derby (false). The directory for the shared file is resolved and created
     * before anything else, so a bad sharedpath aborts setup with FileNotFoundException.
     */
    private static Database initNewDefaultDatabase(boolean sharedKeys) throws FileNotFoundException {
        // Try shared db path first
        String dataDirName = getDirNameOfSharedDb();
        Map<String, Ejb3Configuration> configs = new HashMap<>();
        Map<String, Object> defaultProperties = new HashMap<>();

        // Directory order: the static fallback directory first, then Client.ini
        // Database/alternativeDatabaseDirectory, else the relative "database".
        String databaseDir = "database";
        if (!StringTools.isEmpty(alternativeDatabaseDirectory)) {
            databaseDir = alternativeDatabaseDirectory;
        } else {
            // check Client.ini
            String dbConfigOption = VxClient.getClientConfigOption("Database", "alternativeDatabaseDirectory");
            if (StringUtils.isNotEmpty(dbConfigOption)) {
                databaseDir = dbConfigOption;
            }
        }

        String url;
        if (StringTools.isEmpty(externalDatabaseUrl)) {
            // Example: directory "database" and client id 7 give
            // "jdbc:derby:database/life_7.db;create=true", so each client id gets its own Derby
            // file.
            url = "jdbc:derby:" + databaseDir + "/life_" + VxLauncher.getClientId() + ".db;create=true";
        } else {
            // The external URL replaces the whole Derby URL, but the embedded Derby driver and the
            // embeddedDerbyStarted flag below are still set.
            url = externalDatabaseUrl;
        }
        defaultProperties.put("hibernate.connection.url", url);
        defaultProperties.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        embeddedDerbyStarted = true;

        log.debug("Database 'default' = {}", url);
        Ejb3Configuration defaultConfiguration = new Ejb3Configuration().configure("vita-X", defaultProperties);

        // Backslashes become slashes for the JDBC URL, e.g. sharedpath "C:\data" gives
        // "jdbc:sqlite:C:/data/lifeShared.db".
        String sharedPath = new File(dataDirName, "lifeShared.db").getPath().replace("\\", "/");
        Map<String, Object> centralProperties = new HashMap<>();
        centralProperties.put("hibernate.connection.url", "jdbc:sqlite:" + sharedPath);
        // Stored statically so compactSqlite can later open its own JDBC connection to the same
        // file.
        centralConfig = new Ejb3Configuration().configure("lifeCentral", centralProperties);
        configs.put("shared", centralConfig);

        Map<Class<? extends ClientEntity>, DBConfig> customFactories = new HashMap<>();
        Map<String, String> mappedConfigs = new TreeMap<>();
        // configs holds the single "shared" entry, so this loop runs once; it stays general over
        // named configurations.
        for (String configName : configs.keySet()) {
            Ejb3Configuration config = configs.get(configName);
            log.debug("Database '{}' = {}", configName, config.getProperties().getProperty("hibernate.connection.url"));

            Collection<Class<? extends ClientEntity>> mappedClasses = new ArrayList<>();
            Iterator<PersistentClass> it = config.getClassMappings();
            while (it.hasNext()) {
                PersistentClass mapping = it.next();
                // When sharedKeys is false, InstitutionKey gets no custom factory and
                // getEntityManager falls back to the default Derby for it.
                if (mapping.getMappedClass().equals(InstitutionKey.class) && !sharedKeys) {
                    continue;
                }
                mappedClasses.add(mapping.getMappedClass());
                // TreeMap keeps the class names sorted for the debug listing below; it plays no
                // part in routing.
                mappedConfigs.put(mapping.getMappedClass().getName(), configName);
            }
            // The factory is built only when at least one class is mapped; one factory is shared
            // by every mapped class.
            if (!mappedClasses.isEmpty()) {
                String connectionUrl = (String) config.getProperties().get("hibernate.connection.url");
                boolean isSQLite = connectionUrl.startsWith("jdbc:sqlite:");
                EntityManagerFactory emf = Dao.sqlSafe(isSQLite, () -> config.buildEntityManagerFactory());

                String type = DBConfig.getType(config);
                for (Class<? extends ClientEntity> cls : mappedClasses) {
                    // A new DBConfig per class, all wrapping the same factory; because
                    // entityManagers is identity keyed, each class gets its own entity manager
                    // from that factory.
                    customFactories.put(cls, new DBConfig(emf, configName, type));
                }
            }
        }
        log.debug("Custom mapping:");
        for (String className : mappedConfigs.keySet()) {
            log.debug("  {} -> {}", className, mappedConfigs.get(className));
        }

        log.debug("All entity manager factories created successfully");

        // The default factory is built last, so a failure in the shared setup stops creation
        // before the local Derby factory exists.
        return new Database(new DBConfig(defaultConfiguration.buildEntityManagerFactory(), "default", DBConfig.getType(defaultConfiguration)), customFactories);
    }

    /**
     * Returns the configured name unchanged (possibly relative), defaulting to "database". It
     * creates the directory if missing and throws FileNotFoundException when the path still is not
     * a directory, for example when a regular file has that name or mkdirs failed.
     */
    public static String getDirNameOfSharedDb() throws FileNotFoundException {
        String dataDirName = VxClient.getClientConfigOption("Database", "sharedpath");
        if (StringTools.isEmpty(dataDirName)) {
            dataDirName = "database";
        }
        File dataDir = new File(dataDirName);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        if (!dataDir.isDirectory()) {
            throw new FileNotFoundException(dataDir.getAbsolutePath());
        }
        return dataDirName;
    }

    /**
     * Builds a single-factory instance from the "vita-X" persistence unit; no custom mapping is
     * passed, so every entity class uses the default factory.
     */
    private static Database initDefaultDatabase() throws Exception {
        Map<String, Object> customProperties = new HashMap<>();

        // Find the server
        ServerInfo server = new ServerInfo();
        // With embedded exactly "true" the server lookup is skipped and the empty ServerInfo (host
        // null) leads to the embedded branch.
        if (!"true".equals(VxClient.getClientConfigOption("Database", "embedded"))) {
            server = findDbServer();
        }
        if (server.host != null) {
            // Found server, use it
            log.info("Using client database at {}:{}", server.host, server.port);
            customProperties.put("hibernate.connection.url", "jdbc:derby://" + server.host + ":" + server.port + "/vita-X.db;create=true");
            customProperties.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.ClientDriver");
        } else {
            // No server found, try using embedded driver
            log.info("Using embedded database driver");
            String databaseDir = "database";
            if (!StringTools.isEmpty(alternativeDatabaseDirectory)) {
                databaseDir = alternativeDatabaseDirectory;
            }
            // The embedded file is <dir>/vitax.localdb, separate from the life_<clientId>.db files
            // of the other layout.
            customProperties.put("hibernate.connection.url", "jdbc:derby:" + databaseDir + "/vitax.localdb;create=true");
            customProperties.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
            embeddedDerbyStarted = true;
        }

        log.debug("Creating entity manager...");
        EntityManagerFactory entityManagerFactory = Persistence.createEntityManagerFactory("vita-X", customProperties);
        log.debug("Entity manager factory created successfully");

        // Type is fixed to "derby" here instead of being derived with DBConfig.getType, since both
        // branches use a Derby URL.
        return new Database(new DBConfig(entityManagerFactory, "default", "derby"), null);
    }

    /**
     * Resolves host and port from Client.ini first and falls back to network service discovery
     * only when no host is configured. The returned ServerInfo has a null host when nothing was
     * found and the failure was tolerated.
     */
    private static ServerInfo findDbServer() throws Exception {
        ServerInfo server = new ServerInfo();
        server.host = VxClient.getClientConfigOption("Database", "host");
        // 1527 is kept whenever the port option is absent or does not parse as an int.
        server.port = 1527;

        // An empty configured host is normalized to null so the discovery branch below runs.
        if (StringTools.isEmpty(server.host)) {
            server.host = null;
        }
        if (server.host != null) {
            String db_port = VxClient.getClientConfigOption("Database", "port");
            if (!StringTools.isEmpty(db_port)) {
                try {
                    server.port = Integer.parseInt(db_port);
                } catch (Exception exn) {
                    log.warn("Could not read database port from Client.ini: {}", exn.toString());
                }
            }
        }

        if (server.host == null) {
            try {
                server = findService();
            } catch (Exception exn) {
                log.error("Could not connect to database service on the local network.", exn);
                // Discovery errors are fatal only when embedded is explicitly "false"; otherwise
                // the empty server info is returned and callers fall back to embedded Derby.
                if ("false".equals(VxClient.getClientConfigOption("Database", "embedded"))) {
                    throw exn;
                }
            }
        }

        return server;
    }

    /**
     * Close the unique single database instance.
     */
    public static void shutdown() {
        log.info("Closing database connection");
        // Closes the current instance but leaves singleton set; getInstance nulls it only on the
        // forceNewInstance path.
        final Database db = singleton;

        if (db != null) {
            db.close();
        }

        // The flag is set by either init path whenever an embedded Derby URL was configured, and
        // is not cleared here.
        if (embeddedDerbyStarted) {
            try {
                log.info("Shutting down embedded derby database");
                // The empty database name in this URL targets the whole embedded Derby engine, so
                // every embedded Derby database in the process is shut down.
                DriverManager.getConnection("jdbc:derby:;shutdown=true");
            } catch (Exception exn) {
                // the shutdown will usually throw an exception
                if (exn instanceof SQLException && "XJ015".equals(((SQLException) exn).getSQLState())) {
                    // this is expected behavior
                } else {
                    // but an unexpected exception occurred
                    log.warn("Error while shutting down derby", exn);
                }
            }
        }
    }

    /**
     * Mutable holder for a discovered or configured server; a null host means no server.
     */
    private static class ServerInfo {

        private String host;
        private int port;
    }

    private Database(DBConfig defaultFactory, Map<Class<? extends ClientEntity>, DBConfig> customEntityManagerFactories) {
        this.defaultFactory = defaultFactory;
        this.customEntityManagerFactories = customEntityManagerFactories;
        this.entityManagers = new IdentityHashMap<>();
    }

    /**
     * Looks up the exact class only; a subclass with no entry of its own gets the default factory,
     * which is why catalog DAOs pass CatalogEntry.class.
     */
    private EntityManager getEntityManager(Class<?> entityClass) {

        DBConfig factory = null;
        if (customEntityManagerFactories != null) {
            factory = customEntityManagerFactories.get(entityClass);
        }
        if (factory == null) {
            factory = defaultFactory;
        }

        return getEntityManager(factory);
    }

    /**
     * Synchronized so concurrent first calls create only one entity manager per DBConfig; later
     * calls return the cached one.
     */
    private synchronized EntityManager getEntityManager(DBConfig factory) {
        EntityManager entityManager = entityManagers.get(factory);
        if (entityManager == null) {
            entityManager = factory.emf.createEntityManager();
            entityManagers.put(factory, entityManager);
        }
        return entityManager;
    }

    // find the one existing remote database service using the service discovery mechanism
    private static ServerInfo findService() throws IOException, InterruptedException {
        log.debug("Initializing service registry...");
        // Polls the registry up to 10 times with one second sleeps, so an empty network delays
        // startup by about 10 seconds before failing.
        ServiceRegistry.initialize();
        log.debug("Retrieving service list...");
        ListModel allServices = ServiceRegistry.getAllServices();
        for (int i = 0; allServices.getSize() == 0 && i < 10; i++) {
            Thread.sleep(1000);
        }
        // Only exactly one discovered service is accepted; zero or several both end in an
        // IOException with a localized message.
        if (allServices.getSize() == 0) {
            // no server found
            throw new IOException(Application.getInstance().getContext().getResourceMap(Database.class).getString("Database.NoDatabase.Text"));
        } else if (allServices.getSize() == 1) {
            // The list element is cast to a jmdns ServiceInfo, whose host address and port become
            // the Derby server coordinates.
            ServiceInfo service = (ServiceInfo) allServices.getElementAt(0);
            ServerInfo server = new ServerInfo();
            server.host = service.getHostAddress();
            server.port = service.getPort();
            log.info("Found single service at {}:{}", server.host, server.port);
            return server;
        } else {
            log.error("Multiple databases found in local network:");
            for (int i = 0; i < allServices.getSize(); i++) {
                log.error("  db {}: {}", i, allServices.getElementAt(i));
            }
            throw new IOException(Application.getInstance().getContext().getResourceMap(Database.class).getString("Database.TooMuchDatabase.Text"));
        }
    }

    /**
     * Closes every cached entity manager with its factory, then the remaining custom factories,
     * then the default one. The isOpen checks keep a factory shared by several DBConfigs from
     * being closed twice, and errors are ignored so one failing close does not stop the others.
     */
    private void close() {
        for (DBConfig factory : entityManagers.keySet()) {
            EntityManager em = entityManagers.get(factory);
            try {
                if (em.isOpen()) {
                    em.close();
                }
            } catch (Exception exn) {
            }
            try {
                if (factory.emf.isOpen()) {
                    factory.emf.close();
                }
            } catch (Exception exn) {
            }
        }
        // Clearing the cache means a later getEntityManager would try to create new managers from
        // already closed factories.
        entityManagers.clear();
        if (customEntityManagerFactories != null) {
            for (DBConfig factory : customEntityManagerFactories.values()) {
                try {
                    if (factory.emf.isOpen()) {
                        factory.emf.close();
                    }
                } catch (Exception exn) {
                }
            }
        }
        if (defaultFactory != null) {
            try {
                if (defaultFactory.emf.isOpen()) {
                    defaultFactory.emf.close();
                }
            } catch (Exception exn) {
            }
            // Nulling defaultFactory makes updateNotNullConstraint a no-op on a closed instance.
            defaultFactory = null;
        }
    }

    static String findEntityName(Class<?> persistentClass) {
        String entityName = null;

        Entity entity = persistentClass.getAnnotation(Entity.class);
        if (entity != null) {
            entityName = entity.name();
            if (entityName != null && entityName.length() == 0) {
                entityName = null;
            }
        }

        if (entityName == null) {
            entityName = persistentClass.getSimpleName();
        }

        return entityName;
    }

    public int count(Class<? extends ClientEntity> entityClass) {
        EntityManager em = getEntityManager(entityClass);
        // The query uses the manager mapped to entityClass, so counts come from whichever store
        // that class lives in.
        Object result = em.createQuery("SELECT COUNT(*) FROM " + findEntityName(entityClass)).getSingleResult();
        // Providers may return a plain Number or a one-element row; both are reduced to an int,
        // and any other shape raises BadStateException.
        if (result instanceof Number) {
            return ((Number) result).intValue();
        } else if (result instanceof Object[]) {
            return ((Number) (((Object[]) result)[0])).intValue();
        } else {
            throw new BadStateException("Unexpected result of type " + result.getClass());
        }
    }

    public void deleteAll(String tableName) {
        // The native delete runs on Patient's entity manager, so it reaches only tables in the
        // store Patient is mapped to.
        EntityManager em = getEntityManager(Patient.class);
        EntityTransaction transaction = em.getTransaction();

        // Same pattern in every transactional method here: commit inside try, and a transaction
        // still active in finally means commit was not reached, so it is rolled back; the original
        // exception still propagates.
        transaction.begin();
        try {
            int rowsUpdated = em.createNativeQuery("DELETE FROM " + tableName).executeUpdate();
            log.info("Deleted {} rows from table {}", rowsUpdated, tableName);
            transaction.commit();
        } finally {
            if (transaction.isActive()) {
                log.error("Failed to close transaction");
                transaction.rollback();
            }
        }
    }

    /**
     * Loads every row of the entity inside a transaction and returns the managed list, unfiltered
     * and unordered.
     */
    public List<ClientEntity> selectAll(Class<? extends ClientEntity> entityClass) {
        EntityManager em = getEntityManager(entityClass);
        EntityTransaction transaction = em.getTransaction();

        transaction.begin();
        try {
            String entityName = findEntityName(entityClass);
            List<ClientEntity> resultList = em.createQuery("FROM " + entityName).getResultList();
            transaction.commit();
            return resultList;
        } finally {
            if (transaction.isActive()) {
                log.error("Failed to close transaction");
                transaction.rollback();
            }
        }
    }

    public void deleteAll(Class<? extends ClientEntity> entityClass) {
        EntityManager em = getEntityManager(entityClass);
        EntityTransaction transaction = em.getTransaction();

        transaction.begin();
        try {
            String entityName = findEntityName(entityClass);
            // A JPQL bulk delete bypasses entity lifecycle handling and does not update entities
            // already loaded in this shared entity manager.
            int rowsUpdated = em.createQuery("DELETE FROM " + entityName).executeUpdate();
            log.info("Deleted {} rows from entity {}", rowsUpdated, entityName);
            transaction.commit();
        } finally {
            if (transaction.isActive()) {
                log.error("Failed to close transaction");
                transaction.rollback();
            }
        }
    }

    /**
     * field is an entity property name inserted into the JPQL text; ids is bound as a collection
     * parameter for the IN clause.
     */
    public void deleteByIds(Class<? extends ClientEntity> entityClass, String field, List<String> ids) {
        EntityManager em = getEntityManager(entityClass);
        EntityTransaction transaction = em.getTransaction();

        transaction.begin();
        try {
            String entityName = findEntityName(entityClass);
            int rowsDeleted = em
                    .createQuery("DELETE FROM " + entityName + " WHERE " + field + " in (:ids)")
                    .setParameter("ids", ids)
                    .executeUpdate();
            log.info("Deleted {} rows from entity {}", rowsDeleted, entityName);
            transaction.commit();
        } finally {
            if (transaction.isActive()) {
                log.error("Failed to close transaction");
                transaction.rollback();
            }
        }
    }

    /**
     * Removes rows whose date field is older than the cutoff. Unlike the other delete methods,
     * query errors are logged and swallowed instead of rethrown.
     */
    public void deleteOldEntries(Class<?> entityClass, int amountInWeeks, String fieldName) {
        EntityManager em = getEntityManager(entityClass);
        String entityName = findEntityName(entityClass);
        // The Debug override key embeds the entity name, e.g. Patient gives
        // "DeletePatientAfterWeeks"; a non-numeric value throws NumberFormatException before any
        // transaction starts.
        String option = VxClient.getClientConfigOption("Debug", StringTools.formatMessage("Delete{0}AfterWeeks", new Object[] {entityName}));
        if (StringUtils.isNotEmpty(option)) {
            amountInWeeks = Integer.parseInt(option);
        }
        Calendar timeOffset = Calendar.getInstance();
        // Example: amountInWeeks 4 puts the cutoff four weeks before now; a value of 0 deletes
        // everything dated before the current instant.
        timeOffset.add(Calendar.WEEK_OF_YEAR, -amountInWeeks);
        log.info("Delete in local database {} entries older than {} weeks ...", entityName, amountInWeeks);
        EntityTransaction transaction = em.getTransaction();

        transaction.begin();
        try {
            // A null or empty fieldName falls back to the "createdOn" property.
            if (StringUtils.isEmpty(fieldName)) {
                fieldName = "createdOn";
            }
            int rowsDeleted = em
                    .createQuery("DELETE FROM " + entityName + " WHERE " + fieldName + " < :timeOffset")
                    .setParameter("timeOffset", timeOffset.getTime())
                    .executeUpdate();
            log.info("Deleted {} rows from entity {}", rowsDeleted, entityName);
            transaction.commit();
        } catch (Exception exn) {
            log.error("Cannot delete old {}-Entries!", entityName, exn);
        } finally {
            if (transaction.isActive()) {
                log.error("Failed to close transaction");
                transaction.rollback();
            }
        }
    }

    /**
     * Compacts each distinct store type once. Configs are deduplicated by type with putIfAbsent,
     * and the default factory is added first, so it represents its type over any custom factory of
     * the same type.
     */
    public void compact() {
        Collection<DBConfig> configs = new ArrayList<>();
        configs.add(defaultFactory);
        if (customEntityManagerFactories != null) {
            configs.addAll(customEntityManagerFactories.values());
        }

        Map<String, DBConfig> configMap = new HashMap<>();
        for (DBConfig factory : configs) {
            configMap.putIfAbsent(factory.type, factory);
        }

        for (String type : configMap.keySet()) {
            DBConfig factory = configMap.get(type);
            log.info("Checking '{}' database configuration for compaction", factory.name);
            // Derby is compacted through the JPA entity manager, while SQLite is compacted over a
            // separate raw JDBC connection in compactSqlite.
            if ("derby".equalsIgnoreCase(factory.type)) {
                EntityManager em = getEntityManager(factory);
                compactDerby(em);
            } else if ("sqlite".equalsIgnoreCase(factory.type)) {
                Dao.sqlSafe(true, () -> {
                    compactSqlite();
                    return null;
                });
            } else {
                // Reached for type "other", e.g. an external URL that is neither Derby nor SQLite.
                log.info("No compaction needed");
            }
        }
    }

    private void compactSqlite() {
        // compact only when the flag is not "false"
        if ("false".equalsIgnoreCase(VxClient.getClientConfigOption("Database", "compactSqlite")) || centralConfig == null) {
            return;
        }

        Connection connection = null;
        log.info("Compacting sqlite database...");
        String dbUrl = centralConfig.getProperties().getProperty("hibernate.connection.url");
        try {
            // A separate JDBC connection to the same file opened by the shared factory, not a
            // connection from the entity manager.
            connection = DriverManager.getConnection(dbUrl, null, null);
            Statement stmt = connection.createStatement();
            // VACUUM rebuilds the SQLite file to reclaim free pages; errors are logged and not
            // rethrown.
            stmt.executeUpdate("VACUUM");
            log.info("Compacting sqlite database completed successfully.");
        } catch (SQLException exn) {
            log.warn("Failed to compact sqlite database", exn);
        } finally {
            try {
                if (connection != null && !connection.isClosed()) {
                    connection.close();
                }
            } catch (Exception exn) {
                log.warn("Failed to close sqlite connection", exn);
            }
        }

    }

    private void compactDerby(EntityManager em) {
        log.info("Compacting derby database...");
        // Lists schema and name of every user table (tabletype 'T') from the Derby system catalog.
        List<Object[]> tables = em.createNativeQuery("select s.schemaname , t.tablename from sys.systables t, sys.sysschemas s where t.schemaid = s.schemaid and t.tabletype = 'T'").getResultList();
        for (Object[] result : tables) {
            String schema = (String) result[0];
            String table = (String) result[1];
            log.info("  Compacting {}.{}", schema, table);
            // Each table is compressed in its own transaction, and a failure is logged so the loop
            // continues with the next table.
            try {
                EntityTransaction transaction = em.getTransaction();
                transaction.begin();
                try {
                    Query q = em.createNativeQuery("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE(?, ?, ?)");
                    q.setParameter(1, schema);
                    q.setParameter(2, table);
                    q.setParameter(3, 1);
                    q.executeUpdate();

                    transaction.commit();
                } finally {
                    if (transaction.isActive()) {
                        transaction.rollback();
                    }
                }
            } catch (Exception exn) {
                log.warn("Failed to derby compact {}.{}", schema, table, exn);
            }
        }
        log.info("Compacting derby database completed successfully.");
    }

    /**
     * Removes the NOT NULL constraint from the given columns of a table
     * in the default derby database.
     */
    public void updateNotNullConstraint(String table, String... columns) {
        log.info("try to change Not Null constraint of table {}", table);
        // Only acts when the default store is Derby and the instance is still open; otherwise it
        // only logs entry and exit.
        if (defaultFactory != null && "derby".equalsIgnoreCase(defaultFactory.type)) {
            EntityManager entityManager = getEntityManager(defaultFactory);
            EntityTransaction transaction = entityManager.getTransaction();
            try {
                transaction.begin();
                // All columns change in one transaction, so a failure on any column rolls back the
                // earlier ones too.
                try {
                    for (String column : columns) {
                        // Example: table "PATIENT" with columns "A" and "B" runs "ALTER TABLE
                        // PATIENT ALTER COLUMN A NULL" and then the same for B.
                        Query query = entityManager.createNativeQuery("ALTER TABLE " + table + " ALTER COLUMN " + column + " NULL");
                        query.executeUpdate();
                    }
                    transaction.commit();
                } finally {
                    if (transaction.isActive()) {
                        transaction.rollback();
                    }
                }
            } catch (Exception exn) {
                log.warn("Failed to change Not Null constraint", exn);
            }
        }
        log.info("Change Not Null constraint of table {} exit", table);
    }

    /**
     * Each DAO getter builds a fresh DAO on every call but hands it the cached entity manager for
     * the mapped class, so all DAOs of one class share persistence state.
     */
    public UserDao getUserDao() {
        return new UserDao(getEntityManager(User.class));
    }

    public SpecialisationDao getSpecialisationDao() {
        // Catalog-type DAOs all resolve the manager through CatalogEntry.class, because routing is
        // by exact class and subclasses have no entries of their own.
        return new SpecialisationDao(getEntityManager(CatalogEntry.class));
    }

    public InstitutionDao getInstitutionDao() {
        return new InstitutionDao(getEntityManager(Institution.class));
    }

    public <T extends CatalogEntry> CatalogEntryDao<T> getCatalogEntryDao(Class<T> entityClass) {
        return new CatalogEntryDao<>(getEntityManager(CatalogEntry.class), entityClass);
    }

    public ContactTypeDao getContactTypeDao() {
        return new ContactTypeDao(getEntityManager(CatalogEntry.class));
    }

    public CountryDao getCountryDao() {
        return new CountryDao(getEntityManager(CatalogEntry.class));
    }

    public GenderDao getGenderDao() {
        return new GenderDao(getEntityManager(CatalogEntry.class));
    }

    public InstitutionKeyDao getInstitutionKeyDao() {
        return new InstitutionKeyDao(getEntityManager(InstitutionKey.class));
    }

    public InstitutionTypeDao getInstitutionTypeDao() {
        return new InstitutionTypeDao(getEntityManager(CatalogEntry.class));
    }

    public InsurantStatusDao getInsurantStatusDao() {
        return new InsurantStatusDao(getEntityManager(CatalogEntry.class));
    }

    public InvoiceRecordingDao getInvoiceRecordingDao() {
        return new InvoiceRecordingDao(getEntityManager(InvoiceRecording.class));
    }

    public PatientDao getPatientDao() {
        return new PatientDao(getEntityManager(Patient.class));
    }

    public PseudonymDao getPseudonymDao() {
        return new PseudonymDao(getEntityManager(Pseudonym.class));
    }

    public CatalogDao getCatalogDao() {
        return new CatalogDao(getEntityManager(Catalog.class));
    }

    public MdoStatusDao getMdoStatusDao() {
        return new MdoStatusDao(getEntityManager(MdoStatus.class));
    }

    public AdHocMdoParamDao getAdHocMdoDao() {
        return new AdHocMdoParamDao(getEntityManager(AdHocMdoParam.class));
    }

    public SettingsDao getSettingsDao() {
        return new SettingsDao(getEntityManager(Settings.class));
    }

    public DssProjectDao getDssProjectDao() {
        return new DssProjectDao(getEntityManager(CatalogEntry.class));
    }

    public LocalBackgroundTaskDao getLocalBackgroundTaskDao() {
        return new LocalBackgroundTaskDao(getEntityManager(LocalBackgroundTask.class));
    }

    public CentralBackgroundTaskDao getCentralBackgroundTaskDao() {
        return new CentralBackgroundTaskDao(getEntityManager(CentralBackgroundTask.class));
    }

    public CustomizationDao getCustomizationDao() {
        return new CustomizationDao(getEntityManager(Customization.class));
    }

    public TaskExecuterLogDao getTaskExecuterLogDao() {
        return new TaskExecuterLogDao(getEntityManager(TaskExecuterLog.class));
    }

    /**
     * Pairs a factory with a label ("default" or a configuration key such as "shared") and a store
     * type used to choose compaction. Several instances may wrap the same factory.
     */
    private static class DBConfig {

        EntityManagerFactory emf;
        String name;
        String type;

        public DBConfig(EntityManagerFactory emf, String name, String type) {
            this.emf = emf;
            this.name = name;
            this.type = type;
        }

        /**
         * Case-insensitive prefix match on the connection URL, e.g. "JDBC:SQLITE:x" gives
         * "sqlite"; a missing URL or any other prefix gives "other".
         */
        public static String getType(Ejb3Configuration config) {
            String connectionUrl = config.getProperties().getProperty("hibernate.connection.url");
            String type = "other";
            if (connectionUrl != null && connectionUrl.toLowerCase().startsWith("jdbc:derby:")) {
                type = "derby";
            } else if (connectionUrl != null && connectionUrl.toLowerCase().startsWith("jdbc:sqlite:")) {
                type = "sqlite";
            }
            return type;
        }
    }

    /**
     * Read only by initNewDefaultDatabase, so it takes effect when the next "shared" or "login"
     * instance is created.
     */
    public static void setExternalDatabaseUrl(String externalDatabaseUrl) {
        Database.externalDatabaseUrl = externalDatabaseUrl;
    }

    /**
     * Makes the next getInstance call discard and rebuild the instance; see getInstance for the
     * effect of leaving it set.
     */
    public static void setForceNewInstance(boolean forceNewInstance) {
        Database.forceNewInstance = forceNewInstance;
    }

    public static boolean isForceNewInstance() {
        return Database.forceNewInstance;
    }

}
