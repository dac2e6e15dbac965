/*
 * Maps each shift advice to an integer code: OFF is 0, UP is 1, DOWN is 2.
 */
package com.fendavex.etuberidemobile.droid.phone.models

/**
 * シフトアドバイス
 * Shift Advice
 *
 */
enum class ShiftingAdviceEnum(val value:Int) {
        OFF(0),
        UP(1),
        DOWN(2)
}
