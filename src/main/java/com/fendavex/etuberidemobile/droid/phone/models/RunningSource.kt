/*
 * Names three alternative sources as enum constants: STEPS, a separate sensor and GPS.
 */
package com.fendavex.etuberidemobile.droid.phone.models

enum class RunningSource  {

    //  STEPSセンサー
    STEPS,

    //  センサーセパレート
    SENSOR,

    //  GPS
    GPS,
}
