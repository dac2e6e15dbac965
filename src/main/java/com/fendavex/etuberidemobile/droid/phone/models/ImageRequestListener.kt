/*
 * Adapts Glide's drawable RequestListener to two optional no-argument callbacks, one run when an
 * image is ready and one when loading fails; neither callback receives the drawable, model or
 * exception.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageRequestListener(private val onResourceReadyCallBack: (() -> Unit)? = null, private val onLoadFailedCallBack: (() -> Unit)? = null) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        onResourceReadyCallBack?.invoke()
        // Returning false lets Glide go on and set the drawable on the target itself, so the
        // callback only observes.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        onLoadFailedCallBack?.invoke()
        // False here likewise leaves Glide's usual failure handling on the target in place.
        return false
    }
}
