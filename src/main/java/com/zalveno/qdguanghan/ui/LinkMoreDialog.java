/*
 * A transparent, title-less dialog offering back, refresh and close buttons in a focus-tracking
 * row. The row's selection callback restyles whichever button gains or loses focus. Clicks do
 * nothing until setLinkMoreListener receives a non-null listener. After that, each click forwards
 * to the matching ILinkMore method and then dismisses the dialog.
 */
package com.zalveno.qdguanghan.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.boyile.flb.shop.R;
import com.zalveno.tvui.OnChildViewSelectedListener;
import com.zalveno.tvui.widget.FocusLinearLayout;

public class LinkMoreDialog extends Dialog {
    private Button backButton;
    private Button refreshButton;
    private Button closeButton;
    private ILinkMore listener ;

    public LinkMoreDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        // Window features must be requested before setContentView, or Android throws; so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_link_more);
        FocusLinearLayout focusLinearLayout = (FocusLinearLayout)findViewById(R.id.link_more_root_linLay);
        focusLinearLayout.setFocusShadowDrawable(R.drawable.button_focus_highlight);
        focusLinearLayout.setFocusMovingDuration(50L);
        // Focus changes in the row are reported here for every child, but only Button children are
        // restyled below.
        focusLinearLayout.setOnChildViewSelectedListener(new OnChildViewSelectedListener() {
            @Override
            public void onChildViewSelected(View view, boolean selected) {
                if (view instanceof Button) {
                    Button button = (Button)view;
                    if (selected) {
                        // Selected: a 20px blur with no offset gives a blue glow around white
                        // text. Deselected: a zero-radius shadow removes the glow and the text
                        // turns dark grey.
                        button.setShadowLayer(20.0f, 0.0f, 0.0f, Color.BLUE);
                        button.setTextColor(Color.WHITE);
                    } else {
                        button.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                        button.setTextColor(Color.DKGRAY);
                    }
                }
            }
        });

        backButton =(Button)findViewById(R.id.link_more_back_btn);
        refreshButton = (Button)findViewById(R.id.link_more_refresh_btn);
        closeButton = (Button)findViewById(R.id.link_more_close_btn);

    }

    /**
     * A single listener is shared by all three buttons and dispatches on the clicked view's id. It
     * is only called after a non-null listener has been stored, so the calls below have a target.
     */
    private void bindClickListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.link_more_back_btn:
                        listener.onBack();
                        break;
                    case R.id.link_more_refresh_btn:
                        listener.onRefresh();
                        break;
                    case R.id.link_more_close_btn:
                        listener.onClose();
                        break;
                }
                // Dismissal follows the callback on every click.
                dismiss();
            }
        };

        backButton.setOnClickListener(onClickListener);
        refreshButton.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(onClickListener);
    }

    public void setLinkMoreListener(ILinkMore listener) {
        // A null listener is ignored, which keeps any earlier listener and click bindings in
        // place.
        if (listener == null) {
            return;
        }

        this.listener = listener;
        bindClickListeners();
    }

    public interface ILinkMore {
        void onBack();
        void onRefresh();
        void onClose();
    }
}
