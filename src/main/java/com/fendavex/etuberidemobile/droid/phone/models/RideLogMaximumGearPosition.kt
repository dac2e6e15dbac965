/*
 * Tracks whether a ride kept a single gear position. The first valid reading is stored, and
 * repeating it keeps the state. Any different reading turns the state to INVALID for good and
 * resets the value to 255. After creation, update is the only way the fields change, apart from
 * the private constructor that the nested Serializer uses to restore both fields from Gson JSON.
 * The JSON holds the state's numeric id and, only when it is not 255, the value; reading restores
 * a missing value as 255.
 */
package com.fendavex.etuberidemobile.droid.phone.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Ride Logの「最大ギアポジション」の値を管理するためのクラスです。
 */
class RideLogMaximumGearPosition() {
    /**
     * 最大ギアポジションを表す値.
     */
    var value = 255
        private set

    /**
     * 最大ギアポジションを表す値の状態.
     */
    var state = State.UNACQUIRED
        private set

    /**
     * Sets both fields directly and bypasses the transitions in update, so restored state is kept
     * exactly as saved.
     */
    private constructor(state: State, value: Int) : this() {
        this.state = state
        this.value = value
    }

    /**
     * For readings 3, 3, 5, 3 the object becomes ACQUIRED with 3, stays there, becomes INVALID
     * with 255 and then ignores the last 3. Null or no-information readings are skipped in every
     * state.
     */
    fun update(newValue: GearPosition?) {
        // 最新のギアポジション値がnullの場合には何もしない.
        if (newValue == null || newValue.isNoInformation) {
            return
        }

        // 状態が確定している場合には何もしない.
        when(state) {
            State.UNACQUIRED -> {
                // 「未取得状態」の場合には、得られた値をそのまま設定し、「取得済み」フェーズとする.
                value = newValue.value
                state = State.ACQUIRED
            }

            State.ACQUIRED -> {
                // 「取得済み状態」の場合には、値が一致していれは状態は維持、値が異なる場合には「無効状態」とし、値は未指定(no-information)とする.
                if (value != newValue.value) {
                    state = State.INVALID
                    value = 255
                }
            }

            State.INVALID -> {} // 「無効状態」の場合には何もしない.
        }
    }

    /**
     * The id is what gets written to JSON, so changing an id makes previously saved logs map to a
     * different state or come back as null.
     */
    enum class State(internal val id: Int) {
        UNACQUIRED(0), // 未取得状態.
        ACQUIRED(1),   // 取得済み状態.
        INVALID(2)     // 無効状態.
    }

    class Serializer:
        JsonDeserializer<RideLogMaximumGearPosition>,
        JsonSerializer<RideLogMaximumGearPosition> {

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): RideLogMaximumGearPosition? {
            if (json != null) {
                val rootObject = json.asJsonObject
                if (rootObject != null) {
                    val stateInt: Int = rootObject.getAsJsonPrimitive(JSON_KEY_STATE).asInt
                    // An id that matches no state makes deserialize return null.
                    val state = getStateFromId(stateInt)
                    if (state != null) {
                        // A missing value key means the serializer omitted 255, so 255 is
                        // restored.
                        val value = rootObject[JSON_KEY_VALUE]?.asInt ?: 255
                        return RideLogMaximumGearPosition(state, value)
                    }
                }
            }

            // いずれかの理由でパースに失敗した場合は、nullを戻す.
            return null
        }

        override fun serialize(
            src: RideLogMaximumGearPosition?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            if (src === null) {
                // ギアポジションオブジェクト自身がnullの場合は、JSON nullを返答する.
                return JsonNull.INSTANCE
            }

            // ギアポジションオブジェクトの自身の内容から、JSONオブジェクトを構築して返答する.
            val rootObject = JsonObject()
            rootObject.addProperty(JSON_KEY_STATE, src.state.id)
            // A value of 255 is left out of the JSON, and deserialize fills it back in.
            if (src.value != 255) {
                rootObject.addProperty(JSON_KEY_VALUE, src.value)
            }

            return rootObject
        }
    }

    companion object {
        private const val JSON_KEY_STATE = "state"
        private const val JSON_KEY_VALUE = "value"

        /**
         * A new UNACQUIRED instance on each read, since the class is mutable.
         */
        val INIT_DEFAULT_MAXIMUM: RideLogMaximumGearPosition
            get() = RideLogMaximumGearPosition()

        /**
         * Searches the three states in turn and returns null for an unknown id.
         */
        private fun getStateFromId(id: Int): State? {
            return State.values().firstOrNull { it.id == id }
        }
    }
}
