/*
 * Lets the user pick a destination album from a bottom dialog, or go to album creation when no
 * album exists. showLayout shows a loading dialog while the image model fetches the current user's
 * album list. Only when that request succeeds with ret 0 is the dialog built. The albums are split
 * into two lists by type, each with its own adapter. Tapping an album the user may write to
 * reports its full path through the onSele callback and closes the dialog. Any failure only
 * dismisses the loader and shows a toast.
 */
package com.dorlelin.clouddisk.operate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.SharedUtil;
import com.jl.base.views.LoadingDialog;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.img.fragment.CreateAlbumFragment;
import com.dorlelin.clouddisk.business.img.model.ImgModel;
import com.dorlelin.clouddisk.business.img.model.interf.IImgModel;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.views.MaxLimitRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class seleAlbum {

    /**
     * Returns at once; everything after the loader appears happens in the asynchronous observer
     * callbacks. The activity is used for the loader, the dialog's lists, the mask colour and the
     * create-album navigation.
     */
    public static void showLayout(Activity activity, onSele onSele){
        LoadingDialog mLoadingDialog = new LoadingDialog(activity);
        mLoadingDialog.show();
        // Only the first page of up to 100 albums is requested, so any further albums never reach
        // the dialog.
        int pageIndex = 1;
        int pageSize = 100;
        Map<String, Object> map = new HashMap<>();
        // The user id comes from shared preferences; the request carries it along with the paging
        // fields and a fixed type of 0.
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        map.put("pageSize",pageSize);
        map.put("pageIndex",pageIndex);
        map.put("type",0);
        IImgModel imgModel = ObjectFactory.create(ImgModel.class);
        imgModel.getAlbumList(map,new BaseDeviceObserver<DevicePageEntity<DeviceAlbumEntity>>("SeleAlbumList"){
            @Override
            public void onSuccess(DevicePageEntity<DeviceAlbumEntity> data) {
                if(mLoadingDialog!=null)
                    mLoadingDialog.dismiss();
                // A delivered response can still fail: any ret other than 0 skips the dialog and
                // shows the same failure toast as onFailed.
                if (data.getRet()==0) {
                    // The layout is inflated by DialogX, and onBind wires its views each time the
                    // dialog binds them.
                    CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_sele_album) {
                        @Override
                        public void onBind(final CustomDialog dialog, View v) {
                            ImageView back = v.findViewById(R.id.back);
                            TextView title1 = v.findViewById(R.id.title1);
                            TextView title2 = v.findViewById(R.id.title2);
                            LinearLayout createAlbum = v.findViewById(R.id.create_album);
                            LinearLayout album_layout = v.findViewById(R.id.album_layout);
                            MaxLimitRecyclerView list1 = v.findViewById(R.id.list1);
                            MaxLimitRecyclerView list2 = v.findViewById(R.id.list2);
                            TextView create = v.findViewById(R.id.create);
                            // The "create" text and the empty-state panel below do the same thing:
                            // open CreateAlbumFragment with AddAlbum set to true, then dismiss
                            // this dialog so it does not stay behind the new screen.
                            create.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("AddAlbum", true);
                                    ActivityHelper.getInstance().startActivity(activity, bundle, new CreateAlbumFragment());
                                    dialog.dismiss();
                                }
                            });
                            createAlbum.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("AddAlbum", true);
                                    ActivityHelper.getInstance().startActivity(activity, bundle, new CreateAlbumFragment());
                                    dialog.dismiss();
                                }
                            });
                            back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            // Both lists get a vertical layout manager even when the empty-state
                            // panel hides them.
                            list1.setLayoutManager(new LinearLayoutManager(activity));
                            list2.setLayoutManager(new LinearLayoutManager(activity));
                            // With a null or empty album list, only the create-album panel is
                            // shown. Otherwise only the grouped lists are shown.
                            if (data.getAlbum()==null||data.getAlbum().size() == 0) {
                                createAlbum.setVisibility(View.VISIBLE);
                                album_layout.setVisibility(View.GONE);
                            } else {
                                createAlbum.setVisibility(View.GONE);
                                album_layout.setVisibility(View.VISIBLE);
                                // Albums whose type is 1 go to the first list and every other type
                                // goes to the second. For example, types [1, 3, 1] give two items
                                // in list1 and one in list2.
                                List<DeviceAlbumEntity> typeOneList = new ArrayList<>();
                                List<DeviceAlbumEntity> typeTwoList = new ArrayList<>();
                                for (int i = 0; i < data.getAlbum().size(); i++) {
                                    DeviceAlbumEntity albumEntity = data.getAlbum().get(i);
                                    if (albumEntity.getType() == 1) {
                                        typeOneList.add(albumEntity);
                                    } else {
                                        typeTwoList.add(albumEntity);
                                    }
                                }
                                // An empty group hides only its title; its list still receives an
                                // adapter with no items.
                                if (typeOneList.size() == 0) {
                                    title1.setVisibility(View.GONE);
                                }
                                if (typeTwoList.size() == 0) {
                                    title2.setVisibility(View.GONE);
                                }
                                SeleAlbumAdapter adapter1 = new SeleAlbumAdapter(activity, typeOneList);
                                list1.setAdapter(adapter1);
                                // pos indexes the same list the adapter was built from, so it maps
                                // straight back to the tapped album.
                                adapter1.setOnItemClickListener((view, pos) -> {
                                    DeviceAlbumEntity albumEntity = typeOneList.get(pos);
                                    // Only an accessRight of exactly 2 lets the album be chosen.
                                    // Any other value leaves the dialog open and shows a
                                    // no-permission toast.
                                    if (albumEntity.getAccessRight() == 2) {
                                        // The reported path joins the album's path and name with
                                        // the platform file separator. For example, path "/photos"
                                        // and name "trip" give "/photos/trip". The second argument
                                        // is always 2 here.
                                        onSele.onsele(albumEntity.getPath() + File.separator + albumEntity.getName(), 2);
                                        dialog.dismiss();
                                    }else{
                                        ToastUtils.showShort("无该相册操作权限");
                                    }
                                });
                                SeleAlbumAdapter adapter2 = new SeleAlbumAdapter(activity, typeTwoList);
                                list2.setAdapter(adapter2);
                                // Same handling as the first list, applied to the albums whose
                                // type is not 1.
                                adapter2.setOnItemClickListener((view, pos) -> {
                                    DeviceAlbumEntity albumEntity = typeTwoList.get(pos);
                                    if (albumEntity.getAccessRight() == 2) {
                                        onSele.onsele(albumEntity.getPath() + File.separator + albumEntity.getName(), 2);
                                        dialog.dismiss();
                                    }else{
                                        ToastUtils.showShort("无该相册操作权限");
                                    }
                                });
                            }
                        }
                    }).setAlign(CustomDialog.ALIGN.BOTTOM)
                            .setCancelable(true)
                            .setDialogImplMode(DialogX.IMPL_MODE.VIEW)
                            .setMaskColor(activity.getResources().getColor(R.color.black30))
                            .show();
                }else{
                    ToastUtils.showShort("获取失败");
                }
            }

            @Override
            public void onFailed(String errorMsg, int code) {
                if(mLoadingDialog!=null)
                    mLoadingDialog.dismiss();
                ToastUtils.showShort("获取失败");
            }
        });
    }

    /**
     * 选择相册后回调
     */
    public interface onSele {
        /**
         * @param sele 选择的相册路径
         */
        void onsele(String sele, int type);
    }
}
