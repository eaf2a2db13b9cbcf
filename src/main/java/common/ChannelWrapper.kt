/*
 * Holds a ChannelMessenger and adds no behaviour of its own.
 */
package common

import plugin.ChannelMessenger

class ChannelWrapper(val messenger: ChannelMessenger)
