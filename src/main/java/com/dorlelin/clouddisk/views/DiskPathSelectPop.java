/*
 * A popup for choosing a destination folder on a device disk for an upload, download, move or
 * copy, with a form for creating a new folder there. The panel does not load folder contents
 * itself. Each navigation step reports "RequestData" with a path through the PopItemClickListener,
 * and the host answers by calling setDirList with that folder's children. setDirList fills the
 * list and, when hasClick is set, appends a breadcrumb tab for currentPath. The entry points
 * setDiskList, openDirList and setDirPath seed basePath, currentPath and pathName before the first
 * request, so setPopListener has to be called before them. currentType switches the panel between
 * the folder list ("DIR") and the new-folder form ("ADD"), and confirming reports "Confirm" or
 * "AddDIR" to the host.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.common.PathSelectAdapter;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class DiskPathSelectPop extends FrameLayout {
    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_ll_path)
    LinearLayout path_ll;


    @BindView(R.id.pop_breadview)
    BreadCrumbsView breadCrumbsView;
    @BindView(R.id.pop_btn_close)
    ImageView close_btn;
    @BindView(R.id.pop_tv_confirm)
    TextView confirm_tv;

    @BindView(R.id.pop_rview)
    RecyclerView recyclerView;
/**
 * Root path of the current browsing session, written by setDiskList, openDirList and setDirPath.
 */
