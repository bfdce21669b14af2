/*
 * Tests editing the nickname and gender on the profile screen of a newly registered user. setUp
 * starts the stub server, registers and logs in a user, and builds MineInfoSettingActivity.
 * serverUser fetches that user from the server, so each change is checked both in
 * UserInfoManager's bean and remotely. The nickname is sent when the keyboard's done action fires,
 * and the gender is picked in a dialog fragment.
 */
package com.calbelio.f1mobilegame.mine.minesetting.mineInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.mine.MineTestSupport;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.GameCenterServer;

/** Nickname and gender on the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class MineInfoSettingActivityTest {
    private GameCenterServer server;
    private UserInfoBean user;
    private MineInfoSettingActivity activity;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        ServerTestSupport.forgetEarlierTests();
        user = MineTestSupport.loginNewUser(server);
        activity = Robolectric.buildActivity(MineInfoSettingActivity.class).setup().get();
    }

    /**
     * A blocking loadUserInfo call, so the value comes from the server rather than from the local
     * bean.
     */
    private UserInfoBean serverUser() {
        return NetWorkManager.createService().loadUserInfo(Collections.singletonMap("userId", "" + user.id))
                .blockingFirst().getResult().user;
    }

    @Test
    public void nicknameIsSentOnDoneAndStored() {
        EditText nickname = activity.findViewById(R.id.et_user_nickname);
        assertEquals(user.nickName, nickname.getText().toString());

        // Text that is only spaces counts as empty: done gives the empty-nickname toast instead of
        // sending.
        nickname.setText("  ");
        // Calling onEditorAction with IME_ACTION_DONE acts like pressing done on the keyboard.
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        nickname.setText("新的昵称");
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The update is asynchronous; the stored bean changes only once the server replies.
        ServerTestSupport.waitUntil(() -> "新的昵称".equals(UserInfoManager.getInstance().getInfoBean().nickName));
        assertEquals("新的昵称", serverUser().nickName);
        // The account is unchanged, so the nickname update kept the other fields of the stored
        // bean.
        assertEquals(user.account, UserInfoManager.getInstance().getInfoBean().account);
    }

    @Test
    public void genderPickedInDialogIsSentShownAndStored() {
        TextView gender = activity.findViewById(R.id.tv_change_gender);
        // A newly registered user starts with the gender not set.
        assertEquals("未设置", gender.getText().toString());

        gender.performClick();
        // Idling lets the fragment transaction commit, so the tag lookup finds the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        MineInfoChangeGenderDialog dialog = (MineInfoChangeGenderDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("MineInfoChangeGenderDialog");
        dialog.getDialog().findViewById(R.id.tv_gender_woman).performClick();
        // Polls until the label changes after the server call for the chosen gender.
        ServerTestSupport.waitUntil(() -> "女".equals(gender.getText().toString()));

        // The dialog dismisses itself once a choice is made.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MineInfoChangeGenderDialog"));
        // The female choice is stored as gender code 2, both locally and on the server.
        assertEquals(Integer.valueOf(2), UserInfoManager.getInstance().getInfoBean().gender);
        assertEquals(Integer.valueOf(2), serverUser().gender);
    }
}
