/*
 * Declares the suspend calls of the Xpoint API, each returning a response DTO. Calls that take a
 * Session upload collected data or run status and force checks. The other calls take a client key
 * and an EnvironmentType explicitly: jurisdiction areas, their dictionary, game types and ping.
 * setUserAgent is the only non-suspend member.
 */
package tech.solnovia.sdk

import tech.solnovia.dto.ApiResponse
import tech.solnovia.dto.AppItem
import tech.solnovia.dto.BatchedItems
import tech.solnovia.dto.CellItem
import tech.solnovia.dto.CheckStatus
import tech.solnovia.dto.CommonRequest
import tech.solnovia.dto.DeviceItem
import tech.solnovia.dto.ForceCheckInitResponse
import tech.solnovia.dto.ForceCheckStatusRequest
import tech.solnovia.dto.ForceCheckStatusResponse
import tech.solnovia.dto.GameTypesRequest
import tech.solnovia.dto.GameTypesResponse
import tech.solnovia.dto.GpsItem
import tech.solnovia.dto.Items
import tech.solnovia.dto.JurisdictionAreaDictionaryRequest
import tech.solnovia.dto.JurisdictionAreaDictionaryResponse
import tech.solnovia.dto.JurisdictionAreaRequest
import tech.solnovia.dto.JurisdictionAreaResponse
import tech.solnovia.dto.MetricRequest
import tech.solnovia.dto.PcAppItem
import tech.solnovia.dto.PingRequest
import tech.solnovia.dto.PingResponse
import tech.solnovia.dto.SignLogsRequest
import tech.solnovia.dto.SignLogsResponse
import app.dto.WiFiItem

interface XpointApi {
    fun setUserAgent(userAgent: String)
    suspend fun gps(session: Session, item: Items<GpsItem>): ApiResponse
    suspend fun jurisdictionArea(clientKey: String, request: JurisdictionAreaRequest, environmentType: EnvironmentType): JurisdictionAreaResponse
    suspend fun jurisdictionAreaDictionary(clientKey: String, request: JurisdictionAreaDictionaryRequest, environmentType: EnvironmentType): JurisdictionAreaDictionaryResponse
    suspend fun gameTypes(clientKey: String, request: GameTypesRequest, environmentType: EnvironmentType): GameTypesResponse
    /**
     * pingapi alone takes an attempt count, which defaults to null. Its client key comes after the
     * request, unlike the other client-key calls.
     */
    suspend fun pingapi(request: PingRequest, clientKey: String, maxAttempts: Int? = null, environmentType: EnvironmentType): PingResponse
    /**
     * signLogs takes only an environment type and no client key.
     */
    suspend fun signLogs(request: SignLogsRequest, environmentType: EnvironmentType): SignLogsResponse
    suspend fun deviceinfo(session: Session, item: Items<DeviceItem>): ApiResponse
    /**
     * cells, wifi, app and pcapp take BatchedItems, while gps and deviceinfo take Items.
     */
    suspend fun cells(session: Session, item: BatchedItems<CellItem>): ApiResponse
    suspend fun wifi(session: Session, items: BatchedItems<WiFiItem>): ApiResponse
    suspend fun app(session: Session, items: BatchedItems<AppItem>): ApiResponse
    suspend fun pcapp(session: Session, items: BatchedItems<PcAppItem>): ApiResponse
    suspend fun metrics(session: Session, request: MetricRequest): ApiResponse
    suspend fun checkStatus(session: Session, request: CommonRequest): CheckStatus
    suspend fun initForce(session: Session, request: CommonRequest): ForceCheckInitResponse
    /**
     * forceResult takes a ForceCheckStatusRequest, whereas checkStatus and initForce take a
     * CommonRequest.
     */
    suspend fun forceResult(session: Session, request: ForceCheckStatusRequest): ForceCheckStatusResponse
}
