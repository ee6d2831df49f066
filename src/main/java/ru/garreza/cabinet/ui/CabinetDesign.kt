/*
 * Supplies the app's Compose look: light and dark color schemes, shapes and type in CabinetTheme,
 * a canvas-drawn icon set, and reusable cards, day and month views and a money panel. Every
 * component reads its colors from MaterialTheme.colorScheme, so it follows whichever scheme
 * CabinetTheme installs above it and should be used inside that theme. CabinetIcon draws the
 * trailing plus and arrow glyphs for ToneCard and ClientTile. MonthGrid derives per-day visit
 * counts from the appointment list through Rules.active and localTime, and reports taps through
 * its select callback. DaySummary and MoneySummary only show values the caller has already
 * computed.
 */
package ru.garreza.cabinet.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import ru.garreza.cabinet.data.Appointment
import ru.garreza.cabinet.data.WorkDay
import ru.garreza.cabinet.domain.Rules
import ru.garreza.cabinet.domain.clock
import ru.garreza.cabinet.domain.dateFormat
import ru.garreza.cabinet.domain.localTime

/**
 * Light palette. The components map states onto its roles: secondaryContainer for free,
 * primaryContainer for occupied and tertiaryContainer for waiting, each paired with its matching
 * on-color for text and icons.
 */
private val LightCabinet = lightColorScheme(
    primary = Color(0xFFA83258),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFF8DCE4),
    onPrimaryContainer = Color(0xFF54182D),
    secondary = Color(0xFF53675B),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFE0EDE3),
    onSecondaryContainer = Color(0xFF294A36),
    tertiary = Color(0xFF795916),
    tertiaryContainer = Color(0xFFFFEDC3),
    onTertiaryContainer = Color(0xFF59400C),
    background = Color(0xFFFFF8F6),
    onBackground = Color(0xFF282124),
    surface = Color(0xFFFFF8F6),
    onSurface = Color(0xFF282124),
    surfaceVariant = Color(0xFFF1E5E8),
    onSurfaceVariant = Color(0xFF65575D),
    outline = Color(0xFF88767E),
    outlineVariant = Color(0xFFE4D5DA),
    surfaceContainer = Color(0xFFF8ECEE),
    surfaceContainerHigh = Color(0xFFF1E5E8),
    surfaceContainerHighest = Color(0xFFEADDE1),
    surfaceContainerLow = Color(0xFFFFF1F1),
    surfaceContainerLowest = Color.White
)

/**
 * Dark palette setting the same roles as the light one, so components switch themes without code
 * changes; any role not listed keeps the darkColorScheme default.
 */
private val DarkCabinet = darkColorScheme(
    primary = Color(0xFFE6B9C3),
    onPrimary = Color(0xFF542337),
    primaryContainer = Color(0xFF663044),
    onPrimaryContainer = Color(0xFFFFD9E2),
    secondary = Color(0xFFB5D1BE),
    onSecondary = Color(0xFF22392A),
    secondaryContainer = Color(0xFF304A38),
    onSecondaryContainer = Color(0xFFD5EFDC),
    tertiary = Color(0xFFE5C477),
    tertiaryContainer = Color(0xFF53421F),
    onTertiaryContainer = Color(0xFFFFE5AA),
    background = Color(0xFF211A1D),
    onBackground = Color(0xFFF2E4E9),
    surface = Color(0xFF211A1D),
    onSurface = Color(0xFFF2E4E9),
    surfaceVariant = Color(0xFF493B42),
    onSurfaceVariant = Color(0xFFD3C0C8),
    outline = Color(0xFFA38D98),
    outlineVariant = Color(0xFF55454E),
    surfaceContainer = Color(0xFF30262B),
    surfaceContainerHigh = Color(0xFF3B3036),
    surfaceContainerHighest = Color(0xFF463A40),
    surfaceContainerLowest = Color(0xFF191316),
    surfaceContainerLow = Color(0xFF292024)
)

/**
 * dark defaults to false, so the caller must pass the system or user dark setting itself. Each
 * Typography() call builds the stock set, and only the three listed styles get semibold weight
 * (headlineMedium also gets 26 sp); every other style keeps its default.
 */
