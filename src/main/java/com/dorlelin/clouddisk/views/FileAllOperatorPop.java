/*
 * Implements a selection action panel that turns a list of selected files and folders into JSON
 * payloads and hands each one, with an action key such as "Share", "Move" or "Rename", to a single
 * PopItemClickListener. setData must run first: it stores the selection and works out the shared
 * flags hasDir and hasFavorite, and it sets labels, icons and colours from them. The click
 * handlers then read those same fields to decide whether to act at all and which payload to build.
 * setOperatorRight, setFavoriteName and setPopListener adjust that shared state, and
 * onDetachedFromWindow empties the selection.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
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

public class FileAllOperatorPop extends FrameLayout {

    @BindView(R.id.pop_rl_share)
    RelativeLayout share_rl;
    @BindView(R.id.pop_tv_share)
    TextView mTextViewShare;
    @BindView(R.id.pop_rl_favorite)
    RelativeLayout favorite_rl;
    @BindView(R.id.pop_tv_favorite)
    TextView favorite_tv;
    @BindView(R.id.pop_ll_move)
    LinearLayout move_ll;
    @BindView(R.id.share_and_fav)
    LinearLayout share_and_fav;
    @BindView(R.id.pop_ll_copy)
    LinearLayout copy_ll;
    @BindView(R.id.pop_ll_delete)
    LinearLayout delete_ll;
    @BindView(R.id.pop_ll_rename)
    LinearLayout rename_ll;
    @BindView(R.id.pop_ll_download)
    LinearLayout download_ll;
    @BindView(R.id.pop_ll_rar)
    LinearLayout rar_ll;
    @BindView(R.id.pop_iv_rar)
    ImageView rar_iv;
    @BindView(R.id.pop_tv_rar)
    TextView rar_tv;
    @BindView(R.id.pop_ll_detailinfo)
    LinearLayout detailinfo_ll;
    @BindView(R.id.pop_tv_detail)
    TextView detail_tv;
    @BindView(R.id.pop_iv_rename)
    ImageView rename_iv;
    @BindView(R.id.pop_tv_rename)
    TextView rename_tv;
    @BindView(R.id.pop_iv_download)
    ImageView download_iv;
    @BindView(R.id.pop_tv_download)
    TextView download_tv;


    /**
     * The one receiver of every action; while it is null, every handler except Download does
     * nothing, and Download only skips the final call.
     */
    private PopItemClickListener listener;

    /**
     * Holds the caller's list by reference, not a copy, so later changes the caller makes to that
     * list show up in every payload.
     */
    private List<DeviceFileEntity> selectEntities;

    private int operatorRight = 0;//操作权限 0：可以操作，非0：不可以操作

    private boolean hasFavorite = true; //是否选中的文件(文件夹)全部收藏

    /**
     * Set only by setFavoriteName and never reset by setData; it decides which id field goes into
     * the unfavorite payload.
     */
    private boolean fromFavorite = false;

    private boolean hasDir = false; //选中的文件(文件夹)是否含有文件夹

    public FileAllOperatorPop(Context context) {
        this(context, null);
    }

    public FileAllOperatorPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating with this as root returns this panel, so ButterKnife binds the annotated fields of
     * this view through its generated binding class before any listener is attached.
     */
    private void init() {
        ButterKnife.bind(LinearLayout.inflate(getContext(), R.layout.pop_file_all_operator, this));
        share_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share does not check operatorRight; it is gated only by setShareClickable, which
                // setData drives.
                if (selectEntities == null || selectEntities.size() == 0 || listener == null) {
                    return;
                }
                List<Map> arrayList = new ArrayList<Map>();
                for (DeviceFileEntity entity : selectEntities) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fileName", entity.getName());
                    map.put("filePath", entity.getFilePath());
                    // Only entities of type 1 get a downPath, built by prefixing the entity's own
                    // download path; type 0 entries carry no such key.
                    if (entity.getType() == 1) {
                        map.put("downPath", "/download_sgai" + entity.getDownPath());
                    }
                    map.put("fileSize", entity.getSize());
                    map.put("modifyTime", entity.getModifyTime());
                    map.put("type", entity.getType());
                    arrayList.add(map);
                }
                listener.onPopItemClick("Share", JSON.toJSONString(arrayList));
                // The list is cleared only after toJSONString has already produced the string, so
                // the listener still gets the full payload.
                arrayList.clear();
            }
        });
        favorite_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectEntities == null || selectEntities.size() == 0 || operatorRight != 0) return;
                if (listener == null) return;
                // When every selected item is already favourited (or the label came from
                // setFavoriteName), the tap unfavourites by id; otherwise it favourites by path
                // and type.
                if (hasFavorite) {
                    List<Map> arrayList = new ArrayList<Map>();
                    for (DeviceFileEntity entity : selectEntities) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Inside the favourites view the entity's own id is sent; elsewhere its
                        // favId is sent instead.
                        if (fromFavorite) {
                            map.put("id", entity.getId());
                        } else {
                            map.put("id", entity.getFavId());
                        }
                        arrayList.add(map);
                    }
                    listener.onPopItemClick("UnFavorite", JSON.toJSONString(arrayList));
                    arrayList.clear();
                }else{
                    listener.onPopItemClick("Favorite",JSON.toJSONString(formatObjectFiles()));
                }
            }
        });
        move_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectEntities == null || selectEntities.size() == 0 || operatorRight != 0) return;
                if (listener == null) return;
                // Move, Copy and Rar send only paths, while Delete and Favorite also send each
                // type, through formatObjectFiles.
                listener.onPopItemClick("Move", JSON.toJSONString(formatPathFiles()));
            }
        });
        copy_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy, unlike Move and Delete, still runs when operatorRight is non-zero.
                if (selectEntities == null || selectEntities.size() == 0 ) return;
                if (listener == null) return;
                listener.onPopItemClick("Copy", JSON.toJSONString(formatPathFiles()));
            }
        });
        delete_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectEntities == null || selectEntities.size() == 0 || operatorRight != 0) return;
                if (listener == null) return;
                listener.onPopItemClick("Delete", JSON.toJSONString(formatObjectFiles()));
            }
        });
        rename_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectEntities == null) return;
                if (operatorRight != 0) return;
                if(listener == null) return;
                // More than one item goes down the batch path: over 50 shows a toast and stops,
                // and any folder in the selection stops it silently, matching the greyed label
                // setData shows.
                if (selectEntities.size() > 1) {
                    if(selectEntities.size() > 50){
                        ToastUtils.showShort("批量重命名数量不能超过50个");
                        return;
                    }
                    if (hasDir) return;
                    List<Map> mapList = new ArrayList<>();
                    for(DeviceFileEntity fileEntity : selectEntities){
                        String fileFullPath = fileEntity.getFilePath();
                        Map<String, String> rlData = new HashMap<>();
                        // The parent directory is everything before the last slash, e.g.
                        // "/a/b/c.txt" gives "/a/b".
                        rlData.put("filedir", fileFullPath.substring(0,fileFullPath.lastIndexOf("/")));
                        rlData.put("name", fileEntity.getName());
                        mapList.add(rlData);
                    }
                    listener.onPopItemClick("BatchRename", JSON.toJSONString(mapList));
                    return;
                }

                // An empty selection matches neither branch, so the tap does nothing.
                if (selectEntities.size() == 1) {
                    DeviceFileEntity currentFile = selectEntities.get(0);
                    String filePath = currentFile.getFilePath();
                    Map<String, String> renameData = new HashMap<>();
                    renameData.put("fileDir", filePath.substring(0,filePath.lastIndexOf("/")));
                    renameData.put("name", selectEntities.get(0).getName());
                    // Type 0 is treated as a folder and every other type as a file.
                    if (selectEntities.get(0).getType() == 0) {
                        renameData.put("operatorType", "Dir");
                    }else{
                        renameData.put("operatorType", "File");
                    }

                    listener.onPopItemClick("Rename",JSON.toJSONString(renameData));
                    return;
                }
            }
        });
        download_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectEntities == null || selectEntities.size() == 0) return;
                // Folders cannot be downloaded; setData greys the download icon in the same case.
                if(hasDir) return;
                // The permission result can arrive later. The payload is built from selectEntities
                // at that moment, not at tap time.
                PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            if (listener != null) {
                                listener.onPopItemClick("Download", JSON.toJSONString(selectEntities));
                            }
                        }
                    }
                });
            }
        });
        rar_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectEntities == null || selectEntities.size() == 0 || operatorRight != 0) return;
                if (listener == null) return;
                // The choice between compress and decompress is read back from the label setData
                // wrote, so the label text and this literal must stay identical.
                if (TextUtils.equals(rar_tv.getText().toString().trim(), "压缩")) {
                    listener.onPopItemClick("Rar", JSON.toJSONString(formatPathFiles()));
                } else {
                    // Decompress sends the plain path of the first entity, not JSON; setData shows
                    // this label only for a single selection.
                    listener.onPopItemClick("JIEYA", selectEntities.get(0).getFilePath());
                }


            }
        });
        detail_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Uses only the first entity; setData makes the detail row visible only when
                    // exactly one item is selected.
                    listener.onPopItemClick("Detail", JSON.toJSONString(selectEntities.get(0)));
                }
            }
        });
    }

    /**
     * The flags are reset before being recomputed so that a selection from an earlier call cannot
     * leak into this one.
     */
    public void setData(List<DeviceFileEntity> selectDeviceFileEntities) {
        hasDir = false;
        hasFavorite = true;
        selectEntities = selectDeviceFileEntities;
        for (DeviceFileEntity entity : selectDeviceFileEntities) {
            if (entity.getType() == 0) {
                hasDir = true;
                break;
            }
        }
        if (hasDir) {
            download_iv.setImageResource(R.drawable.icon_download_unable);
            // The same RGB with alpha 0x30 draws the download entry as dimmed, matching the click
            // guard that ignores it.
            download_tv.setTextColor(Color.parseColor("#30212732"));
        } else {
            download_iv.setImageResource(R.drawable.icon_download_black);
            download_tv.setTextColor(Color.parseColor("#212732"));
        }
        if (selectDeviceFileEntities.size() == 1) {
            //设置详情
            showDetail(true);
            rename_iv.setImageResource(R.drawable.icon_rename_black);
            rename_tv.setTextColor(Color.parseColor("#212732"));
            rename_tv.setText("重命名");
            String suffixStr = selectDeviceFileEntities.get(0).getName().substring(selectDeviceFileEntities.get(0).getName().lastIndexOf(".") + 1);
            int fileType = StringUtil.judgeFileAllType(selectDeviceFileEntities.get(0).getName());
            // Decompress is offered only for a single entity of type 1 whose name
            // StringUtil.judgeFileAllType classifies as 9; every other case, including any
            // multi-selection, gets compress.
            if (selectDeviceFileEntities.get(0).getType() == 1 && fileType == 9) {
                rar_tv.setText("解压");
                rar_iv.setImageResource(R.drawable.icon_jieya);
            } else {
                rar_tv.setText("压缩");
                rar_iv.setImageResource(R.drawable.icon_rar);
            }
        } else {
            showDetail(false);
            rename_tv.setText("批量重命名");
            if(hasDir){
                rename_iv.setImageResource(R.drawable.icon_rename_gray);
                rename_tv.setTextColor(Color.parseColor("#30212732"));

            }else{
                rename_iv.setImageResource(R.drawable.icon_rename_black);
                rename_tv.setTextColor(Color.parseColor("#212732"));

            }
            rar_tv.setText("压缩");
            rar_iv.setImageResource(R.drawable.icon_rar);
        }

        // One unfavourited entity (getFav() == 0) is enough to switch the action to favourite; an
        // empty list leaves hasFavorite true.
        for (DeviceFileEntity entity : selectDeviceFileEntities) {
            if (entity.getFav() == 0) {  //有未收藏的
                hasFavorite = false;
                break;
            }
        }
        if (hasFavorite) {
            favorite_tv.setText("取消收藏");
        } else {
            favorite_tv.setText("收藏");
        }

        // Counts the entries whose name judgeFileAllType classifies as 1, e.g. 3 selected with 2
        // such names gives share_num 2, so sharing is disabled.
        int share_num = 0; //可分享的文件数量
        for (int i = 0; i < selectDeviceFileEntities.size(); i++) {
            if (StringUtil.judgeFileAllType(selectDeviceFileEntities.get(i).getName()) == 1) {
                share_num++;
            }
        }
        // A single selection is judged only by its type, so any single file is shareable whatever
        // judgeFileAllType returns.
        if (selectDeviceFileEntities.size() == 1) {
            if (selectEntities.get(0).getType() == 0) {
                //文件夹 不可以分享
                setShareClickable(false);
            } else {
                setShareClickable(true);
            }
        } else {
            if (share_num == selectDeviceFileEntities.size()) {
                setShareClickable(true);
            } else {
                setShareClickable(false);
            }
        }
    }

    public void showDetail(boolean isShow) {
        if (isShow) {
            detailinfo_ll.setVisibility(View.VISIBLE);
        } else {
            detailinfo_ll.setVisibility(View.GONE);
        }
    }

    public void showShareAndFav(boolean isShow) {
        if (isShow) {
            share_and_fav.setVisibility(View.VISIBLE);
        } else {
            share_and_fav.setVisibility(View.GONE);
        }
    }

    public void showRAR(boolean isShow) {
        if (isShow) {
            rar_ll.setVisibility(View.VISIBLE);
        } else {
            rar_ll.setVisibility(View.GONE);
        }
    }


    public void setPopListener(PopItemClickListener popListener) {
        listener = popListener;
    }

    /**
     * Builds the path-and-type list that Favorite and Delete send; it reads selectEntities, so it
     * must not run before setData.
     */
    private List<Map> formatObjectFiles() {
        List<Map> rlFiles = new ArrayList<>();
        for (DeviceFileEntity fileEntity : selectEntities) {
            Map<String, Object> rlData = new HashMap<>();
            rlData.put("path", fileEntity.getFilePath());
            rlData.put("type", fileEntity.getType());
            rlFiles.add(rlData);
        }
        return rlFiles;
    }

    /**
     * Builds the path-only list shared by Move, Copy and Rar.
     */
    private List<Map> formatPathFiles() {
        List<Map> rlFiles = new ArrayList<>();
        for (DeviceFileEntity fileEntity : selectEntities) {
            Map<String, Object> rlData = new HashMap<>();
            rlData.put("path", fileEntity.getFilePath());
            rlFiles.add(rlData);
        }

        return rlFiles;
    }

    /**
     * Forces the unfavourite mode with a custom label; setData overwrites both the label and
     * hasFavorite, so this must be called after setData to take effect.
     */
    public void setFavoriteName(String name) {
        favorite_tv.setText(name);
        hasFavorite = true;
        fromFavorite = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (selectEntities != null) {
            // This empties the list the caller passed to setData, since only its reference was
            // stored.
            selectEntities.clear();
            selectEntities = null;
        }
    }

    public void setOperatorRight(int operatorRight) {
        this.operatorRight = operatorRight;
    }

    /**
     * Turning off clickability stops the share listener from firing at all, and the alpha-0x30
     * colour shows that state.
     */
    private void setShareClickable(boolean clickable) {
        if (clickable) {
            share_rl.setClickable(true);
            mTextViewShare.setTextColor(Color.parseColor("#212732"));
        } else {
            share_rl.setClickable(false);
            mTextViewShare.setTextColor(Color.parseColor("#30212732"));
        }
    }
}
