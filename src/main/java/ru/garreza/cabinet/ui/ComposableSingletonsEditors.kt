/*
 * Keeps four fixed composable lambdas, a back icon and three button labels, as object fields. Each
 * one is created once and shared by every caller.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

internal object ComposableSingletonsEditors {
    /**
     * The same text is also set as contentDescription through semantics, so screen readers
     * announce it whatever CabinetIcon does with its first argument.
     */
    internal val backIcon: @Composable () -> Unit = {
        CabinetIcon(
            "Назад",
            Modifier.semantics { contentDescription = "Назад" },
        )
    }

    internal val closeButtonLabel: @Composable RowScope.() -> Unit = { Text("Закрыть") }

    internal val normsButtonLabel: @Composable RowScope.() -> Unit = { Text("Нормы расхода материалов") }

    internal val deleteExceptionButtonLabel: @Composable RowScope.() -> Unit = { Text("Удалить исключение") }
}
