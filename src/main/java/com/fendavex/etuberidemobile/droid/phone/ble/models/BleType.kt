/*
 * Names three device kinds and gives each the flat list of BleInformation rows covering every
 * service, characteristic and property to handle. The lists are built once in the companion from
 * fixed service lists through createInformationList, and informationList hands back the stored
 * list.
 */
package com.fendavex.etuberidemobile.droid.phone.ble.models

enum class BleType {
    FENDAVEX_BIKE,
    CYCLING_SPEED_AND_CADENCE_SENSOR,
    CYCLING_POWER,
    ;

    /**
     * Returns the same precomputed list on each call rather than building a new one.
     */
    val informationList: List<BleInformation>
        get() = when (this) {
            FENDAVEX_BIKE -> FENDAVEX_TARGETS
            CYCLING_SPEED_AND_CADENCE_SENSOR -> CSC_TARGETS
            CYCLING_POWER -> CP_TARGETS
        }

    /**
     * Row count is the sum, over the listed services, of each characteristic's property count; the
     * battery service, for example, adds two rows sharing one service and characteristic UUID, one
     * for read and one for notify.
     */
    companion object {
        /**
         * Order is kept: battery entries come before the Fendavex information entries.
         */
        private val FENDAVEX_TARGETS = createInformationList(
            BleService.BATTERY_INFORMATION,
            BleService.FENDAVEX_BICYCLE_INFORMATION,
        )

        private val CSC_TARGETS = createInformationList(
            BleService.CYCLING_SPEED_AND_CADENCE,
            BleService.BATTERY_INFORMATION,
            BleService.DEVICE_INFORMATION,
        )

        private val CP_TARGETS = createInformationList(
            BleService.CYCLING_POWER,
            BleService.BATTERY_INFORMATION,
            BleService.LIVE_PEDALING,
            BleService.PIONEER_MAINTENANCE,
            BleService.DEVICE_INFORMATION,
        )

        // One entry per service, characteristic and property combination.
        fun createInformationList(vararg services: BleService) =
            services.flatMap { service ->
                service.characteristics.flatMap { characteristic ->
                    characteristic.properties.map { property ->
                        BleInformation(
                            service.uuid,
                            characteristic.uuid,
                            property,
                            characteristic.isRequired,
                            characteristic.isRequireNotify
                        )
                    }
                }
            }
    }
}
