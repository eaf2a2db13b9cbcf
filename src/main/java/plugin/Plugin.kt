package plugin

import app.tasks.QueueCacheHolder
import common.ChannelWrapper
import messaging.BinaryMessenger
import messaging.MessengerHandle

class ChannelMessenger(val messenger: BinaryMessenger)

class ChannelApi(val channel: ChannelWrapper)

/** The engine's plugin binding, handed in by the caller. */
interface PluginBinding

/** The host API bound to its holder. */
class HostApiImpl(val holder: QueueCacheHolder) : MessengerHandle
