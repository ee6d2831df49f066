/*
 * Renders a finance screen for a chosen period, with three tabs: a summary from Finance.report,
 * the payments and expenses recorded in the period, and per-visit balances that ignore the period.
 * The date texts and the tab name live in saveable state and are parsed into a ReportRange on each
 * recomposition. A failed parse hides the summary, operations and export sections and shows the
 * error. Buttons only call the pay, refund, expense and export callbacks or open the void dialog,
 * and each is disabled while busy.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.ZoneId
import ru.garreza.cabinet.InfoCard
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.Expense
import ru.garreza.cabinet.data.Ledger
import ru.garreza.cabinet.data.Payment
import ru.garreza.cabinet.domain.Finance
import ru.garreza.cabinet.domain.ReportRange
import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.localTime
import ru.garreza.cabinet.domain.parseDate
import ru.garreza.cabinet.domain.rub
import ru.garreza.cabinet.domain.timeFormat

@Composable
fun FinanceScreen(ledger: Ledger, clients: List<Client>, zone: ZoneId, now: Long, busy:Boolean, model:CabinetModel, pay:(String)->Unit, refund:(Payment)->Unit, expense:()->Unit, export:(String,ReportRange)->Unit){
 // from and to hold raw text in dateFormat, defaulting to the first of the current month and today
 // in zone. cancel holds the id of the expense awaiting void confirmation, with an empty string
 // meaning no dialog. reason is the text typed in that dialog.
 val today=localTime(now,zone).toLocalDate(); val from=rememberSaveable{mutableStateOf(today.withDayOfMonth(1).format(dateFormat))}; val to=rememberSaveable{mutableStateOf(today.format(dateFormat))}; val tab=rememberSaveable{mutableStateOf("Сводка")}; var cancel by rememberSaveable{mutableStateOf("")}; var reason by rememberSaveable{mutableStateOf("")}
 // runCatching catches failures from parseDate and from the ReportRange constructor. Bad text or
 // an invalid range therefore gives a null range and a null report instead of a crash.
 val parsed=runCatching { ReportRange(parseDate(from.value),parseDate(to.value),zone) }; val range=parsed.getOrNull(); val report=range?.let{Finance.report(it,ledger.payments,ledger.expenses,ledger.visits,ledger.lines)}
 LazyColumn(Modifier.fillMaxSize(), verticalArrangement=Arrangement.spacedBy(10.dp)){
  // Quick buttons overwrite both fields. For Неделя the start is Monday of the current week: on a
  // Wednesday dayOfWeek.value is 3, so it goes back 2 days, and the end is six days later, the
  // Sunday. Месяц runs from day 1 to lengthOfMonth, and День sets both to today. The header pay
  // button passes an empty string instead of a visit id.
  item { Row { Button(onClick={pay("")}, enabled=!busy){Text("Принять оплату")}; Spacer(Modifier.width(8.dp)); OutlinedButton(onClick=expense, enabled=!busy){Text("Расход")} }; Row { listOf("День","Неделя","Месяц").forEach { label -> TextButton({val f=when(label){"Неделя"->today.minusDays((today.dayOfWeek.value-1).toLong());"Месяц"->today.withDayOfMonth(1);else->today}; from.value=f.format(dateFormat); to.value=(if(label=="Неделя")f.plusDays(6) else if(label=="Месяц")today.withDayOfMonth(today.lengthOfMonth()) else today).format(dateFormat)}){Text(label)} } }
  DateField(from.value, {from.value=it}, "Период с ДД.ММ.ГГГГ"); DateField(to.value, {to.value=it}, "По ДД.ММ.ГГГГ включительно"); Row { listOf("Сводка","Операции","Остатки").forEach{FilterChip(tab.value==it,{tab.value=it},{Text(it)},Modifier.padding(end=5.dp))} }
 }
 // The fixed hint is used only when the exception has no message.
 if(range==null) item { Text(parsed.exceptionOrNull()?.message ?: "Проверьте период", color=MaterialTheme.colorScheme.error) }
 // The report is non-null exactly when the range is.
 if(tab.value=="Сводка" && range!=null && report!=null){
  item{MoneySummary(rub(report.cashResult),rub(report.received),rub(report.expenses),rub(report.refunded))}; item{InfoCard("Полученные оплаты",rub(report.received)+"\nВключая предоплаты и окончательный расчёт")}; item{InfoCard("Возвраты клиентам",rub(report.refunded))}; item{InfoCard("Оплаченные расходы",rub(report.expenses))}
  item{InfoCard("Завершённые услуги",rub(report.completedValue)+"\nЗаписей: ${report.completedCount}\nСредний чек: ${rub(report.average)}\nПо дате завершения, независимо от даты оплаты. Для визитов из 0.1.0 дата восстановлена по плановому окончанию.")}
  item{Text("Оплаты минус возвраты по способу",style=MaterialTheme.typography.titleMedium); report.byMethod.forEach{Text("${it.key}: ${rub(it.value)}")}; Spacer(Modifier.height(10.dp)); Text("Расходы по категориям",style=MaterialTheme.typography.titleMedium); report.byCategory.forEach{Text("${it.key}: ${rub(it.value)}")}}
  item{Text("Популярные услуги",style=MaterialTheme.typography.titleMedium); if(report.popular.isEmpty()) Text("Завершённых услуг за период нет"); report.popular.forEach{Text("${it.name}: ${it.count}")}}
 }
 if(tab.value=="Операции" && range!=null){
  // Only occurredAt is tested against the range. Payments of every kind are listed, and voided
  // expenses stay in the list, where ExpenseCard marks them.
  val pays=ledger.payments.filter{range.includes(it.occurredAt)}; val costs=ledger.expenses.filter{range.includes(it.occurredAt)}
  item{Text("Оплаты и возвраты",style=MaterialTheme.typography.titleMedium)}; if(pays.isEmpty()) item{Text("Движений нет")}
  // Record ids are the lazy item keys, so payment and expense ids must not collide within this
  // tab.
  pays.forEach{p->item(key=p.id){PaymentCard(ledger,p,zone,clients,busy,refund)}}
  item{Text("Расходы",style=MaterialTheme.typography.titleMedium)}; if(costs.isEmpty()) item{Text("Расходов нет")}
  // Opening the dialog clears any reason left from a previous expense.
  costs.forEach{e->item(key=e.id){ExpenseCard(e,zone,busy,{cancel=e.id;reason=""})}}
 }
 if(tab.value=="Остатки"){
  // Covers every visit whatever the period, even while the dates fail to parse. Visits whose due
  // is exactly zero are dropped, leaving positive amounts still owed and negative overpayments.
  val all=ledger.visits.map{it to Finance.due(it,ledger.payments)}.filter{it.second!=0L}
  item{BalanceSummary(all)}; if(all.isEmpty()) item{Text("Не осталось ни переплат, ни неоплаченных записей")}
  all.forEach{(a,diff)->item(key=a.id){BalanceCard(clients,a,zone,diff,busy,pay,ledger,refund)}}
 }
 // Export receives the same parsed range as the summary, so it is hidden while the dates are
 // invalid.
 if(range!=null){
  item{HorizontalDivider(); Text("Экспорт выбранного периода",style=MaterialTheme.typography.titleMedium); OutlinedButton({export("summary",range)}, enabled=!busy){Text("Сводка CSV")}; OutlinedButton({export("operations",range)}, enabled=!busy){Text("Журнал CSV")}; Text("Сохраняется через системный выбор файла. Журнал содержит имена клиентов и аннулированные расходы с отметкой.", style=MaterialTheme.typography.bodySmall)}
 }
 item{Spacer(Modifier.height(24.dp))}
}
 // Sits outside the LazyColumn, so it shows on any tab. Dismissal is ignored while busy, matching
 // the disabled buttons. Confirm passes model.action a lambda that clears cancel and a block that
 // calls financeScreenVoidSave with the stored expense id and reason.
 if(cancel.isNotEmpty()){AlertDialog({ if(!busy) cancel="" }, confirmButton={TextButton({model.action({cancel=""}){financeScreenVoidSave(model,cancel,reason)};Unit},enabled=!busy){Text("Аннулировать расход")}}, dismissButton={TextButton({cancel=""},enabled=!busy){Text("Не аннулировать")}}, title={Text("Почему аннулировать запись?")}, text={Column{Text("Используйте только для ошибки ввода. Фактический возврат денег поставщиком здесь не учитывается. История сохранится, расход исключится из отчётов."); Field(reason,{reason=it},"Причина *",false) }})}
}
/**
 * Finds the payment's visit and then its client, and the name line is empty if either lookup
 * fails. The linked refund button appears only for kind Оплата when Finance.refundable, checked
 * against all ledger payments, is above zero.
 */
