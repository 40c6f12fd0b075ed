// Stand-in for Firebase Instance ID, which cannot be had here: it lets the app's code run.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
