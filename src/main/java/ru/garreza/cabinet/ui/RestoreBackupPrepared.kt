package ru.garreza.cabinet.ui

import ru.garreza.cabinet.data.Backup

/** Заменяет рабочие данные данными из уже подготовленной копии. */
internal suspend fun // Фрагмент класса CabinetModel.
/**
 * The copy is read by backup.prepare beforehand, not here.
 */
CabinetModel.restoreBackupPrepared(prepared: Backup.Prepared) {
    backup.restore(prepared)
}
