/*
 * Runs a two-step phone sign-up screen: the user enters a number, Firebase phone auth sends an SMS
 * code, and the user types the six-digit code to sign in. The codeSent flag switches between the
 * number step and the code step, and the two text watchers, the button handler and the options
 * menu all read it. verifyCode starts the request through sendVerificationCode, and
 * PhoneAuthCallbacks stores the verificationId that the next press turns into a credential. The
 * companion functions take the activity as a parameter and act on its views.
 */
package com.syrano.ui.signup

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.hbb20.CountryCodePicker
import com.syrano.kiduthapp.R
import com.syrano.ui.channel.ChannelActivity

import app.core.util.helpers.AppUtils
import app.signin.nav.KeyboardVisibilityListener
import app.signin.nav.OtpCountDownTimer
import app.signin.nav.PhoneAuthCompleteListener
import app.signin.nav.SignUpViewModel
import app.signin.nav.SignupTransitionListener

import kotlinx.android.synthetic.main.fragment_sign_in.*

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

import timber.log.Timber

import java.util.concurrent.TimeUnit

class SignupActivity : AppCompatActivity() {
    lateinit var signUpViewModel : SignUpViewModel
    private lateinit var firebaseAuth: FirebaseAuth
    /**
     * False on the number step and true once a code has been requested; it decides which watcher
     * may enable the button and whether the skip item shows.
     */
    private var codeSent = false
    private lateinit var countDownTimer: CountDownTimer

    @JvmField var isFirstTime = false

    // Shared Preferences
    lateinit var pref: SharedPreferences

