/*
 * Adapts the platform SQLiteDatabase to the app's SqliteDatabase interface, passing most calls
 * straight through. The calls that take arguments funnel into two paths: execSQLWithArgs compiles
 * a wrapped statement, binds the values and runs it, while rawQuery and query go through
 * queryWithSignal, where the query's own bind puts its values on the compiled program.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import java.util.List;

import app.db.SimpleSqliteQuery;
import app.db.SqliteDatabase;
import app.db.SqliteQuery;
import app.db.SqliteStatement;

/**
 * The app's SqliteDatabase over the platform SQLiteDatabase. Queries bind their values through
 * SqliteProgramWrapper when the platform compiles them.
 */
public class AndroidSqliteDatabase implements SqliteDatabase {
    public final SQLiteDatabase db;

    public AndroidSqliteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public static AndroidSqliteDatabase open(String path) {
        // openOrCreateDatabase creates the file when it does not exist yet.
        return new AndroidSqliteDatabase(SQLiteDatabase.openOrCreateDatabase(path, null));
    }

    @Override
    public void beginTransaction() {
        db.beginTransaction();
    }

    @Override
    public void execSQLWithArgs(String sql, Object[] bindArgs) {
        // try-with-resources closes the statement even when binding or the update throws, and the
        // catch rethrows the checked IOException as an unchecked one.
        try (SqliteStatement statement = compileStatement(sql)) {
            SimpleSqliteQuery.bindArgs(statement, bindArgs);
            statement.executeUpdateDelete();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor rawQuery(String sql) {
        return query(new SimpleSqliteQuery(sql));
    }

    @Override
    public void endTransaction() {
        db.endTransaction();
    }

    @Override
    public String getPath() {
        return db.getPath();
    }

    @Override
    public boolean isOpen() {
        return db.isOpen();
    }

    @Override
    public List getAttachedDbs() {
        return db.getAttachedDbs();
    }

    @Override
    public Cursor queryWithSignal(SqliteQuery query, CancellationSignal cancellationSignal) {
        // Selection args are null because the factory binds the values itself on the freshly
        // compiled program, before the cursor is built over it.
        return db.rawQueryWithFactory((database, driver, table, program) -> {
            query.bind(new SqliteProgramWrapper(program));
            return new android.database.sqlite.SQLiteCursor(driver, table, program);
        }, query.getSql(), null, null, cancellationSignal);
    }

    @Override
    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    @Override
    public boolean inTransaction() {
        return db.inTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    @Override
    public SqliteStatement compileStatement(String sql) {
        return new SqliteStatementWrapper(db.compileStatement(sql));
    }

    @Override
    public Cursor query(SqliteQuery query) {
        // A null signal makes the query uncancellable.
        return queryWithSignal(query, null);
    }

    @Override
    public void close() {
        db.close();
    }
}
