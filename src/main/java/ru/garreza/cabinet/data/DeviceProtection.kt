/*
 * Locks the app behind the device's screen-lock credential. challenge builds the confirmation
 * intent and remembers any requested change; the caller launches it and reports back through
 * result or launchFailed. enabled is persisted in SharedPreferences, while unlocked lives only in
 * memory and is cleared by background; both are Compose state.
 */
package ru.garreza.cabinet.data

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class DeviceProtection(context: Context) {
    private val prefs = context.getSharedPreferences("device_protection", Context.MODE_PRIVATE)
    private val keyguard = context.getSystemService(KeyguardManager::class.java)
    var enabled by mutableStateOf(prefs.getBoolean("enabled", false))
        private set
    var unlocked by mutableStateOf(false)
        private set
    private var requested: Boolean? = null
    private var awaiting = false

    val available get() = keyguard.isDeviceSecure
    val locked get() = enabled && !unlocked

    /**
     * A null change only unlocks; true or false also switches protection after success. Returns
     * null while a challenge is pending or the device has no secure lock.
     */
    fun challenge(change: Boolean? = null): Intent? {
        if (awaiting || !available) return null
        val intent = keyguard.createConfirmDeviceCredentialIntent(
            "Кабинет мастера",
            "Подтвердите код, пароль или графический ключ устройства"
        ) ?: return null
        requested = change
        awaiting = true
        return intent
    }

    fun result(success: Boolean) {
        if (!awaiting) return
        awaiting = false
        if (success) {
            // The commit must succeed before enabled changes, so the stored and shown values stay
            // equal.
            requested?.let { value ->
                check(prefs.edit().putBoolean("enabled", value).commit())
                enabled = value
            }
            unlocked = true
        }
        requested = null
    }

    fun background() { unlocked = false }

    fun launchFailed() {
        awaiting = false
        requested = null
    }
}