    /**
     * Guards onStart so the keyboard listener is registered once per activity instance, not on
     * every return to the foreground.
     */
    @JvmField var started = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_sign_in)

        window.sharedElementEnterTransition.addListener(SignupTransitionListener(this))

        signUpViewModel = ViewModelProvider(this).get(SignUpViewModel::class.java)
        firebaseAuth =  FirebaseAuth.getInstance()
        pref = getSharedPreferences("AppPreference", MODE_PRIVATE)
        isFirstTime = intent.getBooleanExtra("isFirstTime",false)
        toolbar.title = "Sign Up"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Runs before the watchers are attached so the screen starts on the number step with the
        // button disabled.
        showNumberEntry()

        //Setup a 1 minute Timer...
        countDownTimer = OtpCountDownTimer(this, 1 * 60 * 1000, 1 * 1000)

        // On the number step the button is enabled only when the number without spaces has exactly
        // the maximum length, e.g. 10 digits for country code "91"; on the code step this watcher
        // always enables it.
        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                Timber.d("OnTextChangedListener:$s")
                btnSignIn.isEnabled = if (!codeSent) {
                    s?.toString()?.replace(" ", "")?.length == getMaxPhoneLength()
                } else {
                    true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })


        // On the code step the button is enabled only at exactly 6 characters after spaces are
        // removed; both watchers write the same button, so the field edited last decides.
        otpView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btnSignIn.isEnabled = if (codeSent) {
                    s?.toString()?.replace(" ","")?.length==6
                } else {
                    true
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        btnSignIn.setOnClickListener {
            verifyCode()
        }
        // Goes back to the number step and refills the saved number; clearing verificationId makes
        // Verify show the "sending" toast until a new onCodeSent arrives.
        txtEditNumber.setOnClickListener {
            returnToNumberEntry(this)
            edtPhone.setText(phoneNumber)
            verificationId = ""
        }
        countryCodeSelector.setOnCountryChangeListener(object : CountryCodePicker.OnCountryChangeListener {
            override fun onCountrySelected() {
                onCountryChanged(this@SignupActivity)
            }
        })
        // Sets the first length cap from the country selected when the screen opens; later changes
        // come through onCountryChanged.
        applyPhoneLengthFilter()
    }



    override fun onStart() {
        super.onStart()
        // Listen for keyboard visibility changes.
        if (!started) {
            registerKeyboardListener(this)
            started = true
        }
    }


    /**
     * Drops any existing LengthFilter and keeps every other filter before adding the new cap, so
     * an older, shorter limit from a previous country cannot still apply.
     */
    private fun applyPhoneLengthFilter() {
        val filters = edtPhone.filters.map {
            if (it is InputFilter.LengthFilter) {
                null
            } else {
                it
            }
        }.filterNotNull().toMutableList()
        filters.add(InputFilter.LengthFilter(getMaxPhoneLength()))
        edtPhone.filters = filters.toTypedArray()
    }



    /**
     * Leaves room for a 12-digit total, e.g. "1" gives 11, "91" gives 10, "971" gives 9; the
     * watcher uses the same value, so the cap equals the length that enables the button.
     */
    private fun getMaxPhoneLength(): Int {
        return 12 - countryCodeSelector.selectedCountryCode.length
    }



    private fun showNumberEntry() {
        grpNumber.visibility = View.VISIBLE
        grpCode.visibility = View.GONE
        btnSignIn.text = "Get Verification Code"
        codeSent = false
        // Rebuilds the menu so the skip item is shown again now that codeSent is false.
        invalidateOptionsMenu()
        btnSignIn.isEnabled = false
    }

    private fun verifyCode() {
        AppUtils.hideKeyboard(this@SignupActivity)
        // The first press sends the number with its dialing prefix; a later press checks the typed
        // code.
        if (!codeSent) {
            signUpViewModel.setCountryCode(countryCodeSelector.selectedCountryNameCode)
            signUpViewModel.step.value = -1
            phoneNumber = edtPhone.text.toString()
            Timber.d("phoneNumber:${countryCodeSelector.selectedCountryCodeWithPlus}${this.phoneNumber}")
            sendVerificationCode(countryCodeSelector.selectedCountryCodeWithPlus + this.phoneNumber)
        } else {
            val code = otpView.text.toString()
            // verificationId stays empty until onCodeSent stores it, so pressing too early only
            // shows a toast.
            if (verificationId.isNotEmpty()) {
                // Hides both input groups behind the progress bar while sign-in runs;
                // showCodeEntry restores the code group.
                progressBar.visibility = View.VISIBLE
                grpCode.visibility = View.GONE
                grpNumber.visibility = View.GONE
                btnSignIn.isEnabled = false
                verifyCodeWithCredential(verificationId, code)
            } else {
                AppUtils.showToast(
                    applicationContext,
                    "Verification Code Sending..."
                )
                Timber.e("verifyCode:verficationCode is Empty")
            }
        }
    }

    /**
     * Phone auth Callbacks.
     */
    inner class PhoneAuthCallbacks : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        /**
         * Only shows a toast; codeSent stays true, so the screen remains on the code step until
         * the edit-number link is used.
         */
        override fun onVerificationFailed(e: FirebaseException) {
            AppUtils.showToast(
                applicationContext,
                e.localizedMessage ?: ""
            )
        }

        override fun onCodeSent(verificationId: String, forceResendingToken: PhoneAuthProvider.ForceResendingToken) {
            // The SMS verification code has been sent to the provided phone number, we
            // now need to ask the user to enter the code and then construct a credential
            // by combining the code with a verification ID.
            Timber.d("CodeSent:$verificationId")
            // Stores the id that verifyCodeWithCredential needs and starts the one-minute timer,
            // which matches the 60-second request timeout.
            this@SignupActivity.verificationId = verificationId
            countDownTimer.start()
        }

        override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
            // This callback will be invoked in two situations:
            // 1 - Instant verification. In some cases the phone number can be instantly
            //     verified without needing to send or enter a verification code.
            // 2 - Auto-retrieval. On some devices Google Play services can automatically
            //     detect the incoming verification SMS and perform verification without
            //     user action.
            phoneAuthCredential.smsCode?.let {
                // An auto-retrieved code is written into otpView, whose watcher then enables the
                // button, and the user still presses Verify; with no code the credential is used
                // to sign in directly.
                this@SignupActivity.otpView.setText(it)
            } ?: firebaseAuth.signInWithCredential(phoneAuthCredential) // instant verification: no code to enter
                .addOnCompleteListener(PhoneAuthCompleteListener(this@SignupActivity))
        }
    }

    var verificationId: String = ""
    @JvmField var phoneNumber: String = ""

    /**
     * Built once per activity and reused for every request.
     */
    private val callbacks = PhoneAuthCallbacks()

    private fun sendVerificationCode(phoneNumber: String) {
        val options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
            .setPhoneNumber(phoneNumber)        // Phone number to verify
            .setTimeout(60L, TimeUnit.SECONDS)  // Timeout duration
            .setActivity(this)                  // Activity (for callback binding)
            .setCallbacks(callbacks)            // OnVerificationStateChangedCallbacks
            .build()
        // The request runs asynchronously; the screen moves to the code step at once, before any
        // callback, with the button disabled until six digits are typed.
        PhoneAuthProvider.verifyPhoneNumber(options)
        grpNumber.visibility = View.GONE
        grpCode.visibility = View.VISIBLE
        btnSignIn.text = "Verify"
        codeSent=true
        invalidateOptionsMenu()
        btnSignIn.isEnabled = false
    }

    /**
     * Pairs the stored verificationId with the typed code; PhoneAuthCompleteListener handles the
     * sign-in result.
     */
    private fun verifyCodeWithCredential(verificationId: String, code: String) {
        val credential: PhoneAuthCredential = PhoneAuthProvider.getCredential(verificationId, code)
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(PhoneAuthCompleteListener(this))

    }

    companion object {

        /**
         * Undoes the loading state set in verifyCode and shows the code group again.
         */
        fun showCodeEntry(signupActivity: SignupActivity) {
            signupActivity.apply {
                progressBar.visibility = View.GONE
                grpCode.visibility = View.VISIBLE
                grpNumber.visibility = View.GONE
            }
        }

        fun registerKeyboardListener(signupActivity: SignupActivity) {
            signupActivity.apply {
                //        Method for CHECK KEYBOARD VISIBILITY...
                KeyboardVisibilityEvent.setEventListener(
                    this,
                    KeyboardVisibilityListener(this)
                )
            }
        }

        /**
         * Progress 0 is the keyboard-hidden layout state and 1 the keyboard-shown state.
         */
        fun animateMainLayout(signupActivity: SignupActivity, isKeyboardHidden: Boolean) {
            if (isKeyboardHidden) {
                signupActivity.mainLayout.progress = 0.0f
            } else {
                signupActivity.mainLayout.progress = 1.0f
            }
        }

        /**
         * Re-sizes the length cap whenever the selected country changes, since the allowed length
         * depends on its dialing code.
         */
        private fun onCountryChanged(signupActivity: SignupActivity) {
            signupActivity.apply {
                applyPhoneLengthFilter()
            }

        }

        private fun returnToNumberEntry(signupActivity: SignupActivity) {
            signupActivity.apply {
                showNumberEntry()
            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                supportFinishAfterTransition()
                return true
            }
            // Opens ChannelActivity with isFirstTime set and closes this screen; control then
            // falls through to the super call.
            R.id.action_skip -> {
                val intent = Intent(this, ChannelActivity::class.java)
                intent.putExtra("isFirstTime", true)
                startActivity(intent)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_signup, menu)
        menu?.apply {
            // Skip is offered only on a first-time launch and only on the number step.
            findItem(R.id.action_skip)?.isVisible = isFirstTime&& !codeSent
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the timer so it cannot tick after the activity is gone.
        countDownTimer.cancel()
    }

    override fun onSupportNavigateUp (): Boolean {
        // Closes the screen directly, without the shared-element return transition that the home
        // item uses.
        finish()
        return super.onSupportNavigateUp()
    }
}
