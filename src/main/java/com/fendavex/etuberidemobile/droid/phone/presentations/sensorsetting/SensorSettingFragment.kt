/*
 * Shows and edits the settings of one cycling sensor, chosen by the sensorAddress navigation
 * argument. Decisions are left to SensorSettingPresenter, which answers through the
 * SensorSettingView methods here. List cell callbacks and the disconnect button go into the
 * presenter, and item lists, dialogs and completion come back out. Results reach the calling
 * screen through its onActivityResult before the back stack is popped. The circumference picker
 * and the external browser both report back through this fragment's onActivityResult, told apart
 * by request code.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.sensorsetting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentCustomizeSensorBinding
import com.fendavex.etuberidemobile.droid.phone.extensions.hideKeyboard
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener
import com.fendavex.etuberidemobile.droid.phone.presentations.circumference.CircumferenceFragment
import com.fendavex.etuberidemobile.droid.phone.presentations.common.CommonAlertDialogFragment

class SensorSettingFragment : Fragment(), SensorSettingView {

  companion object {
    private const val REQUEST_CIRCUMFERENCE = 0
    private const val REQUEST_E_TUBE_PROJECT = 1

    private const val TAG_DISCONNECT_SENSOR = "disconnect_sensor_alert_dialog_fragment"
    private const val TAG_CIRCUMFERENCE = "circumference"
    private const val TAG_GO_TO_E_TUBE_PROJECT_CONFIRM_DIALOG = "go_to_e_tube_ride_confirm_dialog"
  }

  private val args by navArgs<SensorSettingFragmentArgs>()

  /**
   * Lazy because args reads the fragment arguments. Its first use is in onActivityCreated or in a
   * later click, when they are attached.
   */
  private val presenter by lazy {
    SensorSettingPresenter(
      this,
      ETubeRideApplication.instance.sensorRepository,
      ETubeRideApplication.instance.mainController.cyclingSensorController,
      args.sensorAddress
    )
  }

  /**
   * Built in onCreate and cleared in onDestroy. Being nullable, a list update that arrives after
   * destroy is simply dropped by updateCustomizeSensorList.
   */
  private var adapter: SensorSettingListAdapter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // リストアダプタ
    adapter = SensorSettingListAdapter(
      requireContext(),
      { sensorName -> onResultSensorName(sensorName) },
      { presenter.onClickCircumferenceCell() },
      { hideKeyboard() },
      { presenter.onClickNavigationCell() }
    )
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Runs after onCreate built the adapter and onCreateView attached it, so the first item list
    // lands in an adapter already on screen.
    presenter.updateCustomizeSensorViewItemList()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // View Binding
    val binding = FragmentCustomizeSensorBinding.inflate(
      inflater,
      container,
      false
    )

    // ツールバーの初期化
    setUpToolbar()
    // リストビュー
    binding.recyclerCustomizeSensor.adapter = adapter
    // 削除ボタン
    binding.textDisconnect.setOnSingleClickListener {
      // Moving focus to the root takes it away from any cell being edited before the keyboard is
      // hidden and the presenter acts.
      view?.requestFocus()
      hideKeyboard()
      presenter.onClickDisconnect()
    }

    return binding.root
  }

  private fun setUpToolbar() {
    val activity = requireActivity()
    activity.title = getString(R.string.message_customize_sensor_toolbar_title)
    // Tied to this fragment's lifecycle, so the callback is removed with it. The back press does
    // not pop here; leaving the screen depends on what saveSetting calls back.
    activity.onBackPressedDispatcher.addCallback(this) {
      hideKeyboard()
      presenter.saveSetting()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    adapter = null
  }

  override fun updateCustomizeSensorList(items: List<SensorSettingViewItem>) {
    adapter?.items = items
  }

  override fun onCustomizeDone() {
    val targetFragment = targetFragment
    // Passes null data, while onSensorDisconnected passes an empty Intent. The caller can tell the
    // two RESULT_OK outcomes apart by whether data is null.
    targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
    findNavController().popBackStack()
  }

  override fun showDisconnectSensorDialog() {
    CommonAlertDialogFragment.newInstance(
      title = "",
      message = getString(R.string.sensor_setting_delete_dialog_message),
      negativeButtonTitle = getString(R.string.cancel),
      positiveButtonTitle = getString(R.string.delete)
    ).apply {
      // The sensor is deleted only from the positive button; cancelling leaves everything
      // unchanged.
      onPositiveButtonClickListener = DialogInterface.OnClickListener { _, _ ->
        presenter.deleteSensor()
      }
    }.show(requireFragmentManager(), TAG_DISCONNECT_SENSOR)
  }

  override fun onSensorDisconnected() {
    // 呼び出し元の画面に切断を通知する
    val fragment = targetFragment
    fragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
    // 前の画面に戻る
    findNavController().popBackStack()
  }

  private fun onResultSensorName(sensorName: String) {
    presenter.onResultEditName(sensorName)
  }

  // ================================================
  //  CircumferencePickerView
  // ================================================

  override fun showPickerView(circumference: Int) {
    view?.requestFocus()
    // showNow commits at once. The picker answers through this target fragment with
    // REQUEST_CIRCUMFERENCE.
    CircumferenceFragment.newInstance(circumference)
      .apply { setTargetFragment(this@SensorSettingFragment, REQUEST_CIRCUMFERENCE) }
      .showNow(requireFragmentManager(), TAG_CIRCUMFERENCE)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when {
      // Any result code pops, because the browser gives no useful result.
      requestCode == REQUEST_E_TUBE_PROJECT -> {
        // ETubeProjectが開けるブラウザから戻ってきたら前の画面に戻る
        findNavController().popBackStack()
        return
      }
      requestCode == REQUEST_CIRCUMFERENCE && resultCode == Activity.RESULT_OK -> {
        // The value is read under the key TAG_CIRCUMFERENCE, with -1 as the default. A missing
        // extra therefore gives -1 and is ignored, while a value such as 2100 goes to the
        // presenter.
        data?.getIntExtra(TAG_CIRCUMFERENCE, -1)?.let { circumferenceValue ->
          if (circumferenceValue != -1) {
            presenter.onResultPickerViewCircumference(circumferenceValue)
          }
        }
        return
      }
    }
    // Other request codes, and a picker result that is not RESULT_OK, fall through to the default
    // handling.
    super.onActivityResult(requestCode, resultCode, data)
  }

  // ================================================
  //  E-Tube's ProjectのURL表示
  // ================================================

  override fun showGoToETubeProjectConfirmDialog(onOkButtonClicked: () -> Unit) {
    CommonAlertDialogFragment.newInstance(
      title = "",
      message = getString(R.string.go_to_etube_project_confirm_title),
      negativeButtonTitle = getString(R.string.no),
      positiveButtonTitle = getString(R.string.yes)
    ).apply {
      // The action comes from the caller, so this dialog only shows and confirms.
      onPositiveButtonClickListener = DialogInterface.OnClickListener { _, _ ->
        onOkButtonClicked()
      }
    }.show(requireFragmentManager(), TAG_GO_TO_E_TUBE_PROJECT_CONFIRM_DIALOG)
  }

  override fun gotoETubeProject() {
    // Started in this task, so the result arrives when the browser returns.
    val intent = Intent(
      Intent.ACTION_VIEW,
      Uri.parse(getString(R.string.e_tube_project_open_url))
    )
    // REQUEST_E_TUBE_PROJECT sends the return to the pop in onActivityResult.
    startActivityForResult(intent, REQUEST_E_TUBE_PROJECT)
  }

}
