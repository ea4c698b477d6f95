/*
 * Builds a CapabilitiesData value on demand, as a Kotlin Function0, from a camera info source that
 * must also be an EncoderProfilesProvider. Mode 2 keeps the source's encoder profiles as they are,
 * or swaps in an empty provider when the source reports no capabilities. Any other mode first
 * collects validated profiles for each constant quality. If none is found, it falls back to a
 * provider built from three fixed qualities. It then wraps the provider in validating, filtering
 * and quality-checking layers. The returned data holds that provider, the derived mode and the
 * source's capability entries.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public final class CapabilitiesSupplier implements kotlin.jvm.functions.Function0 {
    public final CameraInfoSource cameraInfo;
    public final CameraConfig config;
    public final byte mode;

    public CapabilitiesSupplier(CameraInfoSource cameraInfoSource, int i, CameraConfig cameraConfig) {
        this.cameraInfo = cameraInfoSource;
        this.mode = (byte) i;
        this.config = cameraConfig;
    }

    @Override
    public final Object invoke() {
        int i;
        CameraInfoSource cameraInfoSource = this.cameraInfo;
        byte b = this.mode;
        CameraConfig cameraConfig = this.config;
        // The cast throws ClassCastException if the source does not also implement
        // EncoderProfilesProvider.
        EncoderProfilesProvider encoderProfilesProvider = (EncoderProfilesProvider) cameraInfoSource;
        // Narrows the stored byte to two cases: 2 stays 2, and every other value, for example 0 or
        // 5, becomes 1.
        if (b == 2) {
            i = 2;
        } else {
            i = 1;
        }
        ProfilesProvider profilesProvider = encoderProfilesProvider.getEncoderProfiles();
        if (i == 2) {
            if (!encoderProfilesProvider.hasCapabilities()) {
                profilesProvider = ProfilesProvider.EMPTY;
            }
        } else {
            LinkedHashMap map = new LinkedHashMap<>();
            TreeMap qualityByKey = new TreeMap<>(new KeyComparator(false));
            QualityValue defaultQuality = androidx.camera.video.c.a;
            // Each element must be a ConstantQuality, otherwise checkState fails; its value for
            // mode i selects which profiles to look up.
            for (androidx.camera.video.c quality : new ArrayList<androidx.camera.video.c>(androidx.camera.video.c.i)) {
                Preconditions.checkState("Currently only support ConstantQuality", quality instanceof ConstantQuality);
                EncoderProfiles profiles = profilesProvider.findProfiles(((ConstantQuality) quality).getValue(i));
                // Qualities with no profiles are skipped without a log line; profiles whose video
                // list is empty are skipped with a warning.
                if (profiles != null) {
                    Logger.debug("CapabilitiesByQuality", "profiles = " + profiles);
                    boolean empty = profiles.getVideoProfiles().isEmpty();
                    AudioProfile audioProfile = null;
                    ValidatedProfiles validatedProfiles = null;
                    if (!empty) {
                        int durationSeconds = profiles.getDefaultDurationSeconds();
                        int fileFormat = profiles.getRecommendedFileFormat();
                        List audioProfiles = profiles.getAudioProfiles();
                        List videoProfiles = profiles.getVideoProfiles();
                        Preconditions.checkArgument("Should contain at least one VideoProfile.", !videoProfiles.isEmpty());
                        // The first video profile becomes the default; the first audio profile is
                        // used only if one exists, otherwise it stays null.
                        VideoProfile videoProfile = (VideoProfile) videoProfiles.get(0);
                        if (!audioProfiles.isEmpty()) {
                            audioProfile = (AudioProfile) audioProfiles.get(0);
                        }
                        // Both lists are copied into unmodifiable lists, so later changes to the
                        // profiles' own lists do not show through.
                        validatedProfiles = new ValidatedProfiles(durationSeconds, fileFormat,
                                Collections.unmodifiableList(new ArrayList<>(audioProfiles)),
                                Collections.unmodifiableList(new ArrayList<>(videoProfiles)), audioProfile, videoProfile);
                    }
                    if (validatedProfiles == null) {
                        Logger.warn("CapabilitiesByQuality",
                                "EncoderProfiles of quality " + quality + " has no video validated profiles.");
                        continue;
                    }
                    // qualityByKey is keyed by the default video profile's resolution and ordered
                    // by KeyComparator(false), while map keeps the qualities in insertion order.
                    qualityByKey.put(validatedProfiles.defaultVideoProfile.getResolution(), quality);
                    map.put(quality, validatedProfiles);
                }
            }
            if (map.isEmpty()) {
                Logger.error("CapabilitiesByQuality", "No supported EncoderProfiles");
            } else {
                ArrayDeque deque = new ArrayDeque<>(map.values());
                ValidatedProfiles firstProfiles = (ValidatedProfiles) deque.peekFirst();
                ValidatedProfiles lastProfiles = (ValidatedProfiles) deque.peekLast();
            }
            // When no quality matched, the raw provider is replaced by a fallback over three fixed
            // qualities and the camera config.
            if (new ArrayList<>(map.keySet()).isEmpty()) {
                Logger.warn("EncoderProfilesResolver",
                        "Camera EncoderProfilesProvider doesn't contain any supported Quality.");
                List qualities = kotlin.collections.j.i(new androidx.camera.video.c[]{androidx.camera.video.c.c,
                        androidx.camera.video.c.b, androidx.camera.video.c.a});
                profilesProvider = new FallbackProfilesProvider(encoderProfilesProvider, qualities, cameraConfig);
            }
            Quirks quirks = DeviceQuirks.CURRENT;
            // Layering order: validation over the current provider, then quirk filtering, then an
            // optional config-based validation, and finally a quality check as the outermost
            // layer.
            ValidatingProfilesProvider validatingProvider = new ValidatingProfilesProvider(encoderProfilesProvider, profilesProvider, quirks);
            FilteredProfilesProvider filteredProvider = new FilteredProfilesProvider(validatingProvider, quirks);
            ProfilesProvider wrappedProvider = filteredProvider;
            Set entries = encoderProfilesProvider.getCapabilityEntries();
            // one entry with encoding 3 and bit depth 10 is enough to add the extra wrapper
            for (Object item : entries) {
                CapabilityEntry entry = (CapabilityEntry) item;
                // The break stops at the first matching entry, so the extra layer is added at most
                // once.
                if (entry.encoding == 3 && entry.bitDepth == 10) {
                    wrappedProvider = new ValidatingProfilesProvider(filteredProvider, cameraConfig);
                    break;
                }
            }
            profilesProvider = new QualityCheckedProvider(encoderProfilesProvider, wrappedProvider, quirks);
        }
        // requireNonNull throws NullPointerException if the source returns no capability set.
        return new CapabilitiesData(profilesProvider, i, Objects.requireNonNull(encoderProfilesProvider.getCapabilityEntries()));
    }
}
