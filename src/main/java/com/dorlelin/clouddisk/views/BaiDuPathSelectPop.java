/*
 * Folder picker for a Baidu disk path, with a breadcrumb trail above a one-column folder list,
 * which reports each user action to one PopItemClickListener as a string command such as
 * RequestData, Confirm or Close. A row tap extends pathName and currentPath and asks the listener
 * for that folder's children. The listener answers through setDirList, and only then is the new
 * breadcrumb pushed. Tapping an earlier breadcrumb or the back row shortens the trail, and
 * onActivated requests that folder again without adding a tab. openDirList seeds the trail from
 * saved name/path pairs, and operatorError rolls currentPath back when a request fails.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.task.adapter.BaiduPathSelectAdapter;
import com.dorlelin.clouddisk.business.task.bean.BaiDuFolder;
import com.dorlelin.clouddisk.business.task.bean.BaiDuSelePath;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class BaiDuPathSelectPop extends FrameLayout {

    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;

    @BindView(R.id.pop_ll_path)
    LinearLayout path_ll;

    @BindView(R.id.pop_breadview)
    BreadCrumbsView breadCrumbsView;

    @BindView(R.id.pop_btn_close)
    ImageView close_btn;

    @BindView(R.id.pop_rview)
    RecyclerView recyclerView;

    @BindView(R.id.pop_ll_bottom)
    LinearLayout bottom_ll;

    @BindView(R.id.pop_btn_confirm)
    Button confirm_btn;

    @BindView(R.id.create_folder)
    Button create_folder;

    @BindView(R.id.pop_ll_list)
    LinearLayout content_ll;

    @BindView(R.id.pop_tv_hint)
    TextView hint_tv;

    private PopItemClickListener listener;
    private BaiduPathSelectAdapter adapter;
    /**
     * Set by a row tap so that the next setDirList call adds one breadcrumb for the folder just
     * entered; breadcrumb navigation leaves it false because that tab already exists.
     */
    private boolean hasClick = false;
    private boolean isfirst = false;

    private String currentPath;

    private String basePath;

    /**
     * Breadcrumb text, built as 'parent > child' on row taps and reset to a single tab title by
     * onActivated and openDirList.
     */
    private String pathName;

    public BaiDuPathSelectPop(Context context) {
        this(context,null);
    }

    public BaiDuPathSelectPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAdapter();
    }

    private void init(){
        // Inflating with this as the root returns this pop, so the bind call fills the fields of
        // this instance.
        View content = LinearLayout.inflate(getContext(),R.layout.pop_baidu_diskpath_select,this);
        ButterKnife.bind(content);

        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // With two or more crumbs, back selects the second-to-last one, which drops
                    // the last crumb and reloads through onActivated; on the root crumb it closes
                    // instead. Nothing happens without a listener.
                    if(breadCrumbsView.getSize()>1){
                        breadCrumbsView.selectAt(breadCrumbsView.getSize()-1-1);
                    }else{
                        listener.onPopItemClick("Close",null);
                    }
                }
            }
        });

        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onPopItemClick("Close",null);
                }
            }
        });

        confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(currentPath))return;

                if(listener!=null){
                    listener.onPopItemClick("Confirm",currentPath);
                }

                if(listener!=null){
                    // SavePath carries the whole trail as a JSON array of name/path pairs, the
                    // same shape openDirList takes to rebuild it.
                    LinkedList<BreadCrumbsView.Tab>lists = breadCrumbsView.getLists();
                    List<BaiDuSelePath>list = new ArrayList<>();
                    for (BreadCrumbsView.Tab tab : lists) {
                        BaiDuSelePath baiDuSelePath = new BaiDuSelePath();
                        baiDuSelePath.setName(tab.getTitle());
                        baiDuSelePath.setPath(tab.getContent());
                        list.add(baiDuSelePath);
                    }
                    listener.onPopItemClick("SavePath",new Gson().toJson(list));
                }
            }
        });

        create_folder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPopItemClick( "createFolder" ,currentPath);
            }
        });

        breadCrumbsView.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(BreadCrumbsView.Tab tab) {

            }

            @Override
            public void onActivated(BreadCrumbsView.Tab tab) {
                // Fired by selectAt after the later crumbs are removed; hasClick stays false, so
                // the next setDirList shows the list without adding another crumb.
                if(listener!=null){
                    currentPath = tab.getContent();
                    pathName = tab.getTitle();
                    listener.onPopItemClick("RequestData",currentPath);
                }

                if(listener!=null){
                    listener.onPopItemClick("SeleDir",currentPath);
                }
            }

            @Override
            public void onRemoved(BreadCrumbsView.Tab tab) {
            }
        });
    }

    private void initAdapter(){
        adapter = new BaiduPathSelectAdapter(getContext());
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(),1,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String data) {
                if(listener!=null){
                    // Example: with pathName 'Root', currentPath '/a' and a tapped row path
                    // '/a/b', stripping gives '/b' and then 'b', so pathName becomes 'Root > b'
                    // and currentPath becomes '/a/b'.
                    hasClick = true;
                    // strip the current path as literal text to get the child folder name
                    pathName = pathName+" > "+adapter.getItem(position).getPath().replaceFirst(Pattern.quote(currentPath),"").replaceFirst("/","");
                    currentPath = adapter.getItem(position).getPath();
                    listener.onPopItemClick("RequestData",currentPath);
                }
            }
        });
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the listener's answer to RequestData: an empty list clears the rows, and otherwise
     * the adapter gets the rows together with currentPath. After a row tap it adds a crumb titled
     * with the text after the last '>', so 'Root > b' gives ' b' with its leading space.
     */
    public void setDirList(List<BaiDuFolder.ListDTO>dirList){
        if(dirList.size()==0){
            adapter.clear();
        }else{
            adapter.setData(dirList,currentPath);
        }
        if(hasClick){
            hasClick = false;
            if(!TextUtils.isEmpty(pathName)&&pathName.contains(">")){
                breadCrumbsView.addTab(pathName.substring(pathName.lastIndexOf(">")+1),currentPath);
            }else {
                breadCrumbsView.addTab(pathName,currentPath);
            }
        }

        path_ll.setVisibility(VISIBLE);
    }

    /**
     * Rebuilds the trail from saved pairs and expects at least one: the first pair's path is kept
     * as basePath and the last pair becomes the current folder. addTab only fires onAdded, which
     * is empty here, so the data request is sent explicitly.
     */
    public void openDirList(ArrayList<BaiDuSelePath> list) {
        breadCrumbsView.clearData();
        BaiDuSelePath baiDuSelePath = null;
        for (int i=0;i<list.size();i++) {
            baiDuSelePath = list.get(i);
            breadCrumbsView.addTab(baiDuSelePath.getName(),baiDuSelePath.getPath());
        }
        bottom_ll.setVisibility(VISIBLE);
        path_ll.setVisibility(VISIBLE);
        if(listener!=null){
            basePath = list.get(0).getPath();
            currentPath = baiDuSelePath.getPath();
            pathName = baiDuSelePath.getName();
            listener.onPopItemClick("RequestData",baiDuSelePath.getPath());
        }
    }

    /**
     * Replaces currentPath with the result of StringUtil.pathRollBack and clears hasClick, so a
     * failed request adds no crumb.
     */
    public void operatorError(){
        currentPath = StringUtil.pathRollBack(currentPath);
        hasClick = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the adapter's rows when the panel leaves the window.
        if(adapter!=null){
            adapter.clear();
        }
    }
}
