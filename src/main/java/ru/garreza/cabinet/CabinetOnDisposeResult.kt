/*
 * Supplies a disposable-effect result whose dispose does nothing, for effects needing no cleanup.
 */
package ru.garreza.cabinet

import androidx.compose.runtime.DisposableEffectResult

@Suppress("KotlinLocalFun", "FunctionName")
internal fun CabinetOnDisposeResult() =
    object : DisposableEffectResult {
        override fun dispose() = Unit
    }
