/*
 * Backs a list of QR code records, drawing each row with its type icon, content, time and check
 * mark, and keeping the selected positions in mCheckArray. Long-pressing a row starts selection;
 * while anything is selected a click toggles that row, otherwise it hands the record to the
 * hosting MainActivity's onScanQRCodeSuccess. Every redraw reports through the listener whether
 * anything is selected, and deleting a row asks the listener to reload, so setUpDateListener has
 * to be called before setData.
 */
package com.galtevik.flash.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevik.flash.R;
import com.galtevik.flash.beans.QRCodeDateBean;
import com.galtevik.flash.beans.QRCodeDateBeanUtil;
import com.galtevik.flash.ui.activity.CreateDateActivity;
import com.galtevik.flash.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 扫描历史和我的二维码共用的列表适配器
 */
public class HistoryAdapter extends BaseAdapter {
    /**
     * 类型 1 文本、2 链接、3 邮箱、4 电话 的图标
     */
    private static final int[] TYPE_ICONS = {R.drawable.ic_result_text, R.drawable.ic_result_url,
            R.drawable.ic_result_email, R.drawable.ic_result_phone};

    public ArrayList<QRCodeDateBean> mData = new ArrayList<>();
    /**
     * 选中的行
     */
    public ArrayList<Integer> mCheckArray = new ArrayList<>();
    private Activity mActivity;
    private upDateListener mListener;

    public interface upDateListener {
        void upDate();

        void check(Boolean b);
    }

    public void setData(ArrayList<QRCodeDateBean> data, Activity activity) {
        mData = data;
        mActivity = activity;
        notifyDataSetChanged();
    }

    public void setUpDateListener(upDateListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mListener.check(!mCheckArray.isEmpty());
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        }
        // Types run from 1 to 4 and index TYPE_ICONS from zero, so type 3 shows the email icon;
        // any other type throws.
        final QRCodeDateBean bean = mData.get(position);
        ((ImageView) view.findViewById(R.id.iv_ih_type)).setImageResource(TYPE_ICONS[bean.getType() - 1]);
        ((TextView) view.findViewById(R.id.tv_ih_content)).setText(bean.getContent());
        ((TextView) view.findViewById(R.id.tv_ih_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", bean.getTime()));
        // The check mark follows mCheckArray, which holds row positions, not record ids.
        view.findViewById(R.id.iv_ih_check).setVisibility(mCheckArray.contains(position) ? View.VISIBLE : View.GONE);

        // 长按开始多选；多选时点击切换选中，否则在结果页显示
        view.setOnLongClickListener(v -> {
            // A long press only ever adds, so pressing a checked row keeps it checked.
            if (!mCheckArray.contains(position)) mCheckArray.add(position);
            notifyDataSetChanged();
            return true;
        });
        view.setOnClickListener(v -> {
            if (mCheckArray.isEmpty()) {
                ((MainActivity) mActivity).onScanQRCodeSuccess(bean);
            } else {
                // The Integer cast removes by value rather than by index; when nothing was removed
                // the row is added, so with [0] checked, clicking 1 then 0 gives [0, 1] and then
                // [1].
                if (!mCheckArray.remove((Integer) position)) mCheckArray.add(position);
                notifyDataSetChanged();
            }
        });

        View edit = view.findViewById(R.id.iv_ih_edit);
        // Only records of the codes list can be edited.
        edit.setVisibility("codes".equals(bean.getList()) ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, CreateDateActivity.class);
            intent.putExtra("id", (long) bean.getId());
            intent.putExtra("content", bean.getContent());
            intent.putExtra("type", bean.getType());
            mActivity.startActivity(intent);
        });
        view.findViewById(R.id.iv_ih_delete).setOnClickListener(v -> {
            // Deletes just this row's record; the selection is dropped and the host reloads
            // through upDate.
            QRCodeDateBeanUtil.getInstance(mActivity).delQRCodeDateBeanByQueryBuilder(Collections.singletonList(bean.getId()));
            mCheckArray.clear();
            mListener.upDate();
        });
        return view;
    }
}
