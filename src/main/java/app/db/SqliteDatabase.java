package app.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

/**
 * Extends Closeable, so it works with try-with-resources.
 */
public interface SqliteDatabase extends Closeable {

    /** Begins a transaction. */
    void beginTransaction();

    void execSQLWithArgs(String sql, Object[] bindArgs);

    /** Starts a query. */
    Cursor rawQuery(String sql);

    /** Ends a transaction. */
    void endTransaction();

    String getPath();

    /** Returns `true` if the database is open. */
    boolean isOpen();

    /** Returns a list of attached databases in this instance. */
    List getAttachedDbs();

    /** Starts a query. */
    Cursor queryWithSignal(SqliteQuery query, CancellationSignal cancellationSignal);

    /**
     * Takes no bind arguments; use execSQLWithArgs to pass values.
     */
    void execSQL(String sql);

    /** Returns `true` if the current thread is in a transaction. */
    boolean inTransaction();

    void setTransactionSuccessful();

    /** Compiles an SQL statement. */
    SqliteStatement compileStatement(String sql);

    /** Starts a query. */
    Cursor query(SqliteQuery query);
}
