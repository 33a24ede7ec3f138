package com.syrano.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.syrano.kiduthapp.R;
import com.syrano.ui.signup.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.mainToolbar).getVisibility());
        SignupActivity s = Robolectric.buildActivity(SignupActivity.class, new Intent().putExtra("isFirstTime", true)).setup().get();
        assertEquals("Sign Up", s.getSupportActionBar().getTitle());
    }
}
