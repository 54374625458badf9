/*
 * Adapts an Android SQLiteProgram to the app's SqliteProgram interface by forwarding each bind
 * call and close unchanged to the wrapped program.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import app.db.SqliteProgram;

public class SqliteProgramWrapper implements SqliteProgram {
    /**
     * The statement subclass passes its own statement here, so both fields refer to one object.
     */
    public final SQLiteProgram program;

    public SqliteProgramWrapper(final SQLiteProgram program) {
        this.program = program;
    }

    /**
     * Indexes are 1-based as in SQLite; the wrapper adds no checks or conversions of its own.
     */
    @Override
    public void bindBlob(final int index, final byte[] value) {
        this.program.bindBlob(index, value);
    }

    @Override
    public void bindNull(final int index) {
        this.program.bindNull(index);
    }

    @Override
    public void close() {
        this.program.close();
    }

    @Override
    public void bindString(final int index, final String value) {
        this.program.bindString(index, value);
    }

    @Override
    public void bindDouble(final int index, final double value) {
        this.program.bindDouble(index, value);
    }

    @Override
    public void bindLong(final int index, final long value) {
        this.program.bindLong(index, value);
    }
}
