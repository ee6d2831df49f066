/*
 * Builds the money-entry screens for the cabinet. PaymentEditor records a received payment or,
 * when given an original Payment, a refund against it. ExpenseEditor records a paid expense, and
 * VisitMoney summarises one appointment's payments. Both editors keep every input as saveable text
 * keyed by operationId, so a new operationId starts a fresh form. They pass that raw text to
 * paymentEditorSave or expenseEditorSave inside model.action, along with close. VisitMoney saves
 * nothing itself; it only calls the openPayment or refund callbacks its caller supplies.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.ZoneId
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.Ledger
import ru.garreza.cabinet.data.Payment
import ru.garreza.cabinet.domain.Finance
import ru.garreza.cabinet.domain.Rules
import ru.garreza.cabinet.domain.amount
import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.expenseCategories
import ru.garreza.cabinet.domain.localTime
import ru.garreza.cabinet.domain.paymentMethods
import ru.garreza.cabinet.domain.paymentPurposes
import ru.garreza.cabinet.domain.rub
import ru.garreza.cabinet.domain.timeFormat

@Composable internal fun PaymentEditor(operationId:String, initialAppointment:String, original:Payment?, ledger:Ledger, clients:List<Client>, zone:ZoneId, busy:Boolean, model:CabinetModel, close:()->Unit) {
    // A non-null original switches the editor into refund mode, which hides the appointment picker
    // and purpose choice and prefills the amount.
    val refund=original!=null
    var appointmentId by rememberSaveable(operationId) { mutableStateOf(original?.appointmentId ?: initialAppointment) }
    // In refund mode the amount starts at Finance.refundable for the original, measured against
    // all ledger payments and formatted by amount; a new payment starts with an empty amount.
    var amountText by rememberSaveable(operationId) { mutableStateOf(if(original!=null) amount(Finance.refundable(original, ledger.payments)) else "") }
    var purpose by rememberSaveable(operationId) { mutableStateOf("Частичная оплата") }
    var method by rememberSaveable(operationId) { mutableStateOf(original?.method ?: "Наличные") }
    // remember keyed by operationId captures the opening moment once, so recompositions do not
    // move the default date and time while the form is open.
    val now=remember(operationId){localTime(System.currentTimeMillis(), zone)}
    var dateText by rememberSaveable(operationId) { mutableStateOf(now.format(dateFormat)) }
    var timeText by rememberSaveable(operationId) { mutableStateOf(now.format(timeFormat)) }
    var comment by rememberSaveable(operationId) { mutableStateOf("") }
    // appointment is null when the id is empty or no longer in ledger.visits; balance then falls
    // back to 0 and the form shows the hint to create a record first.
    val appointment=ledger.visits.firstOrNull{it.id==appointmentId}
    // Here due is given every ledger payment, whereas VisitMoney narrows the list to this
    // appointment before calling it.
    val balance=appointment?.let{Finance.due(it, ledger.payments)} ?: 0L
    // Inputs are handed over as entered text. Parsing and validation happen inside paymentEditorSave.
    Editor(if(refund)"Возврат клиенту" else "Полученная оплата", busy, close, {model.action(close){paymentEditorSave(operationId,model,refund,zone,original,appointmentId,amountText,purpose,method,dateText,timeText,comment)}}) {
        // Only active visits are offered, newest first, each labelled with date, time and client
        // name (empty when the client is missing). Picking another visit clears the amount and
        // resets the purpose, because the old amount was based on the previous visit's balance.
        if (!refund) Choice("Запись", appointmentId, ledger.visits.filter{Rules.active(it.status)}.sortedByDescending{it.start}.map{it.id to "${localTime(it.start,zone).format(dateFormat)} ${localTime(it.start,zone).format(timeFormat)} · ${clients.firstOrNull{c->c.id==it.clientId}?.name.orEmpty()}"}){appointmentId=it; amountText=""; purpose="Частичная оплата"}
        if (appointment != null) {
            val c=clients.firstOrNull{it.id==appointment.clientId}
            Text("${c?.name.orEmpty()} · ${localTime(appointment.start,zone).format(dateFormat)}\nЦена: ${rub(appointment.price)} · ${appointment.status}")
            // A negative balance is shown as an overpayment using its absolute value: a balance of
            // -1500 is displayed as 1500 to return.
            Text(if(balance>=0) "Остаток к оплате: ${rub(balance)}" else "К возврату / переплата: ${rub(-balance)}")
        } else Text("Сначала создайте и сохраните запись в календаре")
        // original!! cannot fail here, since refund is true only when original is non-null.
        if (refund) Text("Исходная оплата: ${rub(original!!.amount)}\nДоступно к возврату: ${rub(Finance.refundable(original, ledger.payments))}")
        else {
            // Choosing the final-settlement purpose fills the amount with the balance clamped at
            // zero, so an overpaid visit yields 0 rather than a negative sum.
            Choice("Вид", purpose, paymentPurposes.map{it to it}) { purpose=it; if(it=="Окончательный расчёт") amountText=amount(balance.coerceAtLeast(0)) }
            // The shortcut sets amount and purpose together; the amount stays editable afterwards.
            TextButton(onClick={amountText=amount(balance.coerceAtLeast(0)); purpose="Окончательный расчёт"}){Text("Оплатить остаток")}
        }
        Field(amountText,{amountText=it},"Сумма, ₽")
        Choice("Способ", method, paymentMethods.map{it to it}){method=it}
        DateField(dateText,{dateText=it},"Дата фактической операции ДД.ММ.ГГГГ")
        Field(timeText,{timeText=it},"Время ЧЧ:ММ · ${zone.id}")
        Field(comment,{comment=it},"Примечание",false)
        Text("Укажите уже состоявшуюся операцию. Запись в приложении не переводит деньги и не формирует кассовый чек.", style=MaterialTheme.typography.bodySmall)
        if(refund)Text("Возврат не отменяет стоимость услуги. При отмене визита отдельно измените его статус в календаре.")
    }
}

/**
 * Uses the same operationId-keyed state as PaymentEditor but is not tied to any appointment;
 * category and method start from fixed defaults.
 */
