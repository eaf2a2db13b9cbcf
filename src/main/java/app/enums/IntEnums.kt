package app.enums

/** Enums kept as 1-based numbers. */
object IntEnums {
    @JvmStatic
    fun ordinal(n: Int): Int = n - 1

    @JvmStatic
    fun values(n: Int): List<Int> = (1..n).toList()
}
