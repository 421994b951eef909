/*
 * Runs as a WorkManager background job that opens the app database, gets the link repository from
 * its DAO and deletes old links. It returns success only after the delete completes. Any exception
 * is logged and reported as failure rather than retry, so WorkManager does not reschedule this
 * run.
 */
package com.quavazo.mynews360.worker

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.quavazo.mynews360.data.AppDatabase
import com.quavazo.mynews360.data.repository.LinkRepository

import kotlinx.coroutines.coroutineScope

/**
 * Deletes old links from the database.
 */
class CleanupDbWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    companion object {
        private const val TAG = "CleanupDbWorker"
    }

    override suspend fun doWork(): Result {
        return coroutineScope {
            try {
                val db = AppDatabase.getInstance(applicationContext)
                val linkRepository = LinkRepository.getInstance(db.linkDao())
                linkRepository.deleteOldLinks()

                Result.success()
            } catch (e: Exception) {
                Log.e(TAG, "Error while cleaning up DB", e)
                Result.failure()
            }
        }
    }
}
