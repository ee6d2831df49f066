package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Backup

/** Заменяет рабочие данные данными из уже подготовленной копии. */
// The copy is read by backup.prepare beforehand, not here.
internal suspend fun CabinetModel.restoreBackupPrepared(prepared: Backup.Prepared) {
    backup.restore(prepared)
}
