package app.tasks

import android.graphics.Typeface
import java.nio.ByteBuffer

/** A loaded emoji font: its typeface and its metadata. */
class EventCounter(val typeface: Typeface, val metadata: ByteBuffer)
