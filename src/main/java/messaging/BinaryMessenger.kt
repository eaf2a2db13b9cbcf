package messaging

import methodchannel.MessageHandlerBase
import java.nio.ByteBuffer

/** The engine's messenger: sends messages on named channels and routes incoming ones to handlers. */
interface BinaryMessenger {
    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    fun setMessageHandler(channel: String, handler: MessageHandlerBase?)
}

fun interface BinaryReply {
    fun reply(reply: ByteBuffer?)
}

interface MessengerHandle
