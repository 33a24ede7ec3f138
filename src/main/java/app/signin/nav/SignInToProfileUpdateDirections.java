/*
 * Builds the navigation action from sign-in to profile update. getActionId returns a fixed action,
 * and each getArguments call copies the arguments map into a new Bundle. With no setters,
 * arguments is filled only by direct map access, and the key names must match the ones
 * getArguments reads. The getters return raw map values, so an unset string reads as null here but
 * as "" in the Bundle.
 */
package app.signin.nav;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.syrano.kiduthapp.R;

import java.util.HashMap;

/**
 * Navigation action from sign-in to profile update. arguments holds name, mobile, countryCode,
 * profilePic and isSignUp until getArguments() copies them into a Bundle.
 */
public class SignInToProfileUpdateDirections implements NavDirections {
    /**
     * Values must be String for name, mobile, countryCode and profilePic and Boolean for isSignUp;
     * any other type throws ClassCastException in getArguments or the getters.
     */
    public final HashMap arguments = new HashMap();

    /**
     * The marker is unused, so both constructors leave the map empty.
     */
    public SignInToProfileUpdateDirections(NavArgsMarker marker) {
    }

    public SignInToProfileUpdateDirections() {
    }

    @Override
    public int getActionId() {
        return R.id.action_navigation_signin_to_profileUpdateFragment;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("name")) {
            // A key that is present but mapped to null puts null into the Bundle, not the ""
            // default.
            String str = (String) this.arguments.get("name");
            bundle.putString("name", str);
        } else {
            bundle.putString("name", "");
        }
        if (this.arguments.containsKey("mobile")) {
            String str2 = (String) this.arguments.get("mobile");
            bundle.putString("mobile", str2);
        } else {
            bundle.putString("mobile", "");
        }
        if (this.arguments.containsKey("countryCode")) {
            String str3 = (String) this.arguments.get("countryCode");
            bundle.putString("countryCode", str3);
        } else {
            bundle.putString("countryCode", "");
        }
        if (this.arguments.containsKey("profilePic")) {
            String str4 = (String) this.arguments.get("profilePic");
            bundle.putString("profilePic", str4);
        } else {
            bundle.putString("profilePic", "");
        }
        if (this.arguments.containsKey("isSignUp")) {
            // A key that is present but mapped to null throws NullPointerException when it is
            // unboxed.
            bundle.putBoolean("isSignUp", ((Boolean) this.arguments.get("isSignUp")).booleanValue());
        } else {
            bundle.putBoolean("isSignUp", false);
        }
        return bundle;
    }

    public String getCountryCode() {
        return (String) this.arguments.get("countryCode");
    }

    /**
     * Unlike getArguments(), this getter has no default. With isSignUp unset, unboxing null throws
     * NullPointerException.
     */
    public boolean getIsSignUp() {
        return ((Boolean) this.arguments.get("isSignUp")).booleanValue();
    }

    public String getMobile() {
        return (String) this.arguments.get("mobile");
    }

    public String getName() {
        return (String) this.arguments.get("name");
    }

    public String getProfilePic() {
        return (String) this.arguments.get("profilePic");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SignInToProfileUpdateDirections.class != obj.getClass()) {
            return false;
        }
        SignInToProfileUpdateDirections signInToProfileUpdateDirections = (SignInToProfileUpdateDirections) obj;
        // Key presence is compared on its own, so an absent name and a name mapped to null make
        // the objects unequal even though getName returns null for both.
        if (this.arguments.containsKey("name") != signInToProfileUpdateDirections.arguments.containsKey("name")) {
            return false;
        }
        if (getName() == null ? signInToProfileUpdateDirections.getName() != null : !getName().equals(signInToProfileUpdateDirections.getName())) {
            return false;
        }
        if (this.arguments.containsKey("mobile") != signInToProfileUpdateDirections.arguments.containsKey("mobile")) {
            return false;
        }
        if (getMobile() == null ? signInToProfileUpdateDirections.getMobile() != null : !getMobile().equals(signInToProfileUpdateDirections.getMobile())) {
            return false;
        }
        if (this.arguments.containsKey("countryCode") != signInToProfileUpdateDirections.arguments.containsKey("countryCode")) {
            return false;
        }
        if (getCountryCode() == null ? signInToProfileUpdateDirections.getCountryCode() != null : !getCountryCode().equals(signInToProfileUpdateDirections.getCountryCode())) {
            return false;
        }
        if (this.arguments.containsKey("profilePic") != signInToProfileUpdateDirections.arguments.containsKey("profilePic")) {
            return false;
        }
        if (getProfilePic() == null ? signInToProfileUpdateDirections.getProfilePic() != null : !getProfilePic().equals(signInToProfileUpdateDirections.getProfilePic())) {
            return false;
        }
        if (this.arguments.containsKey("isSignUp") != signInToProfileUpdateDirections.arguments.containsKey("isSignUp")) {
            return false;
        }
        // When isSignUp is unset on either side this call throws, and so do hashCode and toString.
        return getIsSignUp() == signInToProfileUpdateDirections.getIsSignUp();
    }

    public int hashCode() {
        // Folds the field hashes with multiplier 31, starting from name's hash plus 31, and adds
        // the action id last. With every string null and isSignUp false: 31, ×31 = 961, ×31 =
        // 29791, ×31 = 923521, ×31 = 28629151, ×31 = 887503681, plus the action id. Key presence
        // is not hashed, so an absent key and a null value hash alike while equals treats them as
        // different.
        return (((((((((((getName() != null ? getName().hashCode() : 0) + 31) * 31) + (getMobile() != null ? getMobile().hashCode() : 0)) * 31) + (getCountryCode() != null ? getCountryCode().hashCode() : 0)) * 31) + (getProfilePic() != null ? getProfilePic().hashCode() : 0)) * 31) + (getIsSignUp() ? 1 : 0)) * 31) + getActionId();
    }

    public String toString() {
        // Unset strings print as "null", not the "" that getArguments would store.
        StringBuilder v = new StringBuilder("ActionNavigationSigninToProfileUpdateFragment(actionId=")
                .append(R.id.action_navigation_signin_to_profileUpdateFragment).append("){name=");
        v.append(getName());
        v.append(", mobile=");
        v.append(getMobile());
        v.append(", countryCode=");
        v.append(getCountryCode());
        v.append(", profilePic=");
        v.append(getProfilePic());
        v.append(", isSignUp=");
        v.append(getIsSignUp());
        v.append("}");
        return v.toString();
    }
}