private String basePath;

    @BindView(R.id.pop_ll_bottom)
    LinearLayout bottom_ll;
    @BindView(R.id.pop_btn_add)
    Button add_btn;
    @BindView(R.id.pop_btn_confirm)
    Button confirm_btn;

    @BindView(R.id.pop_ll_list)
    LinearLayout content_ll;
    @BindView(R.id.pop_ll_add)
    LinearLayout add_ll;
    @BindView(R.id.pop_et_name)
    EditText name_et;
    @BindView(R.id.pop_tv_hint)
    TextView hint_tv;

    private PathSelectAdapter adapter;
    /**
     * Holds the parent path before each item click.
     */
    private Stack<String> pathStack = new Stack<>();
    private PopItemClickListener listener;


    /**
     * Title source for the next breadcrumb tab; item clicks append " > name", and setDirList keeps
     * only the text after the last '>'.
     */
    private String pathName;
    /**
     * "DIR" while the folder list is shown and "ADD" while the new-folder form is shown; back,
     * close and operatorError branch on it.
     */
    private String currentType="DIR";
    /**
     * Folder being browsed; it is the target sent on Confirm and the parent joined with the new
     * name on AddDIR.
     */
    private String currentPath;
    /**
     * Chooses the hint text and the shape of the Confirm payload.
     */
    private String operatorType = "Upload";
    /**
     * One-shot flag telling the next setDirList to add a breadcrumb tab. Reloads that leave it
     * unset, such as breadcrumb taps or addSuccess, therefore add no duplicate tab.
     */
    private boolean hasClick = false;
    /**
     * Caller tag from the two-argument setDiskList; "SafeFragment" replaces the root title with a
     * fixed name.
     */
    private String forname ="";
    /**
     * JSON array of the files being moved or copied, parsed into the Confirm payload for those
     * operations.
     */
    private String postData;

    public DiskPathSelectPop(Context context) {
        this(context, null);
    }

    /**
     * init must run first, because initAdapter uses the recyclerView that init binds.
     */
    public DiskPathSelectPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAdapter();
    }

    private void init() {
        // inflate with this as root returns this, so bind(view) fills this popup's @BindView
        // fields.
        View view = LinearLayout.inflate(getContext(), R.layout.pop_diskpath_select, this);
        ButterKnife.bind(view);

        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In list mode, back goes up one breadcrumb level, or closes the popup at the
                // root; in form mode it cancels the new-folder form.
                if (TextUtils.equals(currentType,"DIR")) {
                    if (listener != null) {
                        // The breadcrumb trail, built by item clicks or by openDirList, tells
                        // whether there is a level to go up to.
                        if (breadCrumbsView.getSize() <= 1) {
                            listener.onPopItemClick("Close", null);
                        } else {
                            // Activates the second-to-last tab, whose onActivated handler then
                            // requests that folder. For example, with tabs [Disk, Photos, 2020]
                            // (size 3), selectAt(1) reopens Photos.
                            breadCrumbsView.selectAt(breadCrumbsView.getSize() - 1 - 1);
                        }
                    }
                }else {
                    // Restores list mode with the same view changes as addSuccess, and resets the
                    // hint for the current operation.
                    content_ll.setVisibility(View.VISIBLE);
                    add_ll.setVisibility(View.GONE);
                    bottom_ll.setVisibility(View.VISIBLE);
                    confirm_tv.setVisibility(View.GONE);
                    close_btn.setVisibility(View.VISIBLE);
                    currentType="DIR";


                    if (TextUtils.equals(operatorType,"Upload")){
                        hint_tv.setText("上传至");
                    }else if (TextUtils.equals(operatorType,"Move")){
                        hint_tv.setText("移动至");
                    }else if (TextUtils.equals(operatorType,"Download")){
                        hint_tv.setText("下载至");
                    }else {
                        hint_tv.setText("复制至");
                    }
                    // Hides the keyboard that the name field may have opened.
                    KeyboardUtil.hideSoftInput(name_et);
                }
            }
        });
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(currentType,"DIR")) {
                    if (listener != null) {
                        listener.onPopItemClick("Close", null);
                    }
                }else {
                    content_ll.setVisibility(View.VISIBLE);
                    add_ll.setVisibility(View.GONE);
                    bottom_ll.setVisibility(View.VISIBLE);
                    currentType="DIR";

                    if (TextUtils.equals(operatorType,"Upload")){
                        hint_tv.setText("上传至");
                    }else if (TextUtils.equals(operatorType,"Move")){
                        hint_tv.setText("移动至");
                    }else if (TextUtils.equals(operatorType,"Download")){
                        hint_tv.setText("下载至");
                    }else {
                        hint_tv.setText("复制至");
                    }
                    KeyboardUtil.hideSoftInput(name_et);
                }
            }
        });
        // Switches to form mode: hides the list and bottom bar and shows the name field with its
        // own confirm text.
        add_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                content_ll.setVisibility(View.GONE);
                add_ll.setVisibility(View.VISIBLE);
                bottom_ll.setVisibility(View.GONE);
                close_btn.setVisibility(View.GONE);
                confirm_tv.setVisibility(View.VISIBLE);
                currentType="ADD";

                hint_tv.setText("新建文件夹");
            }
        });
        confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is confirmed until a folder path is known.
                if (TextUtils.isEmpty(currentPath)) {
                    return;
                }
                if (listener != null) {
                    // Upload and Download receive the bare path. Every other type receives a JSON
                    // object holding "fileList" (the parsed postData array) and "toPath"
                    // (currentPath).
                    if (TextUtils.equals(operatorType,"Upload") || TextUtils.equals(operatorType,"Download")) {
                        listener.onPopItemClick("Confirm", currentPath);
                    }else {
                        Map map = new HashMap();
                        map.put("fileList", JSON.parseArray(postData,Map.class));
                        map.put("toPath",currentPath);
                        listener.onPopItemClick("Confirm", JSON.toJSONString(map));
                    }
                }
            }
        });
        confirm_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(name_et);
                // Blank names are ignored. The trimmed name is joined to currentPath, so "/d/u1"
                // with "New" gives "/d/u1/New". addSuccess then returns to the list and reloads
                // that folder.
                if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
                    return;
                }
                if (listener != null) {
                    listener.onPopItemClick("AddDIR", currentPath+"/"+name_et.getText().toString().trim());
                }
            }
        });

        breadCrumbsView.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(BreadCrumbsView.Tab tab) {

            }

            @Override
            public void onActivated(BreadCrumbsView.Tab tab) {
                if (listener != null) {
                    currentPath = tab.getContent();
                    pathName = tab.getTitle();
                    listener.onPopItemClick("RequestData",currentPath);
                }
                if (listener != null) {
                    // Reports the selected folder separately from the data request.
                    listener.onPopItemClick("SeleDir",currentPath);
                }
            }

            @Override
            public void onRemoved(BreadCrumbsView.Tab tab) {

            }
        });
    }

    private void initAdapter() {
        adapter = new PathSelectAdapter(getContext());
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Descends into the clicked folder: it saves the old path, appends the child name (for
        // example "/d/u1" with "Photos" gives "/d/u1/Photos"), requests it and sets hasClick so
        // the reply adds a tab.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String data) {
                if (listener != null) {
                    hasClick = true;
                    pathStack.push(currentPath);
                    currentPath = currentPath+"/"+((DeviceDirEntity) adapter.getItem(position)).getName();
                    listener.onPopItemClick("RequestData",currentPath);
                    // pathName is extended only after the request is sent, so setDirList must
                    // arrive after onPopItemClick returns for the new tab to get the child's name.
                    pathName = pathName +" > "+((DeviceDirEntity) adapter.getItem(position)).getName();
                }
            }
        });
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    //磁盘列表
    public void setDiskList(List<DeviceDiskEntity> entityList) {
        hasClick=true;
        breadCrumbsView.clearData();

        if (entityList.size() > 1) {
            bottom_ll.setVisibility(View.VISIBLE);
            if (listener != null) {
                basePath = entityList.get(0).getPath()+SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
                currentPath = entityList.get(0).getPath()+SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
                listener.onPopItemClick("RequestData",basePath);
                pathName = entityList.get(0).getName();
            }
        } else {
            bottom_ll.setVisibility(View.VISIBLE);
            if (listener != null) {
                basePath = entityList.get(0).getPath()+SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
                currentPath = entityList.get(0).getPath()+SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
                listener.onPopItemClick("RequestData",basePath);
                pathName = entityList.get(0).getName();
            }
        }
    }
    private boolean isfirst =false;
    //磁盘列表
    public void setDiskList(List<DeviceDiskEntity> entityList,String forname) {
        this.forname = forname;
        hasClick=true;
        breadCrumbsView.clearData();
            bottom_ll.setVisibility(View.VISIBLE);
            if (listener != null) {
                basePath = entityList.get(0).getPath()+SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
                currentPath = entityList.get(0).getPath()+SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
                listener.onPopItemClick("RequestData",basePath);

                Log.e("abc",forname);
                if (TextUtils.equals(forname,"SafeFragment")){
                    pathName ="保险箱";
                }else {
                    pathName = entityList.get(0).getName();
                }
                // A disk named 本地存储 is shown as 个人空间.
                if (pathName.equals("本地存储")){
                    pathName="个人空间";
                }
            }

    }
    //目录列表
    public void setDirList(List<DeviceDirEntity> entityList) {
        if (entityList == null || entityList.size() == 0) {
            adapter.clear();
        } else {
            adapter.setData(entityList);
        }

        if (hasClick) {
            hasClick = false;
            // Example: pathName "Disk > Photos" gives the tab title " Photos", which is the text
            // after the last '>' including the space before it. A name without '>' is used whole.
            if (!TextUtils.isEmpty(pathName) && pathName.contains(">")) {
                breadCrumbsView.addTab(pathName.substring(pathName.lastIndexOf(">")+1), currentPath);
            } else {
                breadCrumbsView.addTab(pathName, currentPath);
            }


        }
        // The breadcrumb bar becomes visible once a listing arrives.
        path_ll.setVisibility(VISIBLE);
    }

    //支持访问的层级路径
    public void openDirList(ArrayList<DeviceFileEntity> entityList) {

        breadCrumbsView.clearData();

        DeviceFileEntity fileEntity = null;
        for (int i = 0; i < entityList.size(); i++) {
            fileEntity = entityList.get(i);
            breadCrumbsView.addTab(fileEntity.getName(), fileEntity.getFilePath());
        }

        bottom_ll.setVisibility(View.VISIBLE);
        path_ll.setVisibility(VISIBLE);
        if (listener != null) {
            basePath = entityList.get(0).getFilePath();
            currentPath = fileEntity.getFilePath();
            pathName = fileEntity.getName();
            listener.onPopItemClick("RequestData",fileEntity.getFilePath());
        }


    }

    /**
     * Called by the host after a folder is created: it returns to list mode and reloads
     * currentPath so the new folder appears, without adding a tab.
     */
    public void addSuccess(){
        content_ll.setVisibility(View.VISIBLE);
        add_ll.setVisibility(View.GONE);
        bottom_ll.setVisibility(View.VISIBLE);
        confirm_tv.setVisibility(View.GONE);
        close_btn.setVisibility(View.VISIBLE);

        currentType="DIR";

        if (TextUtils.equals(operatorType,"Upload")){
            hint_tv.setText("上传至");
        }else if (TextUtils.equals(operatorType,"Move")){
            hint_tv.setText("移动至");
        }else if (TextUtils.equals(operatorType,"Download")){
            hint_tv.setText("下载至");
        }else {
            hint_tv.setText("复制至");
        }

        if (listener != null) {
            listener.onPopItemClick("RequestData", currentPath);
        }
    }

    /**
     * Called when an operation fails. In list mode it rolls currentPath back with
     * StringUtil.pathRollBack and clears hasClick, so a later reply adds no tab for the failed
     * folder.
     */
    public void operatorError(){
        if (TextUtils.equals(currentType,"DIR")){
            currentPath = StringUtil.pathRollBack(currentPath);
            hasClick = false;
        }
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }


    /**
     * Starts browsing at an arbitrary path; setPopListener must already have been called. The tab
     * title comes from StringUtil.uploadDirName.
     */
    public void setDirPath(String path){
        bottom_ll.setVisibility(View.VISIBLE);
        basePath = path;
        currentPath = path;
        listener.onPopItemClick("RequestData",path);
        pathName = StringUtil.uploadDirName(currentPath);
    }

    /**
     * Any type other than Upload, Move or Download gets the copy hint.
     */
    public void setOperatorType(String type) {
        operatorType =type;
        if (TextUtils.equals(type,"Upload")){
            hint_tv.setText("上传至");
        }else if (TextUtils.equals(operatorType,"Move")){
            hint_tv.setText("移动至");
        }else if (TextUtils.equals(operatorType,"Download")){
            hint_tv.setText("下载至");
        }else {
            hint_tv.setText("复制至");
        }
    }

    /**
     * The text stays only until the next mode switch or setOperatorType resets the hint.
     */
    public void setHintTv(String hint) {
        hint_tv.setText(hint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the listed folders when the popup leaves the window.
        if (adapter != null) {
            adapter.clear();
        }
    }
}
