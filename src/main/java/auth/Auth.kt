package auth

/** What a phone verification sends: the app-verification [token]. */
class VerificationConfig(val token: String?)

class AuthOptionsBuilder

/** Options of an auth request; [tenantId] is the tenant it is made for. */
class AuthRequestOptions(builder: AuthOptionsBuilder) {
    var tenantId: String? = null
}

class RecaptchaException(val errorCode: String) : Exception(errorCode)

/** A failed verification; [verifier] is the recaptcha verifier it was made with. */
class RecaptchaFailure(message: String?) : Exception(message) {
    var verifier: String? = null
}