@Composable internal fun ExpenseEditor(operationId:String, zone:ZoneId, busy:Boolean, model:CabinetModel, close:()->Unit) {
    var category by rememberSaveable(operationId) { mutableStateOf("Материалы") }
    var method by rememberSaveable(operationId) { mutableStateOf("Наличные") }
    var amountText by rememberSaveable(operationId) { mutableStateOf("") }
    val now=remember(operationId){localTime(System.currentTimeMillis(), zone)}
    var dateText by rememberSaveable(operationId) { mutableStateOf(now.format(dateFormat)) }
    var timeText by rememberSaveable(operationId) { mutableStateOf(now.format(timeFormat)) }
    var comment by rememberSaveable(operationId) { mutableStateOf("") }
    // The category, method and text fields go to expenseEditorSave exactly as entered.
    Editor("Оплаченный расход", busy, close, {model.action(close){expenseEditorSave(operationId,model,zone,category,amountText,method,dateText,timeText,comment)}}) {
        Choice("Категория", category, expenseCategories.map{it to it}){category=it}
        Field(amountText,{amountText=it},"Сумма, ₽")
        Choice("Способ", method, paymentMethods.map{it to it}){method=it}
        DateField(dateText,{dateText=it},"Дата оплаты ДД.ММ.ГГГГ")
        Field(timeText,{timeText=it},"Время ЧЧ:ММ · ${zone.id}")
        Field(comment,{comment=it},"Назначение / примечание",false)
        Text("Учитывается фактическая оплата. Закупка материалов — денежный расход; складское списание не будет повторно уменьшать этот показатель.")
    }
}

@Composable internal fun VisitMoney(appointment:Appointment, ledger:Ledger, busy:Boolean, openPayment:()->Unit, refund:(Payment)->Unit) {
    // Filtering first means due, net and refundable below see only this visit's operations.
    val payments=ledger.payments.filter{it.appointmentId==appointment.id}
    val balance=Finance.due(appointment, payments)
    HorizontalDivider(Modifier.padding(top=8.dp))
    Text("Оплаты по сохранённой записи", style=MaterialTheme.typography.titleMedium)
    Text("Получено с учётом возвратов: ${rub(Finance.net(payments))}")
    Text(if(balance>=0) "К оплате: ${rub(balance)}" else "К возврату / переплата: ${rub(-balance)}")
    if(!Rules.active(appointment.status)) Text("Отмена и неявка: оплата не требуется, полученные деньги возвращаются отдельной операцией.")
    // The payment button appears only for an active visit with a positive balance, and it is
    // disabled while busy.
    if(Rules.active(appointment.status) && balance>0)Button(openPayment, enabled=!busy){Text("Внести полученную оплату")}
    if(payments.isEmpty())Text("Оплат пока нет")
    // Operations are listed newest first by occurredAt.
    payments.sortedByDescending{it.occurredAt}.forEach{p ->
        Text("${p.purpose} · ${rub(p.amount)} · ${p.method}")
        // A refund button is offered only on entries of kind "Оплата" that still have a positive
        // refundable amount within this visit's payments.
        if(p.kind=="Оплата" && Finance.refundable(p,payments)>0) TextButton({refund(p)}, enabled=!busy){Text("Оформить возврат клиенту")}
    }
    Text("Перед оплатой сохраните изменения цены или статуса записи.", style=MaterialTheme.typography.bodySmall)
}
