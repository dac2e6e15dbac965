/*
 * Supplies the adjust alert's state to the fragment. It registers with the application's
 * MainController as a callback and keeps the controller's adjust entry in one MutableLiveData. It
 * exposes four mapped views of that entry: the title choice, the current value, the minimum and
 * the maximum. The first value is set synchronously in the constructor from the controller's
 * current list; later lists arrive through updateAlertDataList with postValue. All other callback
 * methods are empty, and the registration is removed in onCleared.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.fendavex.etuberidemobile.droid.phone.ETubeRideApplication;
import com.fendavex.etuberidemobile.droid.phone.ble.BatteryLevel;
import com.fendavex.etuberidemobile.droid.phone.ble.BleError;
import com.fendavex.etuberidemobile.droid.phone.ble.DFlyCHSwitchInformationData;
import com.fendavex.etuberidemobile.droid.phone.ble.models.BleType;
import com.fendavex.etuberidemobile.droid.phone.ble.models.CPFeature;
import com.fendavex.etuberidemobile.droid.phone.ble.models.CscSensorType;
import com.fendavex.etuberidemobile.droid.phone.models.AlertData;
import com.fendavex.etuberidemobile.droid.phone.models.BleCommunicationState;
import com.fendavex.etuberidemobile.droid.phone.models.Cadence;
import com.fendavex.etuberidemobile.droid.phone.models.CommonDisplayData;
import com.fendavex.etuberidemobile.droid.phone.models.DeviceConnectionState;
import com.fendavex.etuberidemobile.droid.phone.models.DisplayData;
import com.fendavex.etuberidemobile.droid.phone.models.LeftAndRightPower;
import com.fendavex.etuberidemobile.droid.phone.models.LivePedaling;
import com.fendavex.etuberidemobile.droid.phone.models.MainController;
import com.fendavex.etuberidemobile.droid.phone.models.MainControllerCallback;
import com.fendavex.etuberidemobile.droid.phone.models.Power;
import com.fendavex.etuberidemobile.droid.phone.models.RideLogStartValidationResult;
import com.fendavex.etuberidemobile.droid.phone.models.Speed;

import java.util.List;
import java.util.Set;

public final class AdjustAlertViewModel extends AndroidViewModel implements MainControllerCallback {

  private final MainController mMainController;
  private final MutableLiveData<AlertData> mAlertDataLiveData;

  public AdjustAlertViewModel(Application application) {
    super(application);
    mAlertDataLiveData = new MutableLiveData<>();
    // The cast requires the application to be an ETubeRideApplication; any other Application
    // throws ClassCastException here.
    mMainController = ((ETubeRideApplication) application).getMainController();
    // Registering before reading the current list means a list posted in between is applied after
    // this setValue, so the newer data wins.
    mMainController.registerCallback(this);
    // setValue must run on the main thread, where ViewModelProvider constructs this model for the
    // fragment.
    mAlertDataLiveData.setValue(getAdjustAlertData(mMainController.getAlertDataList()));
  }

  LiveData<Boolean> isAdjustFD() {
    // Each call builds a new mapped LiveData, so callers should subscribe once rather than call
    // this on every update.
    return Transformations.map(mAlertDataLiveData, data -> data != null ?
        Boolean.valueOf(data.isAdjustFD()) : Boolean.valueOf(false));
  }

  LiveData<Integer> getCurrentValueLiveData() {
    // The same flag that picks the title also chooses between the Fd and Rd level getters; null
    // data maps to null, which the fragment shows as an empty label.
    return Transformations.map(mAlertDataLiveData, data ->
      data == null ? null : (data.isAdjustFD() ? data.getFdAdjustLevel() : data.getRdAdjustLevel()));
  }

  LiveData<Integer> getMinimumValueLiveData() {
    return Transformations.map(mAlertDataLiveData, data ->
        data == null ? null : (data.isAdjustFD() ? data.getFdMinimumAdjustLevel() : data.getRdMinimumAdjustLevel()));
  }

  LiveData<Integer> getMaximumValueLiveData() {
    return Transformations.map(mAlertDataLiveData, data ->
      data == null ? null : (data.isAdjustFD() ? data.getFdMaximumAdjustLevel() : data.getRdMaximumAdjustLevel()));
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    // Removes this model from the controller so it is no longer called back after the fragment is
    // gone.
    mMainController.unregisterCallback(this);
  }

  @Override
  public void updateAlertDataList(List<? extends AlertData> alertDataList) {
    // postValue may be called from any thread; if several lists are posted before the main thread
    // runs, only the last one is delivered.
    mAlertDataLiveData.postValue(getAdjustAlertData(alertDataList));
  }

  // The adjust alert is kept at index 2 of the alert list.
  private static AlertData getAdjustAlertData(List<? extends AlertData> alertDataList) {
    // The alert-type constant doubles as the list index; a list too short to hold that index gives
    // null, the same as having no adjust data.
    if (alertDataList.size() <= AlertData.ALERT_TYPE_ADJUST) {
      return null;
    } else {
      return alertDataList.get(AlertData.ALERT_TYPE_ADJUST);
    }
  }

  /**
   * This and every following callback intentionally do nothing; only alert list updates matter to
   * this dialog.
   */
  @Override
  public void moveLeftView() {
  }

  @Override
  public void moveRightView() {
  }

  @Override
  public void notifyDFlyCHSwitchInformationDataChanged(DFlyCHSwitchInformationData dFlyCHSwitchInformationData) {
  }

  @Override
  public void notifyDFlyCommandManipulated() {
  }

  @Override
  public void notifyRideLogValidationFailed(RideLogStartValidationResult validationResult) {
  }

  @Override
  public void onAutoConnectionTaskFinished(Set<String> connectableDevices, boolean communicationError) {
  }

  @Override
  public void updateBatteryLevelFromSensor(String deviceAddress, BatteryLevel batteryLevelFromSensor) {
  }

  @Override
  public void updateBikeAutoConnectingStatus(boolean bikeAutoConnectingStatus) {
  }

  @Override
  public void updateCPFeature(String deviceType, CPFeature cpFeature) {
  }

  @Override
  public void updateCadence(Cadence cadence) {
  }

  @Override
  public void updateCommonDisplayData(CommonDisplayData displayData) {
  }

  @Override
  public void updateCommunicationState(BleCommunicationState state) {
  }

  @Override
  public void updateConnectedSensors() {
  }

  @Override
  public void updateCscFeature(String deviceType, CscSensorType.CscType cscFeature) {
  }

  @Override
  public void updateDeviceConnectionState(String toastMassage, BleType bleType, DeviceConnectionState deviceConnectionState, boolean isSendToast) {
  }

  @Override
  public void updateDisplayData(DisplayData displayData) {
  }

  @Override
  public void updateError(BleType type, BleError bleError) {
  }

  @Override
  public void updateLeftAndRightPower(LeftAndRightPower leftAndRightPower) {
  }

  @Override
  public void updateLivePedaling(LivePedaling livePedaling) {
  }

  @Override
  public void updatePower(Power power) {
  }

  @Override
  public void updateRunning(boolean isRunning) {
  }

  @Override
  public void updateSpeed(Speed speed, @Nullable Double front, @Nullable Double rear) {
  }

  @Override
  public void zoomInMap() {
  }

  @Override
  public void zoomOutMap() {
  }
}
