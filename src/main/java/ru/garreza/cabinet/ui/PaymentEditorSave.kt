package ru.garreza.cabinet.ui

import androidx.compose.runtime.MutableState
import java.time.ZoneId
import ru.garreza.cabinet.data.Payment
import ru.garreza.cabinet.domain.Rules
import ru.garreza.cabinet.domain.epoch
import ru.garreza.cabinet.domain.parseDate
import ru.garreza.cabinet.domain.parseTime

/**
 * For a refund, both kind and purpose are fixed to "Возврат" and the purpose field is ignored. The
 * original id is null without an original payment.
 */
internal suspend fun paymentEditorSave(operationId: String,model: CabinetModel,refund: Boolean,zone: ZoneId,original: Payment?,appointmentId: MutableState<String>,amountText: MutableState<String>,purpose: MutableState<String>,method: MutableState<String>,date: MutableState<String>,clock: MutableState<String>,notes: MutableState<String>){model.repo.savePayment(Payment(operationId,appointmentId.value,Rules.money(amountText.value),if(refund)"Возврат" else "Оплата",if(refund)"Возврат" else purpose.value,method.value,epoch(parseDate(date.value),parseTime(clock.value),zone),original?.id,notes.value))}
