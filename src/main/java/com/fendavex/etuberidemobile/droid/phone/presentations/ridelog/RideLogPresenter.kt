/*
 * Presenter for the ride log list screen: it merges the logged-in user's local ride logs with
 * those held by the server repository, turns them into view items that end with a loading item,
 * and hands them to the view. onStart triggers the first load; scrolling, pull-to-refresh and sync
 * completion trigger later loads and rebuilds. Map image URLs are resolved by a single background
 * coroutine that drains a queue guarded by a lock. A delete mode tracks selected items across
 * rebuilds and deletes server logs first, then local-only logs. rideLogs, viewItems,
 * selectedViewItems and rideLogListState are shared by all these paths.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.ridelog

import android.app.Application
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.models.LocalRideLogRepository
import com.fendavex.etuberidemobile.droid.phone.models.RideLogResourceLoaderTask
import com.fendavex.etuberidemobile.droid.phone.models.RideLogSummary
import com.fendavex.etuberidemobile.droid.phone.presentations.CoroutinePresenter
import com.fendavex.etuberidemobile.droid.phone.repositories.RideLogRepository
import com.fendavex.etuberidemobile.droid.phone.repositories.UserRepository
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ライド一覧表示の画面制御を行うクラス
 * 画面表示や遷移等のUI処理をライド一覧画面のViewクラスに委譲
 */
