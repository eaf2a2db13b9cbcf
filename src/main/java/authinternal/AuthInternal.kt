/*
 * Plain holders for auth request, recaptcha and verification data, plus the exception for a failed
 * configuration fetch.
 */
package authinternal

class AuthRequestHolder(val appName: String)

/** The recaptcha configuration could not be fetched. */
class ConfigFetchException(message: String?) : Exception(message)

class RecaptchaResponse(val a: String?, val b: String?, val c: String?)

class RecaptchaSession(val verifier: String?)

class VerificationResult(val providerInfo: String?, val sessionInfo: String?, val verifier: String?)
