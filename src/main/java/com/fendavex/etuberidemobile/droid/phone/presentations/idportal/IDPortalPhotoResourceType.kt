/*
 * Photo sources the user can pick, or cancelling the choice.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.idportal

enum class IDPortalPhotoResourceType {
    CAMERA,
    STORAGE,
    CANCEL
}
