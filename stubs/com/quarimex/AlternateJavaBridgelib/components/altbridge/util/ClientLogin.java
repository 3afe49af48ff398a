// Plain stand-in for Google's sign-in service (part of the component library
// com.quarimex.AlternateJavaBridgelib, which no registry serves); sign-in is not rebuilt.
package com.quarimex.AlternateJavaBridgelib.components.altbridge.util;

import java.util.UUID;

public final class ClientLogin {
    private ClientLogin() {
    }

    /**
     * @return a new token for a non-empty user name and password, else null
     */
    public static String authorize(String username, String password) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return null;
        }
        return UUID.randomUUID().toString();
    }
}
