/*
 * Shows a help dialog where the user traces a cut on HelpCutView. Once an area is selected, the
 * drawing layout is swapped for a finished image, and after a delay the drawing is reset so the
 * demo can be tried again. onAreaSelected posts postRunnable after 1000 ms, postRunnable posts
 * resetRunnable after another 200 ms, and resetRunnable calls resetView. resetView cancels
 * whichever step is still pending and restores the drawing layout. The OK button notifies the
 * OkListener before dismissing.
 */
package com.km.photoblender;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.photoblender.callback.OkListener;
import com.km.photoblender.helpview.HelpCutView;

import java.util.List;

public class HelpDialog extends Dialog implements HelpCutView.AreaSelectionListener {

    private HelpCutView helpCutView;
    private LinearLayout finalLayout,animationLayout;
    private ImageView finalImage;
    private Button okButton;
    private OkListener okListener;
    /**
     * Second step of the delayed reset. It adds 200 ms, so the finished image stays on screen for
     * about 1000 + 200 = 1200 ms after a selection.
     */
    private Runnable postRunnable=new Runnable() {

        @Override
        public void run() {
            resetHandler = new Handler();
            resetHandler.postDelayed(resetRunnable, 200);
        }
    };
    private Handler resetHandler;
    private Handler delayHandler;
    private Runnable resetRunnable=new Runnable() {

        @Override
        public void run() {
            resetView();
        }
    };


    public HelpDialog(	Context context,OkListener okListener) {
        super(context);
        this.okListener=okListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);
        bindViews();

    }

    private void bindViews(){
        finalLayout=findViewById(R.id.linearFinalImage);
        animationLayout=findViewById(R.id.layoutAnimation);
        finalImage=findViewById(R.id.imageViewFinal);
        helpCutView=findViewById(R.id.sticker);
        helpCutView.setOnActionListener(this);
        okButton=findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                okListener.onOkClicked();
                HelpDialog.this.dismiss();
            }
        });
    }

    /**
     * Also runs from onStart, so each showing begins in the drawing state. Removing both pending
     * callbacks means a reset done early cannot be repeated by a step that was still queued. The
     * handler null checks cover the case where no selection has been made yet.
     */
    public void resetView() {
        if (helpCutView!=null) {
            helpCutView.resetPath();
        }
        if (resetHandler!=null) {
            resetHandler.removeCallbacks(resetRunnable);
            resetHandler=null;
        }
        if (delayHandler!=null) {
            delayHandler.removeCallbacks(postRunnable);
            delayHandler=null;
        }


        animationLayout.setVisibility(View.VISIBLE);
        finalLayout.setVisibility(View.GONE);
        helpCutView.initDrawing();

    }

    @Override
    public void onAreaSelected(RectF selectedArea, Path path,
                               List<Point> pointForPath) {

        animationLayout.setVisibility(View.GONE);
        finalLayout.setVisibility(View.VISIBLE);
        finalImage.setImageResource(R.drawable.help_cut_transprant);
        // A fresh Handler is made for each selection. resetView removes its callback, so a reset
        // within the first 1000 ms cancels the whole chain.
        delayHandler=new Handler();
        delayHandler.postDelayed(postRunnable, 1000);
    }


    @Override
    protected void onStart() {
        // onStart follows onCreate, so the layouts that resetView touches are already bound here.
        resetView();
        super.onStart();
    }
}
