package com.garrenix.falconi.model;

/**
 * Target of the Gson parse of the forgot-password GetOTP reply (StatusCode, Message and
 * Response{CellNo, VRN, UID}). ForgotPasswordScreen reads those keys from the JSON itself, so no
 * field is mapped here and any reply parses.
 */
public class ForgetGetOTPModel {
}
