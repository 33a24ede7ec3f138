/*
 * Gson maps each property to a JSON key of the same name, so renaming a property changes what is
 * sent and read. Request fields are nullable and sent as given. ResponseCheckUser wraps the
 * UserCheck whose code picks the next sign-in step, and SimpleResponse keeps only a status.
 */
package com.syrano.data.model

import com.syrano.data.model.signup.UserCheck

// Bodies of the backend's calls (see app.data.repository.ApiService), read and written by Gson.

data class RequestCheckPhoneNumber(val phone: String?, val countryCode: String?)

data class RequestCheckUserExist(val mobile: String?, val countryCode: String?)

data class RequestSignUp(
    val name: String?, val mobile: String?, val profilePic: String?, val countryCode: String?, val token: String?
)

data class RequestUpdateProfile(
    val name: String?, val mobile: String?, val profilePic: String?, val countryCode: String?, val token: String?
)

data class RequestSetUser(
    val id: String?, val token: String?, val name: String?, val mobile: String?, val profilePic: String?
)

data class RequestChangeClientId(val oldId: String?, val newId: String?)

data class ResponseCheckUser(val data: UserCheck?)

data class ResponseValidatePhone(val data: PhoneData?) {
    data class PhoneData(val internationalFormat: String, val getRegionCode: String)
}

data class SimpleResponse(val status: Int)
