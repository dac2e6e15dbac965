/*
 * Fixes the active build variant at compile time to production.
 */
package com.fendavex.etuberidemobile.droid.phone.config

val currentBuildType: BuildType  = BuildType.PRODUCTION
