package app.session

import app.dto.TimedItem

/** [Набор данных с отметкой времени и списком ошибок] */
data class DataWithTimestamp(val timestamp: Long, val data: Set<TimedItem>, val errors: List<TimedItem>?)
