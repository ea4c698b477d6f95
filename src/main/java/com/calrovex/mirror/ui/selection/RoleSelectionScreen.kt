/*
 * Shows a heading above one clickable card per DeviceRole value and hands the tapped role to the
 * caller, which decides where to go next.
 */
package com.calrovex.mirror.ui.selection

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrovex.mirror.R
import com.calrovex.mirror.model.DeviceRole

/** Lists each role with its description; a tap picks it. */
@Composable
fun RoleSelectionScreen(onRoleSelected: (DeviceRole) -> Unit) {
    // The 16dp gap applies between the heading and every card alike, since they are all children
    // of this Column.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(stringResource(R.string.choose_role), style = MaterialTheme.typography.headlineSmall)
        // Cards follow the enum's declaration order, so a new DeviceRole entry adds a card with no
        // change here.
        DeviceRole.entries.forEach { role ->
            Card(Modifier.fillMaxWidth().clickable { onRoleSelected(role) }) {
                // Each role's name and description sit 8dp apart inside its card.
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(role.getDisplayName(), style = MaterialTheme.typography.titleMedium)
                    Text(role.getDescription(), style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
