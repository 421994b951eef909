/*
 * Provides the app's one Room database, "app-db", which holds the Link table and hands out its
 * LinkDao. getInstance builds it on the first call and returns that same object on every later
 * call.
 */
package com.quavazo.mynews360.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quavazo.mynews360.api.Link
import com.quavazo.mynews360.data.dao.LinkDao

@Database(entities = [Link::class], version = 1, exportSchema = false)
@TypeConverters(Coverters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun linkDao(): LinkDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null
        fun getInstance(context: Context): AppDatabase {
            // The volatile read skips the lock once the database exists, and the second null check
            // inside synchronized stops two threads that both saw null from building two
            // databases.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java, "app-db"
            )
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
