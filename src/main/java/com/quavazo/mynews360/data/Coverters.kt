package com.quavazo.mynews360.data

import androidx.room.TypeConverter
import org.threeten.bp.Instant

/**
 * Room's type converters: an Instant is stored as epoch milliseconds.
 */
class Coverters {
    @TypeConverter
    fun fromEpochMilli(value: Long?): Instant? = value?.let { Instant.ofEpochMilli(it) }

    @TypeConverter
    fun toEpochMilli(instant: Instant?): Long? = instant?.toEpochMilli()
}
