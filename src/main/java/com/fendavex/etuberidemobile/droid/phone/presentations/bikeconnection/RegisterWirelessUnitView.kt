/*
 * A container view that inflates its own layout into itself and then shows exactly one of two
 * child panels. The caller chooses which panel through updateLayout.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.bikeconnection

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.fendavex.etuberidemobile.droid.phone.R

internal class RegisterWirelessUnitView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_register_wireless_unit, this)
    }

    /**
     * True shows the add-unit panel and false shows the "none" panel. The two visibilities are
     * always set opposite to each other.
     */
    fun updateLayout(hasRegisterWirelessUnit: Boolean) {
        findViewById<ConstraintLayout>(R.id.view_add_wireless_unit).visibility =
            if (hasRegisterWirelessUnit) VISIBLE else GONE
        findViewById<ConstraintLayout>(R.id.view_add_wireless_unit_none).visibility =
            if (hasRegisterWirelessUnit) GONE else VISIBLE
    }
}
