/*
 * Builds an animated alert dialog whose content depends on a type: normal, error, success,
 * warning, custom image, progress or input. Setters store values in fields and push them to views
 * only once onCreate has found the views; onCreate then replays every stored value and applies the
 * type. onStart plays the entry animations. Both cancel() and dismissWithAnimation() go through
 * startExitAnimation, which plays the exit animations and lets the modalOut listener close the
 * dialog afterwards. Button clicks go to the optional confirm, cancel and input callbacks, falling
 * back to an animated dismiss.
 */
package com.ec.union.ecdialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import hc.sdl.ymls.ResourceUtil;

public class EcAlertDialog extends Dialog implements View.OnClickListener {

    public static final int TYPE_NORMAL = 0; //普通
    public static final int TYPE_ERROR = 1; //错误
    public static final int TYPE_SUCCESS = 2; //成功
    public static final int TYPE_WARNING = 3; //警告
    public static final int TYPE_CUSTOM_IMAGE = 4; //自定义图片
    public static final int TYPE_PROGRESS = 5; //等待
    public static final int TYPE_INPUT = 6; //输入

    /**
     * Null until onCreate; methods test it to tell whether the views exist yet.
     */
    View contentView;
    private int type = TYPE_NORMAL;
    private Drawable customImage;
    private OnDialogClickListener cancelCallback;
    private OnDialogClickListener confirmCallback;
    private OnInputConfirmListener inputCallback;

    private TextView titleText;
    private TextView messageText;
    private FrameLayout  errorFrame;
    private FrameLayout  successFrame;
    private FrameLayout  progressFrame;
    private FrameLayout  editFrame;
    private SuccessTickView successTick;
    private ImageView errorX;
    private View maskLeft, maskRight;
    private ImageView customImageView;
    private FrameLayout warningFrame;
    private Button cancelButton;
    private Button confirmButton;
    private EditText inputStrEdit;
    private EditText inputNumEdit;
    private String title;
    private String message;
    private String inputStrHint;
    private String inputNumHint;
    private String cancelText;
    private String confirmText;
    private boolean showCancel;
    private boolean showContent;

    private Animation errorFrameIn;
    private AnimationSet errorXIn;
    private Animation successBowRotate;
    private AnimationSet successMaskLayout;
    private AnimationSet modalIn;
    private AnimationSet modalOut;
    private Animation modalCloseAnim;

    private Context context;

    private ProgressHelper progressHelper;

    /**
     * Set by startExitAnimation and read once the exit animation ends, to pick cancel over
     * dismiss.
     */
    boolean cancelRequested;

    public EcAlertDialog(Context context) {
        this(context, TYPE_NORMAL);
    }

    public EcAlertDialog(Context context, int alertType) {
        super(context, ResourceUtil.getStyleId(context, "ec_dialog_alert_dialog"));
        this.context = context;

        // Back press may close the dialog, which goes through the overridden cancel(), but a touch
        // outside does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // The helper is created now but only gets its wheel view in onCreate.
        progressHelper = new ProgressHelper(context);
        type = alertType;
        errorFrameIn = AnimationLoader.loadAnimation(getContext(), ResourceUtil.getAnimId(context, "ec_dialog_error_frame_in"));
        // The anim resources cast to AnimationSet must have a set as their root, or these casts
        // throw ClassCastException.
        errorXIn = (AnimationSet) AnimationLoader.loadAnimation(getContext(), ResourceUtil.getAnimId(context, "ec_dialog_error_x_in"));
        // API 10 及以下移除其中的 AlphaAnimation
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            List<Animation> animations = errorXIn.getAnimations();
            // Finds the index of the first AlphaAnimation; if there is none, the loop ends with
            // index equal to the size and nothing is removed. Only the first match is removed.
            int index = 0;
            for ( ; index < animations.size(); index++) {
                Animation animation = animations.get(index);
                if (animation instanceof AlphaAnimation) {
                    break;
                }
            }
            if (index < animations.size()) {
                animations.remove(index);
            }
        }

