/*
 * Shows the signed-in Baidu netdisk account and handles leaving it. When the view is created, it
 * requests user info from the xpan nas "uinfo" method using the access token held statically on
 * Baidu_NetDisk_Activity, then shows the name and a circular avatar. It also builds the NAS
 * membership banner from the "is_iot_svip" and "end_time" values in SharedUtil. Clicks either post
 * "baidu_finish" on the EventBus, open the cashier page in Web_Activity, or confirm a logout that
 * unbinds the device, clears the stored keys and then posts "baidu_finish". The EventBus
 * registration made in onCreateView is undone in onDestroyView, and onEvent reloads parts of the
 * screen when bind or payment events arrive.
 */
package com.dorlelin.clouddisk.business.baidu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.oauth.sdk.auth.BdOauthSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jl.base.eventBus.EventBus;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseLazyFragment;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.activity.Web_Activity;
import com.dorlelin.clouddisk.business.baidu.Baidu_NetDisk_Activity;
import com.dorlelin.clouddisk.business.baidu.bean.Uinfo;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaiduFragment2 extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView finds every widget through it, so initView can
     * only run after the inflate.
     */
    private View mContextView = null;

    public static BaiduFragment2 newInstance() {
        return new BaiduFragment2();
    }
    private ImageView home;
    private TextView out;
    private ImageView head;
    private TextView name;
    private TextView go_buy;
    private TextView big_tip;
    private TextView endtime;

    /**
     * Left empty because the first load starts from initView, which onCreateView calls directly.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only home, out and go_buy get click handling; head and name are only filled in. The
     * user-info request and the membership banner both need the widgets found above, so they run
     * last.
     */
    private void initView() {
        home = mContextView.findViewById(R.id.home);
        out = mContextView.findViewById(R.id.out);
        head = mContextView.findViewById(R.id.head);
        name = mContextView.findViewById(R.id.name);
        go_buy = mContextView.findViewById(R.id.go_buy);
        big_tip = mContextView.findViewById(R.id.big_tip);
        endtime = mContextView.findViewById(R.id.endtime);

        home.setOnClickListener(this);
        out.setOnClickListener(this);
        go_buy.setOnClickListener(this);
        getUserInfo();
        initVIP();
    }

    /**
     * Only a stored value of exactly 1 counts as a member; a missing key defaults to 0. For
     * example, 0 or 2 both show the buy link and the "开通" text, and they hide the expiry line.
     */
    private void initVIP() {
        int is_iot_svip = SharedUtil.instance().getInt("is_iot_svip", 0);

        go_buy.setVisibility(is_iot_svip == 1 ? View.GONE : View.VISIBLE);
        if (is_iot_svip == 1) {
            big_tip.setText("已开通百度网盘NAS会员");
            endtime.setVisibility(View.VISIBLE);

            // The expiry text is shown exactly as stored, without parsing or formatting.
            String end_time = SharedUtil.instance().getString("end_time");

            endtime.setText("NAS会员到期时间: " + end_time);

        } else {
            big_tip.setText("开通百度网盘NAS会员");
            endtime.setVisibility(View.GONE);
        }
    }


    /**
     * The request is asynchronous, and GsonResponseHandler parses the body into Uinfo. On failure
     * the error is only logged, so the name and avatar stay as the layout defines them.
     */
    private void getUserInfo() {
        App.getInstance().myOkHttp.get()
                .url("https://pan.baidu.com/rest/2.0/xpan/nas")
                .addParam("method", "uinfo")
                .addParam("access_token", Baidu_NetDisk_Activity.access_token)
                .enqueue(new GsonResponseHandler<Uinfo>() {
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Log.e("abc", error_msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, Uinfo response) {
                        Log.e("abc", response.toString());
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // is null; returning here avoids calling runOnUiThread on null.
                        if (getActivity() == null) {
                            return;
                        }
                        // The name and avatar are set inside runOnUiThread, so the view updates
                        // happen on the activity's main thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                name.setText(response.getBaidu_name());
                                String avatar_url = response.getAvatar_url();
                                // Glide loads the avatar URL with a circle crop directly into the
                                // head ImageView.
                                Glide.with(getActivity()).load(avatar_url).apply(RequestOptions.circleCropTransform()).into(head);

                            }
                        });

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home) {
            // The screen does not close itself: it posts the same "baidu_finish" string that the
            // logout flow posts, and it leaves the reaction to EventBus subscribers.
            EventBus.getDefault().post("baidu_finish");
        } else if (id == R.id.out) {   //退出百度网盘
            showOutTip();
        } else if (id == R.id.go_buy) {
            Intent intent = new Intent(getActivity(), Web_Activity.class);
            // The access token is concatenated into the query string without encoding.
            intent.putExtra("url", "https://pan.baidu.com/ent/nas/wap/cashier?nas_id=24&access_token=" + Baidu_NetDisk_Activity.access_token);
            startActivity(intent);
        }

    }

    /**
     * Reuses the clean-up dialog layout with its own title and warning text; Cancel only dismisses
     * the dialog.
     */
    private void showOutTip() {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_baidu_clean_view) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView title = v.findViewById(R.id.title);
                TextView content = v.findViewById(R.id.content);
                Button btn_cancel = v.findViewById(R.id.btn_cancel);
                Button btn_ok = v.findViewById(R.id.btn_ok);
                title.setText("确定退出百度网盘？");
                content.setText("退出网盘并解绑，可能会导致进行中的任务失败！");

                btn_cancel.setOnClickListener(v1 -> dialog.dismiss());
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Cookies are cleared before the unbind request is sent, so the OAuth web
                        // session is dropped even if the unbind call fails.
                        BdOauthSdk.clearCookies(getActivity());
                        // A new OkHttpClient is built for this single call instead of using App's
                        // myOkHttp. The URL is built by string concatenation from the static
                        // access_token and device_id.
                        OkHttpClient okHttpClient = new OkHttpClient();
                        String url = "https://pan.baidu.com/rest/2.0/xpan/device?method=unbind&access_token=" + Baidu_NetDisk_Activity.access_token + "&device_id=" + Baidu_NetDisk_Activity.device_id;
                        Call call = okHttpClient.newCall(new Request.Builder().get().url(url).build());
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read only for logging. The four keys are removed and
                                // "baidu_finish" is posted for any HTTP response, whatever its
                                // status or content; this runs on OkHttp's callback thread.
                                String string = response.body().string();
                                SharedUtil.instance().remove("baidutoken");
                                SharedUtil.instance().remove("is_iot_svip");
                                SharedUtil.instance().remove("is_svip");
                                SharedUtil.instance().remove("end_time");
                                KLog.e("unbind", string);
                                EventBus.getDefault().post("baidu_finish");
                            }
                        });


                    }
                });
            }
        }).setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.black50))
                .show();

    }


    /**
     * Inflates the layout, registers for events, then runs initView, which immediately starts the
     * user-info request.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContextView = inflater.inflate(R.layout.baidu_fragment_layout2, container, false);
        // Registering here pairs with the unregister in onDestroyView, so each created view
        // registers exactly once.
        EventBus.getDefault().register(this);
        initView();
        return mContextView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    /**
     * Handles String events received through the EventBus registration. Null or empty strings are
     * ignored, and strings other than the two handled below do nothing.
     */
    public void onEvent(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // A fresh bind reloads only the name and avatar; a payment success reloads only the banner
        // from SharedUtil, so it shows whatever values were stored before this event.
        if (data.equals("baidu_bind_success")) {
            getUserInfo();
        } else if (TextUtils.equals(data, "17PAY_SUCCESS")) {
            initVIP();
        }


    }
}
