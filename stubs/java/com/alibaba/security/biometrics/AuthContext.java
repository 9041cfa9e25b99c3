// Stand-in for the liveness SDK's AuthContext: only its version is asked for.
package com.alibaba.security.biometrics;

public final class AuthContext {
    private AuthContext() {
    }

    public static String getVersion() {
        return "stand-in";
    }
}
