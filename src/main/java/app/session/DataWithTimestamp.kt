package app.session

/** [Набор данных с отметкой времени и списком ошибок] */
data class DataWithTimestamp(val timestamp: Long, val data: Set<*>, val errors: List<*>?)
