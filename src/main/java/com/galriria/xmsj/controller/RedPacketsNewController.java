/*
 * Collects the fields for a new red packet and sends them once they are all filled. The text boxes
 * report edits through this one TextWatcher, which uses the id of the last focused box to decide
 * which field a change belongs to. The three time views share one date picker, whose result
 * PickerDateSetListener writes back using pickerTargetId. Every edit or date choice rechecks the
 * inputs to enable or disable the create button, and confirming the alert that button opens leads
 * through CreateRedPacketCallback to submitRedPacket.
 */
package com.galriria.xmsj.controller;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriria.base.StringUtils;
import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.api.BonusApi;

import java.util.Calendar;

public class RedPacketsNewController extends TrackedPage
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private EditText nameEdit;
    private TextView nameCountView;
    TextView startTimeView;
    TextView endTimeView;
    TextView expireTimeView;
    private EditText numEdit;
    private EditText phoneEdit;
    private EditText remarkEdit;
    private TextView createButton;
    private Calendar calendar;
    private DatePickerDialog datePicker;
    private DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Trimmed copies of the box contents, updated on each text change; submitRedPacket sends these
     * rather than rereading the boxes.
     */
    String name;
    private String phone, remark;
    /**
     * Dates as year-MM-dd strings from formatDate, written by PickerDateSetListener; each is null
     * until its date is picked.
     */
    String startTime, endTime, expireTime;
    /**
     * The last value typed; an empty box makes it 0.
     */
    private int count;

    /**
     * Which time view opened the shared date picker; onClick sets it right before show, and
     * PickerDateSetListener reads it.
     */
    int pickerTargetId;
    /**
     * Id of the box that last gained focus; it is 0 until a box is focused, so earlier text
     * changes match no field.
     */
    private int focusedId;

    public static RedPacketsNewController newInstance() {
        return new RedPacketsNewController();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.red_packets_new;
    }

    @Override
    public int getContentResId() {
        return R.layout.red_packets_new;
    }

    @Override
    public void onInitViews() {
        getTitleBar().setTitle(R.string.red_packets_new);

        findView(R.id.red_packets_new_container).setOnClickListener(this);

        nameEdit = findView(R.id.red_packets_new_name);
        nameCountView = findView(R.id.red_packets_new_name_num);
        startTimeView = findView(R.id.red_packets_new_time_start);
        endTimeView = findView(R.id.red_packets_new_time_end);
        expireTimeView = findView(R.id.red_packets_new_time_expire);
        numEdit = findView(R.id.red_packets_new_num);
        phoneEdit = findView(R.id.red_packets_new_phone);
        remarkEdit = findView(R.id.red_packets_new_remark);
        createButton = findView(R.id.red_packets_new_create);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        expireTimeView.setOnClickListener(this);
        createButton.setOnClickListener(this);

        nameEdit.setOnFocusChangeListener(this);
        nameEdit.addTextChangedListener(this);
        numEdit.setOnFocusChangeListener(this);
        numEdit.addTextChangedListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        phoneEdit.addTextChangedListener(this);
        remarkEdit.setOnFocusChangeListener(this);
        remarkEdit.addTextChangedListener(this);

        // Starts disabled because all six required strings are still null.
        createButton.setEnabled(false);

        // Built once with today's date and shared by all three time views.
        calendar = Calendar.getInstance();
        dateSetListener = new PickerDateSetListener(this);
        datePicker = new DatePickerDialog(getActivity(), dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void onBindListeners() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.red_packets_new_container:
                hideKeyboard();
                break;
            case R.id.red_packets_new_time_start:
                // Recording the target before show lets PickerDateSetListener know which field the
                // chosen date belongs to.
                pickerTargetId = R.id.red_packets_new_time_start;
                datePicker.show();
                break;
            case R.id.red_packets_new_time_end:
                pickerTargetId = R.id.red_packets_new_time_end;
                datePicker.show();
                break;
            case R.id.red_packets_new_time_expire:
                pickerTargetId = R.id.red_packets_new_time_expire;
                datePicker.show();
                break;
            case R.id.red_packets_new_create:
                // Nothing is sent here; the request starts only when the alert's negative listener
                // runs.
                OverlayFragment.newAlertWithMessageRes(R.string.red_packets_new_create_overlay_message)
                        .usePositiveCancel()
                        .setNegativeListener(new CreateRedPacketCallback(this))
                        .attachTo(getFragmentManager());
                break;
        }
    }

    /**
     * Sends the values captured by onTextChanged and the date picker; count goes out as the last
     * parsed number, which is 0 when the box was empty or never edited.
     */
    final void submitRedPacket() {
        BonusApi.createRedPacket(name, startTime, endTime, expireTime, phone, remark, count,
                new CreateRedPacketRequestCallback(this, base));
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            focusedId = view.getId();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // TextWatcher callbacks do not say which box changed, so the one watcher shared by four
        // boxes relies on focusedId; a change to a box without focus is stored under the focused
        // one.
        switch (focusedId) {
            case R.id.red_packets_new_name:
                name = charSequence.toString().trim();
                if (nameCountView != null) {
                    // The counter shows the trimmed length, so leading and trailing spaces are not
                    // counted.
                    nameCountView.setText(getString(R.string.red_packets_new_name_num, name.length()));
                }
                break;
            case R.id.red_packets_new_num:
                String str = charSequence.toString().trim();

                // Text that is not an int, such as a value over 2147483647, makes Integer.parseInt
                // throw.
                count = StringUtils.isNotEmpty(str) ? Integer.parseInt(str) : 0;
                break;
            case R.id.red_packets_new_phone:
                phone = charSequence.toString().trim();
                break;
            case R.id.red_packets_new_remark:
                remark = charSequence.toString().trim();
                break;
        }

        updateCreateButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Example: month 0 and day 5 give "-01-05" after the year, and month 11 and day 23 give
     * "-12-23". The month is incremented first because the picker's months start at 0, and the
     * year is appended without padding.
     */
    String formatDate(int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("-");

        month++;

        if (month > 9) {
            builder.append(month).append("-");
        } else {
            builder.append("0").append(month).append("-");
        }

        if (day > 9) {
            builder.append(day);
        } else {
            builder.append("0").append(day);
        }

        return builder.toString();
    }

    /**
     * All six strings must be non-empty; count is not among the checks.
     */
    private boolean isInputIncomplete() {
        return StringUtils.isEmpty(name) || StringUtils.isEmpty(startTime)
                || StringUtils.isEmpty(endTime) || StringUtils.isEmpty(expireTime)
                || StringUtils.isEmpty(phone) || StringUtils.isEmpty(remark);
    }

    final void updateCreateButton() {
        if (isInputIncomplete()) {
            createButton.setEnabled(false);
        } else {
            createButton.setEnabled(true);
        }
    }
}
