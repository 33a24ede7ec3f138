/*
 * Hides the soft keyboard for a fragment or an activity and shows short toasts. Both hideKeyboard
 * overloads pass a view to the private one, which does nothing when that view is null.
 */
package app.core.util.helpers

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment

object AppUtils {
    fun hideKeyboard(fragment: Fragment) {
        // When the fragment is detached, activity is null and nothing runs.
        fragment.activity?.let { hideKeyboard(it, fragment.view) }
    }

    fun hideKeyboard(activity: Activity) {
        hideKeyboard(activity, activity.currentFocus)
    }

    private fun hideKeyboard(context: Context, view: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
