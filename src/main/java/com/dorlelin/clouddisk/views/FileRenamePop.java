/*
 * An embedded rename panel built as a FrameLayout: it inflates its layout into itself, binds its
 * views through FileRenamePop_ViewBinding, and wires every button once in init. Callers supply the
 * item with setDataPost and the receiver with setPopListener. setDataPost parses the JSON, shows
 * the name without its extension and picks the icon. Confirm appends the old extension to the
 * typed base name and sends the updated map as RenamePost, and back sends Close. Neither button
 * hides or removes the panel itself.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.Map;

public class FileRenamePop extends FrameLayout {
    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_tv_confirm)
    TextView confirm_tv;
    @BindView(R.id.pop_iv_pic)
    ImageView pic_iv;
    @BindView(R.id.pop_et_name)
    EditText name_et;
    @BindView(R.id.pop_btn_clear)
    ImageButton clear_btn;

    private PopItemClickListener listener;

    /**
     * Raw JSON last passed to setDataPost; confirm uses its emptiness to decide whether params is
     * usable.
     */
    private String dataPost;
    /**
     * Parsed from dataPost; null until setDataPost receives a non-empty string.
     */
    private Map params;

    /**
     * Delegates to the two-argument constructor, so views created in code and in XML both run
     * init.
     */
    public FileRenamePop(Context context) {
        this(context,null);
    }

    public FileRenamePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Inflating with this as the parent attaches the layout and returns this view. bind(root)
        // therefore fills this object's annotated fields, which the listeners below depend on.
        View root = LinearLayout.inflate(getContext(), R.layout.pop_file_rename,this);
        ButterKnife.bind(root);

        // Only notifies the listener; the panel stays in place.
        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    KeyboardUtil.hideSoftInput(name_et);
                    listener.onPopItemClick("Close", null);
                }
            }
        });
        confirm_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    // Only emptiness is checked here; unlike the dialog, a name made of just a
                    // leading dot is accepted.
                    if(TextUtils.isEmpty(name_et.getText().toString().trim())) {
                        ToastUtil.showToast(getContext(), "请输入名称", true, false);
                        return;
                    }
                    if(TextUtils.isEmpty(dataPost)) {
                        ToastUtil.showToast(getContext(), "数据错误，请重新操作", true, false);
                        return;
                    }
                    KeyboardUtil.hideSoftInput(name_et);
                    // For old name "photo.jpg" and typed "holiday", substring from
                    // lastIndexOf(".") gives ".jpg", so newName becomes "holiday.jpg". Albums and
                    // other types take the typed text as is.
                    if (params.get("operatorType") == null) {
                        params.put("newName", name_et.getText().toString().trim() + params.get("name").toString().substring(params.get("name").toString().lastIndexOf(".")));
                    } else if (TextUtils.equals(params.get("operatorType").toString(), "Album")) {
                        params.put("newName", name_et.getText().toString().trim());
                    } else if (TextUtils.equals(params.get("operatorType").toString(), "File")) {
                        // A file whose old name has no dot keeps the typed text unchanged, since
                        // there is no extension to append.
                        if (params.get("name").toString().lastIndexOf(".") == -1) {
                            params.put("newName", name_et.getText().toString().trim());
                        } else {
                            params.put("newName", name_et.getText().toString().trim() + params.get("name").toString().substring(params.get("name").toString().lastIndexOf(".")));
                        }
                    } else {
                        params.put("newName", name_et.getText().toString().trim());
                    }
                    // The original map, now with newName, goes back as JSON.
                    listener.onPopItemClick("RenamePost",JSON.toJSONString(params));
                }
            }
        });
        clear_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                name_et.setText("");
                clear_btn.setVisibility(View.GONE);
            }
        });
        name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear button only while the field has text; programmatic setText
                // triggers this too.
                if(TextUtils.isEmpty(editable.toString())) {
                    clear_btn.setVisibility(View.GONE);
                } else {
                    clear_btn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Stores the JSON, then parses and prefills when it is non-empty. An empty string still
     * overwrites dataPost but leaves params and the field as before, so a later confirm shows the
     * data error.
     */
    public void setDataPost(String t_dataPost) {
        this.dataPost = t_dataPost;
        if(!TextUtils.isEmpty(t_dataPost)) {
            params = JSON.parseObject(dataPost, Map.class);
            String name = params.get("name").toString();
            // The JSON must carry name and operatorType, since both are read with toString.
            if(TextUtils.equals(params.get("operatorType").toString(),"Album")) {
                name_et.setText(name);
                pic_iv.setImageResource(R.drawable.icon_folder);
                // Clearing the background removes one left by an earlier File call, because the
                // same panel can be filled again.
                pic_iv.setBackgroundResource(0);
            } else if (TextUtils.equals(params.get("operatorType").toString(),"File")) {
                // Files show only the base name, e.g. "photo.jpg" shows "photo"; confirm adds the
                // extension back.
                if (name.lastIndexOf(".") == -1) {
                    name_et.setText(name);
                } else {
                    name_et.setText(name.substring(0, name.lastIndexOf(".")));
                }
                // Same type-code-to-icon mapping as the rename dialog; codes outside 1 to 10 keep
                // the current image and background.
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
                name_et.setText(name);
                pic_iv.setImageResource(R.drawable.icon_folder);
                pic_iv.setBackgroundResource(0);
            }
            // Places the caret at the end of the trimmed name, so the user can type straight after
            // it.
            name_et.setSelection(name_et.getText().toString().trim().length());
        }
        KeyboardUtil.showSoftInput(name_et,500);
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
