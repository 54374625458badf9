package co.talnedex.sdk;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import co.talnedex.sdk.type.SdkSectionList;

/**
 * The user's account on the server: register, log in (the token and account name are kept in
 * conf), password change, user info, delete, log out. Forms are checked before anything is sent;
 * the server's refusals are shown as they come.
 */
final class Account {
    static final String[] USER_KEYS = {"USER_TOKEN", "USER_ACCOUNT", "USER_EMAIL", "USER_CREATED", "USER_CONTRIBUTOR", "USER_FLEET_SYNCED"};

    private Account() {
    }

    static String token() {
        return Core.conf("USER_TOKEN");
    }

    static boolean IsLogin() {
        return !token().isEmpty();
    }

    static String GetUserAccount() {
        return Core.conf("USER_ACCOUNT");
    }

    /** Only the server's user info sets it. */
    static boolean IsContributor() {
        return IsLogin() && Core.conf("USER_CONTRIBUTOR").equals("1");
    }

    static void logoutLocally() {
        for (String key : USER_KEYS) {
            Core.setConf(key, "");
        }
    }

    static void Logout() {
        logoutLocally();
    }

    /** True (and the user is told) when a field is empty or the two passwords differ. */
    static boolean refused(String pwd, String pwd2, String... fields) {
        for (String field : fields) {
            if (field == null || field.trim().isEmpty()) {
                Core.frame.Alert(Core.text("ERROR"), Core.text("ACC_EMPTY"));
                return true;
            }
        }
        if (!pwd.equals(pwd2)) {
            Core.frame.Alert(Core.text("ERROR"), Core.text("ACC_PWD_DIFFER"));
            return true;
        }
        return false;
    }

    /** Sends the request, with the HUD unless hud is false; the reply gets only answers that are ok. */
    static void send(String path, String body, boolean post, boolean hud, Core.Reply reply) {
        if (hud) {
            Core.frame.HudShow(Core.text("ACC_WAIT"));
        }
        Core.Reply checked = answer -> {
            if (answer == null) {
                Core.frame.Alert(Core.text("ERROR"), Core.text("ACC_NETWORK"));
            } else if (!tokenRefused(answer)) {
                Core.frame.HudHide();
                if (answer.optBoolean("ok")) {
                    reply.done(answer);
                } else {
                    Core.frame.Alert(Core.text("ERROR"), answer.optString("reason"));
                }
            }
        };
        if (post) {
            Core.post(path, body, checked);
        } else {
            Core.get(path, body, checked);
        }
    }

    static void Login(String account, String pwd) {
        if (!refused("", "", account, pwd)) {
            login(account.trim(), pwd, "kUserLoginOKNotification");
        }
    }

    static void login(String account, String pwd, String message) {
        send("/login", "account=" + Core.enc(account) + "&password=" + Core.enc(pwd), true, true, answer -> {
            logoutLocally();
            Core.setConf("USER_TOKEN", answer.optString("token"));
            Core.setConf("USER_ACCOUNT", answer.optString("account"));
            Core.frame.NotifyMessage(message, "");
        });
    }

    /** Registers, then logs the new user in. */
    static void RegisterUser(String username, String email, String pwd, String pwd2) {
        if (refused(pwd, pwd2, username, email, pwd, pwd2)) {
            return;
        }
        send("/register", "username=" + Core.enc(username.trim()) + "&email=" + Core.enc(email.trim()) + "&password=" + Core.enc(pwd), true, true,
                answer -> login(username.trim(), pwd, "kUserRegisterOKNotification"));
    }

    static void ModifyPassword(String oldPwd, String newPwd, String cfmPwd) {
        if (!refused(newPwd, cfmPwd, oldPwd, newPwd, cfmPwd)) {
            send("/password", "token=" + Core.enc(token()) + "&old=" + Core.enc(oldPwd) + "&new=" + Core.enc(newPwd), true, true,
                    answer -> Core.frame.NotifyMessage("kUserModifyPwdOKNotification", ""));
        }
    }

    static void RequestUserInfo() {
        send("/user", "token=" + Core.enc(token()), false, true, answer -> {
            Core.setConf("USER_ACCOUNT", answer.optString("account"));
            Core.setConf("USER_EMAIL", answer.optString("email"));
            Core.setConf("USER_CREATED", String.valueOf(answer.optLong("created")));
            Core.setConf("USER_CONTRIBUTOR", String.valueOf(answer.optInt("contributor")));
            Core.frame.NotifyMessage("kUserInfoOKNotification", "");
        });
    }

    /** Removes the account on the server, then logs out here. No HUD: the caller's screen is closing. */
    static void DeleteAccount() {
        send("/delete", "token=" + Core.enc(token()), true, false, answer -> logoutLocally());
    }

    /** Section 0 the details; tags are menu * 1000 + row: 1000 change password, 2000 log out, 2001 delete. */
    static SdkSectionList GetUserInfo() {
        long created = Core.conf("USER_CREATED").isEmpty() ? 0 : Long.parseLong(Core.conf("USER_CREATED"));
        String since = created == 0 ? "N/A" : new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(created * 1000));
        return Settings.list(Core.text("ACCOUNT_MY"),
                Settings.section("", Arrays.asList(
                        Settings.item(0, Core.text("ACC_ACCOUNT"), GetUserAccount(), 0, false),
                        Settings.item(0, Core.text("EMAIL"), Core.conf("USER_EMAIL"), 1, false),
                        Settings.item(0, Core.text("ACC_CREATED"), since, 2, false),
                        Settings.item(0, Core.text("CONTRIBUTE"), Core.text(IsContributor() ? "COMMON_YES" : "COMMON_NO"), 3, false))),
                Settings.section("", Arrays.asList(Settings.item(1, Core.text("COMMON_MODIFY_PWD"), "", 1000, false))),
                Settings.section("", Arrays.asList(
                        Settings.item(4, Core.text("COMMON_LOGOUT"), "", 2000, false),
                        Settings.item(4, Core.text("COMMON_ACCOUNT_DEL"), "", 2001, false))));
    }

    /** {title, text} for token code 0 need a login, 1 expired, 2 signed in elsewhere, else a notice. */
    static String[] GetTokenDesc(int code) {
        int known = code >= 0 && code <= 2 ? code : 4;
        return new String[]{Core.text("TOKEN_TITLE_" + known), Core.text("TOKEN_TEXT_" + known)};
    }

    /**
     * True when the answer carries a token error code: the token is then dropped (the server no
     * longer takes it), the HUD hidden, and the user offered a new login.
     */
    static boolean tokenRefused(JSONObject answer) {
        if (answer == null || !answer.has("code")) {
            return false;
        }
        int code = answer.optInt("code");
        if (code >= 0 && code <= 2) {
            logoutLocally();
        }
        Core.frame.HudHide();
        Core.frame.AlertLogin(code);
        return true;
    }
}
