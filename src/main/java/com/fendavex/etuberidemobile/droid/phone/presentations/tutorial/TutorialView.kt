/*
 * Calls the presenter makes on the tutorial screen; TutorialActivity implements them.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.tutorial

interface TutorialView {

    fun updateImage(resource: Int)

    fun close()
}
