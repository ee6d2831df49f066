/*
 * Returns a click handler that runs inside model.action and stamps the client's follow-up with the
 * current time as its send time.
 */
package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.ClientFollowUp

@Suppress("FunctionName")
internal fun FollowUpMarkAction(model: CabinetModel, followUp: ClientFollowUp): () -> Unit = {
    model.action {
        // Aborts if the stored follow-up no longer equals the one shown, so a stale copy cannot
        // overwrite a changed date.
        require(model.continuity.followUp(followUp.clientId) == followUp) { "Дата приглашения изменилась" }
        model.continuity.put(followUp.copy(sentAt = System.currentTimeMillis()))
        model.message.value = "Отправка приглашения отмечена вручную"
    }
}
