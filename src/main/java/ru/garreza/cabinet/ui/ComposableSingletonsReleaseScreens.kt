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
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each composableLambdaInstance result is cast to a generic function type, and that cast cannot be
 * checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsReleaseScreens {
    /**
     * The RowScope receiver fits row-shaped slots such as button content. The Composer and Int
     * parameters are the extra arguments every compiled composable receives.
     */
    internal val `lambda$221596113`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(221596113, false, @Composable { _: RowScope ->
            Text(text = "Разблокировать")
        }) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$_2128468706`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-2128468706, false, @Composable { _: RowScope ->
            Text(text = "Выйти")
        }) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$_786877538`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-786877538, false, @Composable { _: RowScope ->
            Text(text = "Удалить все данные приложения")
        }) as Function3<RowScope, Composer, Int, Unit>

    // Dialog title, takes no RowScope
    internal val `lambda$848587287`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(848587287, false, @Composable {
            Text(text = "Удалить все данные?")
        }) as Function2<Composer, Int, Unit>

    internal val `lambda$_1472203120`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1472203120, false, @Composable { _: RowScope ->
            Text(text = "Удалить безвозвратно")
        }) as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$_984156014`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-984156014, false, @Composable { _: RowScope ->
            Text(text = "Отмена")
        }) as Function3<RowScope, Composer, Int, Unit>

    /**
     * None of these lambdas captures outer state.
     */
    internal val `lambda$1901154494`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1901154494, false, @Composable { _: RowScope ->
            Text(text = "Скопировать отчёт")
        }) as Function3<RowScope, Composer, Int, Unit>
}
