package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Single capture-free label lambdas; editing a text here changes it everywhere the lambda is used.
 */
internal object ComposableSingletonsFinanceEditors {
    internal val `lambda$-563508708`: @Composable RowScope.() -> Unit = { Text("Заполнить остаток к оплате") }

    internal val `lambda$-2126728413`: @Composable RowScope.() -> Unit = { Text("+ Оплата") }

    internal val `lambda$-1224401090`: @Composable RowScope.() -> Unit = { Text("Вернуть из этой оплаты") }
}
