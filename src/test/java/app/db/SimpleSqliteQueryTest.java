package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * SimpleSqliteQuery binds its arguments in order, each by its type.
 */
public class SimpleSqliteQueryTest {

    /** Records each bind call as "type index value". */
    static class Recorder implements SqliteProgram {
        final List<String> calls = new ArrayList<>();

        public void bindBlob(int index, byte[] value) { calls.add("blob " + index + " " + Arrays.toString(value)); }
        public void bindNull(int index) { calls.add("null " + index); }
        public void bindString(int index, String value) { calls.add("string " + index + " " + value); }
        public void bindDouble(int index, double value) { calls.add("double " + index + " " + value); }
        public void bindLong(int index, long value) { calls.add("long " + index + " " + value); }
        public void close() { }
    }

    @Test
    public void bindsEachTypeInOrder() {
        Recorder program = new Recorder();
        Object[] args = {null, new byte[] {1, 2}, 1.5f, 2.25d, 7L, 8, (short) 9, (byte) 10, "x", true, false};
        new SimpleSqliteQuery("SELECT ?", args).bind(program);
        assertEquals(Arrays.asList("null 1", "blob 2 [1, 2]", "double 3 1.5", "double 4 2.25", "long 5 7",
                "long 6 8", "long 7 9", "long 8 10", "string 9 x", "long 10 1", "long 11 0"), program.calls);
    }

    @Test
    public void refusesUnsupportedType() {
        SimpleSqliteQuery query = new SimpleSqliteQuery("SELECT ?", new Object[] {'c'});
        assertThrows(IllegalArgumentException.class, () -> query.bind(new Recorder()));
    }
}
