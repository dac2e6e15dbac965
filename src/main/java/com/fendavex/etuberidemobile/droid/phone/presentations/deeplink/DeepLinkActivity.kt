/*
 * Routes an incoming Firebase Dynamic Link to a screen. onCreate reads the link asynchronously,
 * and DynamicLink.fromUri maps its URI to a case. Each case then starts another activity, clears
 * stored user state, or just closes, and every branch of onLoadUri ends by finishing this
 * activity.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.FirstTimeStartActivity
import com.fendavex.etuberidemobile.droid.phone.SplashActivity
import com.fendavex.etuberidemobile.droid.phone.models.DynamicLink
import com.fendavex.etuberidemobile.droid.phone.models.IDPortalSiteType
import com.fendavex.etuberidemobile.droid.phone.models.RideLogger
import com.fendavex.etuberidemobile.droid.phone.presentations.idportal.IDPortalActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeepLinkActivity: AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The listener is scoped to this activity, so Firebase drops it when the activity stops and
    // onLoadUri runs only while the activity is started.
    FirebaseDynamicLinks.getInstance().getDynamicLink(this.intent).addOnSuccessListener(this, object : OnSuccessListener<PendingDynamicLinkData> {
      override fun onSuccess(data: PendingDynamicLinkData) {
        onLoadUri(data.link)
      }
    })
  }

  private fun onLoadUri(uri: Uri?) {

    when (DynamicLink.fromUri(uri)) {
      null -> {
        closeOrStartSplash()
      }
      DynamicLink.OPEN -> {
        closeOrStartSplash()
      }
      DynamicLink.GO_TO_LOGIN -> {
        startActivity(IDPortalActivity.createIntent(this, IDPortalSiteType.LOGIN, false))
        finish()
      }
      DynamicLink.GO_TO_LOGOUT -> {
        // The logger is stopped and both repositories are cleared before the first-time start
        // screen is launched, so that screen opens after the user data is gone.
        GlobalScope.launch {
          RideLogger.stop(false)
          ETubeRideApplication.instance.myBikeRepository.clear()
          ETubeRideApplication.instance.userRepository.clear()
          val intent = FirstTimeStartActivity.createGoToIntent(this@DeepLinkActivity)
          startActivity(intent)
          finish()
        }
      }
      DynamicLink.ON_CLOSE -> {
        finish()
      }
    }
  }

  private fun closeOrStartSplash() {
    // The splash screen is started only when this activity is the root of its task, meaning no app
    // screen lies beneath it. Otherwise, finishing uncovers the screen already underneath.
    if(isTaskRoot) {
      startActivity(Intent(this, SplashActivity::class.java))
    }
    finish()
  }
}
