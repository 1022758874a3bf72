package com.quamevan.ultra.adapter;

import android.content.pm.PackageManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamevan.ultra.R;
import com.quamevan.ultra.util.AppSelectInfo;

import java.util.List;

/**
 * One row per app: its icon, its label and its whitelist switch. The row's root takes the clicks.
 */
public class WhiteListAdapter extends BaseQuickAdapter<AppSelectInfo, BaseViewHolder> {
    public WhiteListAdapter(List<AppSelectInfo> list) {
        super(R.layout.item_white_list, list);
        // With this, clicks on the row root reach the adapter's child click listener rather than
        // its item click listener.
        addChildClickViewIds(R.id.layout_add_root);
    }

    @Override
    protected void convert(BaseViewHolder holder, AppSelectInfo item) {
        PackageManager packageManager = getContext().getPackageManager();
        // The switch image follows item.selected alone, so a toggle must change selected and then
        // rebind the row to show it.
        holder.setImageDrawable(R.id.img_app_icon, item.myAppInfo.loadIcon(packageManager))
                .setText(R.id.tv_app_name, item.myAppInfo.loadLabel(packageManager))
                .setImageResource(R.id.img_add_app, item.selected ? R.drawable.ic_switch_button_on : R.drawable.ic_switch_button_off);
    }

    /**
     * Refreshes even when handed the list that the adapter already holds, which the base class skips.
     */
    @Override
    public void setNewData(List<AppSelectInfo> list) {
        super.setNewData(list);
        notifyDataSetChanged();
    }
}
