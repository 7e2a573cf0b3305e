/*
 * Shows a centred, non-dismissable consent dialog whose text links to the privacy policy and
 * service agreement pages. The constructor builds the content at once, so onCreate only adjusts
 * the window. Agreeing requires the checkbox and records a saved flag before closing. Declining
 * opens a second confirmation dialog whose confirm button closes it, calls the screen manager's
 * popAllActivity and closes this dialog.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.webview.WebviewFragment;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.utils.ToastUtils;

public class UserAgreementDialog extends CustomDialog {
	private Context mContext;
	private TextView title_tv;
	private TextView content_tv;
	private Button cancel_btn;
	private Button ok_btn;
	private CheckBox checkbox;

	/**
	 * initView runs from the constructor, so setContentView happens before show rather than in
	 * onCreate.
	 */
	public UserAgreementDialog(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.getAttributes().gravity = Gravity.CENTER;
		window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));
		// Neither an outside touch nor the back key closes the dialog; within this class only the
		// button handlers dismiss it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

	}

	private void initView() {
		setContentView(R.layout.activity_notice);
		title_tv = findViewById(R.id.notice_tv_title);
		content_tv = findViewById(R.id.notice_tv_content);
		cancel_btn = findViewById(R.id.notice_btn_cancel);
		ok_btn = findViewById(R.id.notice_btn_ok);
		checkbox = findViewById(R.id.checkbox);

		title_tv.setText("速界");
		// A transparent highlight stops the link text from flashing a coloured background when
		// tapped.
		content_tv.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
		SpannableString spanableInfo = new SpannableString("我已阅读并同意《隐私政策》及《服务协议》。");
		ClickableSpan clickYHXY = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				//这里就要设置文本点击时，背景色透明即可
				((TextView) widget).setHighlightColor(mContext.getResources().getColor(R.color.transparent));
				Bundle mBundle = new Bundle();
				mBundle.putString("URL", "https://h5.agreement.example/#/generalContent?title=用户协议");
				ActivityHelper.getInstance().startActivity(mContext, mBundle, new WebviewFragment());
			}

			// Overriding the default drawing removes the underline and skips the default link
			// colour, so the foreground span's colour shows instead.
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.clearShadowLayer();
			}
		};
		ClickableSpan clickYSZC = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				//这里就要设置文本点击时，背景色透明即可
				((TextView) widget).setHighlightColor(mContext.getResources().getColor(R.color.transparent));
				Bundle mBundle = new Bundle();
				mBundle.putString("URL", "https://h5.agreement.example/#/generalContent?title=隐私政策");
				ActivityHelper.getInstance().startActivity(mContext, mBundle, new WebviewFragment());
			}

			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.clearShadowLayer();
			}
		};
		ForegroundColorSpan colorSpanYHXY = new ForegroundColorSpan(Color.parseColor("#083FCC"));
		// Indices 7 to 13 (end exclusive) cover the six characters of the first bracketed title
		// and 14 to 20 the second, so editing the sentence means recomputing them. Separate colour
		// span objects are needed because setting an already attached span again only moves it.
		spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#083FCC")), 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(clickYSZC, 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(colorSpanYHXY, 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(clickYHXY, 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the clickable spans would never receive taps.
		content_tv.setMovementMethod(LinkMovementMethod.getInstance());
		content_tv.setText(spanableInfo);

		cancel_btn.setText("不同意");
		ok_btn.setText("同意");

		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkbox.isChecked()) {
					// Consent is persisted under the key HasReadNotice before dismissing; with the
					// box unchecked only a toast is shown and the dialog stays open.
					SharedUtil.instance().saveBoolean("HasReadNotice", true);
					dismiss();
				} else {
					ToastUtils.showShort("请阅读相关协议并勾选");
				}
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The second dialog is built with DialogX in dialog-fragment mode over a dimmed
				// mask; its cancel button closes only itself, leaving this dialog open.
				com.kongzue.dialogx.dialogs.CustomDialog
						.build()
						.setCustomView(new OnBindView<com.kongzue.dialogx.dialogs.CustomDialog>(R.layout.layout_agreement_out_dialog) {
							@Override
							public void onBind(com.kongzue.dialogx.dialogs.CustomDialog dialog, View v) {
								Button cancel_btn = v.findViewById(R.id.notice_btn_cancel);
								Button ok_btn = v.findViewById(R.id.notice_btn_ok);
								ok_btn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										ScreenManager.getScreenManager().popAllActivity();
										UserAgreementDialog.this.dismiss();
									}
								});
								cancel_btn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
							}
						})
						.setMaskColor(mContext.getResources().getColor(R.color.black30))
						.setDialogImplMode(DialogX.IMPL_MODE.DIALOG_FRAGMENT)
						.show();
			}
		});
	}

	// 禁用返回键关闭
	@Override
	public void onBackPressed() {
	}
}
