/*
 * Hosts the navigation graph and chooses its start destination from the is_logged_in flag in
 * AppPreference, so a stored login opens at home and anything else at sign-in. Fragments reach the
 * bottom navigation view, toolbar visibility, the logged-in layout and toasts through its public
 * methods.
 */
package com.syrano.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.syrano.kiduthapp.R
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(mainToolbar)
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        val graph = navController.navInflater.inflate(R.navigation.mobile_navigation)
        // Sign-in until SignupResponseCallback stores a login, home after it.
        val loggedIn = getSharedPreferences("AppPreference", MODE_PRIVATE).getBoolean("is_logged_in", false)
        // The start destination is set on the inflated graph before assignment, because assigning
        // navController.graph navigates to the start destination at once.
        graph.setStartDestination(if (loggedIn) R.id.navigation_home else R.id.navigation_signin)
        navController.graph = graph
    }

    fun getNavigationView(): BottomNavigationView = navView

    fun setToolbarVisible(visible: Boolean) {
        mainToolbar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Shows the toolbar and bottom navigation that stay hidden on sign-in.
    fun onLoggedIn() {
        setToolbarVisible(true)
        navView.visibility = View.VISIBLE
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
