/*
 * Lets the user create an unlock gesture in two drawings. The first drawing of at least four cells
 * is kept in memory and the second must match it; the title's text and colour follow a Status
 * value after each drawing. On a match, a hash of the pattern is stored as JSON in shared
 * preferences, a "HASSETGESTURE" event is posted, and the fragment closes. A mismatch shows the
 * error pattern, which is cleared after a delay.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.person.presenter.GesturePresenter;
import com.dorlelin.clouddisk.business.person.view.IGestureView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.views.lockpattern.util.LockPatternUtil;
import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternIndicator;
import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternView;
import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternView.Cell;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 创建 解锁
 */
public class CreateGestureFragment extends BaseFragment<IGestureView, GesturePresenter> implements IGestureView, LockPatternView.OnPatternListener {
    /**
     * Milliseconds an unmatched confirmation drawing stays in error mode before the view clears
     * it.
     */
    private static final long DELAYTIME = 600L;
    @BindView(R.id.gesture_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.gesture_tv_title)
    TextView title_tv;
    @BindView(R.id.lockPatterIndicator)
    LockPatternIndicator patternIndicator;
    @BindView(R.id.lockPatternView)
    LockPatternView lockPatternView;

    /**
     * Null until a first drawing has at least four cells; whether it is null decides if a drawing
     * counts as the first one or as the confirmation. Nothing here resets it, so after a mismatch
     * the next drawing is compared with the same first drawing again.
     */
    private List<Cell> mChosenPattern = null;

    @Override
    public GesturePresenter createPresenter() {
        return ObjectFactory.create(GesturePresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_gesture;
    }

    @Override
    public void initView(View view) {
        back_ll.setOnClickListener(this);
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        }
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    // 手势绘制的各个状态
    private enum Status {
        //默认 请绘制解锁图案
        DEFAULT(R.string.create_gesture_default, R.color.color_212732),
        //第一次记录成功,请再次确认
        CORRECT(R.string.create_gesture_correct, R.color.color_212732),
        //首次绘制的点数少于4个
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f3323b),
        //与上一次绘制不一致，请重新绘制
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f3323b),
        //两次绘制一致，可以使用
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.color_212732);

        /**
         * Each state carries the title string and the title colour that updateStatus applies
         * before it changes the pattern view.
         */
        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }

    //监听绘制手势
    @Override
    public void onPatternStart() {
        // 取消计时器并清除patter
        lockPatternView.removePostClearPatternRunnable();
        // 设置显示模式为正确
        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
    }

    //完成绘制
    @Override
    public void onPatternComplete(List<Cell> pattern) {
        //首次绘制图案条件判断：mChosenPattern == null
        if (mChosenPattern == null && pattern.size() >= 4) {
            //将第一次解锁的用户手势存起来
            mChosenPattern = new ArrayList<>(pattern);
            //更新状态
            updateStatus(Status.CORRECT, pattern);
        } else if (mChosenPattern == null && pattern.size() < 4) {
            updateStatus(Status.LESSERROR, pattern);

        } else if (mChosenPattern != null)//第二次绘制图案条件判断：mChosenPattern != null
        {
            // List.equals compares the cells in order using Cell equality, so the same cells drawn
            // in a different order count as a mismatch.
            if (mChosenPattern.equals(pattern)) {
                updateStatus(Status.CONFIRMCORRECT, pattern);
            } else {
                updateStatus(Status.CONFIRMERROR, pattern);
            }
        }
    }


    /**
     * 更新单前布局的状态
     *
     * @param status
     * @param pattern
     */
    private void updateStatus(Status status, List<Cell> pattern) {

        // The title is updated for every status before the switch decides what the pattern view
        // shows.
        title_tv.setTextColor(getResources().getColor(status.colorId));
        title_tv.setText(status.strId);

        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CORRECT:
                updateLockPatternIndicator();
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case LESSERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CONFIRMERROR:
                //计时器
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // Schedules the error drawing to be cleared after DELAYTIME, which is 600 ms.
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CONFIRMCORRECT:
                //保存图案
                saveChosenPattern(pattern);
                // 设置手势
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                setLockPatternSuccess();
                break;
        }
    }

    //保存成功邏輯
    private void setLockPatternSuccess() {
        showToast("手势设置成功");
        // Posts a plain string event, so only subscribers that check for this exact string react
        // to it.
        EventBus.getDefault().post("HASSETGESTURE");
        finish();
    }

    private void saveChosenPattern(List<Cell> cells) {
        // Only the hash of the cells is persisted, as the JSON form of the byte array, not the
        // cell list itself.
        byte[] bytes = LockPatternUtil.patternToHash(cells);
        SharedUtil.instance().saveString(AppConstant.ShareKey.GESTURE_LOGIN, JSON.toJSONString(bytes));
    }

    /**
     * 更新指示器的状态
     */
    private void updateLockPatternIndicator() {
        // Guard for calls made before a first drawing is stored; the indicator is left unchanged
        // then.
        if (mChosenPattern == null) {
            return;
        }
        patternIndicator.setIndicator(mChosenPattern);
    }

}
