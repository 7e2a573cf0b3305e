/*
 * Shows a bottom-sheet dialog for creating or changing a timed access rule for one device,
 * identified by its mac, and sends it through the device service. In the sheet the user picks a
 * start and end time of day through a time picker and a repeat pattern through seven day
 * checkboxes plus an all-days box. Confirm encodes the checkboxes as a 7-bit number and posts an
 * OPERATE_PARENT_ACCESS_TIME map. The request runs on the io scheduler and its result is handled
 * on the main thread. Add and Edit share the layout, pickers and encoding. Edit pre-fills the
 * sheet from an existing entry and sends type 2, the entry's enable flag and its old name. The
 * caller learns of success only through ControlCallback.
 */
package com.dorlelin.clouddisk.business.network;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jl.base.common.BaseResult;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.views.LoadingDialog;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.network.entity.GetParentAccess;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.views.pickdatetime.DatePickDialog;
import com.dorlelin.clouddisk.views.pickdatetime.OnSureListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OnlineControlUtils {

    /**
     * Opens an empty sheet for a new rule. The start and end fields keep whatever text the layout
     * gives them until the user picks a time.
     */
    public static void Add(Activity activity, String mac, ControlCallback controlCallback) {
        // A service instance is created for each dialog and captured by the confirm handler below.
        IDeviceService iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());

        // onBind runs when the dialog's view is inflated. All widgets and listeners are local to
        // that binding, so each shown dialog has its own state.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_add_online_contro) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        LinearLayout back = v.findViewById(R.id.back);
                        TextView confirm = v.findViewById(R.id.confirm);
                        LinearLayout ll_start = v.findViewById(R.id.ll_start);
                        TextView start = v.findViewById(R.id.start);
                        LinearLayout ll_end = v.findViewById(R.id.ll_end);
                        TextView end = v.findViewById(R.id.end);
                        CheckBox cb1 = v.findViewById(R.id.cb1);
                        CheckBox cb2 = v.findViewById(R.id.cb2);
                        CheckBox cb3 = v.findViewById(R.id.cb3);
                        CheckBox cb4 = v.findViewById(R.id.cb4);
                        CheckBox cb5 = v.findViewById(R.id.cb5);
                        CheckBox cb6 = v.findViewById(R.id.cb6);
                        CheckBox cb7 = v.findViewById(R.id.cb7);
                        // cb8 is the all-days box; on confirm it overrides cb1 to cb7.
                        CheckBox cb8 = v.findViewById(R.id.cb8);
                        // Start-time picker: opens on the time currently shown in start and writes
                        // the chosen time back to it.
                        ll_start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Calendar selectedDate = Calendar.getInstance();
                                // Parses the displayed "HH:mm" text into selectedDate. If the text
                                // does not parse, the exception is swallowed and selectedDate
                                // stays at the current moment, so the picker opens on now.
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                    selectedDate.setTime(format.parse(start.getText().toString()));
                                } catch (Exception e) {
                                }

                                // Selectable range runs from now to six years ahead. endDate is
                                // shifted by Calendar.YEAR, 6.
                                Calendar startDate = Calendar.getInstance();
                                Calendar endDate = Calendar.getInstance();

                                endDate.add(Calendar.YEAR, 6);

                                Date currentDate = new Date(selectedDate.getTimeInMillis());
                                //时间选择器
                                new DatePickDialog.Builder()
                                        .setTypes(8, 16)
                                        .setCurrentDate(currentDate)
                                        .setStartDate(startDate.getTime())
                                        .setEndDate(endDate.getTime())
                                        .setOnSureListener(new OnSureListener() {
                                            @Override
                                            public void onSure(Date date) {
                                                // Formatting back to "HH:mm" keeps the text in the
                                                // same shape the parse above reads on the next open.
                                                // It is also the format sent as startTime.
                                                String date2str = DateUtil.dateToString(date, "HH:mm");
                                                start.setText(date2str);
                                            }
                                        })
                                        .show(activity);
                            }
                        });

                        // End-time picker, identical to the start one except that it reads and
                        // writes end.
                        ll_end.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Calendar selectedDate = Calendar.getInstance();
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                    selectedDate.setTime(format.parse(end.getText().toString()));
                                } catch (Exception e) {
                                }

                                Calendar startDate = Calendar.getInstance();
                                Calendar endDate = Calendar.getInstance();

                                endDate.add(Calendar.YEAR, 6);

                                Date currentDate = new Date(selectedDate.getTimeInMillis());
                                //时间选择器
                                new DatePickDialog.Builder()
                                        .setTypes(8, 16)
                                        .setCurrentDate(currentDate)
                                        .setStartDate(startDate.getTime())
                                        .setEndDate(endDate.getTime())
                                        .setOnSureListener(new OnSureListener() {
                                            @Override
                                            public void onSure(Date date) {
                                                String date2str = DateUtil.dateToString(date, "HH:mm");
                                                end.setText(date2str);
                                            }
                                        })
                                        .show(activity);
                            }
                        });
                        // Closing through back sends nothing and does not call the callback.
                        back.setOnClickListener((View v1) -> {
                            dialog.dismiss();
                        });
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重复周期。以二进制的形式发送  如（0000001） 一共7天
                                String circle = (cb1.isChecked() ? "1" : "0") + (cb2.isChecked() ? "1" : "0") +
                                        (cb3.isChecked() ? "1" : "0") + (cb4.isChecked() ? "1" : "0") +
                                        (cb5.isChecked() ? "1" : "0") + (cb6.isChecked() ? "1" : "0") +
                                        (cb7.isChecked() ? "1" : "0");
                                // All-days wins. With cb8 checked the pattern is "1111111" (127)
                                // whatever cb1 to cb7 show.
                                if (cb8.isChecked()) {
                                    circle = "1111111";
                                }
                                // With no day selected, shows a tip and returns before any loading
                                // dialog or request, leaving the sheet open.
                                if (!circle.contains("1")) {
                                    PopTip.show("请选择重复周期");
                                    return;
                                }
                                // Shown before the request and dismissed in both onSuccess and
                                // onFailed.
                                LoadingDialog mLoadingDialog = new LoadingDialog(activity);
                                mLoadingDialog.show();
                                // Reads the string as base 2 with cb1 as the highest bit. For
                                // example, cb1 and cb7 checked give "1000001", which is 64 + 1 =
                                // 65.
                                int time = Integer.parseInt(circle, 2);

                                Map<String, Object> map = new HashMap<>();
                                map.put("cmdType", "OPERATE_PARENT_ACCESS_TIME");
                                // type 1 with enable fixed at 1 marks a new rule that starts
                                // enabled; Edit sends type 2 on the same command.
                                map.put("type", 1);
                                map.put("enable", 1);
                                map.put("time", time);
                                map.put("mac", mac);
                                // Times are sent exactly as displayed, in "HH:mm" once picked. No
                                // check is made that start precedes end.
                                map.put("startTime", start.getText().toString());
                                map.put("endTime", end.getText().toString());

                                Log.e("添加params", new Gson().toJson(map));

                                // Network work runs on the io scheduler and callbacks on the main
                                // thread, so they can touch the dialogs and views directly.
                                iDeviceService.addParentAccessTime(map)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .safeSubscribe(new BaseDeviceObserver<BaseResult>("OPERATE_PARENT_ACCESS_TIME") {
                                            @Override
                                            public void onSuccess(BaseResult response) {
                                                mLoadingDialog.dismiss();
                                                // Only a non-null response with ret 0 closes the
                                                // sheet and notifies the caller. Any other ret only
                                                // removes the loading dialog and leaves the sheet
                                                // open with no message.
                                                if (response != null && response.getRet() == 0) {
                                                    dialog.dismiss();
                                                    controlCallback.onSuccess();
                                                }
                                            }

                                            @Override
                                            public void onFailed(String msg, int type) {
                                                // On failure the error text is shown and the sheet
                                                // is closed, but controlCallback is not called.
                                                mLoadingDialog.dismiss();
                                                PopTip.show("添加失败: " + msg);
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        });
                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setMaskColor(activity.getResources().getColor(R.color.black30))
                .show();
    }

    /**
     * Opens the same sheet pre-filled from parent. On confirm it sends the changed rule with
     * parent's name as oldName and keeps parent's enable flag.
     */
    public static void Edit(Activity activity, String mac, GetParentAccess.ParentDTO parent, ControlCallback controlCallback) {
        IDeviceService iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_add_online_contro) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        LinearLayout back = v.findViewById(R.id.back);
                        TextView confirm = v.findViewById(R.id.confirm);
                        LinearLayout ll_start = v.findViewById(R.id.ll_start);
                        TextView start = v.findViewById(R.id.start);
                        LinearLayout ll_end = v.findViewById(R.id.ll_end);
                        TextView end = v.findViewById(R.id.end);
                        CheckBox cb1 = v.findViewById(R.id.cb1);
                        CheckBox cb2 = v.findViewById(R.id.cb2);
                        CheckBox cb3 = v.findViewById(R.id.cb3);
                        CheckBox cb4 = v.findViewById(R.id.cb4);
                        CheckBox cb5 = v.findViewById(R.id.cb5);
                        CheckBox cb6 = v.findViewById(R.id.cb6);
                        CheckBox cb7 = v.findViewById(R.id.cb7);
                        CheckBox cb8 = v.findViewById(R.id.cb8);
                        // Pre-fills the time fields with the entry's stored text, so the pickers
                        // open on those times if they parse as "HH:mm".
                        start.setText(parent.getStartTime());
                        end.setText(parent.getEndTime());
                        // Decodes the stored pattern to seven digits. The binary text is read as a
                        // decimal number and zero-padded. For example, 5 gives "101", then 101,
                        // then "0000101", which checks cb5 and cb7.
                        int time=parent.getTime();
                        String resultTime = Integer.toBinaryString(time);
                        resultTime= String.format("%07d", Integer.parseInt(resultTime));
                        // A full pattern is shown only as cb8. cb1 to cb7 keep their layout state
                        // in that case.
                        if(resultTime.equals("1111111")){
                            cb8.setChecked(true);
                        }else {
                            // Digit i sets checkbox i+1, so the leftmost digit drives cb1,
                            // matching the encoding on confirm.
                            for (int i = 0; i < resultTime.length(); i++) {
                                String indx = String.valueOf(resultTime.charAt(i));
                                if (i == 0) {
                                    cb1.setChecked(indx.equals("1"));
                                }
                                if (i == 1) {
                                    cb2.setChecked(indx.equals("1"));
                                }
                                if (i == 2) {
                                    cb3.setChecked(indx.equals("1"));
                                }
                                if (i == 3) {
                                    cb4.setChecked(indx.equals("1"));
                                }
                                if (i == 4) {
                                    cb5.setChecked(indx.equals("1"));
                                }
                                if (i == 5) {
                                    cb6.setChecked(indx.equals("1"));
                                }
                                if (i == 6) {
                                    cb7.setChecked(indx.equals("1"));
                                }
                            }
                        }
                        // Start and end pickers behave exactly as in Add.
                        ll_start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Calendar selectedDate = Calendar.getInstance();
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                    selectedDate.setTime(format.parse(start.getText().toString()));
                                } catch (Exception e) {
                                }

                                Calendar startDate = Calendar.getInstance();
                                Calendar endDate = Calendar.getInstance();

                                endDate.add(Calendar.YEAR, 6);

                                Date currentDate = new Date(selectedDate.getTimeInMillis());
                                //时间选择器
                                new DatePickDialog.Builder()
                                        .setTypes(8, 16)
                                        .setCurrentDate(currentDate)
                                        .setStartDate(startDate.getTime())
                                        .setEndDate(endDate.getTime())
                                        .setOnSureListener(new OnSureListener() {
                                            @Override
                                            public void onSure(Date date) {
                                                String date2str = DateUtil.dateToString(date, "HH:mm");
                                                start.setText(date2str);
                                            }
                                        })
                                        .show(activity);
                            }
                        });

                        ll_end.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Calendar selectedDate = Calendar.getInstance();
                                try {
                                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                    selectedDate.setTime(format.parse(end.getText().toString()));
                                } catch (Exception e) {
                                }

                                Calendar startDate = Calendar.getInstance();
                                Calendar endDate = Calendar.getInstance();

                                endDate.add(Calendar.YEAR, 6);
                                Date currentDate = new Date(selectedDate.getTimeInMillis());
                                //时间选择器
                                new DatePickDialog.Builder()
                                        .setTypes(8, 16)
                                        .setCurrentDate(currentDate)
                                        .setStartDate(startDate.getTime())
                                        .setEndDate(endDate.getTime())
                                        .setOnSureListener(new OnSureListener() {
                                            @Override
                                            public void onSure(Date date) {
                                                String date2str = DateUtil.dateToString(date, "HH:mm");
                                                end.setText(date2str);
                                            }
                                        })
                                        .show(activity);
                            }
                        });
                        // Dismisses without saving or notifying the caller.
                        back.setOnClickListener((View v1) -> {
                            dialog.dismiss();
                        });

                        // Encodes the checkboxes the same way as Add, including the cb8 override
                        // and the empty-pattern check.
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重复周期。以二进制的形式发送  如（0000001） 一共7天
                                String circle = (cb1.isChecked() ? "1" : "0") + (cb2.isChecked() ? "1" : "0") +
                                        (cb3.isChecked() ? "1" : "0") + (cb4.isChecked() ? "1" : "0") +
                                        (cb5.isChecked() ? "1" : "0") + (cb6.isChecked() ? "1" : "0") +
                                        (cb7.isChecked() ? "1" : "0");
                                 if (cb8.isChecked()) {
                                    circle = "1111111";
                                }
                                if (!circle.contains("1")) {
                                    PopTip.show("请选择重复周期");
                                    return;
                                }

                                // Same base-2 encoding as Add. For example, "0000101" gives 5.
                                int time = Integer.parseInt(circle, 2);
                                Map<String, Object> map = new HashMap<>();
                                map.put("cmdType", "OPERATE_PARENT_ACCESS_TIME");
                                // type 2 marks a change to the existing rule.
                                map.put("type", 2);
                                // The enable flag is carried over from parent unchanged, so
                                // editing does not switch the rule on or off.
                                map.put("enable", parent.getEnable());
                                map.put("time", time);
                                map.put("mac", mac);
                                map.put("startTime", start.getText().toString());
                                map.put("endTime", end.getText().toString());
                                // oldName carries the existing entry's name, which Add does not
                                // send.
                                map.put("oldName", parent.getName());

                                Log.e("保存params", new Gson().toJson(map));

                                // Shown only once validation has passed and the map is built, and
                                // dismissed in both callbacks below.
                                LoadingDialog mLoadingDialog = new LoadingDialog(activity);
                                mLoadingDialog.show();
                                iDeviceService.addParentAccessTime(map)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .safeSubscribe(new BaseDeviceObserver<BaseResult>("OPERATE_PARENT_ACCESS_TIME") {
                                            @Override
                                            public void onSuccess(BaseResult response) {
                                                mLoadingDialog.dismiss();
                                                // As in Add, only ret 0 closes the sheet and calls
                                                // the callback.
                                                if (response != null && response.getRet() == 0) {
                                                    dialog.dismiss();
                                                    controlCallback.onSuccess();
                                                }
                                            }

                                            @Override
                                            public void onFailed(String msg, int type) {
                                                // Shows the error, closes the sheet and skips the
                                                // callback.
                                                mLoadingDialog.dismiss();
                                                PopTip.show("保存失败: " + msg);
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        });
                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setMaskColor(activity.getResources().getColor(R.color.black30))
                .show();
    }

    /**
     * Called on the main thread only after a request returns ret 0, once the sheet has been
     * dismissed.
     */
    public interface ControlCallback {
        void onSuccess();
    }
}
