/*
 * Robolectric tests of the account screens (register, login, account info, password change,
 * deletion and token expiry) run against the HTTP server that AppTest starts. The static helpers
 * act as a user would: type() fills edit rows, click() taps a list row, ok() confirms the latest
 * dialog and alert() reads its message. http() and newUser() set up server and SDK state directly.
 * Each test that needs a logged-in user calls newUser(), and FleetTest reuses these helpers
 * through a static import.
 */
package co.talnedex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import app.activity.ListActivity;
import co.findship.TalneDex.R;
import co.talnedex.AppTest;
import co.talnedex.sdk.SDKInterface;

public class AccountTest extends AppTest {
    /** Types the values into the edit rows from row 1 on, as a user does. */
    static void type(ListActivity a, String... values) {
        ListView list = a.findViewById(R.id.itemListView);
        // Row 0 is skipped, so values[0] lands in row 1. The rows must be on screen, since
        // getChildAt only reaches views the list has laid out.
        for (int i = 0; i < values.length; i++) {
            ((EditText) list.getChildAt(i + 1).findViewById(R.id.edit)).setText(values[i]);
        }
    }

    static void click(ListActivity a, int row) {
        // Idling first lets pending layout and posted work run, so the row's view exists before
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.itemListView);
        // getChildAt indexes visible children, hence the first visible position is subtracted; the
        // adapter position and id passed are both the row number.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The OK button of the latest dialog (the code puts OK on the negative button). */
    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String alert() {
        AlertDialog d = dialog();
        // Returns "" rather than throwing when no dialog has been shown, so idleUntil conditions
        // that compare its text can be polled before the dialog appears.
        return d == null ? "" : shadowOf(d).getMessage().toString();
    }

    /** A request to the server stand-in, as the tests' own calls make it; the answer's text. */
    static String http(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        // Writing a body with output enabled makes HttpURLConnection send a POST. The body is form
        // text built by the caller, with no encoding done here.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // getInputStream throws IOException on an HTTP error status, so such an answer ends the
        // test rather than being read as text.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    static SDKInterface sdk() {
        return SDKInterface.GetInstance();
    }

    /** Registers a new user (password "pw"), who is then logged in; the user name. */
    static String newUser() {
        // nanoTime makes each name unique within a run, so repeated registrations don't hit the
        // "User name already taken" answer.
        String name = "u" + System.nanoTime();
        sdk().RegisterUser(name, name + "@x.org", "pw", "pw");
        // RegisterUser returns before the server answers; waiting on IsLogin keeps later SDK calls
        // from running before the login exists.
        idleUntil(() -> sdk().IsLogin());
        return name;
    }

    @Test
    public void registerChecksTheFormThenSends() {
        String name = "r" + System.nanoTime();
        RegisterActivity a = open(RegisterActivity.class);
        // Rows are filled in order: mail, name, password, repeat. The empty name makes the submit
        // in row 6 reject the form with an alert.
        type(a, name + "@x.org", "", "pw", "pw");
        click(a, 6);
        assertEquals("Please fill in every field.", alert());
        type(a, name + "@x.org", name, "pw", "px");
        click(a, 6);
        assertEquals("The two passwords differ.", alert());
        // Neither failed check reached the server, so no progress HUD was created.
        assertNull(a.progressHud);
        type(a, name + "@x.org", name, "pw", "pw");
        click(a, 6);
        // Valid input shows the HUD at once; it is null again after the activity finishes.
        assertEquals("Please wait…", a.progressHud.getLabel());
        idleUntil(a::isFinishing);
        assertEquals(name, sdk().GetUserAccount());
        assertNull(a.progressHud);

        // A second registration with the same name but another mail must be refused by the server
        // and keep the screen open.
        RegisterActivity b = open(RegisterActivity.class);
        type(b, "other@x.org", name, "pw", "pw");
        click(b, 6);
        idleUntil(() -> alert().equals("User name already taken"));
        assertFalse(b.isFinishing());
    }

