/*
 * Reads the camera's exposure compensation range and step once, in the constructor, and keeps them
 * beside the configuration and callbacks it is given. A zero bound marks compensation as
 * unsupported, and the step is then set to zero instead of being read.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;
import android.util.Rational;

public final class ExposureCompensationState {
    public final ExposureConfig config;
    public final ExposureCallbacks callbacks;
    /**
     * The constructor does not assign job or controller, so both start as null.
     */
    public kotlinx.coroutines.f job;
    public final Range range;
    public final Rational step;
    public ExposureController controller;
    public final boolean hasCompensation;

    public ExposureCompensationState(CameraInfoHolder cameraInfo, ExposureConfig config, ExposureCallbacks callbacks) {
        super();
        this.config = config;
        this.callbacks = callbacks;
        CameraMetadataView metadata = cameraInfo.metadata;
        // Fall back to a default range when the camera does not report one.
        Object rangeValue = ExposureDefaults.defaultCompensationRange;
        Object reported = ((CharacteristicsMetadata) metadata).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (reported != null) {
            rangeValue = reported;
        }
        this.range = (Range) rangeValue;
        Integer bound = (Integer) this.range.getUpper();
        boolean supported;
        // Either bound being zero makes hasCompensation false. A range of [-12, 12] gives true,
        // while [0, 0] or [0, 4] gives false. A null bound does not turn support off by itself.
        if (bound != null && bound == 0) {
            supported = false;
        } else {
            bound = (Integer) this.range.getLower();
            supported = bound == null || bound != 0;
        }

        this.hasCompensation = supported;
        Rational stepValue;
        if (!supported) {
            stepValue = Rational.ZERO;
        } else {
            // The step is read from the characteristics only after the range check has found
            // compensation supported.
            stepValue = (Rational) ((CharacteristicsMetadata) metadata).get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        }

        this.step = stepValue;
    }
}