@Composable private fun PaymentCard(ledger:Ledger,p:Payment,zone:ZoneId,clients:List<Client>,busy:Boolean,refund:(Payment)->Unit){ Card(Modifier.fillMaxWidth()){Column(Modifier.padding(14.dp)){val app=ledger.visits.firstOrNull{it.id==p.appointmentId};Text("${p.purpose} · ${rub(p.amount)}",style=MaterialTheme.typography.titleMedium);Text("${localTime(p.occurredAt,zone).format(dateFormat)} ${localTime(p.occurredAt,zone).format(timeFormat)} · ${p.method}");Text(clients.firstOrNull{it.id==app?.clientId}?.name ?: "");if(p.notes.isNotBlank())Text(p.notes);if(p.kind=="Оплата"&&Finance.refundable(p,ledger.payments)>0) TextButton({refund(p)},enabled=!busy){Text("Связанный возврат")}}} }
/**
 * A voided expense shows its reason in place of the void button, so it cannot be voided again from
 * here.
 */
@Composable private fun ExpenseCard(e:Expense,zone:ZoneId,busy:Boolean,cancel:()->Unit){Card(Modifier.fillMaxWidth()){Column(Modifier.padding(14.dp)){Text("${e.category} · ${rub(e.amount)}",style=MaterialTheme.typography.titleMedium);Text("${localTime(e.occurredAt,zone).format(dateFormat)} · ${e.method}");if(e.notes.isNotBlank())Text(e.notes);if(e.voidedAt!=null)Text("Аннулирован: ${e.voidReason}. Не входит в итоги.") else TextButton(cancel,enabled=!busy){Text("Аннулировать расход")}}}}
/**
 * Splits signed remainders into two totals, where maxOf with 0 drops the opposite sign from each
 * sum. For remainders 500, -200 and 300, receive is 800 and back is 200.
 */
