/*
 * Pages through a list of image URLs inside a dialog, one TouchImageView per page. Each page is
 * inflated and added to the container in instantiateItem and removed in destroyItem. The inflated
 * view itself is the page key checked by isViewFromObject. A single tap closes the enclosing
 * dialog; a long press asks whether to save the shown bitmap and reports the result with a toast.
 */
package com.ixdelin.mobile.module.support.adapters;

import android.content.Context;
import android.content.DialogInterface;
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
import com.ixdelin.mobile.module.support.R;
import com.ixdelin.mobile.module.support.utils.PictureSaver;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<String> imageUrls;
    /**
     * The enclosing dialog that a single tap on any page dismisses.
     */
    private AlertDialog dialog;
    private Context context;

    public ImagePagerAdapter(Context context, List<String> imageUrls, AlertDialog dialog) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.dialog = dialog;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.msupport_view_image, container, false);
        final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.image);
        // Loads the full URL built from the stored value, fitted and resized to the screen width
        // and height; failures show the error drawable.
        ImageLoader.with(context)
                .load(ImageUrlBuilder.getImageUrl(imageUrls.get(position)))
                .error(R.drawable.multi_default_error).fitCenter()
                .resize(PriceTextUtils.getScreenWidth(context), PriceTextUtils.getScreenHeight(context))
                .into(imageView);
        // Long press offers to save the picture
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                        .setMessage(R.string.msupport_activity_chat_dialog_save_pic)
                        .setPositiveButton(R.string.dialog_confirm_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If the shown drawable is not a BitmapDrawable, the &&
                                // short-circuits, PictureSaver is never called and the failure
                                // toast appears.
                                boolean saved = imageView.getDrawable() instanceof BitmapDrawable
                                        && PictureSaver.save(((BitmapDrawable) imageView.getDrawable()).getBitmap());
                                ToastUtils.showToast(context, saved ? R.string.msupport_activity_chat_toast_save_success : R.string.msupport_activity_chat_toast_save_failed);
                                // This dialog parameter is the confirmation dialog, shadowing the
                                // field, so the image dialog stays open.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.dialog_confirm_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                // Returning true consumes the long press, so the single-tap handler does not also
                // close the image dialog.
                return true;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // PagerAdapter expects instantiateItem to add the page to the container itself; the same
        // view is returned as the page key.
        container.addView(view);

        return view;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
