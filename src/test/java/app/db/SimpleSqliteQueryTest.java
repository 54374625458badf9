/*
 * Inserts one row of eleven values of different Java types through execSQLWithArgs and reads it
 * back through a SimpleSqliteQuery. Each column's storage type and text are checked. It then
 * checks that a Character argument is refused on both the insert and the query path, and that the
 * refused insert adds no row.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.sqlite.AndroidSqliteDatabase;
import co.talnedex.AppTest;

/** SimpleSqliteQuery binds each supported type by position through app.sqlite over a real database, and refuses others. */
public class SimpleSqliteQueryTest extends AppTest {
    @Test
    public void bindsEachTypeThroughAndroidSqlite() {
        // Opens a real database file named t.db in the app's database directory.
        AndroidSqliteDatabase db = AndroidSqliteDatabase.open(RuntimeEnvironment.getApplication().getDatabasePath("t.db").getPath());
        // The columns have no declared types, so SQLite keeps each value in its own storage class
        // instead of converting it.
        db.execSQL("CREATE TABLE t (a, b, c, d, e, f, g, h, i, j, k)");
        db.execSQLWithArgs("INSERT INTO t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {null, new byte[] {1, 2}, 1.5f, 2.25d, 7L, 8, (short) 9, (byte) 10, "x", true, false});
        // The bound "x" and 8 match columns i and f, so exactly one row comes back.
        try (Cursor c = db.query(new SimpleSqliteQuery("SELECT * FROM t WHERE i = ? AND f = ?", new Object[] {"x", 8}))) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < 11; i++) {
                // Column 1 holds a blob, so it is printed through Arrays.toString. For example,
                // column 2 appends its type 2 and then 1.5, giving "21.5".
                row.append(c.getType(i)).append(i == 1 ? Arrays.toString(c.getBlob(i)) : c.getString(i)).append(' ');
            }
            // each column as its storage type (0 null, 1 integer, 2 float, 3 text, 4 blob) and value
            assertEquals("0null 4[1, 2] 21.5 22.25 17 18 19 110 3x 11 10 ", row.toString());
        }
        assertThrows(IllegalArgumentException.class, () -> db.execSQLWithArgs("INSERT INTO t (a) VALUES (?)", new Object[] {'c'}));
        assertThrows(IllegalArgumentException.class, () -> db.query(new SimpleSqliteQuery("SELECT ?", new Object[] {'c'})));
        // A count of 1 shows that the refused insert wrote nothing.
        try (Cursor c = db.rawQuery("SELECT count(*) FROM t")) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
        db.close();
    }
}
