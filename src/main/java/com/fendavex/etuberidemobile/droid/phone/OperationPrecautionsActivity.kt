/*
 * Shows the operation precautions screen. When the user taps agree, it records that the screen
 * should stay hidden if the checkbox is ticked, opens V200MainActivity, and finishes itself, so
 * that back does not return here.
 */
package com.fendavex.etuberidemobile.droid.phone

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox

import androidx.constraintlayout.widget.ConstraintLayout

import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.presentations.v200.V200MainActivity
import com.fendavex.etuberidemobile.droid.phone.util.FullscreenUtil
import com.fendavex.etuberidemobile.droid.phone.util.SettingsUtil

class OperationPrecautionsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_operation_precautions)

        FullscreenUtil.fitFullscreenLayout(this.findViewById<ConstraintLayout>(R.id.root))

        val button = findViewById<Button>(R.id.agree)
        // A single-click listener keeps a rapid double tap from starting the next activity twice.
        button.setOnSingleClickListener {
            onOkButtonClicked()
        }
    }

    private fun onOkButtonClicked() {
        val checked = findViewById<CheckBox>(R.id.never_displays).isChecked
        // An unticked box leaves the stored setting unchanged; nothing here sets it back to false.
        if (checked) {
            SettingsUtil.setOperatingPrecautionsHide(true)
        }
        goNextActivity()
        finish()
    }

    private fun goNextActivity() {
        startActivity(Intent(this, V200MainActivity::class.java))
    }
}
