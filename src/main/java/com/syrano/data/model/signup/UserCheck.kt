/*
 * Holds the user lookup answer: code picks the sign-in step, and value, which may be null, gives
 * the stored user.
 */
package com.syrano.data.model.signup

/** code 0: no such user; 1: a user with no name yet; 2: a user with a name. */
data class UserCheck(val code: Int, val value: Value?)

data class Value(
    val id: String, val name: String, val mobile: String, val countryCode: String, val profilePic: String?
)
