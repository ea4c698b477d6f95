/*
 * Mirrors a MaestroClient's flows into one MaestroUiState and forwards user actions to that
 * client. The init block launches one collector in viewModelScope per client flow, each copying
 * the emitted value into the state. When a repository is given, another collector pre-fills the IP
 * field from the saved address and connects once on its own. connectToEsclavo trims and checks the
 * address, hides the dialog, saves the address and calls connect, and onCleared closes the client.
 */
package com.calrovex.mirror.ui.maestro

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovex.mirror.client.MaestroClient
import com.calrovex.mirror.client.MaestroConnectionState
import com.calrovex.mirror.data.IpRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MaestroViewModel(
    val maestroClient: MaestroClient = MaestroClient(),
    private val ipRepository: IpRepository? = null
) : ViewModel() {

    private val _uiState = MutableStateFlow(MaestroUiState())
    val uiState: StateFlow<MaestroUiState> = _uiState.asStateFlow()
    /**
     * Set only just before the automatic connect, so later savedIp emissions, including the one
     * that saveIp in connectToEsclavo may cause, never connect again.
     */
    private var hasAutoConnected = false

    init {
        ipRepository?.let { repository ->
            viewModelScope.launch {
                repository.savedIp.collect { ip ->
                    val trimmedIp = ip.trim()
                    if (trimmedIp.isNotBlank()) {
                        _uiState.update { state ->
                            val updatedInput = if (state.ipAddressInput.isBlank()) {
                                trimmedIp
                            } else {
                                state.ipAddressInput
                            }
                            state.copy(ipAddressInput = updatedInput)
                        }
                        if (!hasAutoConnected) {
                            val currentState = maestroClient.connectionState.value
                            // If the client is already connecting or connected, the flag stays
                            // false and a later saved-IP emission can still trigger the single
                            // automatic connect.
                            if (currentState == MaestroConnectionState.DISCONNECTED) {
                                hasAutoConnected = true
                                connectToEsclavo(trimmedIp)
                            }
                        }
                    }
                }
            }
        }

        // Observar cambios en MaestroClient y reflejarlos en el uiState
        viewModelScope.launch {
            maestroClient.connectionState.collect { state ->
                _uiState.update {
                    it.copy(
                        connectionState = state,
                        showIpDialog = state == MaestroConnectionState.DISCONNECTED || state == MaestroConnectionState.ERROR
                    )
                }
            }
        }

        viewModelScope.launch {
            maestroClient.deviceStatus.collect { status ->
                _uiState.update { state ->
                    state.copy(
                        deviceStatus = status,
                        selectedZoomRatio = if (status != null) state.selectedZoomRatio else 1f
                    )
                }
            }
        }

        viewModelScope.launch {
            maestroClient.latestFrameBitmap.collect { bitmap ->
                _uiState.update { it.copy(latestFrameBitmap = bitmap) }
            }
        }

        viewModelScope.launch {
            maestroClient.errorMessage.collect { error ->
                _uiState.update { it.copy(errorMessage = error) }
            }
        }

        viewModelScope.launch {
            maestroClient.targetIpAddress.collect { ip ->
                _uiState.update { it.copy(connectedIpAddress = ip) }
            }
        }
    }

    fun updateIpAddressInput(ip: String) {
        _uiState.update { it.copy(ipAddressInput = ip) }
    }

    /**
     * The default reads the current input at call time, so calling with no argument connects to
     * whatever the field holds.
     */
    fun connectToEsclavo(ipAddress: String = _uiState.value.ipAddressInput) {
        val trimmedIp = ipAddress.trim()
        if (trimmedIp.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Please enter a valid IP address") }
            return
        }
        // The trimmed value is written back so the field shows the address actually used, and the
        // dialog closes before any connection state arrives.
        _uiState.update { it.copy(ipAddressInput = trimmedIp, showIpDialog = false) }
        ipRepository?.let { repository ->
            viewModelScope.launch {
                // Saving runs in its own coroutine, so connect below does not wait for it.
                repository.saveIp(trimmedIp)
            }
        }
        maestroClient.connect(trimmedIp)
    }

    fun disconnect() {
        maestroClient.disconnect()
        _uiState.update { it.copy(showIpDialog = true) }
    }

    fun showIpDialog() {
        _uiState.update { it.copy(showIpDialog = true) }
    }

    fun hideIpDialog() {
        _uiState.update { it.copy(showIpDialog = false) }
    }

    fun toggleRecording() {
        val status = _uiState.value.deviceStatus
        // A null status counts as not recording, so the toggle starts a recording.
        if (status != null && status.isRecording) {
            maestroClient.stopRecording()
        } else {
            maestroClient.startRecording()
        }
    }

    fun switchCamera() {
        maestroClient.switchCamera()
    }

    fun toggleTorch() {
        maestroClient.toggleTorch()
    }

    fun setZoomRatio(ratio: Float) {
        // The selected ratio is stored before it is sent, so the UI shows it without waiting for a
        // device status.
        _uiState.update { it.copy(selectedZoomRatio = ratio) }
        maestroClient.setZoomRatio(ratio)
    }

    fun clearError() {
        // Both copies are cleared, because the errorMessage collector copies the client's value
        // into the state.
        maestroClient.clearError()
        _uiState.update { it.copy(errorMessage = null) }
    }

    override fun onCleared() {
        super.onCleared()
        // The client is closed here, and viewModelScope cancels the collectors when the view model
        // is cleared.
        maestroClient.close()
    }
}
