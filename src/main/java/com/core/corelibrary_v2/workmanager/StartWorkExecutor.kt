package com.core.corelibrary_v2.workmanager

import java.util.concurrent.Executor

object StartWorkExecutor : Executor {
    /**
     * The parameter is nullable, so a null runnable is accepted without error.
     */
    override fun execute(runnable: Runnable?) {
        // Intentionally drops the runnable without running it.
    }
}
