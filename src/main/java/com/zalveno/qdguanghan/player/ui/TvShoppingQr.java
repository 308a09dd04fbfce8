package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.tools.QrCodeTools;
import com.zalveno.tvui.widget.ViewAnimatorEx;

/**
 * The sale's buy QR code on the right of the playing item; shown when playback starts and the
 * sale has a QR text.
 */
public class TvShoppingQr extends PlayMaskChildBase {
    private ImageView qrImage;
    private View progress;
    private GetSaleDetailData.Content content;

    public TvShoppingQr(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.layout_popup_qrcode, this, true);
        qrImage = (ImageView) findViewById(R.id.shop_detail_qrCode_img);
        progress = findViewById(R.id.shop_detail_qrCode_progress);
    }

    public void setContent(GetSaleDetailData.Content content) {
        this.content = content;
        if (isShown()) {
            refresh();
        }
    }

    private boolean hasQrCode() {
        return content != null && !TextUtils.isEmpty(content.getQrCodeUrl());
    }

    @Override
    public void onPlayStart(IExtMediaPlayer player) {
        super.onPlayStart(player);
        if (hasQrCode() && getPlayMask() != null) {
            getPlayMask().show(getId());
        }
    }

    @Override
    public void refresh() {
        if (!hasQrCode()) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.d_280dp);
        Bitmap bitmap = QrCodeTools.createQrCodeBitmap(content.getQrCodeUrl(), size, size);
        if (bitmap != null) {
            qrImage.setImageBitmap(bitmap);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean onActivateKey(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(KeyEvent event) {
        return false;
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.LEFT;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.RIGHT;
    }
}
