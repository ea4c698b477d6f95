/*
 * Provides one preferences DataStore backed by the file user_preferences, as a Context extension
 * property.
 */
package com.calrovex.mirror.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.userPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")
