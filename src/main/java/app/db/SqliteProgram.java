/*
 * Each method sets the value at a parameter index, and SimpleSqliteQuery.bindArgs numbers those
 * indexes from 1.
 */
package app.db;

import java.io.Closeable;

public interface SqliteProgram extends Closeable {

    void bindBlob(int index, byte[] value);

    void bindNull(int index);

    void bindString(int index, String value);

    void bindDouble(int index, double value);

    /** Bind a `Long` parameter. */
    void bindLong(int index, long value);
}
