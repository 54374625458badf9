package app.db;

/**
 * SQL text with the values that go to its placeholders. bind puts them on a compiled program.
 */
public interface SqliteQuery {
    String getSql();

    void bind(SqliteProgram program);
}
