/*
 * Stock keeps material quantities as Long thousandths: parse turns user text into that form and
 * format turns it back. balance and value sum one material's movements, and their results feed
 * cost, unitPrice and needs. fingerprint hashes a stock command into a hex string.
 */
package ru.garreza.cabinet.domain

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import ru.garreza.cabinet.data.Material
import ru.garreza.cabinet.data.StockCommand
import ru.garreza.cabinet.data.StockMovement

/** Остатки и себестоимость расхода; количества хранятся в тысячных. */
object Stock {
    const val MAX_QUANTITY = 1_000_000_000_000L

    fun parse(text: String): Long {
        val q = try {
            // UNNECESSARY throws when more than three decimals would be lost, so "1,5" becomes
            // 1500 but "1,2345" fails and is rethrown below as IllegalArgumentException.
            BigDecimal(text.trim().replace(',', '.'))
                .setScale(3, RoundingMode.UNNECESSARY).movePointRight(3).longValueExact()
        } catch (_: Exception) {
            throw IllegalArgumentException("Количество: от 0 до 1 000 000 000, не более трёх знаков после запятой")
        }
        // The upper bound is 10^12 thousandths, which is 10^9 units.
        require(q in 0L..MAX_QUANTITY) {
            "Количество: от 0 до 1 000 000 000, не более трёх знаков после запятой"
        }
        return q
    }

    /**
     * Trailing zeros are dropped, so 1500 gives "1,5".
     */
    fun format(q: Long): String =
        BigDecimal.valueOf(q, 3).stripTrailingZeros().toPlainString().replace('.', ',')

    fun balance(id: String, ms: List<StockMovement>) = ms.filter { it.materialId == id }.sumOf { it.quantity }
    fun value(id: String, ms: List<StockMovement>) = ms.filter { it.materialId == id }.sumOf { it.value }

    /** Стоимость расхода пропорционально доле количества в остатке. */
    fun cost(quantity: Long, balance: Long, value: Long): Long {
        require(!(quantity !in 0L..balance || balance < 0L || value < 0L)) {
            "Недостаточный остаток материала"
        }
        // A zero quantity skips the division, so an empty balance never divides by zero;
        // otherwise, for example, value 1000, quantity 250 and balance 1000 give 250.
        return if (quantity == 0L) 0L
        else BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(quantity))
            .divide(BigDecimal.valueOf(balance), 0, RoundingMode.HALF_UP).longValueExact()
    }

    /** Цена за единицу в остатке. */
    fun unitPrice(balance: Long, value: Long): Long =
        if (balance == 0L) 0L
        else BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(1000))
            .divide(BigDecimal.valueOf(balance), 0, RoundingMode.HALF_UP).longValueExact()

    /** Неархивные материалы с остатком не выше минимума. */
    fun needs(materials: List<Material>, ms: List<StockMovement>): List<Material> =
        materials.filter { !it.archived && balance(it.id, ms) <= it.minimum }

    /** SHA-256 от полей команды, каждое с префиксом длины. */
    fun fingerprint(c: StockCommand): String {
        // Length prefixes keep fields apart: "ab","c" gives "2:ab1:c", unlike "a","bc" giving
        // "1:a2:bc".
        val canon = listOf(
            c.id,
            c.materialId,
            c.kind,
            c.quantity.toString(),
            c.value.toString(),
            c.notes,
            c.paid.toString(),
            c.method,
        ).joinToString("") { "${it.length}:$it" }
        val digest = MessageDigest.getInstance("SHA-256").digest(canon.toByteArray())
        // Each byte becomes two lowercase hex digits, 64 characters in all.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
