package com.core.corelibrary_v2.ad

import android.content.Context

/**
 * An insert ad manager that adds nothing to what BaseADManager does.
 */
class CoreInsert(context: Context) : BaseADManager(context)
