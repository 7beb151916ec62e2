/*
 * Builds and wires the camera screen's controls. uiinit looks up views from the activity held in
 * App.ctx, resizes them for the display, and attaches listeners that forward work to
 * UIButtonHandler. Every button tap goes through one shared listener into Clicker, which turns the
 * tapped view into an action number, dispatches it, and plays a snap or click sound. Pinch
 * gestures on the control layer and drags on three seek bars drive the zoom and offset values,
 * while text labels follow the thumbs. All state is held in static fields, so uiinit must run once
 * before any listener or Clicker can fire.
 */
package ixrelia.SuperZoom;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import lib.helper.Toast;
import lib.vsb.VerticalSeekBar;

public class UIElementManager {

    /**
     * Created in uiinit with room for one stream at a time, so a new sound can cut off the one
     * still playing.
     */
    static SoundPool soundPool;
    /**
     * Sound ID returned by SoundPool.load for the snap sound; playsound(0) plays it.
     */
    private static int sound;
    /**
     * Sound ID for the click sound that every other handled action plays.
     */
    private static int sound1;

    public static RelativeLayout uiholder, splashholder, galholder;

    /**
     * Most buttons come in pairs, such as snapPic and snapPic1, and Clicker maps both members of a
     * pair to the same action.
     */
    public static ImageButton share1, share, set1, set, snapPic, snapPic1, gallary, gallary1, effectchange, effectchange1, focus, record, flash, broim, broim1, next, prev, swapCamera;

    public static VerticalSeekBar sb1;
    public static SeekBar sb, sb2;

    public static ImageView fr;
    public static ProgressBar pb;

    protected static TextView text_seekbar11, text_seekbar1;
    public static TextView text_seekbar2;


    /**
     * Running pinch values for sb and sb1. They are kept as floats so that small scale factors can
     * add up between the integer progress updates.
     */
    public static float sbscale = 1.0f, sbscale1 = 1.0f;

    static ScaleGestureDetector gd;

    private static ScaleGestureDetector.OnScaleGestureListener scaleListener;

    public static View freeapp, freeapp1;

    public static ImageView za, zb, temp, temp1;

    protected static TextView tt1, tt2;

    public static ImageView appname;

    private static View.OnClickListener click;

    private static View.OnLongClickListener longclick;

    private static View.OnTouchListener touchListener;

