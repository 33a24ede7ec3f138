/*
 * Stores one boolean with apply, which updates memory now and disk later.
 */
package app.util

import android.content.SharedPreferences

object PreferenceHelper {
    fun set(preferences: SharedPreferences, key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
