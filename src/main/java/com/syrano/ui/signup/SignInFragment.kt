/*
 * Runs phone-number sign-in in two modes on one screen: number entry, then entry of a one-time
 * code. The sign-in button sends a Firebase verification request, and the phone callbacks store
 * the verification ID and start a 60-second countdown. A second tap builds a credential from that
 * ID and the typed code and signs in through SignInCompleteListener. The codeSent flag selects the
 * button's action and which text watcher may enable it, and verificationId gates the Verify step.
 * Keyboard visibility drives a MotionLayout, and an optional Skip menu item jumps straight to
 * ChannelActivity.
 */
package com.syrano.ui.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.transition.Transition
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs

import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.syrano.kiduthapp.R
import com.syrano.ui.MainActivity
import com.syrano.ui.channel.ChannelActivity

import app.signin.nav.OtpCountDownTimer
import app.signin.nav.SignInCompleteListener
import app.signin.nav.SignInFragmentArgs
import app.signin.nav.SignInKeyboardVisibilityListener
import app.signin.nav.SignInTransitionListener
import app.signin.nav.SignUpViewModel

import app.core.util.helpers.AppUtils
import kotlinx.android.synthetic.main.fragment_sign_in.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

import timber.log.Timber

import java.util.concurrent.TimeUnit

class SignInFragment : Fragment() {

    lateinit var signUpViewModel: SignUpViewModel
    private lateinit var firebaseAuth: FirebaseAuth

    private var codeSent = false
    private lateinit var countDownTimer: CountDownTimer //(60*1000,1*1000)
    @JvmField var started = false;

    private var verificationId =""

    @JvmField var phoneNumber =""
    val args: SignInFragmentArgs by navArgs()

    /**
     * Digits allowed for the local part, leaving room for the country code: a two-character code
     * such as 91 gives 12 - 2 = 10.
     */
    private val phoneMaxLength: Int
        get() {
            return 12 - countryCodeSelector.getSelectedCountryCode().length
        }


