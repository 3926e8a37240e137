/*
 * Pages through full-screen images inside a dialog, one page per URL. instantiateItem inflates a
 * zoomable TouchImageView, loads the image resized to the screen and adds the page to the
 * container. It returns the page view itself as the key, which isViewFromObject compares by
 * identity and destroyItem removes. A tap on the image closes the hosting dialog, and a long press
 * offers to save the picture through ImageSaver.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.common.util.ImageLoader;
import com.ixdelin.mobile.module.common.util.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.util.PriceTextUtils;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.common.widget.TouchImageView;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.utils.ImageSaver;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<String> urls;
    private Context context;
    /**
     * The dialog hosting the pager; tapping any image dismisses it.
     */
    private AlertDialog dialog;

    public ImagePagerAdapter(Context context, List<String> urls, AlertDialog dialog) {
        this.context = context;
        this.urls = urls;
        this.dialog = dialog;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = LayoutInflater.from(context).inflate(R.layout.mim_view_image, container, false);
        final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.image);
        // The image is fitted and resized to the screen's width and height, and the placeholder
        // shows until the load finishes.
        ImageLoader.with(context).load(ImageUrlBuilder.getImageUrl(urls.get(position))).placeholder(R.drawable.multi_default_error).fitCenter()
                .resize(PriceTextUtils.getScreenWidth(context), PriceTextUtils.getScreenHeight(context)).
                into(imageView);

        // long press offers to save the shown picture
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                        .setMessage(R.string.mim_activity_chat_dialog_save_pic)
                        .setPositiveButton(R.string.dialog_confirm_sure, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a bitmap can be saved. If the view holds no drawable, or
                                // one that is not a BitmapDrawable, saving is skipped and the
                                // failure toast is shown.
                                BitmapDrawable bd = imageView.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) imageView.getDrawable() : null;
                                Bitmap bitmap = bd == null ? null : bd.getBitmap();
                                boolean saved = bitmap != null && ImageSaver.saveBitmap(bitmap);
                                ToastUtils.showToast(context, saved ? R.string.mim_activity_chat_toast_save_success : R.string.mim_activity_chat_toast_save_failed);
                                // This dialog is the confirmation's own parameter, which hides the
                                // field, so only the confirm dialog closes and the image viewer
                                // stays open.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.dialog_confirm_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                // Consuming the long press keeps the tap listener from also closing the viewer.
                return true;
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
