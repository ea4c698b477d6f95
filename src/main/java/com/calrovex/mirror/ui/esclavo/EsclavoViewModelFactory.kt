/*
 * Builds EsclavoViewModel with a Context for the viewModel() call, since its constructor needs
 * one; any other class requested is refused with an IllegalArgumentException.
 */
package com.calrovex.mirror.ui.esclavo

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class EsclavoViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(EsclavoViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return EsclavoViewModel(context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
