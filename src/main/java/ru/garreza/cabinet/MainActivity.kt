/*
 * Hosts the Compose UI behind a lock held by DeviceProtection, whose locked flag decides whether
 * CabinetApp is shown. The activity launches the Intent that protection supplies for a result and
 * feeds back whether it returned RESULT_OK. FLAG_SECURE on the window follows protection.enabled
 * at start and after each result. Notification extras are read on create and on every new intent.
 * Stopping the activity calls protection.background().
 */
package ru.garreza.cabinet

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import ru.garreza.cabinet.data.DeviceProtection
import ru.garreza.cabinet.ui.LockScreen

class MainActivity : ComponentActivity() {
    lateinit var protection: DeviceProtection
        private set

    /**
     * Any exception from result() or the window update becomes a toast instead of a crash.
     */
    private val unlockLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result: ActivityResult ->
        try {
            protection.result(result.resultCode == RESULT_OK)
            secureWindow()
        } catch (_: Exception) {
            Toast.makeText(this, "Не удалось изменить защиту. Повторите попытку", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * change is passed straight to challenge(); a null Intent means no check can start, so the
     * user is told and nothing is launched.
     */
    fun requestProtection(change: Boolean? = null) {
        val request = protection.challenge(change)
        if (request == null) {
            Toast.makeText(this, "Настройте код блокировки в Android или завершите текущую проверку", Toast.LENGTH_LONG).show()
            return
        }
        try {
            unlockLauncher.launch(request)
        } catch (_: Exception) {
            // No result callback follows a failed launch, so protection is told directly.
            protection.launchFailed()
            Toast.makeText(this, "Проверка кода устройства недоступна", Toast.LENGTH_LONG).show()
        }
    }

    private fun secureWindow() {
        if (protection.enabled) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private var notificationWaiting by mutableStateOf(false)

    private var notificationTarget by mutableStateOf<String?>(null)

    /**
     * Bumped on every new intent so a repeated notification for the same visit still changes
     * observed state.
     */
    private var notificationVersion by mutableIntStateOf(0)

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        protection = DeviceProtection(this)
        secureWindow()
        notificationWaiting = intent.getBooleanExtra("waiting", false)
        notificationTarget = intent.getStringExtra("visitId")
        enableEdgeToEdge()
        setContent {
            val appState = rememberSaveableStateHolder()
            // CabinetApp is composed only while unlocked; the holder keyed "cabinet" keeps its
            // saveable state while it is removed. LockScreen is composed in every case, after it.
            if (!protection.locked) {
                appState.SaveableStateProvider("cabinet") {
                    CabinetApp(
                        openedVisitId = notificationTarget,
                        openedVisitToken = notificationVersion,
                        openedVisitWaiting = notificationWaiting,
                    )
                }
            }
            LockScreen(
                protection = protection,
                onConfirm = { requestProtection() },
                onClose = { finish() },
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() in step with the latest notification.
        setIntent(intent)
        notificationWaiting = intent.getBooleanExtra("waiting", false)
        notificationTarget = intent.getStringExtra("visitId")
        notificationVersion += 1
    }

    override fun onStop() {
        // Runs before super so protection sees each move to the background.
        protection.background()
        super.onStop()
    }
}
