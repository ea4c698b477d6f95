/*
 * Immutable bundle of camera settings (mode, bit depth, stabilization, Ultra HDR, high speed,
 * feature-combo flags, target frame-rate range), compared by value as a data class.
 */
package unnamed

import android.util.Range

data class FeatureSettings(
    val cameraMode: Int,
    val requiredMaxBitDepth: Byte,
    val hasVideoCapture: Boolean,
    val videoStabilization: VideoStabilization,
    val isUltraHdrOn: Boolean,
    val isHighSpeedOn: Boolean,
    val isFeatureComboInvocation: Boolean,
    val requiresFeatureComboQuery: Boolean,
    val targetFpsRange: Range<Int>,
    val isStrictFpsRequired: Boolean
)