    /**
     * Resets the screen to number entry; codeSent false makes the button's next tap send a new
     * verification request.
     */
    private fun showNumberEntry() {
        grpNumber.visibility = View.VISIBLE
        grpCode.visibility = View.GONE
        btnSignIn.text = "Get Verification Code"
        codeSent = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so it is removed with the fragment;
        // Back finishes the whole activity after its exit transition instead of popping the
        // fragment.
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    activity?.supportFinishAfterTransition()
                    Timber.e("HERE:::")
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a MainActivity whenever the skip button is disabled, or these casts
        // throw.
        if (!args.enableSkipButton)
        {
            (activity as MainActivity).setToolbarVisible(false)
            (activity as MainActivity).getNavigationView().visibility=View.GONE

        }
        // Scoped to the activity, so other fragments of the same activity get this same
        // SignUpViewModel.
        signUpViewModel = ViewModelProvider(requireActivity()).get(SignUpViewModel::class.java)

        firebaseAuth = FirebaseAuth.getInstance()
        setHasOptionsMenu(true)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_signup, menu)
        menu.findItem(R.id.action_skip).isVisible = args.enableSkipButton
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_sign_in, container, false)
    }

    private val phoneCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks =
        object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // An auto-retrieved SMS code only fills otpView; its watcher then enables the button,
            // and the user still taps Verify.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                credential.smsCode?.let {
                    otpView.setText(it)
                } ?: firebaseAuth.signInWithCredential(credential) // Instant verification: no code, the credential signs in.
                    .addOnCompleteListener(TaskExecutors.MAIN_THREAD, SignInCompleteListener(this@SignInFragment))
            }

            override fun onVerificationFailed(e: FirebaseException) {
                // Show the failure message to the user
                AppUtils.showToast(requireContext(), e.localizedMessage ?: "")
            }

            override fun onCodeSent(
                verificationId: String,
                token: PhoneAuthProvider.ForceResendingToken
            ) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                Timber.d("CodeSent:$verificationId")

                // Save verification ID so we can use it later
                this@SignInFragment.verificationId = verificationId
                // countDownTimer is always assigned in onViewCreated before the click listener
                // that starts a request exists, so it is ready here.
                countDownTimer.start()
            }
        }

    /**
     * Drops any earlier LengthFilter and keeps the other filters, so country changes never stack
     * length caps.
     */
    private fun updatePhoneLengthFilter() {
        val filtered = edtPhone.filters.filter { it !is InputFilter.LengthFilter }.toMutableList()
        filtered.add(InputFilter.LengthFilter(phoneMaxLength))
        edtPhone.filters = filtered.toTypedArray()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops countdown ticks once the views they would update are gone.
        countDownTimer.cancel()
    }

    override fun onStart() {
        super.onStart()
        // The started flag keeps repeated onStart calls from registering a new keyboard listener
        // each time.
        if (!started) {
            KeyboardVisibilityEvent.setEventListener(requireActivity(), SignInKeyboardVisibilityListener(this))
            started = true
        }
    }

    // Starts listening for soft keyboard visibility changes.
    fun registerKeyboardListener() {
        KeyboardVisibilityEvent.setEventListener(requireActivity(), SignInKeyboardVisibilityListener(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showNumberEntry()
        // 60,000 ms total with a tick every 1,000 ms, so 60 ticks, matching the 60-second request
        // timeout below.
        countDownTimer =
            OtpCountDownTimer(this, 60 * 1000, 1 * 1000)
        val window = requireActivity().window
        val transition: Transition = window.getSharedElementEnterTransition()
        transition.addListener(SignInTransitionListener(this))

        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                Timber.d("OnTextChangedListener:$s")
                // Spaces are stripped before counting, so with a limit of 10, "98765 43210" counts
                // as 10 and enables the button. In code mode this watcher always enables.
                btnSignIn.isEnabled =
                    if (!codeSent) (s?.toString()?.replace(" ", "")?.length
                        ?: 0) == phoneMaxLength else true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        otpView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // In code mode the button is enabled only at exactly six characters after removing
                // spaces; in number mode this watcher always enables.
                btnSignIn.isEnabled =
                    if (codeSent) (s?.toString()?.replace(" ", "")?.length ?: 0) == 6 else true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })


        btnSignIn.setOnClickListener {

            AppUtils.hideKeyboard(this)
            if (!codeSent) {
                // The view model gets the country's name code, not its dialing code.
                signUpViewModel.countryCode =
                    countryCodeSelector.selectedCountryNameCode
                // codeSent flips to true right after the request, before onCodeSent runs. That is
                // why Verify checks verificationId and not codeSent.
                signUpViewModel.step.value = -1
                phoneNumber = edtPhone.text.toString()
                Timber.d("phoneNumber:${countryCodeSelector.selectedCountryCodeWithPlus}${phoneNumber}")
                // The request number is the plus-prefixed dialing code followed by the typed text,
                // for example "+91" and "9876543210" give "+919876543210".
                val options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                    .setPhoneNumber("${countryCodeSelector.selectedCountryCodeWithPlus}${phoneNumber}")       // Phone number to verify
                    .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                    .setActivity(requireActivity())                 // Activity (for callback binding)
                    .setCallbacks(phoneCallbacks)          // OnVerificationStateChangedCallbacks
                    .build()
                PhoneAuthProvider.verifyPhoneNumber(options)
                grpNumber.visibility = View.GONE
                grpCode.visibility = View.VISIBLE
                btnSignIn.text = "Verify"
                codeSent=true

            } else {
               val code= otpView.text.toString()
                if (verificationId.isNotEmpty()) {
                    // Hides every input and the button while sign-in runs, so the code cannot be
                    // submitted twice; showCodeEntry restores them.
                    progressBar.visibility=View.VISIBLE
                    grpCode.visibility=View.GONE
                    grpNumber.visibility=View.GONE
                    btnSignIn.visibility=View.GONE
                    val credential =PhoneAuthProvider.getCredential(verificationId, code)
                    firebaseAuth.signInWithCredential(credential)
                        .addOnCompleteListener(TaskExecutors.MAIN_THREAD,SignInCompleteListener(this))
                } else {
                    AppUtils.showToast(requireContext(), "Verification Code Sending...")
                    Timber.e("verifyCode:verficationCode is Empty")
                }
            }
        }

        // Returns to number entry with the last submitted number filled in. Clearing
        // verificationId keeps an ID from the earlier request from being paired with a code for a
        // new one.
        txtEditNumber.setOnClickListener {
            showNumberEntry()
            edtPhone.setText(phoneNumber)
            verificationId=""
        }
        countryCodeSelector.setOnCountryChangeListener {
            refreshPhoneFilter()
        }

        updatePhoneLengthFilter()
    }

    private fun refreshPhoneFilter() {
        updatePhoneLengthFilter()

    }

    /**
     * Undoes the progress state set by the Verify branch and shows the code field and button
     * again.
     */
    fun showCodeEntry() {
        progressBar.visibility=View.GONE
        grpCode.visibility=View.VISIBLE
        grpNumber.visibility=View.GONE
        btnSignIn.visibility=View.VISIBLE
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels the countdown again and hides the keyboard as the fragment leaves its activity.
        countDownTimer.cancel()
        AppUtils.hideKeyboard(this)
    }

    fun setMainLayoutProgress(isKeyboardHidden: Boolean) {
        // mainLayout can be null when no view is attached, so the update is skipped. A hidden
        // keyboard means progress 0, a shown one progress 1.
        val motionLayout: MotionLayout? = mainLayout
        if (motionLayout != null) {
            if (isKeyboardHidden) {
                motionLayout.progress = 0.0f
            } else {
                motionLayout.progress = 1.0f
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Skip opens ChannelActivity marked as a first run and finishes the current activity; the
        // event still goes on to the superclass afterward.
        if (item.itemId == R.id.action_skip) {
            val intent = Intent(requireActivity(), ChannelActivity::class.java
            )
            intent.putExtra("isFirstTime",true)
            this.startActivity(intent)
            activity?.finish()
        }
        return super.onOptionsItemSelected(item)
    }


}
