/*
 * Lists the three build variants: development, staging and production.
 */
package com.fendavex.etuberidemobile.droid.phone.config

enum class BuildType {
    DEVELOPMENT,
    STAGING,
    PRODUCTION
}
