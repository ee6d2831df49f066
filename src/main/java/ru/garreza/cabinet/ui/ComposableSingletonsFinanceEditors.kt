/*
 * Stores three button labels as composable lambdas with a RowScope receiver. Each one is created
 * once and reused wherever it is passed.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsFinanceEditors {
    internal val fillDueButtonLabel: @Composable RowScope.() -> Unit = { Text("Заполнить остаток к оплате") }

    internal val addPaymentLabel: @Composable RowScope.() -> Unit = { Text("+ Оплата") }

    /**
     * Like the other labels, this renders only fixed text and takes no arguments.
     */
    internal val refundButtonLabel: @Composable RowScope.() -> Unit = { Text("Вернуть из этой оплаты") }
}