@Composable
fun CabinetTheme(
    dark: Boolean = false,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (dark) DarkCabinet else LightCabinet,
        shapes = Shapes(
            extraSmall = RoundedCornerShape(8.dp),
            small = RoundedCornerShape(12.dp),
            medium = RoundedCornerShape(16.dp),
            large = RoundedCornerShape(20.dp),
            extraLarge = RoundedCornerShape(28.dp)
        ),
        typography = Typography(
            headlineMedium = Typography().headlineMedium.copy(fontSize = 26.sp, fontWeight = FontWeight.SemiBold),
            headlineSmall = Typography().headlineSmall.copy(fontWeight = FontWeight.SemiBold),
            titleMedium = Typography().titleMedium.copy(fontWeight = FontWeight.SemiBold)
        ),
        content = content
    )
}

/**
 * kind must match one of the Russian labels exactly; any other string, including a typo, draws the
 * three-dot fallback. The caller's modifier comes before size(24.dp), so a caller size such as
 * 20.dp wins, and u then scales the 24-unit drawing to fit.
 */
@Composable
fun CabinetIcon(kind: String, modifier: Modifier = Modifier, color: Color = LocalContentColor.current) {
    Canvas(modifier.size(24.dp)) {
        // Icons are laid out on a 24-unit grid scaled to the canvas.
        val u = size.minDimension / 24f
        // Straight stroke between two grid points, 1.8 grid units wide, so stroke width scales
        // with the icon size.
        fun line(a: Float, b: Float, c: Float, d: Float) =
            drawLine(color, Offset(a * u, b * u), Offset(c * u, d * u), strokeWidth = 1.8f * u)
        // Outlined rectangle with 2-unit rounded corners, given by its top-left corner, width and
        // height in grid units.
        fun rect(x: Float, y: Float, w: Float, h: Float) =
            drawRoundRect(
                color,
                topLeft = Offset(x * u, y * u),
                size = Size(w * u, h * u),
                cornerRadius = CornerRadius(2f * u),
                style = Stroke(1.8f * u)
            )
        when (kind) {
            "Календарь" -> {
                // Calendar: a body from y 5 to 21, a header rule at y 10, two binding tabs
                // crossing the top edge at x 8 and 16, and two dots marking days.
                rect(3f, 5f, 18f, 16f)
                line(3f, 10f, 21f, 10f)
                line(8f, 3f, 8f, 7f)
                line(16f, 3f, 16f, 7f)
                drawCircle(color, 1.5f * u, Offset(8f * u, 15f * u))
                drawCircle(color, 1.5f * u, Offset(15f * u, 15f * u))
            }
            "Клиенты" -> {
                // Person: a head ring of radius 4, then shoulders drawn as the upper half of a 16
                // by 14 oval whose bottom half would lie below the canvas.
                drawCircle(color, 4f * u, Offset(12f * u, 7f * u), style = Stroke(1.8f * u))
                // Angles run clockwise from the right, so starting at 180 and sweeping 180 degrees
                // traces the left, top and right of the oval.
                drawArc(
                    color = color,
                    startAngle = 180f,
                    sweepAngle = 180f,
                    useCenter = false,
                    topLeft = Offset(4f * u, 13f * u),
                    size = Size(16f * u, 14f * u),
                    style = Stroke(1.8f * u)
                )
            }
            "Добавить" -> {
                line(12f, 5f, 12f, 19f)
                line(5f, 12f, 19f, 12f)
            }
            "Финансы" -> {
                // Wallet: an outer frame with a tab reaching one unit past its right edge and a
                // small dot inside the tab.
                rect(3f, 5f, 18f, 15f)
                rect(14f, 10f, 8f, 6f)
                drawCircle(color, 1f * u, Offset(17f * u, 13f * u))
            }
            "Сегодня" -> {
                // Clock face: with no center given, the circle sits at the canvas center, which is
                // grid point (12, 12), the point the hands start from.
                drawCircle(color, 9f * u, style = Stroke(1.8f * u))
                line(12f, 6f, 12f, 12f)
                line(12f, 12f, 16f, 14f)
            }
            "Далее" -> {
                // Right chevron, the tip at (16, 12); the "Назад" case below is its mirror image.
                line(9f, 5f, 16f, 12f)
                line(16f, 12f, 9f, 19f)
            }
            "Назад" -> {
                line(15f, 5f, 8f, 12f)
                line(8f, 12f, 15f, 19f)
            }
            else -> listOf(5f, 12f, 19f).forEach {
                drawCircle(color, 1.7f * u, Offset(it * u, 12f * u))
            }
        }
    }
}

