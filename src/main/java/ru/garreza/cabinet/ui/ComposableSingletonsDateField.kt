/*
 * Holds one icon and two text labels as composable lambdas stored once in an object, so every
 * caller gets the same instances.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsDateField {
    internal val calendarIcon: @Composable () -> Unit = { CabinetIcon("Календарь") }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons.
     */
    internal val chooseButtonLabel: @Composable RowScope.() -> Unit = { Text("Выбрать") }

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = { Text("Отмена") }
}
