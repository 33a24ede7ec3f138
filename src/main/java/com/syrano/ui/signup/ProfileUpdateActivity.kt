/*
 * Copies mobile, countryCode and profilePic from the launching intent into an activity-scoped
 * SignUpViewModel and prefills the name. On Save it calls signUp or updateProfile with the typed
 * name. Once loggedInState turns true, it opens ChannelActivity or a fresh MainActivity task and
 * finishes.
 */
package com.syrano.ui.signup

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.signin.nav.SignUpViewModel
import app.util.PreferenceHelper
import com.syrano.kiduthapp.R
import com.syrano.ui.MainActivity
import com.syrano.ui.channel.ChannelActivity
import kotlinx.android.synthetic.main.activity_profile_update.*

/** The profile screen: signs up a new user or updates an existing one with a name, then logs in. */
class ProfileUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_update)
        val signUpViewModel = ViewModelProvider(this).get(SignUpViewModel::class.java)
        // Missing extras become empty strings, so the view model gets no nulls from here.
        signUpViewModel.mobile = intent.getStringExtra("mobile") ?: ""
        signUpViewModel.countryCode = intent.getStringExtra("countryCode") ?: ""
        signUpViewModel.imageLink.value = intent.getStringExtra("profilePic") ?: ""
        // Both flags default to false, so an intent without isSignUp updates the profile.
        val isSignUp = intent.getBooleanExtra("isSignUp", false)
        val isFirstTime = intent.getBooleanExtra("isFirstTime", false)
        edtName.setText(intent.getStringExtra("name"))

        btnSave.setOnClickListener {
            val name = edtName.text.toString()
            if (isSignUp) signUpViewModel.signUp(name) else signUpViewModel.updateProfile(name)
        }
        signUpViewModel.loggedInState.observe(this) { loggedIn ->
            if (loggedIn) {
                // Only isFirstTime chooses the target. The MainActivity path also stores
                // first_time as true and clears the task, so Back does not return here.
                if (isFirstTime) {
                    startActivity(Intent(this, ChannelActivity::class.java).putExtra("isFirstTime", true))
                } else {
                    PreferenceHelper.set(signUpViewModel.preferences, "first_time", true)
                    startActivity(Intent(this, MainActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                }
                finish()
            }
        }
    }
}
