/*
 * At class load, builds two single-value Integer ranges, 30 to 30 and 120 to 120, and a default
 * video use-case config. OPTIONS wraps a config holding priority 5, the VIDEO_RECORD capture type,
 * the default video output and the default input format.
 */
package unnamed;

import android.util.Range;

public final class VideoConfigs {
    public static final Range<Integer> FPS_120;
    public static final Range<Integer> FPS_30;
    public static final VideoUseCaseConfig OPTIONS;

    static {
        CaptureType captureType = CaptureType.VIDEO_RECORD;
        VideoOutputSource outputSource = new VideoOutputSource();
        FPS_30 = new Range<>(30, 30);
        FPS_120 = new Range<>(120, 120);
        VideoConfigBuilder builder = new VideoConfigBuilder(outputSource);
        MutableConfig config = builder.config;
        config.insert(UseCaseKeys.PRIORITY, 5);
        config.insert(UseCaseKeys.CAPTURE_TYPE, captureType);
        config.insert(VideoUseCaseConfig.VIDEO_OUTPUT, VideoOutputs.DEFAULT);
        config.insert(InputFormatKeys.INPUT_FORMAT, InputFormat.DEFAULT);
        OPTIONS = new VideoUseCaseConfig(OptionsBundle.from(config));
    }
}
