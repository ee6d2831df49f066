/*
 * Builds a coroutine block that jumps the planner list to its first item, without animation.
 */
package ru.garreza.cabinet

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

@Suppress("KotlinLocalFun", "FunctionName")
internal fun PlannerScrollToStart(plannerState: LazyListState): suspend CoroutineScope.() -> Unit =
    {
        plannerState.scrollToItem(0)
    }
