/*
 * Checks that the generated R ids resolve to the expected resource names in the app package, and
 * that the app name string is the Russian title.
 */
package ru.garreza.cabinet

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test fun theCommittedIdsNameTheAppResources() {
        // Uses a plain application context; no activity is started.
        val res = ApplicationProvider.getApplicationContext<Context>().resources
        assertEquals("ru.garreza.cabinet:drawable/ic_cabinet", res.getResourceName(R.drawable.ic_cabinet))
        assertEquals("ru.garreza.cabinet:style/AppTheme", res.getResourceName(R.style.AppTheme))
        assertEquals("ru.garreza.cabinet:xml/data_extraction_rules", res.getResourceName(R.xml.data_extraction_rules))
        assertEquals("Кабинет мастера", res.getString(R.string.app_name))
    }
}
