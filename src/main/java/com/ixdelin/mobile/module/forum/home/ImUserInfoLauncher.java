/*
 * Opens the user-info screen of a separate IM module through an implicit intent. The intent uses
 * the action ixdelin.action.goto, a URI whose scheme is the app_id string, the user as a JSON
 * string under member_gson, and formType 2. Both methods first check the im integer resource; when
 * it is 1001 or more they only show a toast. Any exception while building or starting the intent,
 * such as no activity answering it, is caught and shown as a toast.
 */
package com.ixdelin.mobile.module.forum.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.util.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.models.Member;
import com.ixdelin.mobile.module.forum.models.User;

import org.json.JSONObject;

public class ImUserInfoLauncher {

    public static void openMemberInfo(Context context, Member member) {
        if (context.getResources().getInteger(R.integer.im) >= 1001) {
            ToastUtils.showToast(context, R.string.fragment_circle_no_im_module);
            return;
        }
        try {
            Intent contactIntent = new Intent();
            contactIntent.setAction("ixdelin.action.goto");
            contactIntent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.im.userinfo"));
            // The whole Member object is serialised with Gson.
            contactIntent.putExtra("member_gson", new Gson().toJson(member));
            contactIntent.putExtra("formType", 2);
            context.startActivity(contactIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, R.string.search_user_toast_no_user_module);
        }
    }

    public static void openUserInfo(Context context, User user) {
        if (context.getResources().getInteger(R.integer.im) >= 1001) {
            ToastUtils.showToast(context, R.string.fragment_circle_no_im_module);
            return;
        }
        try {
            Intent contactIntent = new Intent();
            contactIntent.setAction("ixdelin.action.goto");
            contactIntent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.im.userinfo"));
            // Only these six fields are sent, with the nickname taken from getTrueNickName.
            JSONObject narrowUser = new JSONObject();
            narrowUser.put("id", user.getId());
            narrowUser.put("background", user.getBackground());
            narrowUser.put("icon", user.getIcon());
            narrowUser.put("nickName", user.getTrueNickName());
            narrowUser.put("signature", user.getSignature());
            narrowUser.put("remarkName", user.getRemarkname());
            contactIntent.putExtra("formType", 2);
            contactIntent.putExtra("member_gson", narrowUser.toString());
            context.startActivity(contactIntent);
        } catch (Exception e) {
            // Shows the no-IM message here, whereas openMemberInfo prints the stack trace and
            // shows the no-user-module message.
            ToastUtils.showToast(context, R.string.fragment_circle_no_im_module);
        }
    }

}
