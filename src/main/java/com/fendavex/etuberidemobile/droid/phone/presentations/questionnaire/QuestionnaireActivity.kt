/*
 * Runs the questionnaire screen and implements QuestionnaireView, so QuestionnairePresenter can
 * push rows, the submit button state, progress and error dialogs and closing back into it. User
 * input takes the opposite path: QuestionnaireAdapter callbacks are bound to presenter methods.
 * onCreate must build the views before calling presenter.onCreate, because the view methods write
 * into the lateinit adapter. A touch listener switches vertical scrolling on the shared layout
 * manager for each touch. The background shows a screenshot bitmap held on the application object,
 * which is cleared once used.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.questionnaire

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.fendavex.etuberidemobile.droid.phone.BaseActivity
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ActivityQuestionnaireBinding
import com.fendavex.etuberidemobile.droid.phone.models.FirstTimeStartRepository
import com.fendavex.etuberidemobile.droid.phone.presentations.ProgressAnimationDialogFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment
import kotlinx.coroutines.Dispatchers

class QuestionnaireActivity : BaseActivity(), QuestionnaireView {

    /**
     * The RecyclerView reads canScroll each time it asks whether vertical scrolling is possible,
     * so the touch listener in setUpViews can switch scrolling per gesture.
     */
    class NestedLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
        var canScroll = true
        override fun canScrollVertically(): Boolean = canScroll
    }

    /**
     * Built on first access, which happens in setUpViews when the adapter callbacks take the
     * presenter's method references.
     */
    private val presenter: QuestionnairePresenter by lazy {
        QuestionnairePresenter(Dispatchers.Main, this, FirstTimeStartRepository(this))
    }

    private lateinit var adapter: QuestionnaireAdapter
    private lateinit var binding: ActivityQuestionnaireBinding
    private val progressDialog: ProgressAnimationDialogFragment by lazy {
        ProgressAnimationDialogFragment.newInstance()
    }
    /**
     * Created while the activity object is constructed. The recycler and the touch listener share
     * this one instance, so a canScroll write takes effect on the next scroll check.
     */
    val layoutManager = NestedLinearLayoutManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuestionnaireBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must come before presenter.onCreate: showItems and updateSubmitButtonEnabled use the
        // adapter, and reading it while unassigned throws.
        setUpViews()

        presenter.onCreate()

        addBlur()
    }

    override fun showItems(items: List<QuestionnaireItem>) {
        adapter.items = items
    }

    override fun showProgressDialog() {
        // The same lazily created fragment instance is shown every time, under a fixed tag.
        progressDialog.show(supportFragmentManager, "ProgressAnimationDialogFragment")
    }

    override fun dismissProgressDialog() {
        progressDialog.dismiss()
    }

    override fun showErrorDialog() {
        CommonAlertDialogFragment.newNetworkErrorDialogInstance(this).show(
            supportFragmentManager,
            "network_error_dialog"
        )
    }

    override fun updateSubmitButtonEnabled(isEnabled: Boolean) {
        adapter.isSubmitButtonEnabled = isEnabled
    }

    override fun close() {
        finish()
        // Called after finish so the closing uses a fade in place of the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun setUpViews() {
        adapter = QuestionnaireAdapter(
            context = this,
            onCheckedChange = presenter::onCheckedChange,
            onChangeComment = presenter::onChangeComment,
            onSubmitButtonClicked = presenter::onSubmitButtonClicked,
            onCloseButtonClicked = {
                close()
            },
            commentMaxLength = QuestionnairePresenter.MAX_COMMENT_LENGTH
        )
        binding.recycler.adapter = adapter
        binding.recycler.layoutManager = layoutManager
        // The field lookup runs against whichever row lies under the touch point.
        binding.recycler.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val child: View? = rv.findChildViewUnder(e.x, e.y)
                val commentEditText = child?.findViewById<View>(R.id.container_edit_text)

                // Scrolling is allowed only while the touch lies within the comment field
                layoutManager.canScroll = if (commentEditText != null) {
                    // The field's window position less the recycler's gives its bounds in the
                    // recycler's coordinates before comparing them with the touch point.
                    val coordinatesOfView = IntArray(2)
                    // Example: the field at window x=40 and the recycler at x=10 give fieldLeft
                    // 30. With width 200, only touches where 30 < x < 230 fall inside, and the
                    // same holds vertically.
                    commentEditText.getLocationInWindow(coordinatesOfView)
                    val coordinatesOfRecycler = IntArray(2)
                    rv.getLocationInWindow(coordinatesOfRecycler)
                    val fieldLeft = coordinatesOfView[0] - coordinatesOfRecycler[0]
                    val fieldTop = coordinatesOfView[1] - coordinatesOfRecycler[1]
                    e.x > fieldLeft && e.x < fieldLeft + commentEditText.width && e.y < fieldTop + commentEditText.height && e.y > fieldTop
                } else {
                    // Rows without the comment container, such as choices and the header, leave
                    // scrolling on.
                    true
                }

                // The listener never claims the gesture, so the recycler and its children still
                // get every event. Its only effect is the canScroll value.
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        })
        (binding.recycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    private fun addBlur() {
        val blurBitmap: Bitmap? = ETubeRideApplication.instance.viewScreenShot
        Glide
                .with(this)
                .load(blurBitmap)
                .into(binding.imageBackground)
        // Dropping the reference once it has gone to Glide stops the application object from
        // holding the bitmap. A later open with no new screenshot passes null.
        ETubeRideApplication.instance.viewScreenShot = null
    }
}
