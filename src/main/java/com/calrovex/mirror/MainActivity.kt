/*
 * Hosts the app's Compose UI and switches between a role-selection screen and one screen per
 * device role. The chosen role lives in a remembered state variable inside setContent. The
 * RoleSelectionScreen callback sets it, and each role screen's callback clears it to null, which
 * recomposes back to selection.
 */
package com.calrovex.mirror

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.calrovex.mirror.model.DeviceRole
import com.calrovex.mirror.ui.esclavo.EsclavoScreen
import com.calrovex.mirror.ui.maestro.MaestroScreen
import com.calrovex.mirror.ui.selection.RoleSelectionScreen
import com.calrovex.mirror.ui.theme.MirrorTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            MirrorTheme {
                Surface(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Held with remember rather than saved state, so the role is lost and
                    // selection shows again whenever the composition is recreated, such as after
                    // the activity is recreated.
                    var selectedRole by remember { mutableStateOf<DeviceRole?>(null) }

                    // Until a role is picked, show the selection screen; each role screen can go back to it.
                    when (selectedRole) {
                        DeviceRole.ESCLAVO -> EsclavoScreen { selectedRole = null }
                        DeviceRole.MAESTRO -> MaestroScreen { selectedRole = null }
                        null -> RoleSelectionScreen { role -> selectedRole = role }
                    }
                }
            }
        }
    }
}
