/*
 * Shows a one-off popup offering a free category to a new user, built from the first entry of the
 * new-user category list kept in AppPreferences. show() builds the Dialog on the top activity,
 * initViews() finds the views and wires close, and bindData() fills them and finally shows the
 * window. The confirm button turns the entry's map into routing params and opens it through
 * AppRouter. The Dialog is held in a static field, so every instance shares it and each show()
 * replaces it.
 */
package com.evrolia.gxdd.dialog.newuser;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrolia.gxdd.AppRouter;
import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.base.util.LogUtils;
import com.evrolia.gxdd.huhu.activity.ActivityStack;
import com.evrolia.gxdd.widget.view.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.HashMap;

public class NewUserFreeCateDialog {

    /**
     * Replaced by the first list entry in bindData(); the confirm listener reads and extends this
     * same map.
     */
    private HashMap<String,Object> params = new HashMap<>();
    private View closeView;
    private TextView confirmButton;
    private TextView categoryName;
    private ImageView starIcon;
    private ImageView cateImage;
    /**
     * Static, so it is shared by all instances; a later show() replaces the reference that
     * dismiss() acts on.
     */
    public static Dialog dialog;

    private void bindData(){
        ArrayList<HashMap<String, Object>> newUserCateList = AppPreferences.getNewUserCateList();
        // With a null or empty list nothing is bound, but the dialog is still shown below with its
        // layout defaults.
        if (newUserCateList != null && newUserCateList.size() > 0){
            params = newUserCateList.get(0);

            // A missing key becomes an empty string rather than the text "null".
            String image = params.get("image") == null ? "" : params.get("image").toString();
            String name = params.get("name") == null ? "" : params.get("name").toString();
            categoryName.setText("《"+name+"》");
            // Long names leave no room for the star icon
            if (!name.isEmpty() && name.length()>7){
                starIcon.setVisibility(View.GONE);
            }
            Glide.with(BaseApp.context)
                    .load(image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.load_default_icon)
                    .bitmapTransform(new RoundedCornersTransform(BaseApp.context,8))
                    .into(cateImage);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds routing keys to the entry's own map, so the whole entry goes to
                    // AppRouter as the open request.
                    params.put("opentype", "story");
                    // A missing story_id is sent as "0".
                    params.put("openvar", params.get("story_id") == null ? "0" : params.get("story_id").toString());
                    AppRouter.openWithThrottle(BaseApp.context, params);
                    dialog.dismiss();
                }
            });
        }
        // Showing here means the dialog appears only after binding has run; an exception in
        // initViews skips this call.
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }



    private void initViews(){
        LogUtils.print("zjhystjm");
        closeView = dialog.findViewById(R.id.view_close);
        confirmButton = (TextView) dialog.findViewById(R.id.text_btn);
        categoryName = (TextView) dialog.findViewById(R.id.text_cate_name);
        starIcon = (ImageView) dialog.findViewById(R.id.img_star_1);
        cateImage = (ImageView) dialog.findViewById(R.id.img_free_cate);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.print("zjhystjm_dx");
                dismiss();
            }
        });

        // Must follow the findViewById calls, since bindData writes to those views.
        bindData();
    }


    public void dismiss() {
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public void show() {
        dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_new_user_free_cate_list_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        try {
            // Any failure finding or binding views is logged and the dialog is never shown.
            initViews();
        }catch (Exception e){
            LogUtil.logError(e.getMessage());
        }
    }
}
