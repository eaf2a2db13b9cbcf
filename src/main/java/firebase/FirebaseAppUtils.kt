package firebase

object FirebaseAppUtils {
    /** Apps are known by their name. */
    fun getApp(name: String): Any = name
}
