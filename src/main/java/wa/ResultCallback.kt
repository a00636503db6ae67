package wa

import android.os.Handler
import android.os.ResultReceiver

/**
 * Where an authentication dialog sends its result; it travels in the dialog's bundles.
 */
open class ResultCallback(handler: Handler?) : ResultReceiver(handler)
