package tech.solnovia.sdk

import kotlinx.serialization.json.Json
import tech.solnovia.AtomicReference
import tech.solnovia.dto.ApiResponse
import tech.solnovia.dto.BatchedItems
import tech.solnovia.dto.CellItem
import w1.CompanionBase

class XpointApiImpl internal constructor(
    private val apiHost: String? = null,
    private val currentTimeMillis: () -> Long = { System.currentTimeMillis() },
    ) : XpointApi {
    companion object : CompanionBase() {
        internal const val PING_PATH = "/pingapi"
        private const val CELL_PATH = "/cell"
    }

    private val requestFormatter: Json = Json { }
    private val pingUpdated: AtomicReference<Long> = AtomicReference(0)

    // One post per batch to CELL_PATH, with the timeout fixed at 15_000 for every call.
    override suspend fun cells(session: Session, item: BatchedItems<CellItem>): ApiResponse = post(
        session.toOptions(timeout = 15_000L),
        session.environmentType,
        CELL_PATH,
        item,
    )
}
