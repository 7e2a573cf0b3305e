/*
 * Shows one row per duplicate group: a label with how many files the group has, and a nested list
 * of those files driven by a Moval_List_Group_Adapter. A strategy button opens a bottom dialog.
 * Its first four entries rewrite the selection inside the group: they leave only the newest or
 * only the oldest file unselected, or select all or none. Any change, whether from a child
 * checkbox or a dialog entry, is reported to the outer listener with the group's index.
 */
package com.dorlelin.clouddisk.business.repeatre_moval.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.repeatre_moval.bean.MovalList;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;

import java.util.List;

public class Moval_List_Adapter extends LoadMoreAdapter<MovalList.FilesDTO> {


    public Moval_List_Adapter(Context context, List<MovalList.FilesDTO> mData) {
        super(context, R.layout.moval_list_item_layout, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, MovalList.FilesDTO entity, int indexOfData) {
        if (entity != null) {
            TextView count = holder.getView(R.id.count);
            TextView tactics = holder.getView(R.id.tactics);
            // The label is the size of the file list followed by fixed text, e.g. a group of three
            // files shows 3 before the text.
            count.setText(entity.getCidfiles().size() + "个文件重复");
            MyRecyclerView recyclerView = holder.getView(R.id.recyclerView);
            // A new layout manager and child adapter are created on every bind, so the nested list
            // always reflects the group now bound to this row.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // The child adapter is built on the list returned by getCidfiles here, and its
            // select-all and select-none helpers write the flags of that list's elements.
            Moval_List_Group_Adapter adapter = new Moval_List_Group_Adapter(mContext, entity.getCidfiles());
            recyclerView.setAdapter(adapter);

            // Child toggles report the group index, not the child index, so the outer listener
            // learns only which group changed.
            adapter.setOnItemCheck(new ItemCheckListener() {
                @Override
                public void onItemCheckListener(int indexChild) {
                    if (listener != null) {
                        listener.onItemOperator(indexOfData);
                    }
                }
            });

            tactics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.build()
                            .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_dialog_tactics) {
                                @Override
                                public void onBind(final CustomDialog dialog, View v) {
                                    TextView tv1 = v.findViewById(R.id.tv1);
                                    TextView tv2 = v.findViewById(R.id.tv2);
                                    TextView tv3 = v.findViewById(R.id.tv3);
                                    TextView tv4 = v.findViewById(R.id.tv4);
                                    TextView tv5 = v.findViewById(R.id.tv5);

                                    // Entries one to four map to strategy codes 1 to 4; the fifth
                                    // only closes the dialog and does not notify the listener.
                                    tv1.setOnClickListener(v1 -> {
                                        setOperation(1, entity, dialog);
                                    });
                                    tv2.setOnClickListener(v2 -> {
                                        setOperation(2, entity, dialog);
                                    });
                                    tv3.setOnClickListener(v3 -> {
                                        setOperation(3, entity, dialog);
                                    });
                                    tv4.setOnClickListener(v4 -> {
                                        setOperation(4, entity, dialog);
                                    });
                                    tv5.setOnClickListener(v5 -> {
                                        dialog.dismiss();
                                    });

                                }
                            })
                            .setAlign(CustomDialog.ALIGN.BOTTOM)
                            .setCancelable(true)
                            .setFullScreen(true)
                            .setMaskColor(mContext.getResources().getColor(R.color.black30))
                            .show();
                }

                // 1: keep newest, 2: keep oldest, 3: select all, 4: select none
                private void setOperation(int type, MovalList.FilesDTO entity, CustomDialog dialog) {
                    // Cases 1 and 2 set flags on this list's elements directly and then refresh
                    // the child adapter captured from the enclosing bind.
                    List<MovalList.FilesDTO.CidfilesDTO> cidfiles = entity.getCidfiles();
                    // index stays -1 unless a scan finds a match; with -1 no file is excluded, so
                    // every file ends up selected.
                    int index = -1;
                    switch (type) {
                        case 1:
                            // Cases 1 and 2 leave groups of one file or none untouched, but the
                            // listener is still called and the dialog closed.
                            if (cidfiles.size() > 1) {
                                long modifyTime = 0;
                                for (int i = 0; i < cidfiles.size(); i++) {
                                    // Strict greater-than starting from 0 picks the first file
                                    // with the latest time. For times 100, 300, 300 it picks index
                                    // 1, and files 0 and 2 become selected. If no time is above 0,
                                    // nothing is picked.
                                    if (cidfiles.get(i).getModifyTime() > modifyTime) {
                                        modifyTime = cidfiles.get(i).getModifyTime();
                                        index = i;
                                    }
                                }
                                // Every file except the kept one is marked selected.
                                for (int i = 0; i < cidfiles.size(); i++) {
                                    if (index == i) {
                                        entity.getCidfiles().get(i).setSele(false);
                                    } else {
                                        entity.getCidfiles().get(i).setSele(true);
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 2:
                            if (cidfiles.size() > 1) {
                                // Starting from Long.MAX_VALUE with strict less-than picks the
                                // first file with the earliest time; for 100, 300, 300 it picks
                                // index 0 and selects files 1 and 2.
                                long modifyTime = Long.MAX_VALUE;
                                for (int i = 0; i < cidfiles.size(); i++) {
                                    if (cidfiles.get(i).getModifyTime() < modifyTime) {
                                        modifyTime = cidfiles.get(i).getModifyTime();
                                        index = i;
                                    }
                                }
                                for (int i = 0; i < cidfiles.size(); i++) {
                                    if (index == i) {
                                        entity.getCidfiles().get(i).setSele(false);
                                    } else {
                                        entity.getCidfiles().get(i).setSele(true);
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 3:
                            // Select all and select none go through the child adapter, which
                            // writes every file's flag and redraws.
                            adapter.setAllSelected(true);
                            break;
                        case 4:
                            adapter.setAllSelected(false);
                            break;
                    }
                    // The listener hears about every strategy choice, even one that changed
                    // nothing.
                    if (listener != null) {
                        listener.onItemOperator(indexOfData);
                    }
                    dialog.dismiss();
                }
            });

        }

    }

    /**
     * Callback for the owner of this list; it receives the index of the group whose selection may
     * have changed.
     */
    public interface OnGroupClickListener {
        void onItemOperator(int indexOfData);
    }

    private OnGroupClickListener listener;

    public void setOnAdapterItem(OnGroupClickListener listener) {
        this.listener = listener;
    }
}
