package coroutines

import kotlinx.coroutines.CancellableContinuation

typealias CoroutineResumer<T> = CancellableContinuation<T>
