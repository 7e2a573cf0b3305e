/*
 * An operation panel for selected device files that sends listener events such as Share, Move,
 * Copy, Delete, Rename, Download, Rar, JIEYA and Detail, each with a string payload.
 * setOperatorRight and setData set the shared state the tap handlers read: operatorRight blocks
 * move, delete, rename, rar and detail when it is nonzero. hasDir, computed in setData, blocks
 * share and download when any entry is a folder (type 0). setData also restyles the icons and
 * labels for that state, so call setOperatorRight before setData. onDetachedFromWindow empties and
 * drops the selection.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedDetailOperatorPop extends FrameLayout
{
    //分享
    @BindView(R.id.pop_ll_share)
    LinearLayout share_ll;
    @BindView(R.id.pop_iv_share)
    ImageView share_iv;
    @BindView(R.id.pop_tv_share)
    TextView share_tv;
    //移动
    @BindView(R.id.pop_ll_move)
    LinearLayout move_ll;
    @BindView(R.id.pop_iv_move)
    ImageView move_iv;
    @BindView(R.id.pop_tv_move)
    TextView move_tv;

    @BindView(R.id.pop_ll_copy)
    LinearLayout copy_ll;

    @BindView(R.id.pop_ll_delete)
    LinearLayout delete_ll;
    @BindView(R.id.pop_iv_delete)
    ImageView delete_iv;
    @BindView(R.id.pop_tv_delete)
    TextView delete_tv;

    @BindView(R.id.pop_ll_rename)
    LinearLayout rename_ll;
    @BindView(R.id.pop_iv_rename)
    ImageView rename_iv;
    @BindView(R.id.pop_tv_rename)
    TextView rename_tv;
    @BindView(R.id.pop_ll_download)
    LinearLayout download_ll;
    @BindView(R.id.pop_iv_dload)
    ImageView download_iv;
    @BindView(R.id.pop_tv_dload)
    TextView download_tv;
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

    private PopItemClickListener listener;

    //choose data
    private List<DeviceFileEntity> selectEntities;

    /**
     * operatorRight 0 allows all operations and any other value restricts them; hasDir is 1 when
     * the selection holds a type-0 entry and 0 otherwise.
     */
    private int operatorRight = 0, hasDir = 0;

    public SharedDetailOperatorPop(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();//初始化对象
    }

    public SharedDetailOperatorPop(Context context)
    {
        this(context, null);
    }

    private void init()
    {
        // Inflating with this as the root returns the panel itself, so bind searches this panel's
        // children.
        View view = LinearLayout.inflate(getContext(), R.layout.pop_shareddetail_operator, this);
        ButterKnife.bind(view);
        share_ll.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(selectEntities == null || selectEntities.size() == 0)
                {
                    return;
                }
                // The share and download handlers both check hasDir, so a selection that holds a
                // folder sends neither event.
                if(hasDir != 0)
                {
                    return ;//当有文件夹存在的时候，不能进行分享操作
                }
                if(listener != null)
                {
                    List dates = new ArrayList();
                    for (DeviceFileEntity bo : selectEntities)
                    {
                        Map item = new HashMap();
                        item.put("fileName", bo.getName());
                        item.put("filePath", bo.getFilePath());
                        item.put("fileSize", bo.getSize());
                        item.put("modifyTime",bo.getModifyTime());
                        // Only type-1 entries get a downPath key, built by prefixing their own
                        // download path; other entries omit the key.
                        if(bo.getType() == 1)
                        {
                            item.put("downPath", "/download_sgai"+bo.getDownPath());
                        }
                        item.put("type", bo.getType());
                        dates.add(item);
                    }
                    listener.onPopItemClick("Share", JSON.toJSONString(dates));
                    dates.clear();
                }
            }
        });

        move_ll.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The rights check runs before the empty check; either one ends the tap without an
                // event.
                if(operatorRight != 0)
                {
                    return ;//没有操作权限时不能移动
                }
                if(selectEntities == null || selectEntities.size() == 0)
                {
                    return ;
                }

                if(listener != null)
                {
                    // The payload is a JSON array of objects that hold only a path, one for each
                    // selected entry.
                    listener.onPopItemClick("Move", JSON.toJSONString(formatPathFiles()));
                }
            }
        });

        copy_ll.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Copy checks only for a selection; it ignores both operatorRight and hasDir.
                if(selectEntities == null || selectEntities.size() == 0)
                {
                    return;
                }
                if(listener != null)
                {
                    listener.onPopItemClick("Copy", JSON.toJSONString(formatPathFiles()));
                }
            }
        });

        delete_ll.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(operatorRight != 0)
                {
                    return ;//没有操作权限时不能删除
                }
                if(selectEntities == null || selectEntities.size() == 0)
                {
                    return;
                }
                if(listener != null)
                {
                    // Delete also sends each entry's type next to its path.
                    listener.onPopItemClick("Delete", JSON.toJSONString(formatObjectFiles()));
                }
            }
        });

        /**
         * 只有选中单个文件时，rename可以点击，否则rename不可以点击
         */
        rename_ll.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(operatorRight != 0)
                {
                    return ;//没有操作权限时不能重命名
                }
                // Rename needs exactly one entry; zero or several selected entries end the tap.
                if(selectEntities == null || selectEntities.size() != 1)
                {
                    return;
                }
                if(listener != null)
                {
                    String rootPath = selectEntities.get(0).getFilePath();
                    Map item = new HashMap();
                    // fileDir is the path up to its last slash; for example, "/a/b/c.txt" gives
                    // "/a/b".
                    item.put("fileDir",rootPath.substring(0,rootPath.lastIndexOf("/")));
                    item.put("name", selectEntities.get(0).getName());
                    // Type 0 is sent as Dir; any other type is sent as File.
                    if(selectEntities.get(0).getType() == 0)
                    {
                        item.put("operatorType", "Dir");
                    }
                    else
                    {
                        item.put("operatorType", "File");
                    }
                    listener.onPopItemClick("Rename", JSON.toJSONString(item));
                }
            }
        });

        //下载按钮
        download_ll.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(selectEntities == null || selectEntities.size() == 0)
                {
                    return;
                }
                if(hasDir != 0)
                {
                    return ;//当有文件夹存在的时候，不能下载操作
                }
                if(listener != null)
                {
                    // The full entity list is serialized, not a reduced map like the other events.
                    listener.onPopItemClick("Download", JSON.toJSONString(selectEntities));
                }
            }
        });

        //压缩解压按钮
        rar_ll.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(operatorRight != 0)
                {
                    return ;//没有操作权限时不能压缩或解压
                }
                if(selectEntities == null || selectEntities.size() == 0)
                {
                    return ;
                }

                if(listener != null)
                {
                    // The label set by setData chooses the mode: the compress label sends Rar with
                    // every path, and any other label sends JIEYA with the first entry's raw path.
                    if(TextUtils.equals(rar_tv.getText().toString().trim(),"压缩"))
                    {
                        listener.onPopItemClick("Rar", JSON.toJSONString(formatPathFiles()));
                    }
                    else
                    {
                        listener.onPopItemClick("JIEYA", selectEntities.get(0).getFilePath());
                    }
                }
            }
        });

        detail_tv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Detail has no empty check and reads index 0, so it relies on setData having
                // shown this row only for a single entry.
                if(operatorRight != 0)
                {
                    return ;//没有操作权限时不能查看信息
                }
                //查看信息
                if(listener != null)
                {
                    listener.onPopItemClick("Detail", JSON.toJSONString(selectEntities.get(0)));
                }
            }
        });
    }

    public void setData(List<DeviceFileEntity> datas)
    {
        // Reset first, so a folder found in an earlier selection cannot block the new one.
        hasDir = 0;

        this.selectEntities = datas;
        //重命名按钮显示
        if(operatorRight== 0)
        {
            // With rights and exactly one entry, the detail row is shown and rename is drawn
            // active.
            if(datas.size() == 1)
            {
                showDetail(true);
                rename_iv.setImageResource(R.drawable.icon_rename_black);
                rename_tv.setTextColor(Color.parseColor("#212732"));
                String nameType = datas.get(0).getName().substring(datas.get(0).getName().lastIndexOf(".")+1);
                int mediaType = StringUtil.judgeFileAllType(datas.get(0).getName());
                // The label switches to decompress only for a type-1 entry whose name
                // judgeFileAllType rates as 9; every other case keeps the compress label.
                if(datas.get(0).getType() == 1 && mediaType == 9)
                {
                    rar_tv.setText("解压");
                    rar_iv.setImageResource(R.drawable.icon_jieya);
                }
                else
                {
                    rar_tv.setText("压缩");
                    rar_iv.setImageResource(R.drawable.icon_rar);
                }
            }
            else
            {
                showDetail(false);
                rename_iv.setImageResource(R.drawable.icon_rename_gray);
                // "#30212732" is the active color "#212732" with a 0x30 alpha byte, which draws
                // the text faded.
                rename_tv.setTextColor(Color.parseColor("#30212732"));
                rar_tv.setText("压缩");
                rar_iv.setImageResource(R.drawable.icon_rar);
            }
        }
        else
        {
            // Without rights, rename, rar, move and delete are all drawn greyed, and the detail
            // row is hidden whatever the selection size.
            showDetail(false);
            rename_iv.setImageResource(R.drawable.icon_rename_gray);
            rename_tv.setTextColor(Color.parseColor("#30212732"));
            rar_tv.setText("压缩");
            rar_tv.setTextColor(Color.parseColor("#30212732"));
            rar_iv.setImageResource(R.drawable.icon_rar_gray);
            move_tv.setTextColor(Color.parseColor("#30212732"));
            move_iv.setImageResource(R.drawable.icon_move_gray);
            delete_iv.setImageResource(R.drawable.icon_delete_gray_01);
            delete_tv.setTextColor(Color.parseColor("#30212732"));
            rar_tv.setTextColor(Color.parseColor("#30212732"));
        }
        // Stops at the first folder found; a list of files only leaves hasDir at 0.
        for(DeviceFileEntity bo:selectEntities)
        {
            if(bo.getType() == 0)
            {
                hasDir = 1;
                break;
            }
        }
        // The greyed share and download styling mirrors the hasDir checks in their tap handlers.
        if(hasDir != 0)
        {
            share_iv.setImageResource(R.drawable.icon_share_hint);
            share_tv.setTextColor(Color.parseColor("#30212732"));
            download_iv.setImageResource(R.drawable.icon_download_unable);
            download_tv.setTextColor(Color.parseColor("#30212732"));
        }
        else
        {
            share_iv.setImageResource(R.drawable.icon_share_black);
            share_tv.setTextColor(Color.parseColor("#212732"));
            download_iv.setImageResource(R.drawable.icon_download_black);
            download_tv.setTextColor(Color.parseColor("#212732"));
        }
    }

    /**
     * Controls the row that holds detail_tv, the view the Detail handler listens on.
     */
    private void showDetail(boolean isShow)
    {
        if(isShow)
        {
            detailinfo_ll.setVisibility(VISIBLE);
        }
        else
        {
            detailinfo_ll.setVisibility(GONE);
        }
    }


    public void setPopListener(PopItemClickListener popListener)
    {
        this.listener = popListener;
    }

    /**
     * 格式化数组对象
     */
    private List<Map> formatObjectFiles()
    {
        List<Map> dates = new ArrayList<>();
        for (DeviceFileEntity bo : selectEntities)
        {
            Map item = new HashMap();
            item.put("path", bo.getFilePath());
            item.put("type", bo.getType());
            dates.add(item);
        }
        return dates;
    }

    /**
     * 格式化路径数组
     */
    private List<Map> formatPathFiles()
    {
        List<Map> dates = new ArrayList<>();
        for (DeviceFileEntity bo : selectEntities)
        {
            Map item = new HashMap();
            item.put("path", bo.getFilePath());
            dates.add(item);
        }
        return dates;
    }

    /**
     * Tap handlers read the new value at once, but icons and labels change only on the next
     * setData.
     */
    public void setOperatorRight(int operatorRight)
    {
        this.operatorRight = operatorRight;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Clearing empties the caller's list object as well; after this, most handlers return
        // early because selectEntities is null.
        if(selectEntities != null)
        {
            selectEntities.clear();
            selectEntities = null;
        }
    }
}
