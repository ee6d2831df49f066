/*
 * Supplies fixed-text composable lambdas. Each one emits a single Material3 Text and captures no
 * state, so each value is built once and the same instance can be passed to any caller. The
 * receiver type decides where a value can go: RowScope values can only be invoked inside a row
 * scope, such as a Material3 Button's content slot. The LazyItemScope value fits only as a lazy
 * list item body. The receiver-less values fit slots typed as plain composable functions, such as
 * AlertDialog's title and text.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Being an internal object, it is created on first access and is visible only within its module.
 */
internal object ComposableSingletonsWaitingScreens {

    /**
     * None of these Texts uses a RowScope member, so the receiver only limits call sites. Row
     * modifiers such as weight could be added inside without changing callers.
     */
    internal val addWaitingButtonLabel: @Composable RowScope.() -> Unit = {
        Text("+ \u0412 \u043e\u0436\u0438\u0434\u0430\u043d\u0438\u0435")
    }

    /**
     * The message is joined with + into one string, so it renders as one Text that wraps to the
     * item width. When rewording, keep the spaces at piece boundaries so words do not run
     * together.
     */
    internal val waitingHintItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            "\u041f\u043e\u0434\u0431\u0438\u0440\u0430\u0435\u043c \u0432\u0440\u0435\u043c\u044f " +
                "\u043f\u043e \u0443\u0441\u043b\u0443\u0433\u0435, \u0434\u0430\u0442\u0430\u043c " +
                "\u0438 \u0447\u0430\u0441\u0430\u043c \u043a\u043b\u0438\u0435\u043d\u0442\u0430 " +
                "\u0441 \u0443\u0447\u0451\u0442\u043e\u043c \u0440\u0430\u0441\u043f\u0438\u0441" +
                "\u0430\u043d\u0438\u044f \u0438 \u0443\u0431\u043e\u0440\u043a\u0438. " +
                "\u041c\u0435\u0441\u0442\u043e \u043d\u0435 \u0431\u0440\u043e\u043d\u0438\u0440" +
                "\u0443\u0435\u0442\u0441\u044f \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438" +
                "\u0447\u0435\u0441\u043a\u0438. \u0415\u0441\u043b\u0438 \u0441\u0432\u043e\u0431" +
                "\u043e\u0434\u043d\u043e\u0435 \u0432\u0440\u0435\u043c\u044f " +
                "\u0435\u0441\u0442\u044c \u0443\u0436\u0435 \u0441\u0435\u0439\u0447\u0430\u0441, " +
                "\u043f\u043e\u043a\u0430\u0436\u0435\u043c \u0435\u0433\u043e \u0441\u0440\u0430\u0437\u0443."
        )
    }

    internal val notificationPermissionButtonLabel: @Composable RowScope.() -> Unit = {
        Text("\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c \u0443\u0432\u0435\u0434\u043e" +
            "\u043c\u043b\u0435\u043d\u0438\u044f Android")
    }

    internal val channelSettingsButtonLabel: @Composable RowScope.() -> Unit = {
        Text("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u043a\u0430\u043d" +
            "\u0430\u043b\u0430 \u043e\u0436\u0438\u0434\u0430\u043d\u0438\u044f")
    }

    /**
     * The backticked names must keep their backticks at every use site, because $ is not legal in
     * a plain Kotlin identifier.
     */
    internal val `lambda$1164365785`: @Composable RowScope.() -> Unit = {
        Text("\u0417\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u043a\u043b\u0438\u0435\u043d\u0442\u0430")
    }

    internal val `lambda$213826402`: @Composable RowScope.() -> Unit = {
        Text("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c")
    }

    internal val `lambda$680456907`: @Composable RowScope.() -> Unit = {
        Text("\u0423\u0431\u0440\u0430\u0442\u044c \u0438\u0437 \u043e\u0436\u0438\u0434\u0430\u043d\u0438\u044f")
    }

    internal val `lambda$_1938192362`: @Composable RowScope.() -> Unit = {
        Text("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0437\u0430\u043f\u0438\u0441\u044c")
    }

    internal val closeEntryButtonLabel: @Composable RowScope.() -> Unit = {
        Text("\u0417\u0430\u043a\u0440\u044b\u0442\u044c \u0437\u0430\u044f\u0432\u043a\u0443")
    }

    /**
     * This value and closeEntryDialogText take no receiver, so they cannot be passed where a
     * RowScope lambda is required, and the RowScope labels cannot go in their slots.
     */
    internal val closeEntryDialogTitle: @Composable () -> Unit = {
        Text("\u0417\u0430\u043a\u0440\u044b\u0442\u044c \u0437\u0430\u044f\u0432" +
            "\u043a\u0443 \u043e\u0436\u0438\u0434\u0430\u043d\u0438\u044f?")
    }

    internal val closeEntryCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text("\u041e\u0442\u043c\u0435\u043d\u0430")
    }

    /**
     * No style or color is set, so the Text takes typography and color from the LocalTextStyle and
     * LocalContentColor that its hosting slot provides.
     */
    internal val closeEntryDialogText: @Composable () -> Unit = {
        Text(
            "\u0417\u0430\u044f\u0432\u043a\u0430 \u043f\u0435\u0440" +
                "\u0435\u0439\u0434\u0451\u0442 \u0432 \u0438\u0441\u0442" +
                "\u043e\u0440\u0438\u044e. \u0414\u0430\u043d\u043d\u044b" +
                "\u0435 \u043a\u043b\u0438\u0435\u043d\u0442\u0430 \u0438 " +
                "\u0437\u0430\u043f\u0438\u0441\u0438 \u0441\u043e\u0445\u0440" +
                "\u0430\u043d\u044f\u0442\u0441\u044f."
        )
    }
}
