/*
 * Builds the action panel shown for a file selection on the cloud disk and turns each tap into an
 * action name plus a JSON payload for one PopItemClickListener. It inflates its layout, binds the
 * child views through ButterKnife, and keeps the original icons and colours so they can be
 * restored later. setData fills the selection and restyles entries from operatorRight, so
 * setOperatorRight should be called before setData. The click handlers read the shared selection,
 * and most of them return early on an empty selection or a nonzero right. The listener decides
 * what each payload means.
 */
package com.dorlelin.clouddisk.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jl.base.log.KLog;
import com.jl.base.permission.PermissionResult;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.PermissionUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A FrameLayout host whose only child is the inflated panel layout; every entry's behaviour lives
 * in the listeners attached in init.
 */
public class FileOperatorPop extends FrameLayout {
    @BindView(R.id.pop_rl_share)
    RelativeLayout              share_rl;
    @BindView(R.id.pop_tv_share)
    TextView                    mTextViewShare;
    @BindView(R.id.pop_rl_favorite)
    RelativeLayout              favorite_rl;
    @BindView(R.id.pop_tv_favorite)
    TextView                    favorite_tv;
    @BindView(R.id.pop_ll_move)
    LinearLayout                move_ll;
    @BindView(R.id.pop_ll_copy)
    LinearLayout                copy_ll;
    @BindView(R.id.pop_iv_move)
    ImageView                   move_iv;
    @BindView(R.id.pop_tv_move)
    TextView                    move_tv;
    @BindView(R.id.pop_ll_delete)
    LinearLayout                delete_ll;
    @BindView(R.id.add_to_album)
    LinearLayout add_to_album;
    @BindView(R.id.pop_iv_delete)
    ImageView                   delete_iv;
    @BindView(R.id.pop_tv_delete)
    TextView                    delete_tv;
    @BindView(R.id.pop_ll_rename)
    LinearLayout                rename_ll;
    @BindView(R.id.pop_ll_download)
    LinearLayout                download_ll;
    @BindView(R.id.pop_ll_detailinfo)
    LinearLayout                detailinfo_ll;
    @BindView(R.id.pop_tv_detail)
    TextView                    detail_tv;
    @BindView(R.id.pop_iv_rename)
    ImageView                   rename_iv;
    @BindView(R.id.pop_tv_rename)
    TextView                    rename_tv;

    /**
     * Receives every action. Every handler except download checks it for null at click time;
     * download checks it when the permission callback runs, so it may be set after init.
     */
    private PopItemClickListener            listener;
    /**
     * Owned copy of the caller's list: setData clears it and re-adds the items, so later changes
     * to the caller's list do not reach it.
     */
    private List<DeviceFileEntity> selectEntities = new ArrayList<>();

    /**
     * Checked at click time by favorite, move, delete, rename and detail, but read for styling
     * only inside setData, so changing it restyles nothing until the next setData.
     */
    private int     operatorRight = 0;//文件操作权限 0表示有权限可以执行删除移动 详情等操作 非0表示无删除移动权限
    /**
     * setData resets it to true and then clears it on the first entity whose getFav() is 0, so an
     * empty selection leaves it true.
     */
    private boolean hasFavorite   = true;//文件中是否都有收藏
    /**
     * Snapshots taken in init before any restyle, so setData can undo the grey icons and colours
     * of the restricted branch.
     */
    private Drawable       moveDrawable;
    private Drawable       deleteDrawable;
    private ColorStateList favoriteColors;
    private ColorStateList moveColors;
    private ColorStateList deleteColors;

