/*
 * Binds an array of PayOptionItem to list rows inflated from pay_item_layout. Each row shows an
 * icon in a SimpleDraweeView, a name and a selection mark. Rows are recycled through a ViewHolder
 * kept in the view's tag, and getView refills every field on each call.
 */
package cn.galnevan.app.cordova.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galnevan.app.resource.ResourceHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vallenix.busapp.R;

public class PayAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private PayOptionItem[] mOptions;

    public PayAdapter(Context context, PayOptionItem[] options) {
        mOptions = options;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null array is treated as an empty list, so no rows are requested.
        return mOptions != null ? mOptions.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions are the only key this adapter offers; getItem and getItemId carry nothing.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated only when the list has no view to recycle, and the holder saved
        // in its tag spares later findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pay_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.pay_item_icon_imageview);
            viewHolder.name = convertView.findViewById(R.id.pay_item_name_textview);
            viewHolder.selected = convertView.findViewById(R.id.pay_item_select_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mOptions != null) {
            viewHolder.icon.setImageURI("res://com.jhx.app/" + ResourceHelper.getInstance(mContext).getDrawableId(mOptions[position].getImgres()));
            viewHolder.name.setText(mOptions[position].getName());
            // Visibility is set in both branches because a recycled row may still show the mark of
            // the option it held before; a selected value of 0 hides it, and any other value shows
            // it.
            if (mOptions[position].getSelected() == 0) {
                viewHolder.selected.setVisibility(View.GONE);
            } else {
                viewHolder.selected.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView icon;
        TextView name;
        SimpleDraweeView selected;

    }
}
