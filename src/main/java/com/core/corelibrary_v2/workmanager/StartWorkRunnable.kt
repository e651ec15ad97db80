/*
 * Provides a shared Runnable whose only work is logging a completion message under
 * WorkTaskManager's tag.
 */
package com.core.corelibrary_v2.workmanager

import com.core.corelibrary_v2.utils.log_d

object StartWorkRunnable: Runnable{
    override fun run() {
        log_d(WorkTaskManager.TAG, "执行完成。")
    }
}
