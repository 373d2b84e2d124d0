/*
 * Keeps a daily screen-usage tally and a full-screen tinted overlay window, and shows the tally in
 * a foreground notification. Screen on and off callbacks from ScreenStateMonitor restart or cancel
 * a Timer whose task adds 30 seconds of use every 30 seconds. onScreenOff also adds the elapsed
 * seconds of sessions shorter than one tick, and both paths write the current EyeTimeModel back to
 * EyeTimeStore. The model and store are shared between the Timer thread and main-thread callbacks,
 * so most store access around the model sits inside synchronized (dataStore) blocks. Bound clients
 * reach the instance through EyeBinder to call initTodayModel, createNotification, showOverlay and
 * hideOverlay.
 */
package com.android.eyeshield;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.android.eyeshield.data.EyeTimeModel;
import com.android.eyeshield.data.EyeTimeStore;
import com.android.eyeshield.fragment.EyeMainActivity;
import com.android.eyeshield.monitor.ScreenStateMonitor;
import com.android.eyeshield.sunday_alarm.SundayAlarmScheduler;
import com.android.eyeshield.util.AppUtils;
import com.android.eyeshield.util.DateUtils;
import com.android.eyeshield.util.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

public class EyeService extends Service {
    private ScreenStateMonitor screenMonitor;

    /**
     * onBind returns a new one per call, and getService hands the bound caller this service
     * instance so it can call the public methods directly.
     */
    public class EyeBinder extends Binder {
        public EyeService getService() {
            return EyeService.this;
        }
    }

    /**
     * The close PendingIntent built in createNotification and the IntentFilter registered in
     * onCreate both use this action, and they must match for the close button to reach
     * buttonReceiver.
     */
    private final String actionButton = "com.android.eyeshield.EyeService.action_button";
    private Notification.Builder notificationBuilder;
    private RemoteViews notificationViews;

