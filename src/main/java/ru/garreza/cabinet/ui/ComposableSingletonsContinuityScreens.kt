/*
 * Holds fixed Compose content lambdas as values on a singleton object, so each lambda is created
 * once and the same instance is shared by every caller. Their receiver types mark where each fits:
 * RowScope lambdas fill button or row content, LazyItemScope lambdas fill lazy list items, and
 * receiverless ones fit plain () -> Unit slots such as dialog titles and texts. All of them show
 * fixed Russian strings and read no state, so they take no parameters and never change between
 * compositions.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ru.garreza.cabinet.InfoCard

/**
 * Members are internal, so only code in this module can reach these shared lambdas.
 */
object ComposableSingletonsContinuityScreens {
    /**
     * Shows the same label as markSentCancelButtonLabel, but the two are kept as separate
     * instances.
     */
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Отмена")
        }

    internal val openInviteButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Открыть приглашение")
        }

    internal val noUpcomingVisitsItem: @Composable LazyItemScope.() -> Unit =
        {
            Text("Будущих записей нет")
        }

    /**
     * Emits two Texts in order, a title in titleLarge and then a body line. The body says
     * follow-up dates are set in client cards and that this list gives in-app reminders only, with
     * no separate system notification.
     */
    internal val followUpHeader: @Composable LazyItemScope.() -> Unit =
        {
            Text("Повторная запись", style = MaterialTheme.typography.titleLarge)
            Text("Даты задаются в карточках клиентов. Это список напоминаний внутри приложения, без отдельного системного уведомления.")
        }

    internal val closeButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Закрыть")
        }

    /**
     * The label says the date is saved or, if the field is empty, cleared.
     */
    internal val saveFollowUpDateButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Сохранить дату / очистить пустую")
        }

    /**
     * This lambda has no receiver scope, so it fits any () -> Unit slot. markSentDialogText below
     * has the same type.
     */
    internal val markSentDialogTitle: @Composable () -> Unit =
        {
            Text("Отметить отправку?")
        }

    /**
     * Passes the title and body to InfoCard as positional arguments. The body states the
     * notifications are local to this device, may be delayed by Android power saving, and send
     * nothing to clients.
     */
    internal val remindersInfoItem: @Composable LazyItemScope.() -> Unit =
        {
            InfoCard(
                "Напоминания мастеру",
                "Локальные уведомления на этом устройстве. Android может задерживать их при энергосбережении. Клиентам ничего не отправляется автоматически.",
            )
        }

    /**
     * The body text reminds the user that returning from the messenger does not confirm delivery,
     * so sending has to be marked by hand.
     */
    internal val messagesHeader: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                "Сообщения клиентам",
                style = MaterialTheme.typography.titleLarge,
            )
            Text("Откройте шаблон в выбранном приложении и отправьте сами. Затем отметьте отправку — возврат из мессенджера не подтверждает доставку.")
        }

    internal val chooseBackupButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Выбрать копию для проверки")
        }

    internal val replaceDataButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Заменить данные")
        }

    internal val addPhotoButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Добавить фото из файлов")
        }

    internal val inviteSentButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Я отправил приглашение")
        }

    /**
     * Asks the user to confirm they sent the message themselves. It notes this is only the user's
     * own mark, not a delivery confirmation.
     */
    internal val markSentDialogText: @Composable () -> Unit =
        {
            Text("Подтвердите, что вы самостоятельно отправили сообщение. Это отметка мастера, не подтверждение доставки.")
        }

    internal val notificationSettingsButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Настройки уведомлений Android")
        }

    internal val openTemplateButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Открыть шаблон")
        }

    internal val saveBackupButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Сохранить резервную копию")
        }

    internal val messageSentButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Я отправил сообщение")
        }

    internal val sentButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Отправлено")
        }

    internal val markSentCancelButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("Отмена")
        }

    internal val replaceDataDialogTitle: @Composable () -> Unit =
        {
            Text("Заменить текущие данные?")
        }

    internal val noFollowUpsItem: @Composable LazyItemScope.() -> Unit =
        {
            Text("Приглашений к повторной записи нет")
        }
}
