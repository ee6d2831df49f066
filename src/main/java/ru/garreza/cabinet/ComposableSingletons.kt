/*
 * Keeps fixed pieces of Compose UI as lambda values: button captions, tab labels, empty-list
 * hints, a bottom spacer and a back icon. Each lambda's receiver type decides which slot it fits.
 * RowScope lambdas go into Row-based content slots such as a Material 3 Button's content.
 * LazyItemScope lambdas go into a lazy list's item block. Lambdas without a receiver fit plain
 * composable slots. The values hold no state of their own and can be passed to any composable
 * whose slot has the matching type.
 */
package ru.garreza.cabinet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.garreza.cabinet.ui.CabinetIcon

/** ComposableSingletons для MainActivity */
object ComposableSingletons {

    /**
     * Each val here is created once, when the object is first accessed, so callers keep getting
     * the same lambda instance on every recomposition. None of the lambdas capture outside
     * variables, so sharing one instance gives the same result as building a new lambda at each
     * call site. The hint with bodySmall reads MaterialTheme.typography when it is invoked, so it
     * follows whatever theme encloses it. The two 100 dp spacer values draw identical space but
     * remain separate instances.
     */
    object MainActivityKt {

        /** Иконка «Назад». */
        val backIcon: @Composable () -> Unit = {
            CabinetIcon("Назад")
        }

        /** Подпись кнопки «Неделя →». */
        val weekButtonLabel: @Composable RowScope.() -> Unit = {
            Text("Неделя →")
        }

        /** Подпись кнопки «Назад». */
        val backButtonLabel: @Composable RowScope.() -> Unit = {
            Text("Назад")
        }

        /** Подпись кнопки «Вперёд». */
        val forwardButtonLabel: @Composable RowScope.() -> Unit = {
            Text("Вперёд")
        }

        /** Подсказка об отменённых записях и неявках. */
        val cancelledSlotsHint: @Composable LazyItemScope.() -> Unit = {
            Text(
                "Отменённые и неявки — место свободно",
                style = MaterialTheme.typography.bodySmall,
            )
        }

        /** Сообщение об отсутствии записей. */
        val noRecordsLabel: @Composable LazyItemScope.() -> Unit = {
            Text("Записей нет")
        }

        /** Подпись кнопки «+ Расход». */
        val addExpenseLabel: @Composable RowScope.() -> Unit = {
            Text("+ Расход")
        }

        /** Отступ высотой 100 dp. */
        val spacerAfterExpense: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.height(100.dp))
        }

        /** Текст «Активные». */
        val activeTabLabel: @Composable () -> Unit = {
            Text("Активные")
        }

        /** Текст «Архив». */
        val archiveTabLabel: @Composable () -> Unit = {
            Text("Архив")
        }

        /** Подсказка, когда клиентов в списке нет. */
        val noClientsCard: @Composable LazyItemScope.() -> Unit = {
            InfoCard(
                "Клиентов пока нет",
                "Добавьте клиента или измените строку поиска",
            )
        }

        /** Отступ высотой 100 dp. */
        val spacerAfterClients: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.height(100.dp))
        }

        /** Подпись кнопки «+ Услуга». */
        val addServiceLabel: @Composable RowScope.() -> Unit = {
            Text("+ Услуга")
        }

        /** Подсказка, когда список услуг (прайс) пуст. */
        val emptyPriceCard: @Composable LazyItemScope.() -> Unit = {
            InfoCard(
                "Прайс пуст",
                "Добавьте услугу, её стоимость и длительность",
            )
        }

        /** Подпись кнопки «Отмена». */
        val cancelButtonLabel: @Composable RowScope.() -> Unit = {
            Text("Отмена")
        }

        /** Текст «Перейти к дате». */
        val goToDateLabel: @Composable () -> Unit = {
            Text("Перейти к дате")
        }

        /** Подпись кнопки «Перейти». */
        val goToDateButtonLabel: @Composable RowScope.() -> Unit = {
            Text("Перейти")
        }

        /** Подпись кнопки «Понятно». */
        val understoodButtonLabel: @Composable RowScope.() -> Unit = {
            Text("Понятно")
        }

        /** Текст «Сообщение». */
        val messageLabel: @Composable () -> Unit = {
            Text("Сообщение")
        }
    }
}