    @Test
    public void logsInWithTheRightPassword() {
        String name = newUser();
        sdk().Logout();
        LoginActivity a = open(LoginActivity.class);
        assertTrue(a.adapter.getContentHeight() > 0);
        click(a, 5);
        // Row 5 starts a mail intent addressed to sendTo from the SDK's URL configuration.
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals("mailto:" + sdk().GetURLConf().sendTo, mail.getDataString());
        type(a, name, "bad");
        click(a, 4);
        idleUntil(() -> alert().equals("Wrong account or password"));
        assertFalse(sdk().IsLogin());
        type(a, name, "pw");
        click(a, 4);
        idleUntil(a::isFinishing);
        assertEquals(name, sdk().GetUserAccount());
        // With the user logged in, a user-info request from the map must run without showing the
        // map's progress HUD.
        MapActivity map = open(MapActivity.class);
        sdk().RequestUserInfo();
        assertNull(map.progressHud);
    }

    @Test
    public void accountListsInfoOnEachResumeAndLogsOut() throws IOException {
        String name = newUser();
        ActivityController<AccountActivity> c = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity a = c.get();
        // The mail in row 2 is filled only when the info answer arrives, so it signals that the
        // rows are loaded.
        idleUntil(() -> a.getItem(2).getValue().equals(name + "@x.org"));
        assertEquals(name, a.getItem(1).getValue());
        assertEquals("No", a.getItem(4).getValue());
        // Marks the user as contributor on the server. Row 4 turns to "Yes" only after pause and
        // resume, because each resume requests the info again.
        http("/admin/contributor", "account=" + name + "&value=1");
        c.pause().resume();
        idleUntil(() -> a.getItem(4).getValue().equals("Yes"));

        click(a, 6);
        assertEquals(ModifyPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Row 8 logs out after its confirmation; row 6 above only starts the password screen.
        click(a, 8);
        ok();
        assertTrue(a.isFinishing());
        assertFalse(sdk().IsLogin());
    }

    @Test
    public void deletesTheAccount() throws IOException {
        String name = newUser();
        AccountActivity a = open(AccountActivity.class);
        idleUntil(() -> a.getItem(2).getValue().equals(name + "@x.org"));
        click(a, 9);
        ok();
        assertTrue(a.isFinishing());
        idleUntil(() -> !sdk().IsLogin());
        // After deletion the server refuses the old credentials, checked through the text of its
        // login answer.
        assertTrue(http("/login", "account=" + name + "&password=pw").contains("Wrong account or password"));
    }

    @Test
    public void changesThePasswordWhenTheOldOneIsRight() throws IOException {
        String name = newUser();
        ModifyPwdActivity a = open(ModifyPwdActivity.class);
        // Rows: old password, new, repeat; row 5 submits. A wrong old password is found by the
        // server, so the test waits, while differing new passwords are caught at once.
        type(a, "bad", "new", "new");
        click(a, 5);
        idleUntil(() -> alert().equals("Old password is wrong"));
        type(a, "pw", "new", "neu");
        click(a, 5);
        assertEquals("The two passwords differ.", alert());
        type(a, "pw", "new", "new");
        click(a, 5);
        idleUntil(a::isFinishing);
        assertTrue(http("/login", "account=" + name + "&password=new").contains("\"ok\":true"));
    }

    @Test
    public void anExpiredTokenLeadsToTheLogin() throws IOException {
        String name = newUser();
        // Expires the token on the server, so the next account request fails and ends the login.
        http("/admin/expire", "account=" + name);
        // Settings is created and paused first so that, when it resumes after the logout, it can
        // show the expiry dialog; two seconds of idle time let that dialog appear.
        ActivityController<SettingsActivity> s = Robolectric.buildActivity(SettingsActivity.class).setup().pause();
        AccountActivity a = open(AccountActivity.class);
        idleUntil(a::isFinishing);
        assertFalse(sdk().IsLogin());
        s.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Login expired", shadowOf(dialog()).getTitle().toString());
        ok();
        assertEquals(LoginActivity.class.getName(), shadowOf(s.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
