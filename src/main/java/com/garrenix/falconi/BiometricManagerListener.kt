/*
 * Receives the three outcomes that BiometricAuthenticationManager forwards unchanged from the
 * biometric prompt.
 */
package com.garrenix.falconi

import androidx.biometric.BiometricPrompt

interface BiometricManagerListener {

    fun onAuthenticationError(errorCode: Int, errString: CharSequence)

    fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult)

    fun onAuthenticationFailed();
}
