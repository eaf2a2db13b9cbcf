package functions

import callbacks.InvocationArg

/** The caller's function a ResponseHandler hands its argument to. */
interface Invokable {
    fun invoke(arg: InvocationArg?): Any?
}
