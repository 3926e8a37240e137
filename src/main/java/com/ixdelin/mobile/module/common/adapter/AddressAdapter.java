/*
 * Binds a list of Address entries to rows showing name, phone and street, with the default
 * address's street prefixed by a highlighted label, an optional selection mark and an edit icon
 * that opens AddAddressActivity for a result. The default address id is read from UserManager at
 * construction and read again on every notifyDataSetChanged, so changes made elsewhere show after
 * a refresh. Only the addresses list becomes rows; otherAddresses is consulted only by isEmpty.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.AddAddressActivity;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.HighlightSpan;
import com.ixdelin.mobile.module.common.util.UserManager;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<Address> addresses;
    private List<Address> otherAddresses;
    private String defaultAddressId;
    /**
     * When false the selection icon is removed from the layout; when true it is shown on the row
     * whose id matches selectedAddressId.
     */
    private boolean showSelected;
    private String selectedAddressId;
    private boolean showSaveAndUse;

    public AddressAdapter(Context context, List<Address> addresses, List<Address> otherAddresses, boolean showSelected, String selectedAddressId) {
        this.context = context;
        this.addresses = addresses;
        this.otherAddresses = otherAddresses;
        defaultAddressId = UserManager.getInstance().getDefaultAddressId(context);
        this.showSelected = showSelected;
        this.selectedAddressId = selectedAddressId;
    }

    public void setShowSaveAndUse(boolean showSaveAndUse) {
        this.showSaveAndUse = showSaveAndUse;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_address, parent, false);
            holder = new AddressHolder();
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.nameView = (TextView) convertView.findViewById(R.id.address_name);
            holder.telView = (TextView) convertView.findViewById(R.id.address_tel);
            holder.streetView = (TextView) convertView.findViewById(R.id.address_street);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.address_edit);
            convertView.setTag(holder);
        } else {
            holder = (AddressHolder) convertView.getTag();
        }
        Address address = addresses.get(position);
        holder.nameView.setText(address.getName());
        holder.telView.setText(address.getTel());
        holder.streetView.setText(address.getDetailAddress());
        // The label is added only for the default address and only when the
        // current_location_address resource flag is false; getId must not be null here.
        if (address.getId().equals(defaultAddressId) && !context.getResources().getBoolean(R.bool.current_location_address)) {
            // Example with label "Default": originText becomes " Default   12 Main St", indexOf("
            // ", 1) finds index 8, and the spans cover indexes 0 to 8, the leading space, the word
            // and one trailing space. A label that itself contains a space would end the span at
            // that space.
            String defaultLabel = " ".concat(context.getString(R.string.activity_address_default));
            String originText = defaultLabel.concat("   ").concat(holder.streetView.getText().toString());
            SpannableString spannableString = new SpannableString(originText);
            int lastCharIdx = originText.indexOf(" ", 1);
            spannableString.setSpan(new HighlightSpan(context, R.color.text_color_high_light), 0, lastCharIdx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, lastCharIdx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 10 is in dip because the second argument is true.
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, lastCharIdx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.streetView.setText(spannableString);
        }
        // The listener is replaced on every bind so a recycled row edits its current address;
        // context must be an Activity for the cast below.
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAddressActivity.class);
                intent.putExtra("intent_address_key", addresses.get(position));
                intent.putExtra("INTENT_KEY_SHOW_SAVE_AND_USE", showSaveAndUse);
                ((Activity) context).startActivityForResult(intent, 11);
            }
        });
        // INVISIBLE rather than GONE on unselected rows keeps their space, so text lines up with
        // the selected row.
        if (!showSelected) {
            holder.selectedIcon.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(selectedAddressId) && selectedAddressId.equals(address.getId())) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Counts otherAddresses too, so the list is not reported empty while otherAddresses has
        // entries even with zero rows.
        return addresses.isEmpty() && otherAddresses.isEmpty();
    }

    @Override
    public void notifyDataSetChanged() {
        defaultAddressId = UserManager.getInstance().getDefaultAddressId(context);
        super.notifyDataSetChanged();
    }

    static class AddressHolder {
        ImageView selectedIcon;
        TextView nameView;
        TextView telView;
        TextView streetView;
        ImageView editIcon;
    }
}
