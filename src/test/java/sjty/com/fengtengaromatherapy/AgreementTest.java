package sjty.com.fengtengaromatherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sjty.com.fengtengaromatherapy.BleToothInstructionsTest.frame;
import static sjty.com.fengtengaromatherapy.BleToothInstructionsTest.shows;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.vellenia.blelibrary.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import sjty.com.fengtengaromatherapy.activity.AgreementActivity;
import sjty.com.fengtengaromatherapy.base.App;
import sjty.com.fengtengaromatherapy.util.SharedPreferencesUtil;
import sjty.com.fengtengaromatherapy.ximalaya.XimalayaActivity;

/** The main screen in a Chinese locale: the agreement dialog and the centre button's device scene. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class AgreementTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void agreementDialogLinksAndAccept() throws Exception {
        Activity main = Host.toMain();
        Dialog dialog = agreementDialog();
        assertTrue(dialog.isShowing());
        // view5 starts the user agreement with position "2" and view7 starts the privacy page with
        // "1"; both are started by main, which stays behind the dialog.
        dialog.findViewById(R.id.view5).performClick();
        Activity agreement = Host.next(main);
        assertTrue(agreement instanceof AgreementActivity);
        assertEquals("2", agreement.getIntent().getStringExtra("position"));
        shows(agreement, "使用本App即表示您同意");
        dialog.findViewById(R.id.view7).performClick();
        Activity privacy = Host.next(main);
        assertEquals("1", privacy.getIntent().getStringExtra("position"));
        shows(privacy, "我们仅保存您的账号");

        // Accepting stores status 1, and the later resume must not bring the dialog back.
        dialog.findViewById(R.id.okBt).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, SharedPreferencesUtil.getUserAgarmentStatus(app));
        MainActivityTest.resume(main);
        assertFalse(agreementDialog().isShowing());
    }

    /**
     * Finds the agreement dialog among the dialogs shown so far by its okBt button, or returns
     * null if none has one.
     */
    private static Dialog agreementDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.okBt) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void centreButtonTogglesTheDeviceSceneAndOpensXimalaya() throws Exception {
        // These values are set before toMain, so the main screen starts from playback status 0,
        // saved type 4 and scene 5.
        App.zhumianPlayStatus = 0;
        SharedPreferencesUtil.putZhumianType(app, 4);
        SharedPreferencesUtil.putZhumianChangjing(app, 5);
        Activity main = Host.toMain();
        StandInDevice device = Host.device();
        // The first press sends E8 with 0105 and the second press sends E8 with 0000, so each
        // press toggles the scene; each E8 is written twice, around one empty E3 frame.
        for (String content : new String[]{"0105", "0000"}) {
            // Frames are cleared on each pass, so the list holds only this press's three writes.
            device.clearFrames();
            Host.click(main, R.id.lin_shop);
            assertEquals(Arrays.asList(frame("E8", content), frame("E3", ""), frame("E8", content)), device.frames());
            assertEquals(XimalayaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
