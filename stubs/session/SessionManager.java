// Replaces the HTTP library's session manager: clear() ends the server session, dropping the stored token.
package session;

import config.ConfigHelper;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        ConfigHelper.put("LOGO_PRO_TOKEN", null);
    }
}
