package app.db;

public interface SqliteStatement extends SqliteProgram {

    /** Execute the statement and return the number of affected rows if any. */
    int executeUpdateDelete();

    /**
     * Returns a long, unlike executeUpdateDelete, which returns an int.
     */
    long executeInsert();
}
