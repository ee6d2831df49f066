/*
 * Turns the payment editor's fields into a Payment and saves it through the repository.
 */
package ru.garreza.cabinet.ui

import java.time.ZoneId
import ru.garreza.cabinet.data.Payment
import ru.garreza.cabinet.domain.Rules
import ru.garreza.cabinet.domain.epoch
import ru.garreza.cabinet.domain.parseDate
import ru.garreza.cabinet.domain.parseTime

/**
 * When refund is true, both the kind and purpose fields become "Возврат" and the purpose argument
 * is ignored; otherwise the kind is "Оплата". The id of original is stored on the payment, or null
 * when there is no original.
 */
internal suspend fun paymentEditorSave(operationId: String,model: CabinetModel,refund: Boolean,zone: ZoneId,original: Payment?,appointmentId: String,amountText: String,purpose: String,method: String,date: String,clock: String,notes: String){model.repo.savePayment(Payment(operationId,appointmentId,Rules.money(amountText),if(refund)"Возврат" else "Оплата",if(refund)"Возврат" else purpose,method,epoch(parseDate(date),parseTime(clock),zone),original?.id,notes))}
