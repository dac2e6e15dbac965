/*
 * Base class that makes a presenter a CoroutineScope on the given dispatcher. All its coroutines
 * have one SupervisorJob as parent, so a failing child does not cancel its siblings.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

abstract class CoroutinePresenter(
    mainDispatcher: CoroutineDispatcher
) : CoroutineScope {

    /**
     * すべてのコルーチンは、スーパージョブによってバインドされています。
     * 失敗するとすべてのコルーチンがキャンセルされる通常の [job]とは異なり、
     * supervisorJobにより、各非同期コルーチンは個別にキャンセルできます。
     */
    private val job = SupervisorJob()

    /**
     * No member shown here cancels this job.
     */
    override val coroutineContext: CoroutineContext = mainDispatcher + job
}
