/*
 * Holds the view type, parameters, id and direction of a new platform view.
 */
package platformviews

import java.nio.ByteBuffer

data class PlatformViewCreateRequest(val viewType: String?, val params: ByteBuffer?, val id: Int, val direction: Int)
