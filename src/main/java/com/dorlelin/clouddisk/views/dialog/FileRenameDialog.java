/*
 * Bottom sheet for renaming a file, an album or another item described by a JSON string.
 * setDataPost parses that JSON into params, fills the name field (without the extension for files)
 * and picks an icon. The confirm button adds the kept extension back to the typed name, stores the
 * result as newName and passes the whole map back to the PopItemClickListener as JSON. The
 * keyboard follows window focus, and the clear button is shown only while the field is not empty.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.Map;

/**
 * 文件重命名对话框
 */
public class FileRenameDialog extends CustomDialog {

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

    /**
     * Parsed form of dataPost: name and operatorType are read from it, newName is added on
     * confirm, and the map is emptied after sending.
     */
    private Map params;
    private String dataPost;
    /**
     * The back row and the confirm button do nothing while this is null.
     */
    private PopItemClickListener listener;

    public FileRenameDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_file_rename);
        // Binding happens here and not in the constructor, so the views exist only after show()
        // has triggered onCreate, and setDataPost must be called after that.
        ButterKnife.bind(this);

        //设置window背景，默认的背景会有Padding值，不能全屏。当然不一定要是透明，你可以设置其他背景，替换默认的背景即可。
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.popwin_anim_style);
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));
        initView();
    }

    private void initView() {
        // Turning off long press and text selection keeps the field from opening the text
        // selection menu.
        name_et.setLongClickable(false);
        name_et.setTextIsSelectable(false);

        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and reports "Close" with no data; dismiss() is not called
                // here, so closing is left to the listener.
                if (listener != null) {
                    KeyboardUtil.hideSoftInput(name_et);
                    listener.onPopItemClick("Close", null);
                }
            }
        });

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (listener != null) {

                        // Input that is empty or only spaces shows a toast and leaves the dialog
                        // open.
                        if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
                            ToastUtil.showToast(getContext(), "请输入名称", true, false);
                            return;
                        }

                        // An empty dataPost means setDataPost never parsed any data, so there is
                        // nothing to send.
                        if (TextUtils.isEmpty(dataPost)) {
                            ToastUtil.showToast(getContext(), "数据错误，请重新操作", true, false);
                            return;
                        }

                        KeyboardUtil.hideSoftInput(name_et);

                        // newName rebuilds the full name. For "File" with name "report.pdf" and
                        // input " summary ", trimming and the kept ".pdf" give "summary.pdf". A
                        // name with no dot, an "Album", or any other operatorType takes the
                        // trimmed input as it is.
                        if (params.get("operatorType") == null) {
                            params.put("newName", name_et.getText().toString().trim() + params.get("name").toString().substring(params.get("name").toString().lastIndexOf(".")));
                        } else if (TextUtils.equals(params.get("operatorType").toString(), "Album")) {
                            params.put("newName", name_et.getText().toString().trim());
                        } else if (TextUtils.equals(params.get("operatorType").toString(), "File")) {
                            if (params.get("name").toString().lastIndexOf(".") == -1) {
                                params.put("newName", name_et.getText().toString().trim());
                            } else {
                                params.put("newName", name_et.getText().toString().trim() + params.get("name").toString().substring(params.get("name").toString().lastIndexOf(".")));
                            }
                        } else {
                            params.put("newName", name_et.getText().toString().trim());
                        }
                        // The map is turned into JSON before clear(), so the listener gets the
                        // complete data including newName; clear() then leaves params empty until
                        // setDataPost runs again.
                        listener.onPopItemClick("RenamePost", JSON.toJSONString(params));

                        params.clear();
                        dismiss();
                    }
                } catch (Exception e) {
                    // Any exception is only printed, and the dialog stays open.
                    e.printStackTrace();
                }
            }
        });

        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires afterTextChanged, which hides the button as well.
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
                // The check is on the raw text, so a field holding only spaces still shows the
                // clear button.
                if (TextUtils.isEmpty(editable.toString())) {
                    clear_btn.setVisibility(View.GONE);
                } else {
                    clear_btn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * @param dataPost：传入Post的数据
     */
    public void setDataPost(String dataPost) {
        this.dataPost = dataPost;
        // An empty or null dataPost leaves params and the views as they were.
        if (!TextUtils.isEmpty(dataPost)) {
            params = com.alibaba.fastjson.JSON.parseObject(this.dataPost, Map.class);
            String name = params.get("name").toString();
            if (TextUtils.equals(params.get("operatorType").toString(), "Album")) {
                name_et.setText(name);
                pic_iv.setImageResource(R.drawable.icon_folder);
            } else if (TextUtils.equals(params.get("operatorType").toString(), "File")) {
                // Only the part before the last dot is shown: "a.b.txt" shows "a.b", while "notes"
                // is shown whole.
                if (name.lastIndexOf(".") == -1) {
                    name_et.setText(name);
                } else {
                    name_et.setText(name.substring(0, name.lastIndexOf(".")));
                }

                // The integer code from StringUtil selects a matching icon and background pair; a
                // code outside 1 to 10 leaves the image as the layout set it.
                switch (StringUtil.judgeFileAllType(name)) {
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
                    default:
                        break;
                }
            } else {
                name_et.setText(name);
                pic_iv.setImageResource(R.drawable.icon_folder);
            }
            // The cursor goes to the end of the trimmed text: "report" puts it at 6.
            name_et.setSelection(name_et.getText().toString().trim().length());
        }
    }

    /**
     * @param listener：接口监听
     */
    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Gaining focus opens the keyboard on name_et, passing 800L; losing focus hides it.
            KeyboardUtil.showSoftInput(name_et, 800L);
        } else {
            KeyboardUtil.hideSoftInput(name_et);
        }
    }
}
