/*
 * A profile header that shows a round avatar button, plus either a greeting or an expanded block
 * with the name and profile details. update fills every field from a UserProfileViewItem and then
 * applies the expanded state. updateProfileDetail only toggles visibility and the arrow icon. The
 * view never toggles itself: the click callback reports the current state, and the caller must
 * call updateProfileDetail.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.ViewUserProfileBinding

internal class UserProfileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflates with attach set to true, so the layout becomes this view's child as soon as the
     * view is constructed.
     */
    private val binding: ViewUserProfileBinding = ViewUserProfileBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    fun setOnButtonAccountProfileClickListener(onClickButtonAccountProfile: (isClose: Boolean) -> Unit) {
        binding.buttonAccountProfile.setOnClickListener {
            // The state passed in is read from the greeting's visibility. It is true while the
            // details are collapsed, and false once updateProfileDetail(true) has hidden the
            // greeting.
            onClickButtonAccountProfile(binding.textGreeting.visibility == View.VISIBLE)
        }
    }

    fun updateProfileDetail(isShowUserProfileDetail: Boolean) {
        binding.imageAccountProfileTriangle.setImageResource(
            if (isShowUserProfileDetail) {
                R.drawable.ic_account_profile_triangle_up
            } else {
                R.drawable.ic_account_profile_triangle_down
            }
        )
        // The greeting is always shown opposite to the name and profile text.
        binding.textGreeting.visibility = if (isShowUserProfileDetail) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.textFullName.visibility = if (isShowUserProfileDetail) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.textProfile.visibility = if (isShowUserProfileDetail) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun update(item: UserProfileViewItem, isShowUserProfileDetail: Boolean) {
        binding.textGreeting.text = item.makeGreetingText(context)
        binding.textFullName.text = item.nickname
        binding.textProfile.text = item.makeProfileText(context)

        // Loads through the application context, so the request is not tied to this view's
        // lifecycle. A failed load shows the no-photo icon cropped to a circle.
        Glide.with(ETubeRideApplication.getInstance())
            .load(item.photoURL)
            .error(R.drawable.ic_no_photo_account_profile)
            .circleCrop()
            .into(binding.buttonAccountProfile)

        // Runs last, so visibility is applied after the texts are set.
        updateProfileDetail(isShowUserProfileDetail)
    }
}
