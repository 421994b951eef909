/*
 * Room entity for the `links` table, describing a rectangular link area on a page with its type
 * and target. Rows are created from page JSON by the companion parsers, which stamp the time of
 * parsing. getColor picks a colour by link type, and getRectangle turns the stored coordinates
 * into a scaled RectF.
 */
package com.quavazo.mynews360.api

import android.graphics.Color
import android.graphics.RectF
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quavazo.mynews360.logic.JsonArray
import com.quavazo.mynews360.logic.JsonObject
import org.threeten.bp.Instant

@Entity(tableName = "links")
class Link {

    /**
     * Must be set before it is read, or a lateinit access exception is thrown. parse sets it to
     * the parse time.
     */
    lateinit var retrievedDate: Instant
    var pageId = ""
    var type: Int = 0
    var target = ""
    var x: Float = 0.toFloat()
    var y: Float = 0.toFloat()
    var width: Float = 0.toFloat()
    var height: Float = 0.toFloat()
    /**
     * The id is generated by Room on insert, so parsed links keep 0 until they are saved.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * STORY links and any unknown type value fall through to yellow.
     */
    fun getColor(): Int {
        return when {
            type == LinkType.HTTP.linkTypeValue -> Color.BLUE
            type == LinkType.EMAIL.linkTypeValue -> Color.GREEN
            type == LinkType.JUMP.linkTypeValue -> Color.RED
            else -> Color.YELLOW
        }
    }

    /**
     * With dpi 1 and no image height, the rectangle spans y-height to y. For example, y=50 and
     * height=20 give top 30 and bottom 50.
     */
    fun getRectangle(): RectF {
        return getRectangle(1f, 0)
    }

    fun getRectangle(dpi: Float, imageHeight: Int): RectF {
        val hh = height * dpi
        val ww = width * dpi
        val xx = x * dpi
        // With a positive image height, y is measured from the bottom. For example, dpi=2, y=10,
        // height=5 and imageHeight=100 give top 100-20-10=70 and bottom 80.
        val yy = (if (imageHeight > 0) imageHeight - (y * dpi) else y) - (height * dpi)
        return RectF(xx, yy, xx + ww, yy + hh)
    }

    enum class LinkType private constructor(val linkTypeValue: Int) {
        HTTP(0),
        JUMP(1),
        STORY(2),
        EMAIL(3)
    }

    companion object {

        /**
         * Returns null for a null object or when any of LinkType, LinkTarget, X, Y, Width or
         * Height cannot be read.
         */
        fun parse(obj: JsonObject?, pageId: String): Link? {
            if(obj == null)
                return null

            val toReturn = Link()
            var type: Int = LinkType.HTTP.linkTypeValue
            var target = ""
            var x: Float = 0.toFloat()
            var y: Float = 0.toFloat()
            var width: Float = 0.toFloat()
            var height: Float = 0.toFloat()

            try {
                type = obj.getInt("LinkType")
                target = obj.getString("LinkTarget")

                x = obj.getFloat("X")
                y = obj.getFloat("Y")
                width = obj.getFloat("Width")
                height = obj.getFloat("Height")
            } catch (ex: Exception) {
                return null
            }

            toReturn.pageId = pageId
            toReturn.type = type
            toReturn.target = target
            toReturn.x = x
            toReturn.y = y
            toReturn.width = width
            toReturn.height = height
            toReturn.retrievedDate = Instant.now()

            return toReturn
        }

        /**
         * A null element makes the whole result null, while links that fail to parse are skipped
         * and the rest are kept.
         */
        fun parse(jsonArray: JsonArray?, pageId: String): ArrayList<Link>? {
            if (jsonArray == null)
                return null

            val list = ArrayList<Link>()

            try {
                val len = jsonArray.length()

                for (i in 0 until len) {
                    val obj = jsonArray.getJsonObject(i) ?: return null

                    val link = parse(obj, pageId) ?: continue
                    list.add(link)
                }
            } catch (ex: Exception) {

                return null
            }

            return list
        }

    }
}