@Composable private fun BalanceSummary(all:List<Pair<Appointment,Long>>){ val receive=all.sumOf{maxOf(it.second,0)}; val back=all.sumOf{maxOf(-it.second,0)}; InfoCard("Остатки по всем записям","К получению: ${rub(receive)}\nК возврату / переплаты: ${rub(back)}\nНа текущий момент, включая будущие визиты; фильтр периода не применяется.") }
// A positive remainder is still owed by the client; a negative one is an overpayment refundable from its payments.
@Composable private fun BalanceCard(clients:List<Client>,a:Appointment,zone:ZoneId,diff:Long,busy:Boolean,pay:(String)->Unit,ledger:Ledger,refund:(Payment)->Unit){Card(Modifier.fillMaxWidth()){Column(Modifier.padding(14.dp)){Text(clients.firstOrNull{it.id==a.clientId}?.name ?: "", style=MaterialTheme.typography.titleMedium);Text("${localTime(a.start,zone).format(dateFormat)} · ${a.status}");if(diff>0){Text("К оплате: ${rub(diff)}");TextButton({pay(a.id)},enabled=!busy){Text("Принять оплату")}}else{Text("К возврату / переплата: ${rub(-diff)}");ledger.payments.filter{it.appointmentId==a.id&&Finance.refundable(it,ledger.payments)>0}.forEach{p->TextButton({refund(p)},enabled=!busy){Text("Вернуть из оплаты ${rub(p.amount)}")}}}}}}