/**
 * tone picks the color pair: "free", "occupied" and "waiting" have their own containers; any other
 * value, including the default "neutral", falls back to surfaceContainerLow with onSurface text.
 */
@Composable
fun ToneCard(title: String, body: String, tone: String = "neutral", onClick: (() -> Unit)? = null) {
    val scheme = MaterialTheme.colorScheme
    val container = when (tone) {
        "free" -> scheme.secondaryContainer
        "occupied" -> scheme.primaryContainer
        "waiting" -> scheme.tertiaryContainer
        else -> scheme.surfaceContainerLow
    }
    val content = when (tone) {
        "free" -> scheme.onSecondaryContainer
        "occupied" -> scheme.onPrimaryContainer
        "waiting" -> scheme.onTertiaryContainer
        else -> scheme.onSurface
    }
    // Local composable so both Card branches below share one layout instead of repeating it.
    @Composable
    fun Content() {
        Row(
            Modifier.padding(18.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(title, style = MaterialTheme.typography.titleMedium)
                // An empty body shows only the title, so the card shrinks to one line.
                if (body.isNotEmpty()) Text(body, style = MaterialTheme.typography.bodyMedium)
            }
            // The trailing icon is only shown on clickable cards.
            if (onClick != null) CabinetIcon(if (tone == "free") "Добавить" else "Далее", Modifier.size(20.dp))
        }
    }
    // Card has separate clickable and static overloads, and the clickable one needs a non-null
    // lambda, which is why the branch exists.
    if (onClick != null) {
        Card(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = container, contentColor = content)
        ) { Content() }
    } else {
        Card(
            Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = container, contentColor = content)
        ) { Content() }
    }
}

