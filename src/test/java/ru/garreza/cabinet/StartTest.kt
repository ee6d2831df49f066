/*
 * Checks the start screen, navigation to each section, the protected start lock and the shared
 * message dialog through the UI.
 */
package ru.garreza.cabinet

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import androidx.lifecycle.Lifecycle
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest : CabinetUi() {
    @Test fun opensOnTodayAndReachesEverySection() {
        start()
        // The expected header is today's date in Russian, weekday first, with the first letter
        // capitalised.
        shows(today.format(DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.forLanguageTag("ru"))).replaceFirstChar { it.uppercase() })
        shows("Рабочий день")
        click("Календарь")
        shows("Пн")
        click("Клиенты")
        shows("Клиентов пока нет")
        click("Финансы")
        shows("Денежный результат")
        // Each pair is a section reached through more and a text its screen shows with empty data.
        listOf("Прайс" to "Прайс пуст", "Материалы" to "Материалов нет", "Лист ожидания" to "Фоновые уведомления",
            "Напоминания" to "Включить напоминания", "Резервная копия" to "Полная копия", "Настройки и данные" to "Защита входа").forEach { (section, content) ->
            more(section)
            shows(content)
        }
    }

    @Test fun protectedStartIsLockedUntilTheDeviceCodeIsConfirmed() {
        // commit writes synchronously, so the flag is stored before start reads it.
        app.getSharedPreferences("device_protection", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit()
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        start()
        gone("Сегодня")
        click("Разблокировать")
        // Answers the device credential prompt with success.
        scenario.onActivity { shadowOf(it).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, null) } }
        shows("Сегодня")
        gone("Разблокировать")
        // Dropping to CREATED and coming back to RESUMED must lock the app again.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        shows("Разблокировать")
        gone("Сегодня")
    }

    @Test fun aMessageShowsUntilUnderstood() {
        start()
        // Set on the activity's thread, like a message raised inside the app.
        scenario.onActivity { model.message.value = "Проверка связи" }
        shows("Сообщение")
        shows("Проверка связи")
        click("Понятно")
        gone("Проверка связи")
        // Dismissing the dialog clears the message, not only hides it.
        assertEquals(null, model.message.value)
    }
}
