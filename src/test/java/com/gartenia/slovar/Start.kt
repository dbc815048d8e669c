package com.gartenia.slovar

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in its host, Robolectric, as Android would: the manifest's Application, then its
 * launcher activity; when PermissionsActivity asks for storage, it is granted as a user would.
 * Prints what the dictionaries screen shows. Not one of the tests (the suite does not run it and
 * it asserts nothing): mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val next = shadowOf(activity).nextStartedActivity
        if (next != null && next.component?.className == PermissionsActivity::class.java.name) {
            val asking = launch(next)
            val request = shadowOf(asking).lastRequestedPermission
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            activity = launch(shadowOf(asking).nextStartedActivity)
        }
        println("=== ${activity.title} (${activity.javaClass.simpleName})")
        printViews(activity.window.decorView)
    }

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun printViews(view: View) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is ListView -> for (i in 0 until view.adapter.count) println("  ${view.adapter.getItem(i)}")
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) printViews(view.getChildAt(i))
        }
    }
}
