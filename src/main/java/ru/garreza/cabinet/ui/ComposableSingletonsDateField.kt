package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Holds composable lambdas that capture nothing, so each single instance is reused across
 * recompositions.
 */
internal object ComposableSingletonsDateField {
    internal val `lambda$-548697137`: @Composable () -> Unit = { CabinetIcon("Календарь") }

    internal val `lambda$882893536`: @Composable RowScope.() -> Unit = { Text("Выбрать") }

    internal val `lambda$-399278750`: @Composable RowScope.() -> Unit = { Text("Отмена") }
}
