/*
 * Adds insert and update/delete execution to the program wrapper, passing each call and its result
 * straight through to an Android SQLiteStatement.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import app.db.SqliteStatement;

public class SqliteStatementWrapper extends SqliteProgramWrapper implements SqliteStatement {
    public final SQLiteStatement statement;

    public SqliteStatementWrapper(final SQLiteStatement statement) {
        // The same statement goes to the superclass, so bind calls and execute calls act on one
        // object.
        super(statement);
        this.statement = statement;
    }

    @Override
    public long executeInsert() {
        return this.statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }
}
