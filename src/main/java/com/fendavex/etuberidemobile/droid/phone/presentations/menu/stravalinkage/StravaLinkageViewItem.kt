/*
 * One list row; type picks its cell, and each cell reads only the fields it shows.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu.stravalinkage

import androidx.annotation.StringRes

class StravaLinkageViewItem(
    val type: StravaLinkageViewType,
    val value: String? = null,
    val isUpload: Boolean = false,
    @StringRes val titleStringID: Int? = null,
    val isClickable: Boolean = false
){}
