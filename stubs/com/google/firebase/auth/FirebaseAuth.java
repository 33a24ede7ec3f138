// Stand-in for Firebase phone auth (not served here, a sign-in service): only what the app calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Succeeds only for the code that was sent under the credential's verification id, or an instant verification's credential. */
    public Task<Object> signInWithCredential(PhoneAuthCredential credential) {
        // Unlike Firebase, whose task completes later with an AuthResult, this returns an already
        // completed task holding the credential itself.
        String sent = PhoneAuthProvider.SENT_CODES.get(credential.verificationId);
        boolean instant = credential.getSmsCode() == null && PhoneAuthProvider.INSTANT_IDS.contains(credential.verificationId);
        if (instant || (sent != null && sent.equals(credential.getSmsCode()))) {
            return Tasks.forResult(credential);
        }
        return Tasks.forException(new FirebaseException("The verification code is invalid."));
    }
}
