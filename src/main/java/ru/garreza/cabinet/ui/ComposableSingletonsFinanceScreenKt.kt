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

/**
 * None of these lambdas capture state, so one shared instance serves every call site and stays the
 * same reference across recompositions, which keeps callers from being recomposed by a fresh
 * lambda.
 */
internal object ComposableSingletonsFinanceScreen {

    /**
     * A RowScope receiver fits Material3 slots that lay their content out in a row, such as button
     * content.
     */
    internal val `lambda$-1503765107`: @Composable RowScope.() -> Unit = {
        Text(text = "+ Оплата")
    }

    internal val `lambda$1858733387`: @Composable RowScope.() -> Unit = {
        Text(text = "+ Расход")
    }

    /**
     * LazyItemScope receivers make these usable as single items of a lazy list.
     */
    internal val `lambda$651456622`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Оплаты и возвраты",
            style = MaterialTheme.typography.titleMedium
        )
    }

    internal val `lambda$2140801651`: @Composable LazyItemScope.() -> Unit = {
        Text(text = "За период операций нет")
    }

    internal val `lambda$-500857848`: @Composable RowScope.() -> Unit = {
        Text(text = "Возврат из этой оплаты")
    }

    internal val `lambda$-460259305`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Расходы",
            style = MaterialTheme.typography.titleMedium
        )
    }

    internal val `lambda$576203996`: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Расходов за период нет")
    }

    internal val `lambda$-431291338`: @Composable RowScope.() -> Unit = {
        Text(text = "Аннулировать ошибочный расход")
    }

    internal val `lambda$1655856402`: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Незакрытых остатков нет")
    }

    internal val `lambda$-1219108490`: @Composable RowScope.() -> Unit = {
        Text(text = "Принять оплату")
    }

    internal val `lambda$-1220489478`: @Composable RowScope.() -> Unit = {
        Text(text = "Сводный отчёт CSV")
    }

    internal val `lambda$1167586403`: @Composable RowScope.() -> Unit = {
        Text(text = "Журнал операций CSV")
    }

    /**
     * Holds no text; it only adds a fixed 20.dp gap as its own list item.
     */
    internal val `lambda$-1039945334`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(20.dp))
    }

    internal val `lambda$201482656`: @Composable RowScope.() -> Unit = {
        Text(text = "Аннулировать")
    }

    internal val `lambda$1359014946`: @Composable RowScope.() -> Unit = {
        Text(text = "Назад")
    }

    /**
     * No receiver, so it fits slots typed plain () -> Unit rather than row content.
     */
    internal val `lambda$1684951783`: @Composable () -> Unit = {
        Text(text = "Аннулировать ошибочный расход?")
    }
}