    /**
     * Receives the notification's close button (ButtonId 3): closes the notification and saves
     * IS_OPEN_NOTIFY "off", as the fragment's own close does.
     */
    private final BroadcastReceiver buttonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a ButtonId extra read as 0 and are ignored.
            if (intent.getIntExtra("ButtonId", 0) == 3) {
                stopForegroundNotification();
                AppUtils.saveSetting(EyeService.this, "IS_OPEN_NOTIFY", "off");
            }
        }
    };

    private WindowManager windowManager;
    private EyehieldView overlayView;
    /**
     * Guards addView and removeView so the window is not added twice and is only removed while
     * attached.
     */
    private boolean overlayAdded = false;
    /**
     * Loaded from the bottom_height setting in onCreate; showOverlay adds four times this value to
     * the window height when the screen is taller than wide.
     */
    private int bottomHeight = 0;
    /**
     * Starts at -1 and is then the last color passed to showOverlay; animateOverlayColor picks its
     * branch by comparing it against -1.
     */
    private int overlayColor = -1;
    /**
     * While either animator runs, animateOverlayColor refuses a new color and returns false.
     */
    private ValueAnimator alphaInAnimator;
    private ValueAnimator alphaOutAnimator;

    public int getOverlayColor() {
        return overlayColor;
    }

    /**
     * 设置导航栏高度
     * @param h
     */
    public void setBottomHeight(int h) {
        bottomHeight = h;

        // Persisted so onCreate can restore it after the service is recreated; it only affects the
        // next window showOverlay adds, not one already attached.
        AppUtils.put(this, "bottom_height", h);
    }

    public EyeService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return new EyeBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private Timer timer;

    /**
     * A cancelled java.util.Timer takes no new tasks, so every scheduleTimer call must follow
     * resetTimer, which swaps in a fresh Timer.
     */
    private void resetTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }

        timer  = new Timer();
    }

    /**
     * 开始计时
     */
    private void scheduleTimer(){
        // Runs on the Timer's own thread, first after 30 s and then every 30 s, so each tick
        // assumes the screen stayed on for the whole interval; one full minute on gives two ticks
        // and adds 60.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                //每半分钟记录屏幕
                if(timeModel != null) {
                    // Called first so that a tick after midnight moves the model to the new day
                    // before adding time.
                    refreshTimeModel();

                    //当前日期的数据
                    synchronized (dataStore) {
                        // Models whose id is -100 are neither counted nor written back.
                        if (timeModel.getId() != -100) {
                            timeModel.setUseTime(timeModel.getUseTime() + 30);
                            dataStore.update(timeModel.toValues(), timeModel.getId());
                            updateNotificationText(timeModel);
                        }
                    }
                }
            }
        };

        if(timer != null){
            timer.schedule(task, 30000, 30000);
        }
    }

    /**
     * Leaves the cancelled Timer in the field; onCreate and onScreenOn replace it through
     * resetTimer before scheduling again.
     */
    private void cancelTimer(){
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        bottomHeight = (Integer) AppUtils.get(this, "bottom_height", 0);

        screenMonitor = new ScreenStateMonitor(this);
        screenMonitor.setListener(screenListener);
        registerReceiver(buttonReceiver, new IntentFilter(actionButton));

        // Counting starts when the service is created, before any screen-on callback arrives.
        resetTimer();
        scheduleTimer();

        //注册星期日闹钟
        SundayAlarmScheduler.getInstance(this).register(this);
    }
    /**
     * Set during construction, before onCreate, from the application singleton; it is also the
     * lock for the synchronized blocks here.
     */
    private final EyeTimeStore dataStore = EyeApplication.getInstance().getTimeStore();
    private EyeTimeModel timeModel;

    /**
     * Does nothing until initTodayModel has set timeModel. When the model's date is not today's,
     * it loads today's row; if there is none, it inserts a new row while the store holds fewer
     * than 14 rows, and otherwise takes the earliest row and relabels it in memory as today with
     * one open and use time 1. The relabelled row is saved under its old id by the next update.
     */
    private void refreshTimeModel(){
        if(timeModel != null){
            String today = DateUtils.getDateString(0);

            if(!timeModel.getDate().equals(today)){
                android.util.Log.i("EyeService", "日期已改变");
                //日期已改变，查询新日期的数据
                synchronized (dataStore) {
                    timeModel = dataStore.queryByDate(today);

                    if (timeModel == null) {
                        android.util.Log.i("EyeService", "新的日期已过12点");
                        if (dataStore.getCount() < 14) {
                            android.util.Log.i("EyeService", "没有当前日期数据，新建");
                            //数据少于14个开始记录当前日期数据
                            timeModel = new EyeTimeModel();
                            timeModel.setDate(today);
                            timeModel.setOpenTimes(1);
                            timeModel.setUseTime(0);

                            // insert returns a long row id, which is narrowed to int for the
                            // model.
                            int id = (int)(dataStore.insert(timeModel.toValues()));
                            timeModel.setId(id);
                        }else{
                            android.util.Log.i("EyeService", "已超过14个，寻找最早的日期的数据填充当前日期");
                            EyeTimeModel m = dataStore.queryEarliest();

                            if(m != null){
                                timeModel = m;

                                //使用记录最早的，
                                timeModel.setDate(DateUtils.getDateString(0));
                                timeModel.setOpenTimes(1);
                                timeModel.setUseTime(1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 数据库中没有记录，初始化当日记录，
     * - 当日,
     * - 14条数据之内,新增,
     * - 14条之外找日期最早的数据,修改,使用，
     *
     */
    public void initTodayModel() {
        // Skips the store entirely when the in-memory model already carries today's date.
        if(timeModel != null && timeModel.getDate() != null && timeModel.getDate().equals(DateUtils.getDateString(0))){
            android.util.Log.i("EyeService", "该日期已初始化，无需初始化");
            // 该日期已初始化，无需初始化
            return;
        }

        // Uses the same selection as refreshTimeModel. For example, with 14 rows stored and none
        // for today, the earliest-dated row becomes today's model.
        synchronized (this.dataStore) {
            String today = DateUtils.getDateString(0);

            timeModel = this.dataStore.queryByDate(today);

            if (timeModel != null) {
                android.util.Log.i("EyeService", "该日期已存在，记录该日期:" + timeModel.toString());
                return;
            }

            if(dataStore.getCount() < 14){
                android.util.Log.i("EyeService", "没有当前日期数据，新建");

                //数据少于14个开始记录当前日期数据
                timeModel = new EyeTimeModel();
                timeModel.setDate(today);
                timeModel.setOpenTimes(1);
                timeModel.setUseTime(0);

                int id = (int)(dataStore.insert(timeModel.toValues()));

                timeModel.setId(id);
            }else{
                android.util.Log.i("EyeService", "已超过7个，寻找最早的日期的数据填充当前日期");

                EyeTimeModel model = dataStore.queryEarliest();

                if(model != null){
                    timeModel = model;

                    //使用记录最早的，
                    timeModel.setDate(DateUtils.getDateString(0));
                    timeModel.setOpenTimes(1);
                    timeModel.setUseTime(1);
                }
            }
        }
    }

    /**
     * Stays zero until the first screen-on, which makes onScreenOff skip the short-session branch.
     */
    private long lastScreenOnTime = 0;

    private ScreenStateMonitor.ScreenStateListener screenListener = new ScreenStateMonitor.ScreenStateListener() {
        @Override
        public void onScreenOn() {
            lastScreenOnTime = System.currentTimeMillis();

            // Restarts the 30 s cycle so the first tick lands 30 s after this screen-on.
            resetTimer();
            scheduleTimer();

            //亮屏刷新次数
            if(timeModel != null){
                //进入12点后的新的日期
                refreshTimeModel();

                //当前日期的数据
                synchronized (dataStore) {
                    if (timeModel.getId() != -100) {
                        // Each screen-on counts as one more open and is written at once.
                        timeModel.setOpenTimes(timeModel.getOpenTimes() + 1);
                        dataStore.update(timeModel.toValues(), timeModel.getId());
                        android.util.Log.i("EyeService", "亮屏开始计时：" + timeModel.toString());
                    }
                }
            }

            resetTimer();
            scheduleTimer();

        }

        @Override
        public void onScreenOff() {
            android.util.Log.i("EyeService", "灭屏停止计时");

            if(lastScreenOnTime != 0) {
                // A session shorter than one tick got no timer credit, so its whole length is
                // added in seconds. Screen on at t and off at t + 12 500 ms gives timegap 12 500
                // and adds 12. Longer sessions keep only the ticks already counted.
                long timegap = System.currentTimeMillis() - lastScreenOnTime;

                //判断时间间隔，防止两次灭屏
                if(timegap < 30 * 1000){
                    //记录时间间隔
                    android.util.Log.i("EyeService", "灭屏间隔不足记录时间间隔");

                    if(timeModel != null && timeModel.getId() != -100) {
                        timeModel.setUseTime(timeModel.getUseTime() + (int) (timegap / 1000));

                        dataStore.update(timeModel.toValues(), timeModel.getId());
                    }
                }else{
                    android.util.Log.i("EyeService", "灭屏间隔超过记录时间间隔");
                }
            }

            //灭屏就停止计时
            cancelTimer();
        }

        @Override
        public void onUserPresent() {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForegroundNotification();
        hideOverlay();
        screenMonitor.unregister();
        unregisterReceiver(buttonReceiver);

        cancelTimer();
    }

    /**
     * 获取遮罩透明度
     */
    public float getOverlayAlpha() {
        // Reports the view alpha minus 0.19999999. The view starts at 0.6, so this gives about
        // 0.4, the same value returned when no view exists.
        return  overlayView != null ? (overlayView.getAlpha() - 0.19999999f) : 0.4f;
    }

    /**
     * 停止前台通知
     */
    public void stopForegroundNotification(){
        // Passing true also removes the notification when leaving the foreground state.
        stopForeground(true);
    }

    /**
     * 设置通知栏的usagetimme
     * @param model
     */
    private void updateNotificationText(EyeTimeModel model){
        // Only acts after createNotification has built the builder and views; before that, timer
        // ticks leave the notification untouched.
        if(notificationBuilder != null && notificationViews != null){
            android.util.Log.i("EyeService", "setNotificationText：" + timeModel.toString());

            String str = getResources().getString(R.string.notify_title) + "\n";

            str += getResources().getString(R.string.today_use_time) + TextUtils.formatDuration(this, model.getUseTime()) + "，" +
                    getResources().getString(R.string.today_open_time) + model.getOpenTimes() + getResources().getString(R.string.open_times);

            notificationViews.setTextViewText(R.id.use_hint, str);

            notificationBuilder.setContent(notificationViews);
            // Reposting under the same id 110 replaces the notification from createNotification
            // rather than adding another one.
            startForeground(110, notificationBuilder.build());		 	//设置前台服务
        }
    }

    /**
     * 创建通知栏
     */
    public void createNotification(){
        notificationBuilder = new Notification.Builder(getApplicationContext());
        notificationViews = new RemoteViews(getPackageName(), R.layout.notify_layout); //获取资源文件

        Intent startActIntent = new Intent(this, EyeMainActivity.class);
        startActIntent.putExtra("start_form_service", true); //代表从服务进入
        startActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request codes 1 and 3 keep this PendingIntent and the close broadcast distinct, and
        // FLAG_UPDATE_CURRENT refreshes the extras when a PendingIntent is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, startActIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //点击通知，进入app
        notificationViews.setOnClickPendingIntent(R.id.notify_root_layout, pendingIntent); //点击操作

        Intent closeIntent = new Intent(actionButton).putExtra("ButtonId", 3);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 3, closeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationViews.setOnClickPendingIntent(R.id.close, closePendingIntent);

        // Without a model, use_hint keeps the layout's own text until the first timer tick calls
        // updateNotificationText.
        if(timeModel != null){
            String str = getResources().getString(R.string.notify_title) + "\n";
            str += getResources().getString(R.string.today_use_time) + TextUtils.formatDuration(this, timeModel.getUseTime()) + "，" +
                    getResources().getString(R.string.today_open_time) + timeModel.getOpenTimes() + getResources().getString(R.string.open_times);
            notificationViews.setTextViewText(R.id.use_hint, str);
        }

        notificationViews.setTextViewText(R.id.notify_image_title, AppUtils.getNotifyImageTitle(this));
        notificationBuilder.setSmallIcon(R.mipmap.notify_icon);

        notificationBuilder.setContent(notificationViews);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // VISIBILITY_SECRET keeps the notification off the secure lock screen; the setter
            // exists from API 21.
            notificationBuilder.setVisibility(Notification.VISIBILITY_SECRET);
        }

        startForeground(110, notificationBuilder.build());
    }

    /**
     *  [0,1]
     *  0 完全透明
     *  1 完全不透明
     */
    public void setOverlayAlpha(float alpha) {
        // Has no effect before the first showOverlay creates the view.
        if(overlayView != null)
            overlayView.setAlpha(alpha);
    }

    /**
     * +color 新色
     * @param color
     * @return
     */
    private boolean animateOverlayColor(int color){

        // Refusing while a fade runs keeps two animators from writing the alpha at once, and the
        // caller sees false.
        if(alphaInAnimator != null && alphaInAnimator.isRunning()){
            return false;
        }

        if(alphaOutAnimator != null && alphaOutAnimator.isRunning()){
            return false;
        }

        //启动一个透明度变化动画，变浅然后再变深，切换之后再变深
        float f = overlayView.getAlpha();

        // showOverlay stores the color before calling this, so this branch runs only when -1 was
        // passed. It ramps alpha from 0.19999999 up to the current value and swaps the color at
        // once.
        if (overlayView != null && overlayColor == -1) {
            alphaInAnimator = ValueAnimator.ofFloat(0.19999999f, f);
            alphaInAnimator.setDuration(500);
            alphaInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    overlayView.setAlpha((float) animation.getAnimatedValue());
                }
            });

            alphaInAnimator.start();

            overlayView.setBackgroundColor(color);
        }else{
            if (overlayView != null) {
                // Fades to fully transparent over 500 ms. The end listener then fades back to the
                // captured alpha f over 500 ms and swaps the color while the view is invisible, so
                // a switch takes about one second.
                alphaInAnimator = ValueAnimator.ofFloat(f, 0);
                alphaInAnimator.setDuration(500);
                alphaInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        overlayView.setAlpha((float) animation.getAnimatedValue());
                    }
                });
                alphaInAnimator.start();

                // Adding the listener after start still catches the end, since the animation
                // finishes on a later frame.
                alphaInAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //完全透明之后,开始透明度增加的动画
                        alphaOutAnimator = ValueAnimator.ofFloat(0, f);
                        alphaOutAnimator.setDuration(500);
                        alphaOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                overlayView.setAlpha((float) animation.getAnimatedValue());
                            }
                        });

                        alphaOutAnimator.start();

                        overlayView.setBackgroundColor(color);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }

        return true;
    }

    public boolean isOverlayAdded() {
        return overlayAdded;
    }

    /**
     * 附加提醒窗口
     */
    public boolean showOverlay(int color){
        // Stored before branching so animateOverlayColor sees the new value.
        this.overlayColor = color;

        // When the window is already attached, only the color animation runs.
        if(overlayAdded){
            return animateOverlayColor(overlayColor);
        }

        overlayView = new EyehieldView(getApplicationContext());
        // This starting alpha is what getOverlayAlpha reports as about 0.4.
        overlayView.setAlpha(0.6f);

        boolean result = animateOverlayColor(overlayColor);

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // From Android O, windows drawn over other apps must use TYPE_APPLICATION_OVERLAY; older
        // releases take TYPE_SYSTEM_OVERLAY.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        }

        params.format = PixelFormat.RGBA_8888;

        // Not focusable and not touchable, so touches and keys reach the apps below. The layout
        // flags let the window extend past the screen insets.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        params.alpha = 1.0f;
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        display.getRealSize(outPoint);

        // Both sides use the longer screen edge so the window covers either orientation. For
        // 1080x2340, width is 2340 and height is 2340 plus bottomHeight times four; for 2340x1080,
        // both are 2340, because the addition only applies in the second branch of the
        // conditional.
        params.width = outPoint.x > outPoint.y ? outPoint.x : outPoint.y;
        params.height = outPoint.x > outPoint.y ? outPoint.x : outPoint.y + bottomHeight * 4;

        //添加窗口并显示
        windowManager.addView(overlayView, params);

        // Set only after addView returns, so an add that throws leaves the flag false.
        overlayAdded = true;

        return result;
    }

    /**
     * 隐藏遮罩
     */
    public void hideOverlay(){
        if(windowManager != null && overlayAdded){
            // The flag is cleared first; the detached view is left in the field, and showOverlay
            // builds a new one next time.
            overlayAdded = false;

            windowManager.removeView(overlayView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not read.
        return START_STICKY;
    }
}
