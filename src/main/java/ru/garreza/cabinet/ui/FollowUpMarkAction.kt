package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.ClientFollowUp

@Suppress("FunctionName")
internal fun FollowUpMarkAction(model: CabinetModel, f: ClientFollowUp): () -> Unit = invoke@{
    model.action {
        // Marks only if the stored follow-up still equals this one, so a changed invitation date
        // is never overwritten.
        require(model.continuity.followUp(f.clientId) == f) { "Дата приглашения изменилась" }
        model.continuity.put(f.copy(sentAt = System.currentTimeMillis()))
        model.message.value = "Отправка приглашения отмечена вручную"
    }
}
