/*
 * Suspend operations that store CellData rows, mark rows as sent by id, read unsent rows, and
 * delete sent or old rows.
 */
package tech.solnovia.db

/**
 * DAO for [CellData].
 */
public interface CellDataDao {

    public suspend fun insertAll(items: Collection<CellData>)

    public suspend fun markSent(ids: List<Long>)

    public suspend fun getNotSent(): List<CellData>

    public suspend fun deleteSent()

    public suspend fun deleteOlderThan(timestamp: Long)
}
