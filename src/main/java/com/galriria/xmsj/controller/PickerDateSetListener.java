/*
 * Receives the date chosen in the one DatePickerDialog shared by the three time fields of
 * RedPacketsNewController. The controller sets pickerTargetId just before showing the dialog, and
 * this listener uses it to choose which string field and view get the formatted date. It then
 * rechecks whether the create button can be enabled.
 */
package com.galriria.xmsj.controller;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.galriria.xmsj.R;

class PickerDateSetListener implements DatePickerDialog.OnDateSetListener {
    final RedPacketsNewController controller;

    PickerDateSetListener(RedPacketsNewController controller) {
        this.controller = controller;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // An id that matches no case leaves all three dates unchanged, though the button is still
        // rechecked.
        switch (controller.pickerTargetId) {
            case R.id.red_packets_new_time_start:
                controller.startTime = controller.formatDate(year, month, dayOfMonth);
                controller.startTimeView.setText(controller.startTime);
                break;
            case R.id.red_packets_new_time_end:
                controller.endTime = controller.formatDate(year, month, dayOfMonth);
                controller.endTimeView.setText(controller.endTime);
                break;
            case R.id.red_packets_new_time_expire:
                controller.expireTime = controller.formatDate(year, month, dayOfMonth);
                controller.expireTimeView.setText(controller.expireTime);
                break;
        }

        controller.updateCreateButton();
    }
}
