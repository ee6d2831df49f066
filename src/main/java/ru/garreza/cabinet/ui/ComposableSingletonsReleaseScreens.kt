/*
 * Holds each fixed button or dialog label as one shared composable lambda, created once when the
 * object is first used. Screens can then pass the same instance as slot content on every
 * recomposition instead of allocating a new lambda each time. Each lambda only emits a Text with a
 * constant Russian label.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsReleaseScreens {
    /**
     * The RowScope receiver fits row-shaped slots such as button content.
     */
    internal val unlockButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Разблокировать")
    }

    internal val exitButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Выйти")
    }

    internal val deleteAllDataButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Удалить все данные приложения")
    }

    // Dialog title, takes no RowScope
    internal val deleteAllDataDialogTitle: @Composable () -> Unit = {
        Text(text = "Удалить все данные?")
    }

    internal val deleteForeverButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Удалить безвозвратно")
    }

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Отмена")
    }

    /**
     * None of these lambdas captures outer state.
     */
    internal val copyReportButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Скопировать отчёт")
    }
}
