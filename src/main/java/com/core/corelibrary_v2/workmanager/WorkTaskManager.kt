package com.core.corelibrary_v2.workmanager

/**
 * Starts the core's background work: hands StartWorkRunnable to StartWorkExecutor.
 */
object WorkTaskManager {
    const val TAG = "WorkTaskManager"

    fun start() {
        StartWorkExecutor.execute(StartWorkRunnable)
    }
}
