/*
 * Builds the maestro view model from a client and an optional saved-IP repository, so the provider
 * can create it with constructor arguments; other requested classes are rejected.
 */
package com.calrovex.mirror.ui.maestro

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.calrovex.mirror.client.MaestroClient
import com.calrovex.mirror.data.IpRepository
import com.calrovex.mirror.data.UserPreferencesRepository

class MaestroViewModelFactory(
    private val context: Context,
    private val maestroClient: MaestroClient = MaestroClient()
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for any supertype of MaestroViewModel.
        if (modelClass.isAssignableFrom(MaestroViewModel::class.java)) {
            // Without a usable preferences store the view model runs with no saved IP repository
            val repository: IpRepository? = try {
                // Uses the application context when present, falling back to the given context.
                UserPreferencesRepository(context.applicationContext ?: context)
            } catch (e: Exception) {
                null
            }
            
            return MaestroViewModel(maestroClient, repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