    public FileOperatorPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FileOperatorPop(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflating with this as root attaches the layout and returns this, so the bind call fills
        // this object's @BindView fields.
        View view = LinearLayout.inflate(getContext(), R.layout.pop_img_operator, this);
        ButterKnife.bind(view);
        // Must run after binding and before any setData, or the "original" values would already be
        // the dimmed ones.
        moveDrawable = move_iv.getDrawable();
        deleteDrawable = delete_iv.getDrawable();
        favoriteColors = favorite_tv.getTextColors();
        moveColors = move_tv.getTextColors();
        deleteColors = delete_tv.getTextColors();
        // The CHANGING transition is only switched on for API 16 and above, so entries that change
        // size on older devices do so without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewGroup mLinear = view.findViewById(R.id.main_layout);
            mLinear.getLayoutTransition().enableTransitionType(LayoutTransition
                    .CHANGING);//控制布局里变化的动画效果
        }
        share_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share needs no right; each entity becomes a map with fixed type 1 and a prefixed
                // download path, for example "/a.jpg" becomes "/download_sgai/a.jpg".
                if (selectEntities == null || selectEntities.size() == 0) return;
                if (listener != null) {
                    List<Map> list = new ArrayList<>();
                    for (DeviceFileEntity e : selectEntities) {
                        Map map = new HashMap();
                        map.put("fileName", e.getName());
                        map.put("filePath", e.getFilePath());
                        map.put("fileSize", e.getSize());
                        map.put("modifyTime", e.getModifyTime());
                        map.put("downPath", "/download_sgai" + e.getDownPath());
                        map.put("type", 1);
                        list.add(map);
                    }
                    listener.onPopItemClick("Share", JSON.toJSONString(list));
                    // Clearing after serialising does not affect the payload, because the JSON
                    // string is already built.
                    list.clear();
                }
            }
        });
        favorite_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectEntities == null || selectEntities.size() == 0) return;
                if (listener != null) {
                    if (operatorRight != 0) {
                        return;
                    }
                    // All selected items already favourited means "UnFavorite" sends their favIds;
                    // one unfavourited item among three sends "Favorite" with path and type for
                    // all three.
                    if (hasFavorite) {
                        List<Map> list = new ArrayList<>();
                        for (DeviceFileEntity e : selectEntities) {
                            Map map = new HashMap();
                            map.put("id", e.getFavId());
                            list.add(map);
                        }
                        listener.onPopItemClick("UnFavorite", JSON.toJSONString(list));
                        list.clear();
                    } else {
                        listener.onPopItemClick("Favorite", JSON.toJSONString(formatObjectFiles()));
                    }
                }
            }
        });
        move_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right is tested before the selection, so a restricted user gets no reaction
                // whatever the selection.
                if (operatorRight != 0) {
                    return;
                }
                if (selectEntities == null || selectEntities.size() == 0) return;
                if (listener != null) {
                    listener.onPopItemClick("Move", JSON.toJSONString(formatPathFiles()));
                }
            }
        });

        // Copy has no right check, so it stays usable when move and delete are blocked.
        copy_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectEntities == null || selectEntities.size() == 0) return;
                if (listener != null) {
                    listener.onPopItemClick("Copy", JSON.toJSONString(formatPathFiles()));
                }
            }
        });
        add_to_album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectEntities == null || selectEntities.size() == 0) return;
                if (listener != null) {
                    listener.onPopItemClick("Add_To_Album", JSON.toJSONString(formatPathFiles()));
                }
            }
        });
        delete_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorRight != 0) {
                    return;
                }
                KLog.e(selectEntities.size());
                if (selectEntities == null || selectEntities.size() == 0) return;
                if (listener != null) {
                    listener.onPopItemClick("Delete", JSON.toJSONString(formatObjectFiles()));
                }
            }
        });
        rename_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorRight != 0) {
                    return;
                }
                // An empty list falls through both size branches and sends nothing; more than 50
                // items shows a toast and stops.
                if (selectEntities == null) return;
                if (listener != null && selectEntities != null) {
                    if (selectEntities.size() > 1) {
                        if(selectEntities.size()>50){
                            ToastUtils.showShort("批量重命名数量不能超过50个");
                            return;
                        }
                        List<Map> list = new ArrayList<>();
                        for (DeviceFileEntity e : selectEntities) {
                            String filePath = e.getFilePath();
                            Map map = new HashMap();
                            // The parent directory is everything before the last slash:
                            // "/photos/trip/a.jpg" gives "/photos/trip". The batch key is
                            // "filedir" while the single rename uses "fileDir", and receivers must
                            // match each spelling.
                            map.put("filedir", filePath.substring(0, filePath.lastIndexOf("/")));
                            map.put("name", e.getName());
                            list.add(map);
                        }
                        listener.onPopItemClick("BatchRename", JSON.toJSONString(list));
                    } else if (selectEntities.size() == 1) {
                        String filePath = selectEntities.get(0).getFilePath();
                        Map   map       = new HashMap();
                        map.put("fileDir", filePath.substring(0, filePath.lastIndexOf("/")));
                        map.put("name", selectEntities.get(0).getName());
                        map.put("operatorType", "File");
                        listener.onPopItemClick("Rename", JSON.toJSONString(map));
                    }
                }
            }
        });
        download_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectEntities == null || selectEntities.size() == 0) return;
                // The listener runs in the permission callback and only when storage access is
                // granted. It serialises the full entities as the selection stands at callback
                // time.
                PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
                    @Override
                    public void onResult(boolean grant) {
                        if (grant && listener != null) {
                            listener.onPopItemClick("Download", JSON.toJSONString(selectEntities));
                        }
                    }
                });

            }
        });
        // The listener sits on the text view, not on detailinfo_ll. setData shows that container
        // only for a single selection, which is the case get(0) reads.
        detail_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorRight != 0) {
                    return;
                }
                if (listener != null) {
                    listener.onPopItemClick("Detail", JSON.toJSONString(selectEntities.get(0)));
                }
            }
        });
    }

    /**
     * Replaces the selection and then restyles. Share's enabled state and the favourite label are
     * only recomputed in the unrestricted branch.
     */
    public void setData(List<DeviceFileEntity> list) {
        selectEntities.clear();
        selectEntities.addAll(list);
        if (operatorRight == 0) {
            hasFavorite = true;
            favorite_tv.setTextColor(favoriteColors);
            move_tv.setTextColor(moveColors);
            move_iv.setImageDrawable(moveDrawable);
            delete_tv.setTextColor(deleteColors);
            delete_iv.setImageDrawable(deleteDrawable);
            // One item shows the detail entry and the single-rename label; any other count hides
            // detail and shows the batch-rename label.
            if (selectEntities.size() == 1) {
                showDetail(true);
                rename_iv.setImageResource(R.drawable.icon_rename_black);
                rename_tv.setTextColor(Color.parseColor("#212732"));
                rename_tv.setText("重命名");
            } else {
                showDetail(false);
                rename_iv.setImageResource(R.drawable.icon_rename_black);
                rename_tv.setTextColor(Color.parseColor("#212732"));
                rename_tv.setText("批量重命名");
            }
            for (DeviceFileEntity e : selectEntities) {
                if (e.getFav() == 0) {
                    hasFavorite = false;
                    break;
                }
            }
            if (hasFavorite) {
                favorite_tv.setText("取消收藏");
            } else {
                favorite_tv.setText("收藏");
            }
            //设置分享 启用还是禁用 由于是多选只有都是类型1的文件时才可用
            int count = 0;
            for (int i = 0; i < selectEntities.size(); i++) {
                if (StringUtil.judgeFileAllType(list.get(i).getName()) == 1) {
                    count++;
                }
            }
            if (list.size() == 1) {
                setShareClickable(true);
            } else if (count == list.size()) {
                setShareClickable(true);
            } else {
                setShareClickable(false);
            }
        } else {
            // The restricted branch greys rename, favourite, move and delete and hides detail, but
            // leaves share and the favourite text as the last unrestricted call set them.
            showDetail(false);
            rename_iv.setImageResource(R.drawable.icon_rename_gray);
            rename_tv.setTextColor(Color.parseColor("#30212732"));
            favorite_tv.setTextColor(Color.parseColor("#30212732"));
            move_tv.setTextColor(Color.parseColor("#30212732"));
            move_iv.setImageResource(R.drawable.icon_move_gray);
            delete_tv.setTextColor(Color.parseColor("#30212732"));
            delete_iv.setImageResource(R.drawable.icon_delete_gray_01);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden entry also gives up its layout space.
     */
    private void showDetail(boolean isShow) {
        if (isShow) {
            detailinfo_ll.setVisibility(VISIBLE);
        } else {
            detailinfo_ll.setVisibility(GONE);
        }
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Path plus type per entity, used by the Favorite and Delete payloads.
     */
    private List<Map> formatObjectFiles() {
        List<Map> list = new ArrayList<>();
        for (DeviceFileEntity e : selectEntities) {
            Map<String, Object> map = new HashMap<>();
            map.put("path", e.getFilePath());
            map.put("type", e.getType());
            list.add(map);
        }
        return list;
    }

    /**
     * Path only per entity, used by the Move, Copy and Add_To_Album payloads.
     */
    private List<Map> formatPathFiles() {
        List<Map> list = new ArrayList<>();
        for (DeviceFileEntity e : selectEntities) {
            Map<String, Object> map = new HashMap<>();
            map.put("path", e.getFilePath());
            list.add(map);
        }
        return list;
    }

    public void setOperatorRight(int operatorRight) {//0 有全部权限，非0 无修改权限
        this.operatorRight = operatorRight;
    }
    /**
     * Nothing in this class hides the entry again, so it stays visible once shown.
     */
    public void showAddAlbum(){add_to_album.setVisibility(VISIBLE);}
    /**
     * Runs the same handler as a tap, including its empty-selection and null-listener checks.
     */
    public void clickAddAlbum(){add_to_album.performClick();}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the selection when the view leaves the window; afterwards the handlers that test
        // selectEntities for null return early.
        if (selectEntities != null) {
            selectEntities.clear();
            selectEntities = null;
        }
    }

    /**
     * 设置分享是否可用
     *
     * @param isClickable
     */
    private void setShareClickable(boolean isClickable) {
        // A non-clickable share_rl stops taps from reaching its listener. The text is dimmed to
        // the same colour with a low alpha, matching the restricted styling in setData.
        if (isClickable) {
            share_rl.setClickable(true);
            mTextViewShare.setTextColor(Color.parseColor("#212732"));
        } else {
            share_rl.setClickable(false);
            mTextViewShare.setTextColor(Color.parseColor("#30212732"));
        }
    }

}
