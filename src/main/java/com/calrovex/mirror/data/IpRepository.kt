/*
 * Saves one IP string and streams its latest saved value.
 */
package com.calrovex.mirror.data

import kotlinx.coroutines.flow.Flow

interface IpRepository {
    val savedIp: Flow<String>
    suspend fun saveIp(ip: String)
}
