/*
 * Reads and writes stored Link rows and adds two helpers built on those queries: an upsert that
 * matches rows on pageId plus exact x and y, and a purge of rows whose retrievedDate is older than
 * a given timeout.
 */
package com.quavazo.mynews360.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.quavazo.mynews360.api.Link
import org.threeten.bp.Duration
import org.threeten.bp.Instant

@Dao
interface LinkDao {
    @Query("SELECT * FROM links WHERE pageId = :pageId")
    fun getLinksByPageId(pageId: String): LiveData<List<Link>>

    @Query("SELECT * FROM links WHERE pageId = :pageId AND x = :x and y = :y LIMIT 1")
    fun getLinkByPageIdAndXAndY(pageId: String, x: Float, y: Float): Link?
    @Query("SELECT * FROM links")
    fun getAllLinks(): List<Link>?

    @Insert
    fun insertLink(link: Link)

    @Update
    fun updateLink(link: Link)

    @Delete
    fun deleteLinks(links: List<Link>)
    fun insertOrUpdateLinks(links: List<Link>) {
        links.forEach {
            val dbLink = getLinkByPageIdAndXAndY(
                it.pageId,
                it.x,
                it.y
            )
            // A matching row keeps its stored fields and only has retrievedDate set to now; the
            // incoming link's fields are written only when no row matches.
            if(dbLink != null) {
                dbLink.retrievedDate = Instant.now()
                updateLink(dbLink)
            }
            else
                insertLink(it)

        }
    }
    fun deleteOldLinks(timeout: Duration) {
        val allLinks = getAllLinks()
        // A row counts as old once retrievedDate plus timeout is at or before now, so with a 2-day
        // timeout a link retrieved exactly 2 days ago is deleted; deleteLinks is still called when
        // the list is empty.
        val oldLinks = allLinks?.filter { it.retrievedDate.plus(timeout) <= Instant.now() }
        oldLinks?.let { deleteLinks(it) }
    }
}
