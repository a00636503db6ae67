package app.region

import com.calbeza.gen6.data.AppState

// Checks whether the app runs in the target region (region code "56").
class RegionGate {

    companion object Checker {
        fun isTargetRegion(): Boolean {
            // Compares as a string, so a numeric or padded code does not match.
            return AppState.metrics.region == "56"
        }
    }
}
