package ru.garreza.cabinet

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import ru.garreza.cabinet.data.CabinetDb
import ru.garreza.cabinet.ui.CabinetModel

/** Starts MainActivity and drives its screens the way the master does: by the texts they show. */
abstract class CabinetUi {
    @get:Rule val rule = createEmptyComposeRule()
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val zone: ZoneId = ZoneId.of("Europe/Moscow")
    val today: LocalDate get() = LocalDate.now(zone)
    lateinit var scenario: ActivityScenario<MainActivity>
    lateinit var activity: MainActivity
    val model: CabinetModel get() = ViewModelProvider(activity)[CabinetModel::class.java]

    fun start(intent: Intent = Intent(app, MainActivity::class.java)) {
        scenario = ActivityScenario.launch(intent)
        scenario.onActivity { activity = it }
        waitFor { model.settings.value.cabinet.isNotEmpty() && model.preferences.value != null }
    }

    @After fun finish() {
        if (::scenario.isInitialized) scenario.close()
    }

    /** Room and DataStore work on their own threads, so this waits in real time, idling the UI between looks. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            rule.waitForIdle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Не дождались состояния экрана" }
            Thread.sleep(20)
        }
    }

    fun node(text: String, index: Int = 0, substring: Boolean = false): SemanticsNodeInteraction {
        waitFor { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().size > index }
        return rule.onAllNodesWithText(text, substring)[index].also { runCatching { it.performScrollTo() } }
    }

    fun click(text: String, index: Int = 0) {
        node(text, index).performClick()
        rule.waitForIdle()
    }

    fun shows(text: String) = node(text, substring = true)

    fun gone(text: String) = waitFor { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

    fun type(label: String, value: String) {
        rule.onNode(hasSetTextAction() and hasText(label, substring = true)).also { runCatching { it.performScrollTo() } }.performTextReplacement(value)
    }

    fun choose(label: String, option: String) {
        rule.onNodeWithContentDescription(label).also { runCatching { it.performScrollTo() } }.performClick()
        click(option)
    }

    /** Saves the open editor and waits until the model has finished the job. */
    fun save() {
        click("Сохранить")
        waitFor { !model.busy.value }
    }

    fun <T> db(block: suspend CabinetDb.() -> T): T = runBlocking { model.db.block() }

    fun more(section: String) {
        click("Ещё")
        click(section)
    }
}
