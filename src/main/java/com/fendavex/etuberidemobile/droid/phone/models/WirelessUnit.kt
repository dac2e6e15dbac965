/*
 * Lists the known wireless units, each with a production code and a mipmap icon.
 * fromProductionSerialNumber picks the unit whose code begins the given serial.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.fendavex.etuberidemobile.droid.phone.R

enum class WirelessUnit(private val productionCode: String, val resourceId: Int) {
    EW_WU101("72R", R.mipmap.ic_ewwu101),
    EW_WU111("71L", R.mipmap.ic_ewwu111),
    EW_EN100("78T", R.mipmap.ic_ewen100),
    SC_EM800("7H9", R.mipmap.ic_scem800),
    SC_E7000("79G", R.mipmap.ic_sce7000),
    SC_E6100("78S", R.mipmap.ic_sce6100),
    SC_M9051("7GJ", R.mipmap.ic_scm9051),
    SC_MT800("71F", R.mipmap.ic_scmt800),
    RD_R9250("3GK", R.mipmap.ic_rdr9250),
    RD_R8150("3J1", R.mipmap.ic_rdr8150),
    ;

    companion object {
        fun fromProductionSerialNumber(productionSerialNumber: String?): WirelessUnit? {
            if (productionSerialNumber == null) {
                return null
            }
            // Entries are tried in declaration order, and the first prefix match wins; for
            // example, a serial starting "72R" gives EW_WU101.
            for (wirelessUnit in values()) {
                if (productionSerialNumber.startsWith(wirelessUnit.productionCode)) {
                    return wirelessUnit
                }
            }
            // A serial that no code prefixes yields null, as a null serial does.
            return null
        }
    }
}
