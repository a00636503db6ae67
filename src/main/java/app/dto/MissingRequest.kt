package app.dto

import kotlinx.serialization.Serializable

/**
 * Only clientInfo, clientTimestamp and errorCode must be given; the other fields fall back to
 * their defaults.
 */
@Serializable
internal data class MissingRequest(
    val failureReason: String = "Undefined",  // Причина неудачи
    val nextCheckInterval: Int = 0,  // Время следующей проверки
    val clientInfo: ClientInfo,  // Данные клиента
    val clientTimestamp: Long,  // Время клиента при неудаче
    val errorCode: Int, // Код ошибки
    val exception: String? = null  // Сообщение об ошибке
)
