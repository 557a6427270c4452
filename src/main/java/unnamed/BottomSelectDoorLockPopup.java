/*
 * Bottom-sheet popup for picking one of two door locks during live viewing and confirming that the
 * lock should open. Call create() before show(): create inflates the layout for the current
 * orientation, builds the PopupWindow and wires the buttons to onClick. show() then reads the
 * device session from the status, labels the locks and places the window. A tap on either lock
 * button opens a confirmation dialog, and its commit sends the open command with index 1 or 2.
 * Every dismissal is forwarded to the optional dismissListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/***
 * 直播底部门锁选择弹窗
 */
public class BottomSelectDoorLockPopup implements View.OnClickListener {
    public PopupWindow popupWindow;
    public Context context;
    /**
     * Session taken from liveStatus on each show; the confirm dialog's commit uses it to send the
     * open command.
     */
    public ServerBase device;
    public DeviceInfo liveStatus;
    public ConstraintLayout layout;
    public Button closeButton;
    public Button doorLock1Button;
    public Button doorLock2Button;
    public TextView doorLock1Text;
    public TextView doorLock2Text;
    /**
     * Optional; it is called for every dismissal, including the close button and the dismiss that
     * show performs before re-showing.
     */
    public PopupDismissListener dismissListener;

    public BottomSelectDoorLockPopup(Context context) {
        this.context = context;
    }

    /**
     * The order matters: inflateLayout assigns the button fields that bindClickListeners
     * dereferences.
     */
    public BottomSelectDoorLockPopup create() {
        inflateLayout();
        bindClickListeners();
        return this;
    }

    public void dismiss() {
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final void bindClickListeners() {
        closeButton.setOnClickListener(this);
        doorLock1Button.setOnClickListener(this);
        doorLock2Button.setOnClickListener(this);
    }

    public final void inflateLayout() {
        // Orientation is read only here, so the inflated layout stays fixed after a rotation,
        // while show re-checks orientation for size and placement.
        if (OrientationUtils.isLandscape()) {
            layout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.view_live_bottom_select_door_lock_layout_land, null);
        } else {
            layout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.view_live_bottom_select_door_lock_layout, null);
        }
        closeButton = layout.findViewById(R.id.bt_close);
        doorLock1Button = layout.findViewById(R.id.bt_door_lock1);
        doorLock2Button = layout.findViewById(R.id.bt_door_lock2);
        doorLock1Text = layout.findViewById(R.id.tv_door_lock1);
        doorLock2Text = layout.findViewById(R.id.tv_door_lock2);
        // This starting size is provisional, because show sets width and height before each
        // display.
        int vHeight = ScreenUtil.getScreenHeight(context);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, vHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    public void show(View v, DeviceInfo liveStatus, int vHeight) {
        // Missing input makes show a silent no-op, as does calling it before create.
        if (v == null || liveStatus == null || liveStatus.getDeviceSession() == null) {
            return;
        }
        if (popupWindow == null) {
            return;
        }
        // Re-showing dismisses first, which also fires dismissListener.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        this.device = liveStatus.getDeviceSession();
        this.liveStatus = liveStatus;
        // Labels are written only when at least two names exist. For names ["Front", "Back"], text
        // 1 becomes Front and text 2 becomes Back. With zero or one name, the labels keep their
        // previous text.
        if (device.getDoorLockNames().size() > 1) {
            doorLock1Text.setText(device.getDoorLockNames().get(0));
            doorLock2Text.setText(device.getDoorLockNames().get(1));
        }
        // In landscape the popup fills the screen width and parent height at the END edge. In
        // portrait it spans the parent width with the caller's vHeight and drops below v.
        if (OrientationUtils.isLandscape()) {
            int screenWidth = ScreenUtil.getScreenWidth(context);
            this.popupWindow.setWidth(screenWidth);
            this.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.showAtLocation(v, Gravity.END, 0, 0);
        } else {
            this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.setHeight(vHeight);
            this.popupWindow.showAsDropDown(v);
        }
    }

    /**
     * lockIndex is 1-based: onClick passes 1 or 2, and it is forwarded unchanged to openDoor.
     */
    public final void showDoorLockConfirm(final int lockIndex) {
        new CommonDialog(context)
                .setTitle(context.getResources().getString(R.string.DoorBell_Open_Alert_Title))
                .setCancelable(false)
                .setCommitText(context.getResources().getString(R.string.Configure_Alarm_Trigger_OK))
                .setCancelText(context.getResources().getString(R.string.Free_Version_Alert_Cancel))
                .setCallback(new CommonDialog.Callback() {
            @Override
            public void onCommit() {
                // Connectivity is checked at commit time, not when the dialog opened, so going
                // offline in between shows the offline toast instead of sending.
                if (device == null || liveStatus == null || !liveStatus.isOnline()) {
                    ToastUtil.show(context.getResources().getString(R.string.MediaPlayer_OffLine));
                    return;
                }
                device.openDoor(1, lockIndex);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // The lock buttons only open the confirm dialog; the popup stays visible until close or
        // another dismissal.
        if (v.getId() == R.id.bt_close) {
            dismiss();
        } else if (v.getId() == R.id.bt_door_lock1) {
            showDoorLockConfirm(1);
        } else if (v.getId() == R.id.bt_door_lock2) {
            showDoorLockConfirm(2);
        }
    }
}
