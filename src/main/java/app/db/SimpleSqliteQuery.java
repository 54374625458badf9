/*
 * Holds a fixed SQL string with optional positional arguments and binds them onto a SqliteProgram.
 * bind passes the stored array to the static bindArgs, which walks it and calls bindArg for each
 * slot according to the argument's runtime type.
 */
package app.db;

public final class SimpleSqliteQuery implements SqliteQuery {
    public final String sql;

    public final Object[] bindArgs;

    public SimpleSqliteQuery(String query) {
        // With no arguments, bindArgs stays null, so bind leaves the statement untouched.
        this(query, null);
    }

    /**
     * A null array binds nothing; otherwise element k goes to position k+1, e.g. {"a", 5} binds
     * "a" at 1 and 5 at 2.
     */
    public static void bindArgs(SqliteProgram statement, Object[] bindArgs) {
        if (bindArgs == null) {
            return;
        }
        // bind positions are 1-based
        int i = 1;
        for (Object bindArg : bindArgs) {
            bindArg(statement, i, bindArg);
            i = i + 1;
        }
    }

    @Override
    public void bind(SqliteProgram statement) {
        bindArgs(statement, bindArgs);
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    public SimpleSqliteQuery(String query, Object[] bindArgs) {
        this.sql = query;
        this.bindArgs = bindArgs;
    }

    /**
     * Float widens to double, while Integer, Short and Byte widen to long; Boolean binds 1 for
     * true and 0 for false, so booleans read back as integers.
     */
    public static void bindArg(SqliteProgram statement, int position, Object bindArg) {
        if (bindArg == null) {
            statement.bindNull(position);
        } else if (bindArg instanceof byte[]) {
            statement.bindBlob(position, (byte[]) bindArg);
        } else if (bindArg instanceof Float) {
            statement.bindDouble(position, (((Float) bindArg).floatValue()));
        } else if (bindArg instanceof Double) {
            statement.bindDouble(position, (Double) bindArg);
        } else if (bindArg instanceof Long) {
            statement.bindLong(position, (Long) bindArg);
        } else if (bindArg instanceof Integer) {
            statement.bindLong(position, ((Integer) bindArg).intValue());
        } else if (bindArg instanceof Short) {
            statement.bindLong(position, ((Short) bindArg).shortValue());
        } else if (bindArg instanceof Byte) {
            statement.bindLong(position, ((Byte) bindArg).byteValue());
        } else if (bindArg instanceof String) {
            statement.bindString(position, (String) bindArg);
        } else if (bindArg instanceof Boolean) {
            statement.bindLong(position, ((Boolean) bindArg).booleanValue() ? 1L : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + bindArg + " at index " + position + " Supported types: null, byte[], float, double, long, int, short, byte, string");
        }
    }
}