        successBowRotate = AnimationLoader.loadAnimation(getContext(), ResourceUtil.getAnimId(context, "ec_dialog_success_bow_roate"));
        successMaskLayout = (AnimationSet) AnimationLoader.loadAnimation(getContext(), ResourceUtil.getAnimId(context, "ec_dialog_success_mask_layout"));
        modalIn = (AnimationSet) AnimationLoader.loadAnimation(getContext(), ResourceUtil.getAnimId(context, "ec_dialog_modal_in"));
        modalOut = (AnimationSet) AnimationLoader.loadAnimation(getContext(), ResourceUtil.getAnimId(context, "ec_dialog_modal_out"));
        // The listener holds this dialog so that, when modalOut ends, the close begun by
        // startExitAnimation can be finished.
        modalOut.setAnimationListener(new ModalOutListener(this));
        // Close animation for the confirm button, run for 120 ms alongside modalOut.
        modalCloseAnim = new ButtonCloseAnimation(this);
        modalCloseAnim.setDuration(120);
    }

    /**
     * Before onCreate only the type is stored. onCreate calls back with fromCreate true, which
     * skips the reset on fresh views and leaves the entry animation to onStart. A later setType
     * resets all frames, shows the one for the new type and replays its entry animation.
     * TYPE_NORMAL and unknown values match no case, so they leave only the reset layout.
     */
    private void changeType(int type, boolean fromCreate) {
        this.type = type;
        if (contentView == null) {
            return;
        }
        if (!fromCreate) {
            resetViews();
        }
        switch (this.type) {
            case TYPE_ERROR:
                errorFrame.setVisibility(View.VISIBLE);
                break;
            case TYPE_SUCCESS:
                successFrame.setVisibility(View.VISIBLE);
                // Requires the mask set to hold at least two animations: the first goes to the
                // left mask, the second to the right.
                maskLeft.startAnimation(successMaskLayout.getAnimations().get(0));
                maskRight.startAnimation(successMaskLayout.getAnimations().get(1));
                break;
            case TYPE_WARNING:
                // Warning swaps the confirm button to the red background; resetViews puts back the
                // blue one.
                confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "ec_dialog_red_button_background"));
                warningFrame.setVisibility(View.VISIBLE);
                break;
            case TYPE_CUSTOM_IMAGE:
                // Applies the stored drawable; this is the only path by which an image set before
                // onCreate gets shown.
                setCustomImage(customImage);
                break;
            case TYPE_PROGRESS:
                progressFrame.setVisibility(View.VISIBLE);
                // Progress shows only the wheel, hiding confirm, message and cancel. resetViews
                // restores only the confirm button, so message and cancel stay hidden after a
                // later type change until their setters run.
                confirmButton.setVisibility(View.GONE);
                setMessageVisible(false);
                setCancelVisible(false);
                break;
            case TYPE_INPUT:
                editFrame.setVisibility(View.VISIBLE);
                break;
        }
        if (!fromCreate) {
            playEntryAnimation();
        }
    }

    /**
     * The flag must be set before the animations start: when modalOut ends,
     * CancelOrDismissRunnable reads it to choose between super.cancel() and super.dismiss(). Before
     * onCreate there are no views to animate, so it closes at once.
     */
    private void startExitAnimation(boolean isCancel) {
        cancelRequested = isCancel;
        if (contentView == null) {
            if (isCancel) {
                superCancel();
            } else {
                superDismiss();
            }
            return;
        }
        // Both animations start together; the dialog only closes when modalOut ends, not when the
        // button animation does.
        confirmButton.startAnimation(modalCloseAnim);
        contentView.startAnimation(modalOut);
    }

    /**
     * Hides every type frame and the custom image, and makes confirm visible with its blue
     * background. It also clears running animations so the next entry animation starts from its
     * beginning.
     */
    private void resetViews() {
        customImageView.setVisibility(View.GONE);
        errorFrame.setVisibility(View.GONE);
        successFrame.setVisibility(View.GONE);
        warningFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        editFrame.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "ec_dialog_blue_button_background"));

        errorFrame.clearAnimation();
        errorX.clearAnimation();
        successTick.clearAnimation();
        maskLeft.clearAnimation();
        maskRight.clearAnimation();
    }

    /**
     * Only error and success have entry animations. Called from onStart and after setType, so each
     * show or type change replays them.
     */
    private void playEntryAnimation() {
        if (type == TYPE_ERROR) {
            errorFrame.startAnimation(errorFrameIn);
            errorX.startAnimation(errorXIn);
        } else if (type == TYPE_SUCCESS) {
            successTick.startTickAnim();
            maskRight.startAnimation(successBowRotate);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Stores the drawable and shows it if the views exist. A null drawable is stored but does not
     * hide an image already shown. Before onCreate, the image appears only if the type is
     * TYPE_CUSTOM_IMAGE, because onCreate applies it through changeType.
     */
    public EcAlertDialog setCustomImage(Drawable drawable) {
        this.customImage = drawable;
        if (customImageView == null) {
            return this;
        }
        if (customImage != null) {
            customImageView.setVisibility(View.VISIBLE);
            customImageView.setImageDrawable(customImage);
        }
        return this;
    }

    /**
     * Same steps as setCustomImage.
     */
    public EcAlertDialog setCustomImageDrawable(Drawable drawable) {
        this.customImage = drawable;
        if (customImageView == null) {
            return this;
        }
        if (customImage != null) {
            customImageView.setVisibility(View.VISIBLE);
            customImageView.setImageDrawable(customImage);
        }
        return this;
    }

    /**
     * Resources.getDrawable throws NotFoundException for an unknown id.
     */
    public EcAlertDialog setCustomImageRes(int resId) {
        return setCustomImage(getContext().getResources().getDrawable(resId));
    }

    public EcAlertDialog setCustomImageResId(int resId) {
        return setCustomImage(getContext().getResources().getDrawable(resId));
    }

    /**
     * A cancel callback replaces the default animated dismiss on the cancel button, so it must
     * close the dialog itself if that is wanted.
     */
    public EcAlertDialog setCancelCallback(OnDialogClickListener callback) {
        this.cancelCallback = callback;
        return this;
    }

    /**
     * With an input callback set, a confirm click hands over both texts and leaves the dialog
     * open.
     */
    public EcAlertDialog setInputCallback(OnInputConfirmListener callback) {
        this.inputCallback = callback;
        return this;
    }

    /**
     * Runs before the input callback or the default dismiss; it does not stop the dismiss.
     */
    public EcAlertDialog setConfirmCallback(OnDialogClickListener callback) {
        this.confirmCallback = callback;
        return this;
    }

    /**
     * A null title is stored but leaves the shown text as it is. The title is also passed to the
     * link movement method, which exists only after onCreate; onCreate calls this again once it is
     * set.
     */
    public EcAlertDialog setDialogTitle(String title) {
        this.title = title;
        if (titleText != null && this.title != null) {
            titleText.setText(title);
        }
        if (movementMethod != null && (movementMethod instanceof LinkClickMovementMethod)) {
            ((LinkClickMovementMethod) movementMethod).setTitle(title);
        }
        return this;
    }

    /**
     * A non-null message also forces the message view visible. The text is parsed as HTML, so tags
     * render instead of showing literally. API 24 and up use compact mode, which separates block
     * elements with single line breaks.
     */
    public EcAlertDialog setMessage(String message) {
        this.message = message;
        if (this.message != null) {
            setMessageVisible(true);
        }
        if (messageText != null && this.message != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                messageText.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
            } else {
                messageText.setText(Html.fromHtml(message));
            }
        }
        return this;
    }

    /**
     * Stores the flag even before onCreate, which reapplies it after setMessage.
     */
    public EcAlertDialog setMessageVisible(boolean visible) {
        this.showContent = visible;
        if (messageText != null) {
            messageText.setVisibility(showContent ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public EcAlertDialog setConfirmText(String text) {
        this.confirmText = text;
        if (confirmButton != null && this.confirmText != null) {
            confirmButton.setText(confirmText);
        }
        return this;
    }

    /**
     * A non-null text also makes the cancel button visible, so call setCancelVisible(false)
     * afterwards to hide it again.
     */
    public EcAlertDialog setCancelText(String text) {
        this.cancelText = text;
        if (this.cancelText != null) {
            setCancelVisible(true);
        }
        if (cancelButton != null && this.cancelText != null) {
            cancelButton.setText(cancelText);
        }
        return this;
    }

    public EcAlertDialog setCancelVisible(boolean visible) {
        this.showCancel = visible;
        if (cancelButton != null) {
            cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public EcAlertDialog setInputStrHint(String hint) {
        this.inputStrHint = hint;
        if (inputStrEdit != null && this.inputStrHint != null) {
            inputStrEdit.setHint(inputStrHint);
        }
        return this;
    }

    public EcAlertDialog setInputNumHint(String hint) {
        this.inputNumHint = hint;
        if (inputNumEdit != null && this.inputNumHint != null) {
            inputNumEdit.setHint(inputNumHint);
        }
        return this;
    }

    public String getDialogTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isMessageVisible() {
        return showContent;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public boolean isCancelVisible() {
        return showCancel;
    }

    /**
     * Reads the edit directly, so it may only be called after onCreate has found inputStrEdit.
     */
    public String getInputStr() {
        return inputStrEdit.getText().toString();
    }

    /**
     * Same precondition as getInputStr, for the number field.
     */
    public String getInputNum() {
        return inputNumEdit.getText().toString();
    }

    /**
     * After onCreate this resets the views and replays the entry animation; before it, only the
     * type is stored.
     */
    public void setType(int type) {
        changeType(type, false);
    }

    /**
     * Closes through the exit animation with cancelRequested false, so the dialog is dismissed
     * rather than cancelled and no cancel listener fires.
     */
    public void dismissWithAnimation() {
        startExitAnimation(false);
    }

    /**
     * Back presses and other cancel() calls animate out first; the real Dialog.cancel runs later
     * through superCancel.
     */
    @Override
    public void cancel() {
        startExitAnimation(true);
    }

    // 退出动画结束后直接关闭，不再播放动画
    void superCancel() {
        super.cancel();
    }

    /**
     * Counterpart of superCancel for the dismiss path.
     */
    void superDismiss() {
        super.dismiss();
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    /**
     * Ids are matched by resource name on each click. Cancel runs the callback if one is set, else
     * an animated dismiss. Confirm runs the confirm callback first. Then the input callback, if
     * set, receives both edit texts and the dialog stays open; without it the dialog dismisses.
     * For example, with only a confirm callback set, a click runs it and then dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, "ec_dialog_cancel_button")) {
            if (cancelCallback != null) {
                cancelCallback.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == ResourceUtil.getId(context, "ec_dialog_confirm_button")) {
            if (confirmCallback != null) {
                confirmCallback.onClick(this);
            }
            if (inputCallback != null) {
                inputCallback.onConfirm(this, inputStrEdit.getText().toString(), inputNumEdit.getText().toString());
            } else {
                dismissWithAnimation();
            }
        }
    }

    /**
     * Link handler for the message text, built in onCreate.
     */
    private MovementMethod movementMethod;
    /**
     * When true, onCreate reuses the shared LinkClickMovementMethod instance instead of creating
     * one per dialog.
     */
    private boolean useSingletonMovement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "ec_alert_dialog"));
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        titleText = findViewById(ResourceUtil.getId(context, "ec_dialog_title_text"));
        messageText = findViewById(ResourceUtil.getId(context, "ec_dialog_content_text"));
        errorFrame = findViewById(ResourceUtil.getId(context, "ec_dialog_error_frame"));
        errorX = errorFrame.findViewById(ResourceUtil.getId(context, "ec_dialog_error_x"));
        successFrame = findViewById(ResourceUtil.getId(context, "ec_dialog_success_frame"));
        progressFrame = findViewById(ResourceUtil.getId(context, "ec_dialog_progress_dialog"));
        editFrame = findViewById(ResourceUtil.getId(context, "ec_dialog_edit_frame"));
        successTick = successFrame.findViewById(ResourceUtil.getId(context, "ec_dialog_success_tick"));
        maskLeft = successFrame.findViewById(ResourceUtil.getId(context, "ec_dialog_mask_left"));
        maskRight = successFrame.findViewById(ResourceUtil.getId(context, "ec_dialog_mask_right"));
        customImageView = findViewById(ResourceUtil.getId(context, "ec_dialog_custom_image"));
        warningFrame = findViewById(ResourceUtil.getId(context, "ec_dialog_warning_frame"));
        confirmButton = findViewById(ResourceUtil.getId(context, "ec_dialog_confirm_button"));
        cancelButton = findViewById(ResourceUtil.getId(context, "ec_dialog_cancel_button"));
        inputStrEdit = editFrame.findViewById(ResourceUtil.getId(context, "ec_dialog_input_str_edit"));
        inputNumEdit = editFrame.findViewById(ResourceUtil.getId(context, "ec_dialog_input_num_edit"));
        // Until now the helper had no wheel view.
        progressHelper.setProgressWheel(findViewById(ResourceUtil.getId(context, "ec_dialog_progressWheel")));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if (!useSingletonMovement) {
            movementMethod = LinkClickMovementMethod.create(context);
        } else {
            movementMethod = LinkClickMovementMethod.getInstance();
        }
        messageText.setMovementMethod(movementMethod);
        // Links in the message render in this fixed color.
        messageText.setLinkTextColor(Color.parseColor("#00BFFF"));

        // setMessage and setCancelText show their views again, so the stored visibility is
        // applied after them.
        boolean messageVisible = showContent;
        boolean cancelVisible = showCancel;
        setDialogTitle(title);
        setMessage(message);
        setCancelText(cancelText);
        setConfirmText(confirmText);
        setMessageVisible(messageVisible);
        setCancelVisible(cancelVisible);

        // fromCreate true: no reset, and the entry animation is left to onStart.
        changeType(type, true);

        // Hints are applied last; a null hint leaves the layout's own hint.
        setInputStrHint(inputStrHint);
        setInputNumHint(inputNumHint);
    }

    @Override
    protected void onStart() {
        contentView.startAnimation(modalIn);
        playEntryAnimation();
    }

}
