/*
 * Builds the rows of the add-sensor list from `AddSensorViewItem`s. Assigning `items` swaps in the
 * whole list and redraws it. Each row shows the display name, and then either a register prompt
 * with a tap area or a check mark, depending on `isAdded`. An added row whose device is CONNECTED
 * and has a battery level shows the battery image at that level, unless a conflicting connected
 * device hides it. Tapping a row that is not added passes its item to `onClickConnectSensor`.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.addsensor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.ble.BleDevice
import com.fendavex.etuberidemobile.droid.phone.ble.ConnectionManager
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemSensorCellBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.models.V200BlePairingState

class AddSensorListAdapter(
    private val onClickConnectSensor: (AddSensorViewItem) -> Unit,
) : RecyclerView.Adapter<AddSensorListAdapter.BindingHolder>() {
    class BindingHolder(val binding: ItemSensorCellBinding) : RecyclerView.ViewHolder(binding.root)

    private val sensorConnector = ETubeRideApplication.instance.sensorConnector
    private val mainController = ETubeRideApplication.instance.mainController

    var items = listOf<AddSensorViewItem>()
        set(value) {
            field = value
            // Nothing is diffed, so each assignment rebinds every visible row, even when only one
            // item changed.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemSensorCellBinding.inflate(inflater, parent, false)
        return BindingHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val item = items[position]

        val binding = holder.binding
        val isAdded = item.isAdded

        binding.textTitle.text = item.deviceName
        binding.textRegister.visibility = if (isAdded) View.GONE else View.VISIBLE
        binding.frameClickArea.visibility = if (isAdded) View.GONE else View.VISIBLE
        binding.imageCheck.visibility = if (isAdded) View.VISIBLE else View.GONE

        // バッテリー残量
        val device = item.device
        val batteryLevel = item.batteryLevel
        // Battery is shown only when the device is non-null and paired as CONNECTED; every other
        // case hides the image.
        if (device != null && ConnectionManager.getPairingState(device.address) == V200BlePairingState.CONNECTED) {
            if (isAdded && batteryLevel != null) {
                // 余計に接続が増えることを防ぐ為に不正な接続中デバイスもあれば残量は非表示とするが、切断されたわけではないのでチェックボックスの上書きはしない
                val hide = mainController.connectedSensorTypes.isNotEmpty() && isSensorConflicted(device)
                binding.imageBattery.visibility = if (hide) View.GONE else View.VISIBLE
                binding.imageBattery.setImageLevel(batteryLevel)
            } else {
                binding.imageBattery.visibility = View.GONE
            }
        } else {
            binding.imageBattery.visibility = View.GONE
        }

        if (isAdded) {
            // Holders are recycled, so an empty listener replaces the one a row may have had while
            // it was not added. Without it, tapping an added row could still call
            // `onClickConnectSensor`.
            binding.root.setOnSingleClickListener { }
        } else {
            binding.root.setOnSingleClickListener {
                onClickConnectSensor(item)
            }
        }
    }

    /**
     * 余計に接続が増えることを防ぐ為に不正な接続中デバイスが存在するかチェック
     *
     * @param device 接続中デバイス
     * @return true: 存在する
     */
    private fun isSensorConflicted(device: BleDevice?): Boolean {
        if (device == null) return false
        // A conflict needs some connected type for which `validateConflict` returns non-null, with
        // this address absent from `connectedSensorDevices`. A device already in that list never
        // counts as conflicting.
        return mainController.connectedSensorTypes.any { type ->
            sensorConnector.validateConflict(device, type) != null &&
                    mainController.connectedSensorDevices.none { it.address == device.address }
        }
    }
}
