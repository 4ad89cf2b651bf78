// Stand-in for Firebase (the served versions need AndroidX and Google's servers): an instance id result holding its token.
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() { return token; }
}
