// Stand-in for Google Sign-In's GoogleSignInOptions: the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignInOptions {
    /** The options of a Play Games sign-in. */
    public static final GoogleSignInOptions g = new GoogleSignInOptions(new LinkedHashSet<String>());

    private final Set<String> scopes;

    private GoogleSignInOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    /** Builds options from others, with more scopes. */
    public static final class a_2 {
        private final Set<String> scopes;

        public a_2(GoogleSignInOptions options) {
            scopes = new LinkedHashSet<String>(options.scopes);
        }

        /** Asks for one more scope. */
        public a_2 a(String scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleSignInOptions b() {
            return new GoogleSignInOptions(scopes);
        }
    }
}
