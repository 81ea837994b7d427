package com.torbedor.iReader.idea.bean;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.lang.reflect.Method;

public abstract class VersionedDatabaseHelper {
    private static final boolean DEBUG = false;
    private static final String TAG = VersionedDatabaseHelper.class.getSimpleName();
    private final Context context;
    private final String name;
    /**
     * May be null, for the default cursor factory.
     */
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    private final DatabaseErrorHandler errorHandler;

    private SQLiteDatabase database;
    /**
     * Remembered so that a database opened later gets the same setting.
     */
    private boolean writeAheadLogging;

    /**
     * Set while a database is being opened; guards against reentry and against close during the
     * open.
     */
    private boolean initializing;

    /**
     * Create a helper object to create, open, and/or manage a database. This method always returns very quickly. The database is not actually
     * created or opened until one of {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
     *
     * @param context   to use to open or create the database
     * @param name      of the database file, or null for an in-memory database
     * @param factory   to use for creating cursor objects, or null for the default
     * @param version   number of the database (starting at 1); if the database is older, {@link #onUpgrade} will be used to upgrade the
     *                  database; if the database is newer, {@link #onDowngrade} will be used to downgrade the database
     */
    public VersionedDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                   int version) {
        this(context, name, factory, version, null);
    }

    public VersionedDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                   int version, DatabaseErrorHandler errorHandler) {
        // Version 0 means "not created yet" in getDatabaseLocked, so a helper version must be 1 or
        // higher.
        if (version < 1)
            throw new IllegalArgumentException("Version must be >= 1, was " + version);

        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
        this.errorHandler = errorHandler;
    }

    /**
     * Return the name of the SQLite database being opened, as given to the constructor.
     */
    public String getDatabaseName() {
        return name;
    }

    /**
     * Enables or disables the use of write-ahead logging for the database.
     * <p>
     * Write-ahead logging cannot be used with read-only databases so the value of this flag is ignored if the database is opened read-only.
     * </p>
     *
     * @param enabled true if write-ahead logging should be enabled, false if it should be disabled.
     * @see SQLiteDatabase#enableWriteAheadLogging()
     */
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        synchronized (this) {
            if (writeAheadLogging != enabled) {
                // Applied at once only to an open writable database; otherwise it is only recorded
                // for the next open.
                if (database != null && database.isOpen() && !database.isReadOnly()) {
                    if (enabled) {
                        database.enableWriteAheadLogging();
                    } else if (Build.VERSION.SDK_INT >= 16) {
                        database.disableWriteAheadLogging();
                    }
                }
                writeAheadLogging = enabled;
            }
        }
    }

    /**
     * Create and/or open a database that will be used for reading and writing. The first time this is called, the database will be opened and {@link #onCreate}, {@link
     * #onUpgrade} and/or {@link #onOpen} will be called.
     *
     * <p/>
     * Once opened successfully, the database is cached, so you can call this method every time you need to write to the database. (Make sure to call {@link #close} when
     * you no longer need the database.) Errors such as bad permissions or a full disk may cause this method to fail, but future attempts may succeed if the problem is
     * fixed.
     *
     * <p/>
     * Database upgrade may take a long time, you should not call this method from the application main thread, including from {@link
     * android.content.ContentProvider#onCreate ContentProvider.onCreate()}.
     *
     * @return a read/write database object valid until {@link #close} is called
     * @throws SQLiteException if the database cannot be opened for writing
     */
    public SQLiteDatabase getWritableDatabase() {
        synchronized (this) {
            return getDatabaseLocked(true);
        }
    }

    /**
     * Create and/or open a database. This will be the same object returned by {@link #getWritableDatabase} unless some problem, such as a full disk, requires the database to
     * be opened read-only. In that case, a read-only database object will be returned. If the problem is fixed, a future call to {@link #getWritableDatabase} may succeed,
     * in which case the read-only database object will be closed and the read/write object will be returned in the future.
     *
     * <p/>
     * Like {@link #getWritableDatabase}, this method may take a long time to return, so you should not call it from the application main thread, including from {@link
     * android.content.ContentProvider#onCreate ContentProvider.onCreate()}.
     *
     * @return a database object valid until {@link #getWritableDatabase} or {@link #close} is called.
     * @throws SQLiteException if the database cannot be opened
     */
    public SQLiteDatabase getReadableDatabase() {
        synchronized (this) {
            return getDatabaseLocked(false);
        }
    }

    private SQLiteDatabase getDatabaseLocked(boolean writable) {
        if (database != null) {
            // A handle closed from outside is thrown away and opened again.
            if (!database.isOpen()) {
                // The database has been closed elsewhere.
                database = null;
            } else if (!writable || !database.isReadOnly()) {
                // The database is already open for business.
                return database;
            }
        }

        // A callback such as onCreate that asks for the database again would recurse forever, so
        // it fails at once.
        if (initializing) {
            throw new IllegalStateException("getDatabase called recursively");
        }

        // Starts from the old handle, so if the new open fails the finally block does not close
        // it.
        SQLiteDatabase db = database;
        try {
            initializing = true;

            // A null name opens a database held only in memory.
            if (name == null) {
                db = SQLiteDatabase.create(null);
            } else {
                try {
                    // Reflection on the context's base to resolve the file path. If it fails, the
                    // fallback below is used.
                    Object base = Util.getField(context, "mBase");
                    Method method = Util.getMethod(base.getClass(), "validateFilePath", String.class, boolean.class);

                    File file = (File) method.invoke(base, name, true);

                    db = SQLiteDatabase.openDatabase(file.getPath(), factory, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                } catch (Throwable e) {
                    // 目前只有在4.1及以上才能开启WAL
                    if (Build.VERSION.SDK_INT >= 16) {
                        // Below API 16 nothing opens here, db stays null and the next call throws
                        // a NullPointerException.
                        db = context.openOrCreateDatabase(name, writeAheadLogging ? Context.MODE_ENABLE_WRITE_AHEAD_LOGGING : 0, factory);
                    }
                    LOG.e(e);
                }
            }

            onConfigure(db);

            final int version = db.getVersion();
            // Schema work runs in one transaction, so a failing callback rolls back and leaves the
            // stored version unchanged.
            if (version != this.version) {
                if (db.isReadOnly()) {
                    throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " + this.version + ": " + name);
                }

                db.beginTransaction();
                try {
                    // Version 0 means a fresh file, so onCreate runs instead of an upgrade.
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        if (version > this.version) {
                            onDowngrade(db, version, this.version);
                        } else {
                            onUpgrade(db, version, this.version);
                        }
                    }
                    // The version is stored inside the same transaction as the schema change.
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);

            if (db.isReadOnly()) {
                Log.w(TAG, "Opened " + name + " in read-only mode");
            }

            // The handle is cached only after every callback has succeeded.
            database = db;
        } finally {
            initializing = false;
            // Closes a handle that was opened but not cached, because a callback threw; a cached
            // handle stays open.
            if (db != null && db != database) {
                db.close();
            }
        }
        return db;
    }

    /**
     * Close any open database object.
     */
    public synchronized void close() {
        // Closing during an open would break the open that is running.
        if (initializing)
            throw new IllegalStateException("Closed during initialization");

        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * Runs before the version check, so settings apply before any schema callback.
     */
    public void onConfigure(SQLiteDatabase db) {
    }

    /**
     * Called when the database needs to be upgraded. The implementation should use this method to drop tables, add tables, or do anything else it needs to upgrade to the
     * new schema version.
     *
     * <p/>
     * This method executes within a transaction.  If an exception is thrown, all changes will automatically be
     * rolled back.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Called when the database needs to be downgraded. This is strictly similar to {@link #onUpgrade} method, but is called whenever current version
     * is newer than requested one. However, this method is not abstract, so it is not mandatory for a subclass to implement it.
     * If not overridden, default implementation will reject downgrade and throws SQLiteException
     *
     * <p/>
     * This method executes within a transaction.  If an exception is thrown, all changes will automatically be
     * rolled back.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException(
                "Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    /**
     * Called when the database has been opened. The implementation should check {@link SQLiteDatabase#isReadOnly} before
     * updating the database.
     *
     * <p/>
     * This method is called after the database connection has been configured and after the database schema has
     * been created, upgraded or downgraded as necessary.
     * </p>
     *
     * @param db The database.
     */
    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * Called when the database is created for the first time. This is where the creation of tables and the initial
     * population of the tables should happen.
     *
     * @param db The database.
     */
    public abstract void onCreate(SQLiteDatabase db);
}
