/*
 * Shows a rename dialog for an album, file or other item described by a JSON string, and reports
 * the result through a PopItemClickListener. The constructor keeps the listener and the JSON, and
 * onCreateView inflates the layout. initView then looks up the views, and initEvent fills them and
 * wires the buttons, so initView has to run first. initEvent parses the JSON into params and keeps
 * that map. On confirm it gets a newName entry and goes back serialized with the event name
 * RenamePost, while the back button sends Close with null.
 */
package com.dorlelin.clouddisk.views;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.HandlerUtils;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.Map;

public class FileRenameDialog  extends DialogFragment {
    private LinearLayout ll_background_dialog;
    private PopItemClickListener listener;
    private String contentPost;
    /**
     * Parsed from contentPost in initEvent and reused on confirm, so every key of the input goes
     * back unchanged beside newName. It stays null when contentPost is empty.
     */
    private Map params;
    private LinearLayout mPopLlBack;
    private TextView mPopTvConfirm;
    private ImageView pic_iv;
    private EditText mPopEtName;
    private ImageButton mPopBtnClear;
    /**
     * Only stores the arguments; nothing is parsed until the view is created.
     */
    public FileRenameDialog(PopItemClickListener t_listener, String t_contentPost){
        listener = t_listener;
        contentPost = t_contentPost;
    }

    /** Used when the system rebuilds the screen; with no listener or data the dialog closes in onCreate. */
    public FileRenameDialog(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        // A non-null state means the fragment is being restored rather than shown fresh, and a
        // restored instance has neither a listener nor data to edit.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied by a
        // container.
        View view=inflater.inflate(R.layout.file_rename_layout,null);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible; its
        // outer area is ll_background_dialog, which closes the dialog when tapped.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        ll_background_dialog = view.findViewById(R.id.ll_background_dialog);
        mPopLlBack = view.findViewById(R.id.pop_ll_back);
        mPopTvConfirm = view.findViewById(R.id.pop_tv_confirm);
        pic_iv = view.findViewById(R.id.pop_iv_pic);
        mPopEtName = view.findViewById(R.id.pop_et_name);
        mPopBtnClear = view.findViewById(R.id.pop_btn_clear);

    }
    private void initEvent() {
        if(!TextUtils.isEmpty(contentPost)) {
            // The JSON must contain a name key and an operatorType key, because both are read with
            // toString.
            params = JSON.parseObject(contentPost, Map.class);
            final String name = params.get("name").toString();
            // Albums and any unrecognised type get the folder icon. Files get an icon chosen by
            // type code. In every case the full name, extension included, goes into the field.
            if (TextUtils.equals(params.get("operatorType").toString(), "Album")) {
                mPopEtName.setText(name);
                pic_iv.setImageResource(R.drawable.icon_folder);
            } else if (TextUtils.equals(params.get("operatorType").toString(), "File")) {
                mPopEtName.setText(name);
                // judgeFileAllType returns a code that the cases below map to an icon and a
                // background; code 10 reuses rec_rar_bg. Any code outside 1 to 10 leaves the
                // layout's own image in place.
                int photo_num = StringUtil.judgeFileAllType(name);
                switch (photo_num) {
                    case 1:
                        pic_iv.setImageResource(R.drawable.icon_img_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                        break;
                    case 2:
                        pic_iv.setImageResource(R.drawable.icon_video_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_video_bg);
                        break;
                    case 3:
                        pic_iv.setImageResource(R.drawable.icon_music_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_music_bg);
                        break;
                    case 4:
                        pic_iv.setImageResource(R.drawable.icon_txt_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                        break;
                    case 5:
                        pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_doc_new_bg);
                        break;
                    case 6:
                        pic_iv.setImageResource(R.drawable.icon_pdf_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_pdf_bg);
                        break;
                    case 7:
                        pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_ppt_bg);
                        break;
                    case 8:
                        pic_iv.setImageResource(R.drawable.icon_xls_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                        break;
                    case 9:
                        pic_iv.setImageResource(R.drawable.icon_rar_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                        break;
                    case 10:
                        pic_iv.setImageResource(R.drawable.icon_unknown_file);
                        pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                        break;
                }
            } else {
                mPopEtName.setText(name);
                pic_iv.setImageResource(R.drawable.icon_folder);
            }

            // Select the base name (without extension) once the dialog is shown
            HandlerUtils.postDelayedUIHandler(new Runnable() {
                @Override
                public void run() {
                    // For "report.pdf" lastIndexOf gives 6, so "report" is selected and the
                    // extension is left out of the selection. A name without a dot (-1) or one
                    // starting with its only dot (0) gets no selection.
                    int nLen = name.lastIndexOf(".");
                    if (nLen > 0) {
                        Editable etext = mPopEtName.getText();
                        mPopEtName.requestFocus();
                        Selection.setSelection(etext, 0, nLen);
                    }
                }
            }, 600);
        }
        KeyboardUtil.showSoftInput(mPopEtName, 500);
        // Does nothing while no listener is set. Otherwise it hides the keyboard, tells the
        // listener Close and then dismisses.
        mPopLlBack.setOnClickListener(v -> {
            if(listener != null) {
                KeyboardUtil.hideSoftInput(mPopEtName);
                listener.onPopItemClick("Close", null);
                dismiss();
            }
        });
        mPopBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopEtName.setText("");
                mPopBtnClear.setVisibility(View.GONE);
            }
        });
        mPopEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for programmatic setText too, so the prefilled name already shows the clear
                // button, and clearing the field hides it.
                if (TextUtils.isEmpty(s.toString())) {
                    mPopBtnClear.setVisibility(View.GONE);
                } else {
                    mPopBtnClear.setVisibility(View.VISIBLE);
                }
            }
        });
        mPopTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The trimmed text is rejected when empty or when its last dot sits at index
                    // 0, e.g. ".txt". A name like ".a.txt" has its last dot at 2 and is accepted.
                    String newName = mPopEtName.getText().toString().trim();
                    int dotIndex = newName.lastIndexOf(".");
                    if (TextUtils.isEmpty(newName) || dotIndex == 0) {
                        ToastUtils.showShort("请输入名称");
                        return;
                    }

                    // Checked after the name so that params, which is parsed only from non-empty
                    // contentPost, is known to be non-null below.
                    if(TextUtils.isEmpty(contentPost)) {
                        ToastUtils.showShort("数据错误，请重新操作");
                        return;
                    }
                    KeyboardUtil.hideSoftInput(mPopEtName);

                    // All four branches store the same trimmed text. The typed text therefore
                    // replaces the whole old name, including whatever extension the user kept or
                    // deleted.
                    if (params.get("operatorType") == null) {
                        params.put("newName", mPopEtName.getText().toString().trim());
                    } else if (TextUtils.equals(params.get("operatorType").toString(), "Album")) {
                        params.put("newName", mPopEtName.getText().toString().trim());
                    } else if (TextUtils.equals(params.get("operatorType").toString(), "File")) {
                        params.put("newName", mPopEtName.getText().toString().trim());
                    } else {
                        params.put("newName", mPopEtName.getText().toString().trim());
                    }

                    // The full original map, now with newName, is sent as JSON, and then the
                    // dialog closes.
                    listener.onPopItemClick("RenamePost", JSON.toJSONString(params));
                    dismiss();
                }
            }
        });
        // Tapping the surrounding area closes the dialog without telling the listener, unlike the
        // back button.
        ll_background_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