@Composable
fun DaySummary(date: LocalDate, day: WorkDay, goal: Int, occupied: Int, free: Int) {
    Column(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The Russian day and month names come out lowercase, so only the first character is
        // raised; the result reads like "Понедельник, 3 марта".
        val raw = date.format(DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.forLanguageTag("ru")))
        val heading = raw.replaceFirstChar { it.uppercase(Locale.ROOT) }
        Text(heading, style = MaterialTheme.typography.titleLarge)
        // On a disabled day the open and close times are ignored and only "Выходной" is shown.
        Text(
            if (day.enabled) "Рабочий день: ${clock(day.open)}–${clock(day.close)}" else "Выходной",
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        if (day.enabled) {
            // Plan, occupied and free are shown as given; nothing checks that they add up, so the
            // caller owns their consistency.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("План" to goal, "Занято" to occupied, "Свободно" to free).forEach { (name, value) ->
                    val scheme = MaterialTheme.colorScheme
                    // Colors are chosen by the label text, so renaming a label without updating
                    // these branches sends it to the neutral colors.
                    val tone = when (name) {
                        "Свободно" -> scheme.secondaryContainer
                        "Занято" -> scheme.primaryContainer
                        else -> scheme.surfaceContainer
                    }
                    val content = when (name) {
                        "Свободно" -> scheme.onSecondaryContainer
                        "Занято" -> scheme.onPrimaryContainer
                        else -> scheme.onSurface
                    }
                    // weight(1f) gives the three counters equal widths whatever their digits.
                    Surface(
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(16.dp),
                        color = tone,
                        contentColor = content
                    ) {
                        Column(
                            Modifier.padding(12.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(value.toString(), style = MaterialTheme.typography.headlineSmall)
                            Text(name, style = MaterialTheme.typography.labelMedium)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun MonthGrid(date: LocalDate, visits: List<Appointment>, zone: ZoneId, select: (LocalDate) -> Unit) {
    // Monday has value 1, so offset is 0 when the month starts on Monday and 6 when it starts on
    // Sunday.
    val first = date.withDayOfMonth(1)
    // Number of empty cells before the 1st in a Monday-first week.
    val offset = first.dayOfWeek.value - 1
    // Ceiling division of the cells needed into weeks: a 31-day month starting on Sunday gives (6
    // + 31 + 6) / 7 = 6 rows, and a 28-day February starting on Monday gives 34 / 7 = 4.
    val rows = (offset + date.lengthOfMonth() + 6) / 7
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        val raw = date.format(DateTimeFormatter.ofPattern("LLLL yyyy", Locale.forLanguageTag("ru")))
        val heading = raw.replaceFirstChar { it.uppercase(Locale.ROOT) }
        Text(heading, modifier = Modifier.padding(vertical = 8.dp), style = MaterialTheme.typography.titleLarge)
        Row(horizontalArrangement = Arrangement.Start) {
            // Monday-first header, in the same order as the offset above.
            listOf("Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс").forEach {
                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    Text(it, style = MaterialTheme.typography.labelMedium)
                }
            }
        }
        repeat(rows) { row ->
            Row(horizontalArrangement = Arrangement.Start) {
                repeat(7) { col ->
                    val day = row * 7 + col - offset + 1
                    if (day in 1..date.lengthOfMonth()) {
                        val value = first.withDayOfMonth(day)
                        val selected = value == date
                        // Scans the whole visits list for each cell and counts only active
                        // statuses, comparing dates after converting the start to zone, so a visit
                        // near midnight lands on its local day.
                        val count = visits.count { Rules.active(it.status) && localTime(it.start, zone).toLocalDate() == value }
                        Surface(
                            onClick = { select(value) },
                            modifier = Modifier.weight(1f).heightIn(min = 48.dp).semantics {
                                // Screen readers hear the date and the visit count, since the dot
                                // alone does not give the number.
                                contentDescription = "${value.format(dateFormat)}, записей: $count"
                                this.selected = selected
                            },
                            shape = RoundedCornerShape(14.dp),
                            color = if (selected) MaterialTheme.colorScheme.primary else Color.Transparent,
                            contentColor = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                                Text(day.toString())
                                // The dot marks only that a day has active visits, not how many.
                                if (count > 0) Text("•", style = MaterialTheme.typography.labelSmall)
                            }
                        }
                    } else {
                        // Blank cells keep the same 48 dp height and weight as day cells, so every
                        // week row lines up.
                        Spacer(Modifier.weight(1f).height(48.dp))
                    }
                }
            }
        }
    }
}

@Composable
fun ClientTile(name: String, details: String, click: () -> Unit) {
    Card(
        onClick = click,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow)
    ) {
        Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(modifier = Modifier.size(48.dp), shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.primaryContainer, contentColor = MaterialTheme.colorScheme.onPrimaryContainer) {
                // "анна петрова" becomes "АП" and a one-word name gives one letter; a blank name
                // splits into one empty word, which mapNotNull drops, leaving an empty avatar.
                Box(contentAlignment = Alignment.Center) {
                    // Initials from the first two words of the name.
                    Text(name.trim().split(Regex("\\s+")).take(2).mapNotNull { it.firstOrNull() }.joinToString("").uppercase(Locale.ROOT), style = MaterialTheme.typography.titleMedium)
                }
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(name, style = MaterialTheme.typography.titleMedium)
                Text(details, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The arrow only hints that the tile opens something; the whole card takes the click.
            CabinetIcon("Далее", Modifier.size(18.dp))
        }
    }
}

/**
 * All four amounts arrive as finished strings, so formatting and the arithmetic in the caption
 * belong to the caller; nothing here checks that result matches the parts.
 */
@Composable
fun MoneySummary(result: String, received: String, expenses: String, refunded: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.primary,
        contentColor = MaterialTheme.colorScheme.onPrimary
    ) {
        Column(Modifier.padding(22.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Денежный результат", style = MaterialTheme.typography.titleMedium)
            Text(result, style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.SemiBold)
            HorizontalDivider(color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.30f))
            // The three labelled amounts share one Text, separated by newlines, so they wrap and
            // style as a single block.
            Text("Получено  $received\nРасходы  $expenses\nВозвраты  $refunded", style = MaterialTheme.typography.bodyLarge)
            Text("Оплаты − возвраты − оплаченные расходы. Денежный поток, не прибыль.", style = MaterialTheme.typography.bodySmall)
        }
    }
}
