package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import org.junit.Test;

import java.util.Arrays;

import co.talnedex.AppTest;
import parcel.ParcelReader;

/** An account parcel read through ParcelReader: fields in any order, unknown ones skipped, truncation refused. */
public class GoogleSignInAccountCreatorTest extends AppTest {
    /** Writes a field header with a separate size int; returns where the field's data starts. */
    private static int begin(Parcel p, int id) {
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    /** Fills in the size of the field that began at start. */
    private static void end(Parcel p, int start) {
        int at = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(at - start);
        p.setDataPosition(at);
    }

    private static void string(Parcel p, int id, String value) {
        int start = begin(p, id);
        p.writeString(value);
        end(p, start);
    }

    /** The fields shuffled, with an unknown field 99 and an empty (null) field 9. */
    private static Parcel account(int objectSizeChange) {
        Parcel p = Parcel.obtain();
        int object = begin(p, ParcelReader.OBJECT_HEADER);
        string(p, 12, "Doe");
        string(p, 4, "jane@example.com");
        int start = begin(p, 10);
        p.writeTypedList(Arrays.asList(new Scope("email"), new Scope("profile")));
        end(p, start);
        p.writeInt(8 << 16 | 8);
        p.writeLong(1767261600L);
        string(p, 3, "token");
        string(p, 99, "unknown");
        start = begin(p, 6);
        Uri.writeToParcel(p, Uri.parse("https://example.com/jane.png"));
        end(p, start);
        p.writeInt(9);
        string(p, 2, "1234");
        string(p, 11, "Jane");
        string(p, 5, "Jane Doe");
        string(p, 7, "code");
        p.setDataPosition(object - 4);
        p.writeInt(p.dataSize() - object + objectSizeChange);
        p.setDataPosition(0);
        return p;
    }

    @Test
    public void readsAnAccountWrittenInAnyOrder() {
        GoogleSignInAccount a = (GoogleSignInAccount) new GoogleSignInAccountCreator().createFromParcel(account(0));
        assertEquals(Arrays.asList("1234", "token", "jane@example.com", "Jane Doe", "https://example.com/jane.png", "code",
                1767261600L, "email", "profile", "Jane", "Doe"), Arrays.asList(a.id, a.idToken, a.email, a.displayName,
                a.photoUrl.toString(), a.serverAuthCode, a.expirationTimeSecs, a.grantedScopes.get(0).scopeUri,
                a.grantedScopes.get(1).scopeUri, a.givenName, a.familyName));
        assertNull(a.obfuscatedIdentifier);
    }

    /** A parcel cut short, and an object whose size ends inside its last field. */
    @Test
    public void refusesATruncatedParcel() {
        Parcel cut = account(0);
        cut.setDataSize(cut.dataSize() - 8);
        assertThrows(ParcelReader.ParseException.class, () -> new GoogleSignInAccountCreator().createFromParcel(cut));
        assertThrows(ParcelReader.ParseException.class, () -> new GoogleSignInAccountCreator().createFromParcel(account(-4)));
    }
}
