/*
 * Gives an AndroidViewModel its own coroutine scope on the given dispatcher. All coroutines
 * launched from it share one SupervisorJob, which is cancelled when the ViewModel is cleared.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

@Deprecated("CoroutinePresenter推奨")
abstract class CoroutineAndroidViewModel(
    application: Application,
    mainDispatcher: CoroutineContext
) : AndroidViewModel(application), CoroutineScope {

    /**
     * すべてのコルーチンは、スーパージョブによってバインドされています。
     * 失敗するとすべてのコルーチンがキャンセルされる通常の [job]とは異なり、
     * supervisorJobにより、各非同期コルーチンは個別にキャンセルできます。
     */
    private val job = SupervisorJob()

    /**
     * The dispatcher decides the thread, and the job is the parent of every launched coroutine.
     */
    override val coroutineContext: CoroutineContext = mainDispatcher + job

    override fun onCleared() {
        super.onCleared()
        // Cancelling the parent job cancels every coroutine still running in this scope.
        job.cancel()
    }
}
