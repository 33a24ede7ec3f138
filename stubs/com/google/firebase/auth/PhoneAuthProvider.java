// Stand-in for Firebase phone auth (not served here, a sign-in service): only what the app calls.
// It sends no SMS: a random code is made per request and handed back as a device that reads
// the SMS itself would. A number in INSTANTLY_VERIFIED is verified at once, with no code.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneAuthProvider {
    static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Numbers that the device verifies by itself, with no SMS and no code (instant verification); a test adds them. */
    public static final Set<String> INSTANTLY_VERIFIED = ConcurrentHashMap.newKeySet();
    static final Set<String> INSTANT_IDS = ConcurrentHashMap.newKeySet();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        Handler main = new Handler(Looper.getMainLooper());
        String number = options.phoneNumber;
        // Format is judged only by a plus and 8 to 15 digits, failing with a plain
        // FirebaseException where Firebase gives FirebaseAuthInvalidCredentialsException.
        if (number == null || !number.matches("\\+\\d{8,15}")) {
            main.post(() -> callbacks.onVerificationFailed(
                    new FirebaseException("The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        if (INSTANTLY_VERIFIED.contains(number)) {
            INSTANT_IDS.add(verificationId);
            main.post(() -> callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, null)));
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        SENT_CODES.put(verificationId, code);
        main.post(() -> {
            callbacks.onCodeSent(verificationId, new ForceResendingToken());
            callbacks.onVerificationCompleted(new PhoneAuthCredential(verificationId, code));
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
