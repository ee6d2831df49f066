/*
 * Robolectric UI tests for the clients and price-list screens, driven through CabinetUi helpers by
 * the texts on screen. Each test starts MainActivity anew and creates its data by filling the same
 * forms the master uses. It then checks both the messages shown and the stored rows read through
 * db. The tests cover search and archiving, the name and phone checks, follow-up dates, photos
 * that need consent, and service price and duration checks.
 */
package ru.garreza.cabinet

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode gives real Bitmap pixels and PNG encoding, which the photo test writes and
 * reads back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClientsTest : CabinetUi() {
    /**
     * Opening the Clients tab first lets this helper run again right after a previous save.
     */
    private fun newClient(name: String, phone: String) {
        click("Клиенты")
        click("+ Клиент")
        type("Имя *", name)
        type("Телефон", phone)
        save()
    }

    @Test fun aClientIsFoundBySearchAndMovesToTheArchive() {
        start()
        newClient("Анна Петрова", "8 (900) 123-45-67")
        newClient("Вера", "")
        // Digits alone find the client, and the list shows the stored phone as 79001234567, not as
        // typed with 8, brackets and dashes.
        type("Поиск по имени или телефону", "9001234567")
        shows("79001234567")
        gone("Вера")
        click("Анна Петрова")
        click("В архиве")
        save()
        gone("Анна Петрова")
        click("Архив")
        shows("Анна Петрова")
    }

    @Test fun aBlankNameAndAShortPhoneAreRefused() {
        start()
        // A blank name is refused with a dialog; next, "12345" has 5 digits, below the 7 the
        // message requires.
        newClient("", "")
        shows("Укажите имя клиента")
        click("Понятно")
        type("Имя *", "Анна")
        type("Телефон", "12345")
        save()
        shows("Проверьте телефон: от 7 до 15 цифр")
        // Neither refused attempt may leave a client row behind.
        assertTrue(db { dao().allClients() }.isEmpty())
    }

    @Test fun aFollowUpDateIsSavedAndCleared() {
        start()
        newClient("Анна", "")
        click("Анна")
        // Typed as DD.MM.YYYY, the date is expected back in ISO form, 2027-02-01; saving an empty
        // field must remove the follow-up entirely.
        type("Рекомендуемая дата", "01.02.2027")
        click("Сохранить")
        shows("Дата повторного посещения сохранена")
        click("Понятно")
        val id = db { dao().allClients() }.single().id
        assertEquals("2027-02-01", db { continuity().followUp(id) }!!.date)
        type("Рекомендуемая дата", "")
        click("Сохранить")
        shows("Дата повторного посещения сохранена")
        assertNull(db { continuity().followUp(id) })
    }

    @Test fun aPhotoIsStoredOnlyWithConsentAndCanBeDeleted() {
        start()
        newClient("Анна", "")
        click("Анна")
        // The add button stays disabled until the consent box is ticked.
        node("Добавить фото").assertIsNotEnabled()
        click("Клиент разрешил сохранить фотографию")
        click("Добавить фото")
        val picture = File(app.cacheDir, "work.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The shadow answers the pending picker request with RESULT_OK and the file's Uri, as a
        // gallery pick would.
        scenario.onActivity { shadowOf(it).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture))) } }
        shows("Фото сохранено")
        click("Понятно")
        val stored = db { continuity().photo(model.photos.value.single().id) }!!
        // FF D8 is the JPEG start marker, so the red PNG must have been re-encoded as JPEG before
        // storing.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), stored.image.take(2))
        click("Фото работы", substring = true)
        click("Удалить")
        click("Подтвердить удаление")
        // Deletion is judged by the model's photo list emptying, not by the screen.
        waitFor { model.photos.value.isEmpty() }
    }

    @Test fun aServiceIsAddedAndEditedButNotWithoutDuration() {
        start()
        more("Прайс")
        click("+ Услуга")
        type("Название *", "Маникюр с покрытием")
        type("Цена, ₽", "1500")
        // Zero minutes falls outside the 1–720 range the refusal names.
        type("Длительность, мин", "0")
        save()
        shows("Проверьте цену и длительность (1–720 минут)")
        click("Понятно")
        type("Длительность, мин", "90")
        save()
        shows("Маникюр · 90 мин · 1500,00 ₽")
        click("Маникюр с покрытием")
        // A comma decimal is accepted and shown as 1700,50 ₽; the single-row check below proves
        // editing replaced the service rather than adding one.
        type("Цена, ₽", "1700,50")
        save()
        shows("Маникюр · 90 мин · 1700,50 ₽")
        assertEquals(1, db { dao().allServices() }.size)
    }
}
