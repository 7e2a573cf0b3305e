/*
 * Shows the details of one device file in a FrameLayout panel: its name under a file-or-folder
 * label, the modification time, the size for files only, the child count when positive, and a
 * readable location. The constructors inflate pop_file_detail into the panel itself, and
 * ButterKnife.bind fills the @BindView fields through FileDetailPop_ViewBinding. setData turns the
 * raw server path into a display path, using the user id and the device info cached in SharedUtil.
 * Clicks on the back area and the close button reach the PopItemClickListener given to
 * setPopListener as the "Close" action.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.Formatter;

import java.io.File;
import java.util.List;

public class FileDetailPop extends FrameLayout {

    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_btn_close)
    ImageButton close_btn;
    @BindView(R.id.pop_tv_namehint)
    TextView namehint_tv;
    @BindView(R.id.pop_tv_name)
    TextView name_tv;
    @BindView(R.id.pop_ll_size)
    LinearLayout size_ll;
    @BindView(R.id.pop_tv_size)
    TextView size_tv;
    @BindView(R.id.pop_tv_time)
    TextView time_tv;
    @BindView(R.id.pop_tv_position)
    TextView position_tv;
    @BindView(R.id.pop_ll_filecount)
    LinearLayout filecount_ll;
    @BindView(R.id.pop_tv_filecount)
    TextView filecount_tv;

    /**
     * Receives the "Close" action. While it is null, clicks on the back area and close button do
     * nothing.
     */
    private PopItemClickListener listener;

    public FileDetailPop(Context context) {
        this(context, null);
    }

    public FileDetailPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // View.inflate with a non-null root attaches the layout to this panel and returns the
        // panel, so view is this. The bind call then finds FileDetailPop_ViewBinding and fills the
        // annotated fields. Listeners set before this point would hit null fields.
        View view = LinearLayout.inflate(getContext(), R.layout.pop_file_detail, this);
        ButterKnife.bind(view);

        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPopItemClick("Close",null);
                }
            }
        });
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPopItemClick("Close",null);
                }
            }
        });

    }

    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }

    public void setData(DeviceFileEntity entity){
        name_tv.setText(entity.getName());
        // The pattern keeps minutes, so seconds in the modification time are dropped from the
        // display.
        time_tv.setText(DateUtil.longToString(entity.getModifyTime(),"yyyy-MM-dd HH:mm"));
        // type 0 is a folder
        if(entity.getType()== 0){
            namehint_tv.setText("文件夹名称：");
            size_ll.setVisibility(View.GONE);
        }else {
            namehint_tv.setText("文件名称：");
            // Both branches set visibility, so a later call for a file undoes the GONE left by an
            // earlier call for a folder.
            size_ll.setVisibility(View.VISIBLE);
            size_tv.setText(Formatter.formatFileSize(getContext(),entity.getSize()));
        }


        // The location row is filled only when cached device info exists and a user id is stored.
        // Otherwise position_tv keeps whatever text it already had.
        DeviceInfoEntity infoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        // Prefixing with an empty string turns a null from getString into the text null. The
        // isEmpty test therefore skips the location only for an empty stored id.
        String uid = "" + SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        if(infoEntity!=null && !uid.isEmpty()){
            // The chain takes the first matching rule. /mnt/nas/<uid> becomes /个人空间,
            // /mnt/nas/.proteced_files/<uid> becomes /保险箱, /mnt/nas/公共空间 moves to the root, and
            // /mnt/usb gets USB naming. Paths holding /群组空间 or /我的相册 are cut to the part after
            // that folder, and other paths stay as they are. String.replace changes every
            // occurrence of the text.
            String result = entity.getFilePath();
            Log.e("abc","文件路径---" + result);

            //代表目录是nas_disk，个人空间
            if(result.startsWith(File.separator + "mnt" + File.separator + "nas" + File.separator + uid)){
                // With uid 42, /mnt/nas/42/docs/a.txt becomes /个人空间/docs/a.txt.
                result = result.replace(File.separator + "mnt" + File.separator + "nas" + File.separator + uid,"/个人空间");
            }else if(result.startsWith(File.separator + "mnt" + File.separator + "nas" + File.separator + ".proteced_files" + File.separator + uid)){
                result = result.replace(File.separator + "mnt" + File.separator + "nas" + File.separator + ".proteced_files" + File.separator + uid,"/保险箱");
            }else if(result.startsWith(File.separator + "mnt" + File.separator + "nas" + File.separator + "公共空间")){
                result = result.replace(File.separator + "mnt" + File.separator + "nas" + File.separator + "公共空间","/公共空间");
            }else if(result.startsWith(File.separator + "mnt" + File.separator + "usb" )){
                //代表目录是usb_disk，找到该usb的名称作为前缀
                List<DeviceDiskEntity> usbDisk = infoEntity.getUsbDisk();
                // Every disk is tested with no break, so when several disk paths prefix the file
                // path, the last one in the list wins.
                DeviceDiskEntity entityIndex = null;
                for(DeviceDiskEntity mEntity:usbDisk){
                    if(result.startsWith(mEntity.getPath())){
                        entityIndex = mEntity;
                    }
                }
                // Take disk path /mnt/usb/sda1 and file /mnt/usb/sda1/a.txt. No vendor or name
                // gives /USB存储/sda1/a.txt, and name N alone gives /N/a.txt. Vendor V alone gives
                // /V/sda1/a.txt, because only /mnt/usb is replaced. Both give /V/N/a.txt.
                if(entityIndex != null){
                    if(entityIndex.getVendor()==null && entityIndex.getName()==null){
                        result = result.replace(File.separator + "mnt" + File.separator + "usb","/USB存储");
                    }else if(entityIndex.getVendor()==null && entityIndex.getName()!=null){
                        result = result.replace(entityIndex.getPath(),File.separator + entityIndex.getName());
                    }else if(entityIndex.getVendor()!=null && entityIndex.getName()==null){
                        result = result.replace(File.separator + "mnt" + File.separator + "usb",File.separator + entityIndex.getVendor());
                    }else {
                        result = result.replace(entityIndex.getPath(),File.separator + entityIndex.getVendor() + File.separator + entityIndex.getName());
                    }
                }else {
                    // No listed disk path matched, so the generic label replaces /mnt/usb.
                    result = result.replace(File.separator + "mnt" + File.separator + "usb","/USB存储");
                }
            }else if(result.contains(File.separator + "群组空间")){
                // /x/群组空间/g/a.txt splits into /x and /g/a.txt, giving /群组空间/g/a.txt. A path ending
                // in the folder splits into one piece, because split drops trailing empty strings,
                // and stays unchanged.
                String[] split = result.split(File.separator + "群组空间");
                if(split.length>1){
                    result = File.separator + "群组空间" + split[1];
                }
            }else if(result.contains(File.separator + "我的相册")){
                String[] split = result.split(File.separator + "我的相册");
                if(split.length>1){
                    // The stored folder 我的相册 is shown under the label 共享相册.
                    result = File.separator + "共享相册" + split[1];
                }
            }

            // strip the trailing file name to show the containing directory
            String name = entity.getName();
            // For example, /个人空间/docs/a.txt with name a.txt yields /个人空间/docs/. When the path does
            // not end with the name, every occurrence of the name is removed instead.
            String hint = result.endsWith(name)
                    ? result.substring(0, result.length() - name.length())
                    : result.replace(name,"");
            position_tv.setText(hint);
        }

        // The count row shows only for positive counts.
        if(entity.getFileCount()>0){
            filecount_ll.setVisibility(View.VISIBLE);
            // The empty string turns the int into text. Passing the int alone to setText would
            // make it be read as a string resource id.
            filecount_tv.setText(entity.getFileCount() + "");
        }else {
            filecount_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
