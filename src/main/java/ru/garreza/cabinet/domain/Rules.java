/*
 * Pure business rules for input and scheduling: amounts are parsed to kopecks, phones reduced to
 * digits, booking statuses checked, and times handled as half-open [start, end) intervals.
 * validate rejects a booking that leaves salon hours or overlaps any block, and free returns the
 * gaps between blocks within opening hours.
 */
package ru.garreza.cabinet.domain;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Чистые бизнес-правила без Android/SQL — их можно проверить JVM-тестами. */
public final class Rules {
    private Rules() {}

    /** "1200", "1200.5", "1200,50" -> копейки. Строго, математически, без double. */
    public static long money(String value) {
        // Any RuntimeException, including bad format, too many decimals, out-of-range values or
        // null input, becomes one IllegalArgumentException carrying the user message.
        try {
            // UNNECESSARY throws when more than two decimals exist, so "1200,5" gives 120050
            // kopecks but "1,005" is rejected.
            var result = new BigDecimal(value.trim().replace(',', '.'))
                    .setScale(2, RoundingMode.UNNECESSARY);
            long kopecks = result.movePointRight(2).longValueExact();
            // The upper bound is 100 000 000 rubles in kopecks.
            if (kopecks < 0 || kopecks > 10_000_000_000L) throw new IllegalArgumentException();
            return kopecks;
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Введите сумму от 0 до 100 000 000 рублей, не более двух знаков после запятой");
        }
    }

    public static String phone(String value) {
        String phone = value.replaceAll("[^0-9]", "");
        // "8 912 345-67-89" becomes "89123456789", then "79123456789".
        if (phone.length() == 11 && phone.startsWith("8")) phone = "7" + phone.substring(1);
        return phone;
    }

    public static boolean active(String status) {
        return !status.equals("Отменена") && !status.equals("Неявка");
    }

    public static void validate(long start, long end, long salonOpen, long salonClose, List<long[]> blocks) {
        if (end <= start) throw new IllegalArgumentException("Длительность должна быть положительной");
        if (start < salonOpen || end > salonClose) {
            throw new IllegalArgumentException("Запись вместе с технологическим перерывом выходит за рабочее время");
        }
        for (long[] b : blocks) {
            if (overlaps(start, end, b[0], b[1])) {
                throw new IllegalArgumentException("Время занято записью или перерывом");
            }
        }
    }

    public static List<long[]> free(long open, long close, List<long[]> blocks) {
        var sorted = new ArrayList<>(blocks);
        sorted.sort(Comparator.comparingLong(block -> block[0]));
        var result = new ArrayList<long[]>();
        long cursor = open;
        for (long[] block : sorted) {
            // For open 9, close 18 and blocks [10,11] and [10,12], the result is [9,10] and
            // [12,18].
            if (block[1] <= cursor || block[0] >= close) continue;
            if (block[0] > cursor) result.add(new long[] {cursor, Math.min(block[0], close)});
            cursor = Math.max(cursor, block[1]);
        }
        if (cursor < close) result.add(new long[] {cursor, close});
        return result;
    }

    public static boolean overlaps(long aStart, long aEnd, long bStart, long bEnd) {
        // Touching intervals such as [9,10] and [10,11] do not overlap.
        return aStart < bEnd && bStart < aEnd;
    }
}
