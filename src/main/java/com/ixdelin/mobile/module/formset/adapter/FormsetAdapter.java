/*
 * Shows submitted forms in a RecyclerView, one row per FormsetInfo, with its title (plus score
 * when enabled), a reformatted creation time and its review status. createFormsetViewHolder
 * inflates the rows and bindViewHolder fills them. The holder's click listener reads the same
 * shared list by adapter position. It opens the form's web page in WebViewActivity, using the user
 * id captured at construction.
 */
package com.ixdelin.mobile.module.formset.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.util.DateFormatUtils;
import com.ixdelin.mobile.module.common.util.UrlUtils;
import com.ixdelin.mobile.module.common.util.UserManager;
import com.ixdelin.mobile.module.formset.R;
import com.ixdelin.mobile.module.formset.models.FormsetInfo;

import java.util.List;

/**
 * 常用表单数据源适配器
 */
public class FormsetAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FormsetInfo> formsetList;
    /**
     * Read once in the constructor, and clicks use this captured value, so a login after
     * construction is not seen here. The session token, by contrast, is looked up at click time.
     */
    private String userId;

    public FormsetAdapter(Context context, List<FormsetInfo> formsetList) {
        this.context = context;
        this.formsetList = formsetList;
        userId = UserManager.getInstance().getUserId(context);
    }


    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can be created before any data arrives.
        return formsetList == null ? 0 : formsetList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFormsetViewHolder(parent, viewType);
    }

    /**
     * Every row uses the same layout, so viewType is ignored. attachToRoot is false because
     * RecyclerView adds the view itself.
     */
    public FormsetViewHolder createFormsetViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mformset_view_formset_item, parent, false);
        return new FormsetViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FormsetViewHolder) holder, position);
    }

    public void bindViewHolder(FormsetViewHolder holder, int position) {
        FormsetInfo formsetInfo = formsetList.get(position);
        // Re-parses the creation timestamp from the pattern with a 'T' separator and milliseconds
        // into a plain date-time, which drops the 'T' and the fraction.
        String time = DateFormatUtils.formatDate(formsetInfo.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss");
        holder.timeView.setText(time);
        String text;
        if (formsetInfo.isShowScore()) {
            // The score is formatted through the string resource's pattern and placed after the
            // title in full-width brackets.
            text = formsetInfo.getFormTitle().concat("（").concat(String.format(context.getString(R.string.mformset_score_unit), formsetInfo.getScore())).concat("）");
        } else {
            text = formsetInfo.getFormTitle();
        }
        holder.titleView.setText(text);
        // Status values outside the three handled cases leave the state text as it was.
        switch (formsetInfo.getStatus()) {//1=待審核,2=通過,3=沒通過
            case 1:
                holder.stateView.setText(context.getString(R.string.mformset_type_wait));
                break;
            case 2:
                holder.stateView.setText(context.getString(R.string.mformset_type_pass));
                break;
            case 3:
                holder.stateView.setText(context.getString(R.string.mformset_type_not_pass));
                break;
        }
    }

    /**
     * Non-static so that its click listener can reach the adapter's list, context and user id.
     */
    public class FormsetViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView titleView;
        TextView timeView;
        TextView stateView;

        public FormsetViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);

            // The listener is attached once per holder, so it looks up the row with
            // getAdapterPosition at click time rather than using a position fixed at bind time.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormsetInfo formsetInfo = formsetList.get(getAdapterPosition());

                    // Without a user id or a form id, the tap does nothing.
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(formsetInfo.getObjectId())) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // The URL is the base URL plus /member/formset/ and the form id, with the
                        // user id, session token and platform as query parameters. The form title
                        // goes along as an extra for the web screen.
                        String url = UrlUtils.getBaseUrl(context)
                                .concat("/member/formset/")
                                .concat(formsetInfo.getObjectId())
                                .concat("?maxleap_userid=")
                                .concat(userId)
                                .concat("&maxleap_sessiontoken=")
                                .concat(UserManager.getInstance().getSessionToken(context))
                                .concat("&platform=Android");
                        intent.putExtra("intent_key_url", url);
                        intent.putExtra("intent_key_title", formsetInfo.getFormTitle());
                        context.startActivity(intent);
                    }
                }
            });

        }
    }

}
