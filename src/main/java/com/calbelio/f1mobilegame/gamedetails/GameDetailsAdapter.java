/*
 * Binds game intro images into a list, one ImageView per item. When an item gives width and height
 * strings, the view's height is set to keep the image's aspect ratio across the screen width minus
 * 30dp. Glide then loads the URL as a bitmap.
 */
package com.calbelio.f1mobilegame.gamedetails;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.custom.CommonAdapter;
import com.calbelio.f1mobilegame.base.custom.CommonViewHolder;
import com.calbelio.f1mobilegame.base.utils.UiUtils;

import java.util.List;

public class GameDetailsAdapter extends CommonAdapter<GameDetailsBean.GameInfoBean.GameIntroImgBean>{
    private Context mContext;

    public GameDetailsAdapter(Context context, List<GameDetailsBean.GameInfoBean.GameIntroImgBean> mDatas) {
        super(context, mDatas, R.layout.item_game_intro);
        mContext = context;
    }

    @Override
    public void setConverView(CommonViewHolder holder, GameDetailsBean.GameInfoBean.GameIntroImgBean gameIntroImgBean) {
        ImageView iv_game_intro = (ImageView) holder.getView(R.id.iv_game_intro);
        //设置图片的高度
        if(!TextUtils.isEmpty(gameIntroImgBean.width)&&!TextUtils.isEmpty(gameIntroImgBean.height)) {
            int width = Integer.valueOf(gameIntroImgBean.width);
            int height = Integer.valueOf(gameIntroImgBean.height);
            // For example, a 1080px screen with 30dp at 90px and an image of 1000 by 500 gives 990
            // * 500 / 1000 = 495px. Multiplying before dividing keeps integer precision.
            int viewHeight = (UiUtils.getScreenWidth() - UiUtils.dp2px(30)) * height / width;
            ViewGroup.LayoutParams layoutParams = iv_game_intro.getLayoutParams();
            layoutParams.height = viewHeight;
        }
        Glide.with(mContext).asBitmap().load(gameIntroImgBean.url).into(iv_game_intro);
    }
}
