/*
 * Runs a suspending action, calls done only if it succeeds, and reports any failure through
 * message rather than throwing it.
 */
package ru.garreza.cabinet.ui

import java.util.concurrent.CancellationException

internal suspend fun CabinetModel.runAction(work: suspend () -> Unit, done: () -> Unit) {
    try {
        work()
        done()
    } catch (error: CancellationException) {
        // Rethrown first so that coroutine cancellation propagates instead of being caught by the
        // generic Exception branch below.
        throw error
    } catch (error: IllegalArgumentException) {
        message.value = error.message ?: "Проверьте введённые данные"
    } catch (_: Exception) {
        message.value = "Не удалось выполнить операцию. Проверьте файл или введённые данные и повторите попытку"
    } finally {
        busy.value = false
    }
}
