package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ru.garreza.cabinet.InfoCard

/**
 * The backticked names contain '$' and break the lint naming rule, so the rule is switched off for
 * this object.
 */
@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsContinuityScreens {
    /**
     * The RowScope receiver means this content can only be used inside a row-scoped slot, such as
     * a Material3 button's label.
     */
    internal val `lambda$1465726915`: @Composable RowScope.() -> Unit =
        {
            Text("Отмена")
        }

    internal val `lambda$408262`: @Composable RowScope.() -> Unit =
        {
            Text("Открыть приглашение")
        }

    /**
     * The LazyItemScope receiver restricts this to the body of an item in a lazy list. It fills
     * the list's empty state.
     */
    internal val `lambda$487446086`: @Composable LazyItemScope.() -> Unit =
        {
            Text("Будущих записей нет")
        }

    internal val `lambda$1026927109`: @Composable LazyItemScope.() -> Unit =
        {
            Text("Повторная запись", style = MaterialTheme.typography.titleLarge)
            Text("Даты задаются в карточках клиентов. Это список напоминаний внутри приложения, без отдельного системного уведомления.")
        }

    internal val `lambda$1041119922`: @Composable RowScope.() -> Unit =
        {
            Text("Закрыть")
        }

    internal val `lambda$1408623262`: @Composable RowScope.() -> Unit =
        {
            Text("Сохранить дату / очистить пустую")
        }

    /**
     * This has no receiver, so it fits an unscoped slot such as a dialog title.
     */
    internal val `lambda$179177864`: @Composable () -> Unit =
        {
            Text("Отметить отправку?")
        }

    internal val `lambda$1505326017`: @Composable LazyItemScope.() -> Unit =
        {
            InfoCard(
                "Напоминания мастеру",
                "Локальные уведомления на этом устройстве. Android может задерживать их при энергосбережении. Клиентам ничего не отправляется автоматически.",
            )
        }

    internal val `lambda$1857580743`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                "Сообщения клиентам",
                style = MaterialTheme.typography.titleLarge,
            )
            Text("Откройте шаблон в выбранном приложении и отправьте сами. Затем отметьте отправку — возврат из мессенджера не подтверждает доставку.")
        }

    internal val `lambda$353561111`: @Composable RowScope.() -> Unit =
        {
            Text("Выбрать копию для проверки")
        }

    internal val `lambda$375819682`: @Composable RowScope.() -> Unit =
        {
            Text("Заменить данные")
        }

    internal val `lambda$1031098949`: @Composable RowScope.() -> Unit =
        {
            Text("Добавить фото из файлов")
        }

    internal val `lambda$1378623997`: @Composable RowScope.() -> Unit =
        {
            Text("Я отправил приглашение")
        }

    internal val `lambda$1433959881`: @Composable () -> Unit =
        {
            Text("Подтвердите, что вы самостоятельно отправили сообщение. Это отметка мастера, не подтверждение доставки.")
        }

    internal val `lambda$_247096842`: @Composable RowScope.() -> Unit =
        {
            Text("Настройки уведомлений Android")
        }

    internal val `lambda$_444527645`: @Composable RowScope.() -> Unit =
        {
            Text("Открыть шаблон")
        }

    internal val `lambda$_469481323`: @Composable RowScope.() -> Unit =
        {
            Text("Сохранить резервную копию")
        }

    internal val `lambda$_694731188`: @Composable RowScope.() -> Unit =
        {
            Text("Я отправил сообщение")
        }

    internal val `lambda$_1043837119`: @Composable RowScope.() -> Unit =
        {
            Text("Отправлено")
        }

    internal val `lambda$_1031906268`: @Composable RowScope.() -> Unit =
        {
            Text("Отмена")
        }

    internal val `lambda$_2141983511`: @Composable () -> Unit =
        {
            Text("Заменить текущие данные?")
        }

    internal val `lambda$_121476305`: @Composable LazyItemScope.() -> Unit =
        {
            Text("Приглашений к повторной записи нет")
        }
}
