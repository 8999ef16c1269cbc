// Stand-in for the help-desk chat SDK's ChatClient (com.hyphenate.chat), which no registry serves.
// The real help-desk chat service cannot be had here: this stand-in keeps the registered users and the
// logged-in user in memory and answers register/login at once.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class ChatClient {
    /** Error code for a user name that is already registered. */
    private static final int USER_ALREADY_EXIST = 203;
    /** Error code for a wrong user name or password. */
    private static final int INVALID_USER_NAME_OR_PASSWORD = 202;

    private static final ChatClient instance = new ChatClient();

    private final Map<String, String> passwords = new HashMap<>();
    private String loggedInUser;

    public static ChatClient getInstance() {
        return instance;
    }

    public synchronized boolean isLoggedInBefore() {
        return loggedInUser != null;
    }

    public void register(String username, String password, Callback callback) {
        synchronized (this) {
            if (passwords.containsKey(username)) {
                callback.onError(USER_ALREADY_EXIST, "user already exist");
                return;
            }
            passwords.put(username, password);
        }
        callback.onSuccess();
    }

    public void login(String username, String password, Callback callback) {
        synchronized (this) {
            if (password == null || !password.equals(passwords.get(username))) {
                callback.onError(INVALID_USER_NAME_OR_PASSWORD, "invalid user name or password");
                return;
            }
            loggedInUser = username;
        }
        callback.onSuccess();
    }
}
