/*
 * List of profiles that also offers indexed and default-profile access and accepts settings.
 */
package unnamed;

import java.util.List;

public interface ProfileCollection extends List {
    List getProfiles();

    ProfileEntry getProfileAt(int index);

    DefaultProfileEntry getDefaultProfile();

    void setSettings(ProfileSettings settings);
}
