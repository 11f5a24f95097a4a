/* Stand-in for the Facebook SDK's Profile: the signed-in user's name, set by a successful login, cleared by logOut. */
package com.facebook;

public class Profile {
    private static Profile sCurrent;
    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrent = profile;
    }

    public String getName() {
        return name;
    }
}
