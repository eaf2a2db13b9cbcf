package callbacks

/** Answers a call by handing its argument on. */
interface ResponseHandler {
    fun invoke(arg: InvocationArg?): Any?
}

/** The argument of a [ResponseHandler] call. */
interface InvocationArg