    /**
     * Multiplies the view's layout width and height by the given factors. The compound assignment
     * truncates back to int: for a 1280x720 display (x=1.6, y=1.2), a 50x40 view becomes 80x48.
     */
    static void setscale(View v, float x, float y) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        p.height *= y;
        p.width *= x;
        v.setLayoutParams(p);

    }

    /**
     * Must run on an Activity context, because App.ctx is cast to Activity. It assigns all view
     * fields before resizing them and attaching listeners, so the listeners never see a null
     * field.
     */
    public static void uiinit() {
        Var.fr = 0;
        Var.freez = false;
        // One stream, music stream type, and the default sample quality argument of 0.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        sound = soundPool.load(App.ctx, R.raw.snap, 1);
        sound1 = soundPool.load(App.ctx, R.raw.click, 1);
        Var.LoadStrings();
        scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                text_seekbar1.setVisibility(View.GONE);
                text_seekbar2.setVisibility(View.GONE);

            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                text_seekbar1.setVisibility(View.VISIBLE);
                text_seekbar2.setVisibility(View.VISIBLE);
                // The running value is multiplied by the gesture factor, then raised to at least
                // factor times the current progress and capped at 100. For example, with sbscale
                // 1.0, progress 40 and factor 1.1, the result is max(44, 1.1) = 44, so the bar
                // moves to 44. A later factor of 0.9 gives max(36, 39.6) = 39.6, which becomes 39.
                sbscale *= detector.getScaleFactor();
                sbscale = Math.max(detector.getScaleFactor() * (sb.getProgress()), sbscale);
                sbscale1 *= detector.getScaleFactor();
                sbscale1 = Math.max(detector.getScaleFactor() * (sb1.getProgress()), sbscale1);
                sbscale = Math.min(100.0f, sbscale);
                sbscale1 = Math.min(100.0f, sbscale1);

                // Setting progress in code fires each bar's change listener, so the pinch reaches
                // UIButtonHandler through the same path as a drag.
                sb.setProgress((int) sbscale);
                sb1.setProgress((int) sbscale1);

                // Passes the vertical bar its own current size right after its progress changes.
                sb1.onSizeChanged(sb1.getWidth(), sb1.getHeight(), 0, 0);
                return true;
            }
        };
        gd = new ScaleGestureDetector(App.ctx, scaleListener);
        Display display = ((Activity) App.ctx).getWindowManager()
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // scale factors relative to an 800x600 reference layout
        float x = width / 800.0f, y = height / 600.0f;
        RelativeLayout cam = (RelativeLayout) (((Activity) App.ctx).findViewById(R.id.camera));
        cam.addView(App.mView, cam.getBottom());
        splashholder=(RelativeLayout) (((Activity) App.ctx).findViewById(R.id.splash));
        galholder=(RelativeLayout) (((Activity) App.ctx).findViewById(R.id.galholder));
        uiholder = (RelativeLayout) (((Activity) App.ctx).findViewById(R.id.holder));
        // The control layer starts hidden.
        uiholder.setVisibility(View.GONE);

        appname = (ImageView) (((Activity) App.ctx).findViewById(R.id.appname));

        fr = (ImageView) (((Activity) App.ctx).findViewById(R.id.frz));
        pb = (ProgressBar) (((Activity) App.ctx).findViewById(R.id.pb));

        tt1 = (TextView) (((Activity) App.ctx).findViewById(R.id.Tt01));
        tt2 = (TextView) (((Activity) App.ctx).findViewById(R.id.Tt02));

        text_seekbar1 = (TextView) (((Activity) App.ctx).findViewById(R.id.tv1));
        text_seekbar11 = (TextView) (((Activity) App.ctx).findViewById(R.id.tv11));

        text_seekbar2 = (TextView) (((Activity) App.ctx).findViewById(R.id.tv2));

        swapCamera = (ImageButton) (((Activity) App.ctx).findViewById(R.id.button));

        snapPic = (ImageButton) (((Activity) App.ctx).findViewById(R.id.snap));

        gallary = (ImageButton) (((Activity) App.ctx).findViewById(R.id.gal));

        effectchange = (ImageButton) (((Activity) App.ctx).findViewById(R.id.cool));

        broim = (ImageButton) (((Activity) App.ctx).findViewById(R.id.broim));

        flash = (ImageButton) (((Activity) App.ctx).findViewById(R.id.flash));

        focus = (ImageButton) (((Activity) App.ctx).findViewById(R.id.focus));

        record = (ImageButton) (((Activity) App.ctx).findViewById(R.id.rec));

        next = (ImageButton) (((Activity) App.ctx).findViewById(R.id.next1));

        prev = (ImageButton) (((Activity) App.ctx).findViewById(R.id.pre1));

        set = (ImageButton) (((Activity) App.ctx).findViewById(R.id.setting));

        set1 = (ImageButton) (((Activity) App.ctx).findViewById(R.id.setting1));

        sb = (SeekBar) (((Activity) App.ctx).findViewById(R.id.offset));
        sb1 = (VerticalSeekBar) (((Activity) App.ctx).findViewById(R.id.Zoom));
        sb2 = (SeekBar) (((Activity) App.ctx).findViewById(R.id.offset1));

        gallary1 = (ImageButton) (((Activity) App.ctx).findViewById(R.id.gal1));

        effectchange1 = (ImageButton) (((Activity) App.ctx).findViewById(R.id.cool1));

        broim1 = (ImageButton) (((Activity) App.ctx).findViewById(R.id.broim1));
        snapPic1 = (ImageButton) (((Activity) App.ctx).findViewById(R.id.snap1));

        share = (ImageButton) (((Activity) App.ctx).findViewById(R.id.share));
        share1 = (ImageButton) (((Activity) App.ctx).findViewById(R.id.share1));

        click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Clicker(v);

            }
        };

        freeapp = ((Activity) App.ctx).findViewById(R.id.freeapp);

        freeapp1 = ((Activity) App.ctx).findViewById(R.id.freeapp1);

        za = (ImageView) (((Activity) App.ctx).findViewById(R.id.zp));
        zb = (ImageView) (((Activity) App.ctx).findViewById(R.id.zm));
        temp = (ImageView) (((Activity) App.ctx).findViewById(R.id.temps));
        temp1 = (ImageView) (((Activity) App.ctx).findViewById(R.id.temps1));

        setscale(za, x, y);
        setscale(zb, x, y);
        setscale(temp, x, y);
        setscale(temp1, x, y);
        setscale(text_seekbar1, x, y);
        setscale(text_seekbar11, x, y);
        setscale(text_seekbar2, x, y);
        setscale(tt1, x, y);
        setscale(tt2, x, y);
        setscale(swapCamera, x, y);
        setscale(gallary, x, y);
        setscale(effectchange, x, y);
        setscale(broim, x, y);
        setscale(flash, x, y);
        setscale(focus, x, y);
        setscale(record, x, y);
        setscale(next, x, y);
        setscale(prev, x, y);
        setscale(snapPic, x, y);
        setscale(gallary1, x, y);
        setscale(effectchange1, x, y);
        setscale(broim1, x, y);
        setscale(snapPic1, x, y);
        setscale(set, x, y);
        setscale(set1, x, y);
        setscale(share, x, y);
        setscale(share1, x, y);
        setscale(freeapp, x, y);
        setscale(freeapp1, x, y);
        setscale(fr,x,y);

        swapCamera.setOnClickListener(click);
        snapPic.setOnClickListener(click);
        snapPic1.setOnClickListener(click);
        gallary.setOnClickListener(click);
        gallary1.setOnClickListener(click);
        effectchange.setOnClickListener(click);
        effectchange1.setOnClickListener(click);
        flash.setOnClickListener(click);
        focus.setOnClickListener(click);
        broim.setOnClickListener(click);
        broim1.setOnClickListener(click);
        record.setOnClickListener(click);
        next.setOnClickListener(click);
        prev.setOnClickListener(click);
        set.setOnClickListener(click);
        set1.setOnClickListener(click);
        share.setOnClickListener(click);
        share1.setOnClickListener(click);
        fr.setOnClickListener(click);

        // INVISIBLE keeps the button's layout space. Flash and focus below use GONE, which removes
        // their space from the layout.
        if (Camera.getNumberOfCameras() == 1)
            swapCamera.setVisibility(View.INVISIBLE);
        if (!App.ctx.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH))
            flash.setVisibility(View.GONE);
        if (!App.ctx.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_AUTOFOCUS))
            focus.setVisibility(View.GONE);
        // Returning true consumes the down event, so the view keeps receiving the rest of the
        // gesture and the detector sees every pointer event.
        uiholder.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gd.onTouchEvent(event);

                return true;
            }
        });

        // These calls come before the listeners are attached, so resetting to 0 triggers no
        // handler.
        sb.setProgress(0);
        sb1.setProgress(0);
        sb2.setProgress(0);

        sb1
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        text_seekbar2.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        text_seekbar2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Zoom is updated on every change. The label moves only while Var.freez is
                        // false.
                        UIButtonHandler.setzoom(progress);
                        if (Var.freez == false) {
                            // Thumb position in pixels along the bar's usable length, computed in
                            // integers with the multiply first to keep precision. With height 500,
                            // thumbOffset 20, max 100 and progress 50, this gives 460 * 50 / 100 =
                            // 230.
                            int val = (seekBar.getHeight() - 2 * seekBar
                                    .getThumbOffset())
                                    * progress
                                    / seekBar.getMax();
                            text_seekbar2.setText("Hardware Zoom " + progress + "%");

                            text_seekbar2.setX(seekBar.getX() + 2
                                    * seekBar.getThumbOffset());
                            // The bar counts upward from its bottom, so the label's Y is measured
                            // back from the bottom edge. In the example above it is seekBar.getY()
                            // + 500 - 230 - 40.
                            text_seekbar2.setY(seekBar.getY()
                                    + seekBar.getHeight() - val
                                    - 2 * seekBar.getThumbOffset());
                        }
                    }
                });

        // The handler's return value decides whether the long press is consumed, and so whether a
        // normal click also follows.
        longclick = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return UIButtonHandler.longc(v);
            }
        };

        focus.setLongClickable(true);
        focus.setOnLongClickListener(longclick);

        sb
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {



                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Unlike sb1, this bar calls setoffset only while Var.freez is false.
                        if (Var.freez == false) {
                            UIButtonHandler.setoffset(progress);

                            // Same thumb-position formula as the vertical bar, but using width, so
                            // the label slides horizontally with the thumb.
                            int val = (seekBar.getWidth() - 2 * seekBar
                                    .getThumbOffset())
                                    * progress
                                    / seekBar.getMax();
                            text_seekbar1.setText("Software Zoom" + progress + "%");

                            text_seekbar1.setX(seekBar.getX() + val);
                            text_seekbar1.setY(seekBar.getY()
                                    + seekBar.getThumbOffset());
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        text_seekbar1.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        text_seekbar1.setVisibility(View.GONE);
                    }
                });

        sb2
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // This bar calls setoffset on every change, with no Var.freez check, and
                        // its label shows the raw progress value.
                        UIButtonHandler.setoffset(progress);
                        int val = (seekBar.getWidth() - 2 * seekBar
                                .getThumbOffset())
                                * progress
                                / seekBar.getMax();
                        text_seekbar11.setText("Offset" + progress);

                        text_seekbar11.setX(seekBar.getX() + val);
                        text_seekbar11.setY(seekBar.getY()
                                + seekBar.getThumbOffset());
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        text_seekbar11.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        text_seekbar11.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Matches the view against the stored fields by identity, so it only recognises views assigned
     * in uiinit. A view that matches nothing leaves action at -1, which dispatches nothing and
     * plays no sound.
     */
    public static void Clicker(View v) {
        int action = -1;
        if (v == swapCamera)
            action = 0;
        if ((v == snapPic) || (v == snapPic1))
            action = 1;
        if ((v == gallary) || (v == gallary1))
            action = 2;
        if ((v == effectchange) || (v == effectchange1))
            action = 3;
        if ((v == broim) || (v == broim1))
            action = 4;
        if (v == focus)
            action = 5;
        if (v == flash)
            action = 6;
        if (v == record)
            action = 7;
        if (v == next)
            action = 8;
        if (v == prev)
            action = 9;
        if ((v == set) || (v == set1))
            action = 10;
        if ((v == share) || (v == share1))
            action = 11;
        if(v==fr)
            action=12;
        // in demo mode, snapping with effects 3 and 4 is locked
        if ((Var.demo == 2) && ((Var.cool == 3) || (Var.cool == 4))
                && (action == 1)) {
            // Setting action to -1 also skips the sound at the end, so a blocked snap is silent
            // apart from the toast.
            action = -1;
            Toast.makeText(App.ctx, Var.Unlock, Toast.LENGTH_SHORT).show();
        }
        switch (action) {
            case 0:
                UIButtonHandler.swap();
                break;
            case 1:
                UIButtonHandler.snap();
                break;
            case 2:
                UIButtonHandler.gal();
                break;
            case 3:
                UIButtonHandler.cool();
                break;
            case 4:
                UIButtonHandler.browse();
                break;
            case 5:
                UIButtonHandler.focus();
                break;
            case 6:
                UIButtonHandler.flash();
                break;
            case 7:
                UIButtonHandler.record();
                break;
            case 8:
                UIButtonHandler.next();
                break;
            case 9:
                UIButtonHandler.prev();
                break;
            case 10:
                UIButtonHandler.setting();
                break;
            case 11:
                UIButtonHandler.share();
                break;
            case 12:
                UIButtonHandler.frz();
                break;

            default:
                break;
        }
        // A snap plays the snap sound, and every other handled action plays the click sound.
        if (action == 1)
            playsound(0);
        else if (action != -1)
            playsound(1);
    }


    /**
     * Index 0 means the snap sound, which plays only when Var.bcams is set. Any other index means
     * the click sound, which plays only when Var.buis is set. Both play at full left and right
     * volume, priority 0, no loop and normal rate.
     */
    private static void playsound(int i) {
        if (Var.bcams && i == 0)
            soundPool.play(sound, 1, 1, 0, 0, 1);
        if (Var.buis && i != 0)
            soundPool.play(sound1, 1, 1, 0, 0, 1);

    }
}
