/*
 * Checks that an IP saved through one UserPreferencesRepository is read back by a second one built
 * on the same file.
 */
package com.calrovex.mirror.data

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class UserPreferencesRepositoryTest {
    @Test
    fun keepsTheIpAcrossInstances() = runBlocking {
        // A fresh temp directory means no earlier run has left a preferences file.
        val file = File(createTempDirectory().toFile(), "user_preferences.preferences_pb")
        // Each DataStore gets its own Job. Cancelling and joining the first one ends it before the
        // second opens the file, since DataStore allows only one active instance per file.
        val firstJob = Job()
        val first = UserPreferencesRepository(PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + firstJob)) { file })
        // With no file yet, savedIp yields an empty string.
        assertEquals("", first.savedIp.first())
        first.saveIp("192.0.2.7")
        firstJob.cancelAndJoin()

        val second = UserPreferencesRepository(PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + Job())) { file })
        // The value can only come from the file, because the first instance is gone.
        assertEquals("192.0.2.7", second.savedIp.first())
    }
}
