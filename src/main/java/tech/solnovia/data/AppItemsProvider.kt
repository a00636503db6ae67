package tech.solnovia.data

import logging.Loggable

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import tech.solnovia.dto.AppItem


internal class AppItemsProvider(
    context: Context,
) {

    private val pm: PackageManager = context.packageManager

    fun getAppItems(): Set<AppItem> {
        // Flags 0 requests no extra metadata per application.
        return pm.getInstalledApplications(0)
            .map {
                AppItem(
                    "",
                    packageName = it.packageName,
                    flags = it.flags,
                    emptyList(),
                    enabled = it.enabled,
                    category = if (Build.VERSION.SDK_INT >= 26) {
                        it.category
                    } else {
                        0
                    },
                    name = it.name,
                )
            }
            .toSet()
    }

    companion object : Loggable()
}
