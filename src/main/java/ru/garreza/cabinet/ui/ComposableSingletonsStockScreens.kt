/*
 * Holds fixed Russian-text composable lambdas for the stock screens as top-level values, so each
 * one is created once and can be passed as a slot without building a new lambda on every
 * recomposition.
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

/**
 * The RowScope receiver matches the content slot type of Material3 buttons, so these labels fit
 * directly into button calls.
 */
val materialButtonLabel: @Composable RowScope.() -> Unit = { Text("+ Материал") }
val movementButtonLabel: @Composable RowScope.() -> Unit = { Text("Движение") }
val cardButtonLabel: @Composable RowScope.() -> Unit = { Text("Карточка") }
val materialHistoryLabel: @Composable RowScope.() -> Unit = { Text("История материала") }
/**
 * The LazyItemScope receiver lets these lambdas be passed as item content in a lazy list.
 */
val quantityNoteItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        "Количество хранится с точностью 0,001 единицы. Оценка остатка не является денежным расходом.",
        style = MaterialTheme.typography.bodySmall,
    )
}
val noMovementsItem: @Composable LazyItemScope.() -> Unit = { Text("Движений пока нет") }
/**
 * Adds 20 dp of fixed vertical space and no text.
 */
val spacerItem: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(20.dp)) }
val changeButtonLabel: @Composable RowScope.() -> Unit = { Text("Изменить") }
val deleteNormButtonLabel: @Composable RowScope.() -> Unit = { Text("Удалить норму") }
