// Stand-in for Firebase Auth (com.google.firebase.auth): called members only.
package com.google.firebase.auth

import android.util.Log
import app.tasks.ComponentContext
import auth.AuthRequestOptions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import components.ComponentKey
import java.util.concurrent.ConcurrentHashMap

/** The auth instance of app [a]; [i] is its tenant. */
class FirebaseAuth(val a: Any, val executors: List<Any?> = emptyList(), var i: String? = null) {
    val e = Api()

    /** The auth backend: answers with a task holding what it was sent. */
    class Api {
        fun zza(app: Any, options: AuthRequestOptions?, token: String): Task<List<Any?>> = Tasks.forResult(listOf(app, options, token))
    }

    companion object {
        private val instances = ConcurrentHashMap<Any, FirebaseAuth>()

        @JvmStatic fun getInstance(app: Any): FirebaseAuth {
            Log.d("FirebaseAuth", "getInstance($app)")
            return instances.getOrPut(app) { FirebaseAuth(app) }
        }
    }
}

class FirebaseAuthRegistrar {
    companion object {
        /** Builds the auth component: the app under [app], its executors under the other keys. */
        @JvmStatic fun `_lambda$getComponents$0`(
            app: ComponentKey, b: ComponentKey, c: ComponentKey, d: ComponentKey, e: ComponentKey, container: ComponentContext
        ): Any {
            Log.d("FirebaseAuthRegistrar", "_lambda\$getComponents\$0($app, $b, $c, $d, $e, $container)")
            return FirebaseAuth(container.get(app)!!, listOf(b, c, d, e).map(container::get))
        }
    }
}
