package com.selrotor.australianstocks

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket

/** Starts the stand-in server of stubs/ on port 80 unless one is running already. */
fun ensureServer() {
    if (reachable()) return
    val server = ProcessBuilder("python3", File("stubs/server.py").absolutePath).inheritIO().start()
    Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
    repeat(100) { if (reachable()) return; Thread.sleep(100) }
    throw AssertionError("stand-in server did not start")
}

private fun reachable() = try { Socket("127.0.0.1", 80).close(); true } catch (e: Exception) { false }

/** Runs the main looper until [done] holds, while the background fetches land. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

fun launcherIntent(): Intent {
    val context = RuntimeEnvironment.getApplication()
    return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
}
