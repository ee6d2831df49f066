package ru.garreza.cabinet

import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.AppointmentService
import ru.garreza.cabinet.data.CabinetDb
import ru.garreza.cabinet.data.Client
import ru.garreza.cabinet.data.Service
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

    /**
     * The view-model factory keeps the first test's Application in a static; each test's model must
     * get its own, as the one process on a tablet does.
     */
    @Before fun ownApplication() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    private lateinit var started: Intent

    fun start(intent: Intent = Intent(app, MainActivity::class.java)) {
        started = intent
        scenario = ActivityScenario.launch(intent)
        scenario.onActivity { activity = it }
        waitFor { model.settings.value.cabinet.isNotEmpty() && model.preferences.value != null }
    }

    @After fun finish() {
        if (!::scenario.isInitialized) return
        // A notification tap replaces the activity's intent, and the scenario knows its activity by the first one.
        scenario.onActivity { it.intent = started }
        scenario.close()
    }

    /** Room and DataStore work on their own threads, so this waits in real time, idling the UI between looks. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            rule.waitForIdle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Не дождались состояния экрана:\n" + screen() }
            Thread.sleep(20)
        }
    }

    /** The texts on screen, for a failure's message. */
    fun screen() = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
        .joinToString("\n") { it.config[SemanticsProperties.Text].joinToString(" ") }

    /** A node by its text; lazy lists are scrolled to it, since they compose only what is in view. */
    fun node(text: String, index: Int = 0, substring: Boolean = false): SemanticsNodeInteraction {
        waitFor {
            rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().size > index || false.also {
                val lists = rule.onAllNodes(hasScrollToNodeAction())
                repeat(lists.fetchSemanticsNodes().size) { runCatching { lists[it].performScrollToNode(hasText(text, substring)) } }
            }
        }
        return rule.onAllNodesWithText(text, substring)[index].also { runCatching { it.performScrollTo() } }
    }

    fun click(text: String, index: Int = 0, substring: Boolean = false) {
        node(text, index, substring).performClick()
        rule.waitForIdle()
    }

    fun shows(text: String) = node(text, substring = true)

    fun gone(text: String) = waitFor { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }

    fun type(label: String, value: String) {
        rule.onNode(hasSetTextAction() and hasText(label, substring = true)).also { runCatching { it.performScrollTo() } }.performTextReplacement(value)
    }

    /** Picks an option of a Choice; the open menu is the last window, so its item is the last node so named. */
    fun choose(label: String, option: String) {
        rule.onNodeWithContentDescription(label).also { runCatching { it.performScrollTo() } }.performClick()
        node(option)
        click(option, rule.onAllNodesWithText(option).fetchSemanticsNodes().size - 1)
    }

    /** Saves the open editor (its button is the last one so named) and waits until the model has finished the job. */
    fun save() {
        click("Сохранить", rule.onAllNodesWithText("Сохранить").fetchSemanticsNodes().size - 1)
        waitFor { !model.busy.value }
    }

    fun <T> db(block: suspend CabinetDb.() -> T): T = runBlocking { model.db.block() }

    /** Anna's visit for a 2000 ₽ manicure, stored as it is, without the working-day rules. */
    fun seedVisit(start: Long, id: String = "a"): Appointment = runBlocking {
        model.repo.saveClient(Client("c", "Анна"))
        model.repo.saveService(Service("s", "Маникюр", price = 200000, minutes = 60))
        Appointment(id, "c", start, 60, price = 200000).also {
            model.repo.dao.putAppointment(it)
            model.repo.dao.putLines(listOf(AppointmentService(id, "s", "Маникюр", 200000, 60)))
        }
    }

    /** Taps a notification of the app while it is open: its intent reaches MainActivity.onNewIntent. */
    fun tap(intent: Intent) = scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent) }

    fun more(section: String) {
        click("Ещё")
        click(section)
    }
}
