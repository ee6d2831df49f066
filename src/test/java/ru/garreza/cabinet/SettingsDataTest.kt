/*
 * Tests backup, restore, settings, diagnostics, the data wipe and login protection through the UI.
 * pick answers the activity the app last started for a result with a file Uri, so export writes to
 * that file and import reads from it. clients reads client names straight from the database for
 * assertions. The NATIVE graphics mode lets the theme test draw the window into a bitmap and read
 * real pixels.
 */
package ru.garreza.cabinet

import android.app.Activity
import android.app.KeyguardManager
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.garreza.cabinet.data.Client

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsDataTest : CabinetUi() {
    private fun pick(file: File) = scenario.onActivity {
        shadowOf(it).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
    }

    /**
     * Sorted, so comparisons do not depend on query order.
     */
    private fun clients() = db { dao().allClients() }.map { it.name }.sorted()

    @Test fun aBackupCopyRestoresExactlyTheSavedClients() {
        start()
        runBlocking { model.repo.saveClient(Client(name = "Анна")) }
        val copy = File(app.cacheDir, "copy.zip")
        more("Резервная копия")
        click("Экспорт")
        pick(copy)
        shows("Резервная копия сохранена")
        click("Понятно")
        // Added after the export, so a restore that replaces the data must drop it.
        runBlocking { model.repo.saveClient(Client(name = "Вера")) }
        click("Импорт")
        pick(copy)
        // The preview counts what the copy holds, one client with no visits or photos, before
        // anything is restored.
        shows("Клиентов: 1\nЗаписей: 0\nФото: 0")
        click("Восстановить")
        shows("Данные восстановлены")
        // Only Анна remains: the restore replaced the clients rather than merging Вера in.
        assertEquals(listOf("Анна"), clients())
    }

    @Test fun aForeignZipIsRefusedAndTheDataStay() {
        start()
        runBlocking { model.repo.saveClient(Client(name = "Анна")) }
        val foreign = File(app.cacheDir, "photos.zip")
        // A valid zip whose only entry is a photo; the import must reject it by its structure and
        // keep the existing client.
        ZipOutputStream(foreign.outputStream()).use { it.putNextEntry(ZipEntry("photo.jpg")); it.write(1); it.closeEntry() }
        more("Резервная копия")
        click("Импорт")
        pick(foreign)
        shows("Неизвестная структура архива")
        assertEquals(listOf("Анна"), clients())
    }

    @Test fun settingsRefuseABadZoneAndZeroClientsAndTurnTheThemeDark() {
        start()
        more("Настройки и данные")
        click("Настройки кабинета")
        type("Часовой пояс", "Марс")
        save()
        shows("Неизвестный часовой пояс. Пример: Europe/Moscow")
        click("Понятно")
        type("Часовой пояс", "Asia/Yekaterinburg")
        type("Клиентов в день", "0")
        save()
        // Zero is below the allowed range of 1 to 50.
        shows("Укажите от 1 до 50 клиентов в день")
        click("Понятно")
        type("Клиентов в день", "6")
        click("Тёмная тема")
        save()
        // Waits until the settings flow reflects the save before comparing.
        waitFor { model.settings.value.dark }
        assertEquals(ru.garreza.cabinet.data.Settings("Asia/Yekaterinburg", true, dailyClients = 6), model.settings.value)
        rule.waitForIdle()
        var background = 0
        scenario.onActivity {
            val view = it.window.decorView
            val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { bitmap -> view.draw(Canvas(bitmap)) }
            // Samples one pixel at half the width and three quarters of the height; it must equal
            // the dark background colour.
            background = picture.getPixel(view.width / 2, view.height * 3 / 4)
        }
        assertEquals(0xFF211A1D.toInt(), background)
    }

    @Test fun diagnosticsReportAHealthyDatabaseAndCopyTheReport() {
        start()
        more("Настройки и данные")
        click("Проверить данные")
        shows("База данных работает корректно")
        click("Скопировать отчёт")
        // The clipboard's first item must hold the same report text shown on screen.
        assertEquals("База данных работает корректно", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test fun allDataAreDeletedOnlyWithTheTypedWord() {
        start()
        runBlocking { model.repo.saveClient(Client(name = "Анна")) }
        more("Настройки и данные")
        click("Удалить все данные приложения")
        shows("Удалить все данные?")
        // Lowercase is refused, because the confirmation compares the word exactly.
        type("Подтверждение", "удалить")
        click("Удалить безвозвратно")
        shows("Введите УДАЛИТЬ для подтверждения")
        click("Понятно")
        // The refused attempt must leave the data in place.
        assertEquals(listOf("Анна"), clients())
        type("Подтверждение", "УДАЛИТЬ")
        click("Удалить безвозвратно")
        shows("Данные приложения удалены")
        assertTrue(clients().isEmpty())
    }

    @Test fun protectionSwitchedOnLocksTheNextStart() {
        // The device must report a secure lock for the protection flow this test drives.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        start()
        more("Настройки и данные")
        // The first toggleable node on this screen is the protection switch.
        rule.onAllNodes(isToggleable())[0].performClick()
        // Confirms the device credential prompt with RESULT_OK and no data.
        scenario.onActivity { shadowOf(it).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, null) } }
        waitFor { activity.protection.enabled }
        // Turning protection on does not lock the running session; the lock screen appears only
        // after closing and starting again.
        gone("Разблокировать")
        scenario.close()
        start()
        shows("Разблокировать")
    }
}
