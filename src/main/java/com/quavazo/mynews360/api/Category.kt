/*
 * Parses category records from the news API into Category objects and downloads the full category
 * list. Single-object parsing rejects records that lack any required key. The array parser skips
 * those records but fails the whole list when an element is not an object. A parent id of -1 marks
 * a category with no parent.
 */
package com.quavazo.mynews360.api

import com.quavazo.mynews360.logic.ApiMyNews
import com.quavazo.mynews360.logic.JsonArray
import com.quavazo.mynews360.logic.JsonObject
import com.quavazo.mynews360.logic.Utils

class Category {

    var id: Long = 0
        private set
    var publisherId = ""
        private set
    private var _name = ""
    private var _description = ""
    /**
     * -1 is the sentinel for no parent; hasParentId compares against it.
     */
    var parentId: Long = -1
        private set

    /**
     * Starts empty and is not filled by parse.
     */
    val top25Stories: List<MyNewsStory> = ArrayList()

    val name: String?
        get() = Utils.decodeAndUnescape(_name)

    val description: String?
        get() = Utils.decodeAndUnescape(_description)

    fun hasParentId(): Boolean {
        return (parentId != -1L)
    }

    companion object {

        private const val CATEGORY_URL = "category/list/get/"

        /**
         * Returns null when the object is null or when Id, PublisherId, Name or Description cannot
         * be read. ParentId is optional and falls back to -1.
         */
        fun parse(obj: JsonObject?): Category? {
            if(obj == null)
                return null

            val toReturn = Category()
            var id: Long = 0
            var publisherId = ""
            var name = ""
            var description = ""
            var parentId = (-1).toLong()
            try {
                id = obj.getLong("Id")
                publisherId = obj.getString("PublisherId")
                name = obj.getString("Name")
                description = obj.getString("Description")

                parentId = obj.getLong("ParentId", -1)!!
            } catch (ex: Exception) {

                return null
            }

            toReturn.id = id
            toReturn.publisherId = publisherId
            toReturn._name = name
            toReturn._description = description
            toReturn.parentId = parentId

            return toReturn
        }


        /**
         * A null array or a null element makes the whole result null, while records that fail to
         * parse are simply left out. For example, three elements with one missing Name give a list
         * of two.
         */
        fun parse(jsonArray: JsonArray?): List<Category>? {
            if(jsonArray == null)
                return null

            val toReturn = ArrayList<Category>()
            try {
                val len = jsonArray.length()
                for (i in 0 until len) {
                    val parsedItem = parse(jsonArray.getJsonObject(i) ?: return null)
                    if (parsedItem != null)
                        toReturn.add(parsedItem)
                }
            } catch (ex: Exception) {

                return null
            }

            return toReturn
        }

        /**
         * Returns null when nothing was downloaded or the array could not be parsed.
         */
        fun downloadCategories(): List<Category>? {
            val builder = ApiMyNews(CATEGORY_URL, false)
            val json = builder.downloadAsJsonArray()

            return parse(json?: return null) ?: return null
        }
    }

}
