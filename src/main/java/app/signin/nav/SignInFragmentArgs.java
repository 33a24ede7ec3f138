/*
 * Holds the sign-in fragment's navigation arguments, read from a Bundle by fromBundle. The only
 * argument, enableSkipButton, defaults to false when the bundle lacks it, so fromBundle always
 * fills the map. An instance made with new and left empty throws NullPointerException from
 * getEnableSkipButton, equals, hashCode and toString.
 */
package app.signin.nav;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SignInFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public static SignInFragmentArgs fromBundle(Bundle bundle) {
        SignInFragmentArgs signInFragmentArgs = new SignInFragmentArgs();
        // The class loader is set before any value is read, so the bundle's contents unmarshal
        // with this class's loader.
        bundle.setClassLoader(SignInFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("enableSkipButton")) {
            boolean z = bundle.getBoolean("enableSkipButton");
            signInFragmentArgs.arguments.put("enableSkipButton", Boolean.valueOf(z));
        } else {
            signInFragmentArgs.arguments.put("enableSkipButton", Boolean.FALSE);
        }
        return signInFragmentArgs;
    }

    public boolean getEnableSkipButton() {
        return ((Boolean) this.arguments.get("enableSkipButton")).booleanValue();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SignInFragmentArgs.class != obj.getClass()) {
            return false;
        }
        SignInFragmentArgs signInFragmentArgs = (SignInFragmentArgs) obj;
        if (this.arguments.containsKey("enableSkipButton") != signInFragmentArgs.arguments.containsKey("enableSkipButton")) {
            return false;
        }
        return getEnableSkipButton() == signInFragmentArgs.getEnableSkipButton();
    }

    public int hashCode() {
        // Yields 32 for true and 31 for false, matching equals, which compares only this flag.
        return 31 + (getEnableSkipButton() ? 1 : 0);
    }

    public String toString() {
        StringBuilder u = new StringBuilder("SignInFragmentArgs{enableSkipButton=");
        u.append(getEnableSkipButton());
        u.append("}");
        return u.toString();
    }
}
