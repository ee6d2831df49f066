/*
 * Holds fixed composable lambdas that draw the finance screen's button labels, list section
 * titles, empty-list messages, one spacer and one dialog title. Each value is created once with
 * the object, so callers get the same lambda instance on every recomposition. The receiver type
 * shows where each one fits: RowScope for button content, LazyItemScope for lazy list items, and
 * none for the dialog title. No state is shared between them.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsFinanceScreen {

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so this can be passed
     * straight in as a button's content.
     */
    internal val addPaymentLabel: @Composable RowScope.() -> Unit = {
        Text(text = "+ Оплата")
    }

    internal val addExpenseLabel: @Composable RowScope.() -> Unit = {
        Text(text = "+ Расход")
    }

    /**
     * Typography is read from MaterialTheme when this composes, so the title style follows
     * whichever theme wraps the list.
     */
    internal val paymentsTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Оплаты и возвраты",
            style = MaterialTheme.typography.titleMedium
        )
    }

    internal val noPaymentsItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = "За период операций нет")
    }

    internal val refundButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Возврат из этой оплаты")
    }

    internal val expensesTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Расходы",
            style = MaterialTheme.typography.titleMedium
        )
    }

    internal val noExpensesItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Расходов за период нет")
    }

    internal val voidExpenseButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Аннулировать ошибочный расход")
    }

    internal val noDueItem: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Незакрытых остатков нет")
    }

    internal val takePaymentButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Принять оплату")
    }

    internal val summaryCsvButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Сводный отчёт CSV")
    }

    internal val journalCsvButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Журнал операций CSV")
    }

    /**
     * Adds a fixed 20 dp vertical gap as its own list item and draws nothing else.
     */
    internal val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(20.dp))
    }

    internal val voidButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Аннулировать")
    }

    internal val backButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Назад")
    }

    /**
     * This one has no receiver, so it fits a slot that takes a plain composable, such as a dialog
     * title.
     */
    internal val voidExpenseDialogTitle: @Composable () -> Unit = {
        Text(text = "Аннулировать ошибочный расход?")
    }
}