class RideLogPresenter(application: Application,
                       private val view: RideLogView,
                       private val localRideLogRepository: LocalRideLogRepository,
                       private val userRepository: UserRepository,
                       private val rideLogRepository: RideLogRepository) : CoroutinePresenter(Dispatchers.Main) {
    companion object {
        // 残りのアイテム数がこの値になったときに次のライドログの取得を開始する
        private const val NUMBER_OF_REMAINING_DISPLAYS = 30
    }

    /**
     * Holds only the job started by the normal load path in loadRideLog. It is cancelled before a
     * new load so that two rebuilds of viewItems do not run at once.
     */
    private var updateRideLogViewJob: Job? = null
    /**
     * Used with isImageLoadRunning to decide whether the running image coroutine will pick up a
     * refilled queue or a new one must be launched.
     */
    private var imageLoadJob: Job? = null
    // 画像読み込みタスク実行中フラグ(loadingImageQueueのロック内で読み書きする)
    private var isImageLoadRunning = false

    // 「次のライドログを取得できなかった」フラグ
    private var isNextRideLogsLoadFailed = false

    /**
     * Builds map image URLs for the image loop. It is called from the Default dispatcher, not the
     * main thread.
     */
    private val rideLogResourceLoaderTask = RideLogResourceLoaderTask(application)

    // ライド一覧画面に表示しているViewItem
    private var viewItems = mutableListOf<RideLogViewItem>()
    // ライドログ一覧の最後に表示するローディングView用のViewItem
    private val loadingViewItem = RideLogViewItem.makeLoadingViewType()
    // 選択しているViewItem(ライドログ削除モードから戻った時に選択状態を復活させたいのでインスタンス変数で持っておく）
    private val selectedViewItems: MutableList<RideLogViewItem> = mutableListOf()

    // サーバーから取得したライドログのサマリ情報一覧
    private var rideLogs: List<RideLogSummary> = listOf()

    // 画像読み込みキュー（画像読み込みタスクは1つだけ動かしたい）
    private var loadingImageQueue: Queue<RideLogViewItem> = LinkedList()

    // ライドログ一覧の状態
    private var rideLogListState = RideLogListState.DISPLAY

    /**
     * Read from the repository on every access, so the value reflects any sync that finished since
     * the last check.
     */
    private val hasLoadedRideLogs: Boolean
        get() = rideLogRepository.isLoaded

    private val isRideLogReloading: Boolean
        get() = rideLogRepository.isRideLogReloading

    // ライドログ一覧画面の表示
    fun onStart() {
        // Starts loading again each time the screen starts, so returning to the screen rebuilds
        // the list from current repository data.
        loadRideLog()
    }

    /**
     * 指定したユーザーのローカルライドログ一覧を取得
     *
     * @return ライドログ一覧(ライドログの新しい順)
     */
    private val localRideLogs: List<RideLogSummary>
        get() {
            val logs = localRideLogRepository.summaries
            // The list is sorted ascending by rideDate and then reversed, so it is newest first.
            // Example: dates 1, 3, 2 become 3, 2, 1. Logs of other users, or all logs when no user
            // is set, are dropped.
            return logs.filter { it.userID == userRepository.user?.id }.sortedBy { it.rideDate }.reversed()
        }

    // ライドログの読み込み
    private fun loadRideLog() {
        // 引っ張って更新を一時的に無効
        view.updateSwipeRefreshEnabled(false)

        // Not logged in: the list shows only the not-logged-in item. Pull-to-refresh stays
        // disabled because it was turned off above.
        if (!userRepository.isLoggedIn) {
            showNotLoggedInView()
            return
        }

        // The delete button is shown only while at least one item is selected in delete mode.
        view.updateDeleteButtonVisible(rideLogListState.isSelected())

        // 同期処理が動いている場合、同期完了後にライドログを更新するようにする
        if (isRideLogReloading) {
            // While a sync is running, this coroutine is not stored in updateRideLogViewJob. It
            // rebuilds only if the repository already reports loaded data; otherwise it does
            // nothing. The early return skips the progress reset below.
            launch {
                if (hasLoadedRideLogs) {
                    updateRideLogViewJob?.cancel()
                    updateRideLogViewFromServerRideLog()
                }
            }
            return
        }

        // A previous load is cancelled so that a slower coroutine cannot overwrite the newer list.
        updateRideLogViewJob?.cancel()
        updateRideLogViewJob = launch {
            if (hasLoadedRideLogs) {
                // サーバーからライドログをロード済みの場合は、サーバーのライドログを表示する
                updateRideLogViewFromServerRideLog()
            } else {
                // サーバーからまだライドログを読み込んでいない場合はローカルのライドログを表示して、サーバーから取得してくる
                downloadRideLogList()
            }
        }
        // Runs right after launch and does not wait for the launched load to finish.
        view.updateSwipeRefreshProgress(false)
    }

    /**
     * 未ログインのViewを表示する
     */
    private fun showNotLoggedInView() {
        // Replaces every item, including the trailing loading item.
        viewItems.clear()
        viewItems.add(RideLogViewItem.makeNotLoggedInViewType())
        view.updateRideLogListView(viewItems)
    }

    // オプションメニュー作成時のイベント処理
    fun onCreateOptionsMenu() {
        view.updateToolbarMenuVisible(rideLogListState.isDisplay())
    }

    // サーバーから取得したライドログ一覧の作成
    private suspend fun updateRideLogViewFromServerRideLog() {
        // Refreshes rideLogs first, because both branches below read it.
        updateRideLogsFromServer()

        // サーバーから取得したライドログが0件の場合、ライドログなしメッセージViewを表示
        if (rideLogs.isEmpty()) {
            showEmptyRideLogMessageView()
            // サーバーから取得したライドログが存在する場合
        } else {
            // Rebuilding keeps image state for matching items and restores selection, so the view
            // can be redrawn without losing either.
            updateViewItems(rideLogs)
            view.updateRideLogListView(viewItems)
            // サーバーから取得したライドログのマップ画像をライドログ一覧画面に反映
            updateRideLogListViewWithMapImage()
        }

        // 削除モードの時は引っ張って更新を無効にする
        view.updateSwipeRefreshEnabled(!rideLogListState.isDeleteMode())
    }

    /**
     * ライドログ一覧を更新(サーバーログとローカルログ)
     */
    private fun updateRideLogsFromServer() {
        val serverRideLogs = rideLogRepository.rideLogs
        val rideLogs = localRideLogs + serverRideLogs
        // The concatenation keeps every entry from both sources. Sorting is by rideDate, then id,
        // and the result is reversed, so ties on date put the larger id first. For example
        // (d1,id1),(d2,id1),(d2,id2) becomes (d2,id2),(d2,id1),(d1,id1).
        this.rideLogs = rideLogs.filter { it.userID == userRepository.user?.id }
                .sortedWith(compareBy({ it.rideDate }, { it.id })).reversed()
    }

    /**
     * ライドログ一覧画面に表示するViewItem一覧を作成
     *
     * @param rideLogs ライドログ一覧(新しい順)
     */
    private fun updateViewItems(rideLogs: List<RideLogSummary>) {
        // マップ画像が変わっている可能性もあるので一度viewItemsのバックアップを取っておく
        val backUpViewItems = viewItems

        // 新しいライドログリストの更新(画像等は更新されないまっさらな状態)
        viewItems = rideLogs.map { rideLogItem ->
            RideLogViewItem(rideLogItem)
        }.toMutableList()

        // ViewItemsのバックアップとマージする
        backUpViewItems.forEach { oldItem ->
            viewItems.firstOrNull { it == oldItem }?.let {
                // Items are matched through RideLogViewItem equality. Matched items keep the
                // resolved image URL and loaded flag, so the image loop skips them later.
                it.imageUrl = oldItem.imageUrl
                it.hasImageLoaded = oldItem.hasImageLoaded
            }
        }

        // ライドログ一覧の最後にローディングViewを表示するので最後に追加
        viewItems.add(loadingViewItem)

        // 削除モード時は選択している状態をリストに反映
        updateViewItemsStateIfDeleteMode()
    }

    // 削除モード時は選択している状態をリストに反映
    private fun updateViewItemsStateIfDeleteMode() {
        // In DISPLAY mode the new items keep the default state set by their constructor.
        if (rideLogListState.isDisplay()) return

        // Selection is matched by createdDate, not object identity, so it survives items being
        // rebuilt. Items with no createdDate, such as the loading item, always end up UNSELECTED.
        val selectedDates = selectedViewItems.mapNotNull { it.createdDate }
        viewItems.forEach { item ->
            // nullの場合、選択状態ではない
            item.state = if (selectedDates.contains(item.createdDate)) {
                RideLogListState.SELECTED
            } else {
                RideLogListState.UNSELECTED
            }
        }
    }

    /**
     * ライドログ一覧画面に表示するViewItemを末尾に追加
     *
     * @param newRideLogs 追加でリストアップするライドログ一覧
     */
    private fun addViewItems(newRideLogs: List<RideLogSummary>) {
        // ライドログ一覧の最後にローディングViewを表示するので末尾のひとつ手前に追加
        val index = viewItems.lastIndex
        // Inserts at lastIndex, just before the trailing loading item. This assumes the loading
        // item is last.
        viewItems.addAll(index, newRideLogs.map { RideLogViewItem(it) }.toMutableList())
        // 削除モード時は選択している状態をリストに反映
        updateViewItemsStateIfDeleteMode()
    }

    /**
     * サーバーから取得したライドログのマップ画像をライドログ一覧画面に反映
     *
     * Viewにイベントを通知
     */
    private fun updateRideLogListViewWithMapImage() {
        // 画像読み込みキューに適用したい画像を追加
        synchronized(loadingImageQueue) {
            // 今まであったキューは消す
            loadingImageQueue.clear()
            // The whole list is queued again. Items already marked hasImageLoaded are skipped
            // cheaply in the loop.
            loadingImageQueue.addAll(viewItems)

            // 前回起動した画像読み込みタスクが動いている場合は、そのタスクが新しいキューを処理する
            val job = imageLoadJob
            // Checking and setting the flag inside the same lock as the poll below means a refill
            // either reaches the running loop or starts exactly one new coroutine.
            if (isImageLoadRunning && job != null && job.isActive) return
            isImageLoadRunning = true
        }
        // 画像読み込みタスクを別スレッドで動かして、メインスレッドとは分離する
        imageLoadJob = launch(Dispatchers.Default) {
            // viewItemに対応した画像パスを取得
            while (true) {
                // キューから取り出せなくなるまで取得
                val item = synchronized(loadingImageQueue) {
                    // The flag is cleared in the same lock that saw the empty queue. A refill that
                    // arrives after this point starts a new coroutine instead of being lost.
                    loadingImageQueue.poll().also { if (it == null) isImageLoadRunning = false }
                } ?: break // キューが空になったら終了
                // マップ画像設定済みのアイテムはスキップ
                if (item.hasImageLoaded) continue

                // Items without a createdDate, such as the loading or message items, have no map
                // image to fetch.
                val itemCreatedDate = item.createdDate
                // 作成日時がnullの場合(ローディング表示など)は画像がないので読み込み済みとする
                if (itemCreatedDate == null) {
                    item.hasImageLoaded = true
                    // Viewにイベントを通知
                    withContext(Dispatchers.Main) {
                        // View updates are switched to the main dispatcher, because this loop runs
                        // on Default.
                        view.updateRideLogViewItem(item)
                    }
                    continue
                }
                // アイテムに対応するライドログを取得
                val rideLog = rideLogs.firstOrNull { it.rideDate == itemCreatedDate }

                // 画像URLだけ書き換え
                rideLog?.mapImageUrl?.let {
                    // A URL is built only when the summary has a mapImageUrl. That value is passed
                    // in together with the log's id, user, bike and date.
                    item.imageUrl = rideLogResourceLoaderTask.getMapImageUrl(
                        rideLog.id,
                        rideLog.userID,
                        rideLog.myBikeID,
                        rideLog.rideDate,
                        it)
                }
                // Set even when no URL was found, so this item is not queued for loading again.
                item.hasImageLoaded = true
                // Viewにイベントを通知
                withContext(Dispatchers.Main) {
                    view.updateRideLogViewItem(item)
                }
            }
        }
    }

    /**
     * ローカルのライドログを表示してから、サーバーからライドログ一覧を取得してライドログ一覧画面に反映
     *
     * Viewにイベントを通知
     */
    private suspend fun downloadRideLogList() {
        // The first pass shows local logs plus whatever server logs the repository already holds,
        // so the screen is not empty during the fetch.
        updateRideLogsFromServer()

        updateViewItems(rideLogs)

        view.updateRideLogListView(viewItems)
        view.updateLoadingViewVisible(true)

        // The first server page (false means not the next page). On failure rideLogs keeps the
        // earlier merge, and the list below is rebuilt from it.
        loadServerRideLogs(false)

        // 引っ張って更新が押せるようにする
        view.updateSwipeRefreshEnabled(true)
        // Pull-to-refresh is enabled and the loading view hidden whether or not the fetch
        // succeeded.
        view.updateLoadingViewVisible(false)
        // サーバーから取得したライドログが0件の場合、ライドログなしメッセージViewを表示
        if (rideLogs.isEmpty()) {
            showEmptyRideLogMessageView()
            // サーバーから取得したライドログが存在する場合
        } else {
            updateViewItems(rideLogs)
            view.updateRideLogListView(viewItems)
            // サーバーから取得したライドログのマップ画像をライドログ一覧画面に反映
            updateRideLogListViewWithMapImage()
        }
    }

    /**
     * サーバーからライドログを取得してライドログ一覧を更新
     */
    private suspend fun loadServerRideLogs(shouldLoadNextRideLogs: Boolean) {
        // The Boolean result is the only signal of success. rideLogs is re-merged only on success;
        // otherwise it keeps its old contents.
        val result = rideLogRepository.loadRideLogs(shouldLoadNextRideLogs)
        // ライドログの取得に成功したらライドログを更新
        if (result) {
            // ローカルログとサーバーログをマージする
            updateRideLogsFromServer()
        }
        // 取得に失敗した場合は、次回は一覧の最下部に到達したときに再取得する
        isNextRideLogsLoadFailed = !result
    }

    // ライドログ一覧画面でのアイテムのクリック
    fun onClickViewItem(item: RideLogViewItem) {
        // Only log rows and the not-logged-in row react to clicks. The loading and message rows
        // are ignored.
        when (item.type) {
            RideLogViewType.LOG -> onClickRideLog(item)
            RideLogViewType.NOT_LOGGED_IN -> goToIDPortalScreen()
            else -> {}
        }
    }

    // ライドログ一覧画面に表示されているライドログのクリック
    private fun onClickRideLog(item: RideLogViewItem) {
        // In DISPLAY mode a click opens the viewer. In delete mode it toggles the item's
        // selection.
        when (item.state) {
            RideLogListState.DISPLAY -> {
                goToRideLogViewerScreen(item)
                return
            }
            RideLogListState.UNSELECTED -> {
                item.state = RideLogListState.SELECTED
                selectedViewItems.add(item)
            }
            RideLogListState.SELECTED -> {
                selectedViewItems.remove(item)
                item.state = RideLogListState.UNSELECTED
            }
            else -> {}
        }
        // The list state follows the selection count: no selection means UNSELECTED, one or more
        // means SELECTED. Both count as delete mode.
        rideLogListState = if (selectedViewItems.isEmpty()) {
            RideLogListState.UNSELECTED
        } else {
            RideLogListState.SELECTED
        }

        // Viewにイベントを通知
        view.updateRideLogViewItem(item)

        // 選択状態に応じて削除ボタンの表示を更新
        view.updateDeleteButtonVisible(rideLogListState.isSelected())
    }

    // ライド内容表示画面(アイテムの位置情報からViewerを表示するライドログ取得してそれをセット)
    private fun goToRideLogViewerScreen(rideLogViewItem: RideLogViewItem) {
        // Uses the item's position in viewItems as an index into rideLogs. This relies on
        // viewItems having been built from rideLogs in the same order. The summary is handed to
        // the viewer through the application-wide repository before navigating.
        ETubeRideApplication.instance.rideLogViewerRepository.rideLog = rideLogs[viewItems.indexOf(rideLogViewItem)]
        // Viewにライド内容表示画面への遷移をリクエスト
        view.goToRideLogViewerScreen()
    }

    // IDポータル遷移(ログイン経験あり→ログイン画面, ログイン経験なし→新規登録画面)
    private fun goToIDPortalScreen() {
        // Users who have logged in before are sent to login; everyone else is sent to sign-up.
        if (userRepository.hasLoginExperience) {
            // ViewにIDポータルログイン画面への遷移をリクエスト
            view.goToLoginScreen()
        } else {
            // ViewにIDポータル新規登録画面への遷移をリクエスト
            view.goToSingUpScreen()
        }
    }

    /**
     * ゴミ箱ボタン押下時のライドログ一覧画面の状態を変更
     *
     * @param isSwipeRefreshRunning 同期処理中フラグ
     */
    fun onClickTrashButton(isSwipeRefreshRunning: Boolean) {
        // Delete mode starts only when no refresh is running, a user is logged in and there is at
        // least one log.
        if (!isSwipeRefreshRunning && userRepository.isLoggedIn && rideLogs.isNotEmpty()) {
            switchRideLogListState(RideLogListState.UNSELECTED)
        }
    }

    /**
     * ライドログ一覧画面の状態を変更
     *
     * @param targetState 変更したい状態
     */
    private fun switchRideLogListState(targetState: RideLogListState) {
        // Any earlier selection is discarded whenever the list state is switched as a whole.
        selectedViewItems.clear()
        viewItems.forEach {
            it.state = targetState
        }
        view.updateRideLogListView(viewItems)
        rideLogListState = targetState
        // The toolbar menu is visible only in DISPLAY mode.
        view.updateToolbarMenuVisible(rideLogListState.isDisplay())
        // 選択状態に応じて削除ボタンの表示を更新
        view.updateDeleteButtonVisible(rideLogListState.isSelected())
        // 削除モードの状態に応じて引っ張って更新の無効化
        view.updateSwipeRefreshEnabled(!rideLogListState.isDeleteMode())
    }

    // 選択完了ボタンの押下：状態のキャンセル
    fun onClickCompleteButton() {
        // With nothing selected, leaving delete mode needs no confirmation.
        if (selectedViewItems.isEmpty()) {
            // 選択したライドログがない場合
            // 表示モードに戻す
            switchRideLogListState(RideLogListState.DISPLAY)
            // 選択したライドログがある場合
        } else {
            // ViewにUnDeletedConfirmationDialogの表示をリクエスト
            view.showUnDeletedConfirmationDialog()
        }
    }

    /**
     * 一括削除ボタンが押された際の選択されたライドログ確認ダイアログの表示処理
     * 選択されたライドログが無い場合、表示しない
     */
    fun onClickDeleteButton() {
        // With nothing selected, no dialog is shown.
        if (selectedViewItems.isEmpty()) return
        view.showDeleteConfirmationDialog()
    }

    fun onScrolledRideLogList(totalItemCount: Int, childCount: Int, firstVisibleItemPosition: Int) {
        // 同期処理中の場合はライドログを追加読込しない
        if (isRideLogReloading) return

        // 表示領域の一番下まで到達したかどうか
        val isReachedBottom = childCount + firstVisibleItemPosition == totalItemCount
        // Because && binds tighter than ||, this reads as (exactly 30 items remain from the first
        // visible position and the last load succeeded) or (the bottom is reached and the last
        // load failed). Example: total 80 with first visible 50 gives 30 and prefetches. The
        // equality test fires only at that exact offset.
        if (totalItemCount - firstVisibleItemPosition == NUMBER_OF_REMAINING_DISPLAYS && !isNextRideLogsLoadFailed ||
                isReachedBottom && isNextRideLogsLoadFailed) {
            launch {
                loadNextRideLog()
            }
        }
    }

    // ライドログ一覧取得(スクロールで次に表示するライド取得)
    private suspend fun loadNextRideLog() {
        // Logged out: nothing is fetched and the refresh progress is left as it is.
        if (!userRepository.isLoggedIn) return
        loadServerRideLogs(true)
        view.updateSwipeRefreshProgress(false)

        // On failure the shown list is left unchanged. The failure flag now makes the bottom of
        // the list trigger the retry.
        if (isNextRideLogsLoadFailed) return
        // サーバーから取得したライドログが0件の場合、ライドログなしメッセージViewを表示
        if (rideLogs.isEmpty()) {
            showEmptyRideLogMessageView()
            // サーバーから取得したライドログが存在する場合
        } else {
            // 追加でロードしたライドログのリスト
            val additionalLogs = rideLogs.filter { it.id != null && it.id !in viewItems.mapNotNull { it.id } }
            // 追加の対象がない場合はここで終了(これは基本起きないはず)
            if (additionalLogs.isEmpty()) return

            // New rows go before the loading item, and the delete-mode selection is applied to
            // them.
            addViewItems(additionalLogs)

            // 追加分のViewItemのIDから画面下に表示対象のライドログを抽出
            val additionalFromViewItem = additionalLogs.first()
                    .let { rideLog -> viewItems.firstOrNull { it.id == rideLog.id } } ?: viewItems.first()
            // 画面下に表示
            val additionalPosition = viewItems.indexOf(additionalFromViewItem)
            view.updateRideLogListViewWithPosition(viewItems, additionalPosition)
            // 画像の反映
            viewItems.slice(additionalPosition until viewItems.size)
            // Queues every view item again. Only the new rows still lack hasImageLoaded, so only
            // they get a URL.
            updateRideLogListViewWithMapImage()
        }
    }

    fun onSwipedSwipeRefresh() {
        launch {
            // Runs on the presenter's main-dispatcher scope. The view is expected to show its own
            // refresh indicator until updateSwipeRefreshProgress(false).
            loadBounceRideLog()
        }
    }

    // ライドログ一覧取得(引っ張って更新)
    private suspend fun loadBounceRideLog() {
        if (!userRepository.isLoggedIn) return
        // Reloads the first page (false), unlike scrolling. On success the whole list is rebuilt
        // rather than appended to.
        loadServerRideLogs(false)
        view.updateSwipeRefreshProgress(false)

        // On failure the old list stays visible. The failure flag also changes the scroll trigger.
        if (isNextRideLogsLoadFailed) return
        // サーバーから取得したライドログが0件の場合、ライドログなしメッセージViewを表示
        if (rideLogs.isEmpty()) {
            showEmptyRideLogMessageView()
            // サーバーから取得したライドログが存在する場合
        } else {
            updateViewItems(rideLogs)
            view.updateRideLogListView(viewItems)
            // サーバーから取得したライドログのマップ画像をライドログ一覧画面に反映
            updateRideLogListViewWithMapImage()
        }
    }

    // ライドログの一括削除ダイアログでOKボタンが押された時のイベント処理
    fun onClickedDeleteConfirmationDialogOkButton() {
        // Logged out: nothing is deleted and the dialog simply closes.
        if (!userRepository.isLoggedIn) return

        launch {
            // Items with a server id go to the server delete. The rest are treated as local-only,
            // and they are deleted only when the server step succeeds or had nothing to delete.
            view.showProgressDialog()
            // ----- サーバーログ削除(サーバー削除→ローカル削除) -----
            // サーバーIDが含まれるselectedViewItems
            val serverLogItems = selectedViewItems.filter { it.id != null }
            // サーバーログ削除(サーバーIDのリストを作成して削除,失敗時, 成功時の処理)
            val isSuccess = deleteServerRegisteredRideLogs(serverLogItems)

            // ----- ローカルログ削除(ローカルログのリストを作成して削除,失敗時, 成功時の処理) -----
            if (isSuccess) {
                // ローカルIDのみのselectedViewItems
                val localLogItems = selectedViewItems - serverLogItems
                // ローカルログ削除
                deleteServerUnregisteredRideLogs(localLogItems)
                // ライドログ最新反映処理
                updateRideLogsFromServer()
            }

            // Closed on both the success and failure paths, before deciding what to show.
            view.dismissProgressDialog()

            // ----- 戻る処理(すべてのログを削除できたか否かの判定して画面戻しor画面表示) -----
            // 削除失敗時と成功時に共通な処理
            if (selectedViewItems.isEmpty()) {
                // Everything selected was deleted. The list stays in delete mode with no
                // selection, and the empty message replaces the list if no logs remain.
                switchRideLogListState(RideLogListState.UNSELECTED)
                if (rideLogs.isEmpty()) {
                    showEmptyRideLogMessageView()
                }
            } else {
                // Some selected items remain, because a delete failed. The list is redrawn with
                // those items still selected.
                view.updateRideLogListView(viewItems)
            }
        }
    }

    /**
     * サーバーログを削除して、削除できたものはリストから削除
     *
     * @param items ライドログ一覧画面上のライドログ一覧
     */
    private suspend fun deleteServerRegisteredRideLogs(items: List<RideLogViewItem>): Boolean {
        // The network and file work runs on IO. Changes to viewItems and selectedViewItems switch
        // back to the main dispatcher so that the other paths see them there.
        return withContext(Dispatchers.IO) {
            // No server logs selected counts as success, so the local deletion still runs.
            if (items.isEmpty()) return@withContext true
            val selectedIds = items.mapNotNull { it.id }
            val selectedCreatedDate = items.mapNotNull { it.createdDate }
            // サーバーログ削除
            val isServerRideLogsDeleted = rideLogRepository.deleteRideLogs(selectedIds)
            // サーバーログを削除できた場合
            if (isServerRideLogsDeleted) {
                // ローカルのリソースファイル削除
                localRideLogRepository.deleteFilesFromResourceDirectory(selectedCreatedDate)
                // Items are removed from both lists only after the server confirmed deletion and
                // the local resource files were removed.
                withContext(Dispatchers.Main) {
                    // 一覧からも削除
                    viewItems.removeAll(items)
                    selectedViewItems.removeAll(items)
                }
                // サーバーログ削除に失敗した場合
            } else {
                // エラーダイアログを表示
                withContext(Dispatchers.Main) {
                    // On failure nothing is removed, so the items stay selected and visible.
                    view.showNetworkErrorDialog()
                }
            }

            // Decides whether the caller goes on to delete local-only logs.
            isServerRideLogsDeleted
        }
    }

    /**
     * ローカルのサーバー未連携のライドログを削除して、選択したライドログのすべてが削除できているかを確認する
     *
     * @param items ライドログ一覧画面上のローカルログだけのアイテム一覧
     */
    private suspend fun deleteServerUnregisteredRideLogs(items: List<RideLogViewItem>) {
        withContext(Dispatchers.IO) {
            if (items.isEmpty()) return@withContext

            // ローカルログのファイルを削除
            val deleteResults = items.map { RideLogDeleteResult(it) }
            // Each result object is checked for isDeleted after this call; only results marked
            // deleted are removed from the lists below.
            localRideLogRepository.deleteFilesFromLocalRideLogDirectory(deleteResults)

            // 削除できたものを確認して一覧からも削除(削除できなかった対象はそのまま表示)
            val deletedLogs = deleteResults.filter { it.isDeleted }
            withContext(Dispatchers.Main) {
                deletedLogs.forEach {
                    viewItems.remove(it.item)
                    selectedViewItems.remove(it.item)
                }
            }

            // A dialog is shown when at least one local log could not be deleted. Those items stay
            // visible and selected.
            if (deleteResults.size != deletedLogs.size) {
                withContext(Dispatchers.Main) {
                    view.showSomeLogsDeletingFailedDialog()
                }
            }
        }
    }

    fun onClickedUnDeletedConfirmationDialogOkButton() {
        // The user confirmed leaving delete mode without deleting, so the selection is dropped and
        // the list returns to DISPLAY.
        switchRideLogListState(RideLogListState.DISPLAY)
    }

    // サーバーからログがない場合、ライドログなしメッセージViewを表示
    private fun showEmptyRideLogMessageView() {
        // The loading item is removed along with the rest, so the list shows only the empty
        // message.
        viewItems.clear()
        viewItems.add(RideLogViewItem.makeEmptyMessageViewType())
        view.updateRideLogListView(viewItems)
    }
}
