/*
 * Checks that DownloadEngine runs one download per key: two concurrent starts share one result
 * object, and a later start answers AlreadyDone.
 */
package io.solvivo.app.data.download

import io.solvivo.app.AppTest
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class DownloadEngineTest : AppTest() {
    @Test
    fun secondStartOfTheSameKeyJoinsTheRunningOne() = runBlocking {
        val acct = backend.store.account(signUp())!!
        synchronized(backend.store) { acct.plan = "premium" }
        val engine = DownloadEngine(app)
        // Any stored download of the key is cleared first, so data left by an earlier run can't
        // make the first start answer AlreadyDone.
        DownloadStore(app).remove(DownloadStore.keyOf("x1", "x1"))
        val first = async { engine.start("x1", "x1", "", "") }
        val second = async { engine.start("x1", "x1", "", "") }
        assertTrue(first.await() is DownloadStart.Started)
        assertSame(first.await(), second.await())
        assertTrue(engine.start("x1", "x1", "", "") is DownloadStart.AlreadyDone)
    }
}
