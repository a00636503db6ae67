package tech.solnovia.sdk

import logging.Loggable

import tech.solnovia.uuid
import tech.solnovia.dto.BatchedItems
import tech.solnovia.dto.Item
import tech.solnovia.dto.Items

/**
 * Sends what the environment collected since the session last sent each kind: gps (with the
 * positions handed in from outside the SDK), device info, cells and Wi-Fi, and the apps when asked.
 * A kind's send time is recorded only once the service took the items, so a failed send goes out
 * again with the same items.
 */
class Sender(
    private val xpointApi: XpointApi,
    private val environment: Environment,
    private val currentTimeMillis: () -> Long,
) {
    suspend fun send(session: Session, addAppSend: Boolean = false) {
        sendGps(session)
        val data = environment.collectedData
        val now = currentTimeMillis()
        data.deviceItemsRepo.getItems(session.lastSent(CollectedDataType.DEVICE))?.takeIf { it.isNotEmpty() }?.let { rows ->
            xpointApi.deviceinfo(session, Items(environment.idType, session.toSystemInfo(), session.toUserKey(), uuid(), rows))
            session.lastSent(CollectedDataType.DEVICE, now)
        }
        sendBatch(session, CollectedDataType.CELL, data.cellItemsRepo) { xpointApi.cells(session, it) }
        sendBatch(session, CollectedDataType.WIFI, data.wiFiItemsRepo) { xpointApi.wifi(session, it) }
        if (addAppSend) {
            sendApps(session)
        }
    }

    suspend fun sendApps(session: Session) {
        sendBatch(session, CollectedDataType.APP, environment.collectedData.appItemsRepo) { xpointApi.app(session, it) }
    }

    suspend fun sendGps(session: Session) {
        val now = currentTimeMillis()
        val collected = environment.collectedData.gpsItemsRepo.getItems(session.lastSent(CollectedDataType.GPS)).orEmpty()
        val rows = collected + session.additionalGps()
        if (rows.isEmpty()) {
            return
        }
        xpointApi.gps(session, Items(environment.idType, session.toSystemInfo(), session.toUserKey(), uuid(), rows))
        session.lastSent(CollectedDataType.GPS, now)
    }

    // The items of one kind go out as a single batch (1 of 1).
    private suspend fun <T : Item> sendBatch(
        session: Session,
        type: CollectedDataType,
        repo: Repository<T>,
        call: suspend (BatchedItems<T>) -> Unit,
    ) {
        val now = currentTimeMillis()
        val rows = repo.getItems(session.lastSent(type))?.takeIf { it.isNotEmpty() } ?: return
        call(BatchedItems(environment.idType, session.toSystemInfo(), session.toUserKey(), uuid(), 1, 1, rows))
        session.lastSent(type, now)
        logger.d { "Sent ${rows.size} $type items" }
    }

    companion object : Loggable()
}
