/*
 * Wraps the AndroidX biometric prompt for one FragmentActivity and passes its outcomes on to a
 * BiometricManagerListener. A caller uses checkBiometricAvailability to learn whether weak
 * biometrics can be used, which may also open the system enrollment screen, and then
 * showBiometricPrompt, which builds a prompt with this object as its callback. Prompt results come
 * back through the three overrides, and each one hands them to the listener unchanged. A failed
 * attempt also shows a short toast. The fields stay null until these two methods fill them.
 */
package com.garrenix.falconi

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor

/**
 * Acts as its own prompt callback, so showBiometricPrompt can pass this instance to
 * BiometricPrompt.
 */
class BiometricAuthenticationManager(
    private val activity: FragmentActivity,
    private val listener: BiometricManagerListener
) : BiometricPrompt.AuthenticationCallback() {

    /**
     * biometricManager is set by checkBiometricAvailability; the other three are rebuilt on every
     * showBiometricPrompt call.
     */
    private var biometricManager: BiometricManager? = null
    private var executor: Executor? = null
    private var biometricPrompt: BiometricPrompt? = null
    private var promptInfo: BiometricPrompt.PromptInfo? = null

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        listener.onAuthenticationSucceeded(result)
    }

    /**
     * Fires for each rejected attempt while the prompt stays open, so one prompt can trigger the
     * listener and the toast several times.
     */
    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        listener.onAuthenticationFailed()
        Toast.makeText(activity, activity.getString(R.string.biometric_fingerError), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Ends the prompt, including user cancel and the negative button; the listener gets the raw
     * code and must tell these cases apart.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        listener.onAuthenticationError(errorCode, errString)

        val cancel = "Authentication canceled"
        if (errString.equals(cancel)) {
        }
    }

    //Check whether device can use biometric lock
    fun checkBiometricAvailability(): Boolean {
        // A fresh manager is fetched on every check.
        biometricManager = BiometricManager.from(activity)
        var biometricAvailability = false

        biometricManager?.let { biometricManager ->
            when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
                BiometricManager.BIOMETRIC_SUCCESS ->
                {
                    Log.d("Falcon-i_TAG","App can authenticate using biometrics.")
                    // This is the only branch that returns true.
                    biometricAvailability = true
                }

                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ->
                    Log.e("Falcon-i_TAG","No biometric features available on this device.")

                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ->
                    Log.e("Falcon-i_TAG","Biometric features are currently unavailable.")

                // Returns false here even when the enrollment screen is launched, so the caller
                // must check again after enrolling.
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
                {
                    //Prompts the user to create credentials that your app accepts.
                    val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                        // Enrollment may offer strong biometrics or a device credential.
                        putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                            BIOMETRIC_STRONG or DEVICE_CREDENTIAL)
                    }
                    // Opens the system enrollment screen, which exists from Android 11 on. The
                    // result comes back to the activity under REQUEST_CODE_ENROLL, and this call
                    // still returns false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        activity.startActivityForResult(enrollIntent, REQUEST_CODE_ENROLL)
                }
            }

        }
        return biometricAvailability
    }

    /**
     * The main executor delivers every callback on the UI thread, which the Toast in
     * onAuthenticationFailed needs.
     */
    fun showBiometricPrompt() {

        executor = ContextCompat.getMainExecutor(activity)

        biometricPrompt = BiometricPrompt(activity,
            executor!!, this)

        // Device credential is not allowed in this prompt, so a negative button text is required;
        // tapping it arrives as onAuthenticationError.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Biometric Login Authentication")
            .setSubtitle("Log in using your biometric credential")
            .setNegativeButtonText("Use account password")
            .build()

        // Returns at once; the outcome arrives later through the overrides.
        biometricPrompt!!.authenticate(promptInfo!!)
    }

    companion object {
        /**
         * Others can read it to match the enrollment result in onActivityResult, but only this
         * class can set it.
         */
        var REQUEST_CODE_ENROLL = 123123
            private set
    }
}
