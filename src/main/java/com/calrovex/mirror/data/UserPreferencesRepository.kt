/*
 * Keeps one IP string in a preferences DataStore; saveIp writes it under one key and savedIp
 * streams it back, yielding an empty string when unset or unreadable.
 */
package com.calrovex.mirror.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class UserPreferencesRepository(
    private val dataStore: DataStore<Preferences>
) : IpRepository {

    /**
     * The application context keeps the store independent of the caller's lifecycle.
     */
    constructor(context: Context) : this(context.applicationContext.userPreferencesDataStore)

    companion object {
        val SAVED_ESCLAVO_IP = stringPreferencesKey("saved_esclavo_ip")
    }

    // Flujo que expone la última IP guardada
    override val savedIp: Flow<String>
        get() = dataStore.data
            .catch { exception ->
                if (exception is IOException) {
                    // An IOException yields empty preferences, so collectors see "" rather than
                    // failing.
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences ->
                preferences[SAVED_ESCLAVO_IP] ?: ""
            }

    // Función para guardar la IP
    override suspend fun saveIp(ip: String) {
        // edit suspends until the change has been written atomically.
        dataStore.edit { preferences ->
            preferences[SAVED_ESCLAVO_IP] = ip
        }
    }
}
