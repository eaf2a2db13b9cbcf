package methodchannel

import messaging.BinaryMessenger
import messaging.BinaryReply
import org.json.JSONArray
import org.json.JSONObject
import results.MethodResultCallback
import java.nio.ByteBuffer

fun interface MessageHandlerBase {
    fun handleMessage(message: ByteBuffer?, reply: BinaryReply?)
}

fun interface MethodCallHandlerBase {
    fun onMethodCall(methodCall: MethodCallInfo?, result: MethodResultWrapper?)
}

class MethodCallInfo(val methodName: String?, val arguments: Any?)

/** Turns a message into a method call, and a call's answer into a reply message. */
interface MethodCodec {
    fun decodeMethodCall(message: ByteBuffer?): MethodCallInfo

    fun encodeSuccess(result: Any?): ByteBuffer?

    fun encodeError(code: String, message: String?, details: Any?): ByteBuffer?
}

object ByteBufferUtils {
    /** The message's UTF-8 text. */
    @JvmStatic
    fun decode(message: ByteBuffer?): String? = message?.let { Charsets.UTF_8.decode(it.duplicate()).toString() }

    @JvmStatic
    fun encode(text: String?): ByteBuffer? = text?.let { ByteBuffer.wrap(it.toByteArray()) }
}

/** Calls are JSON {"method", "args"}; answers are [result] or [code, message, details]. */
class JsonMethodCodec private constructor() : MethodCodec {
    override fun decodeMethodCall(message: ByteBuffer?): MethodCallInfo {
        val call = JSONObject(ByteBufferUtils.decode(message)!!)
        val args = call.opt("args")
        return MethodCallInfo(call.getString("method"), if (args == JSONObject.NULL) null else args)
    }

    override fun encodeSuccess(result: Any?) = ByteBufferUtils.encode(JSONArray().put(JSONObject.wrap(result)).toString())

    override fun encodeError(code: String, message: String?, details: Any?) =
        ByteBufferUtils.encode(JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details)).toString())

    companion object {
        @JvmField
        val INSTANCE = JsonMethodCodec()
    }
}

/** The result handed to a method call handler: each answer is encoded and sent back through [reply]. */
class MethodResultWrapper(val codec: MethodCodec, val reply: BinaryReply?) : MethodResultCallback {
    override fun success(result: Any?) {
        reply?.reply(codec.encodeSuccess(result))
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        reply?.reply(codec.encodeError(errorCode, errorMessage, errorDetails))
    }

    override fun notImplemented() {
        reply?.reply(null)
    }
}

/** A named channel whose messages are method calls in [codec]. */
class MethodChannelWrapper(val messenger: BinaryMessenger?, val name: String, val codec: MethodCodec, val taskQueue: Any?) {
    fun setHandler(handler: MethodCallHandlerBase?) {
        messenger?.setMessageHandler(name, handler?.let {
            MessageHandlerBase { message, reply -> it.onMethodCall(codec.decodeMethodCall(message), MethodResultWrapper(codec, reply)) }
        })
    }
}
