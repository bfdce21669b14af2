/*
 * Covers the settings screen of a freshly registered account, and changing its avatar. One test
 * checks the version label and the screen or chat link that each row opens. The avatar test walks
 * the whole chain: the permission request, the system picker, a content Uri served from an app
 * resource image, the crop screen built from its own intent, and the upload. It then checks the
 * stored user, the server's copy and a newly built settings screen. Each test starts the stub
 * server and calls forgetEarlierTests before registering a user.
 */
package com.calbelio.f1mobilegame.mine.minesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.base.http.NetWorkManager;
import com.calbelio.f1mobilegame.home.privatepolicy.PrivatePolicyActivity;
import com.calbelio.f1mobilegame.mine.MineInfoBean;
import com.calbelio.f1mobilegame.mine.MineTestSupport;
import com.calbelio.f1mobilegame.mine.UserInfoBean;
import com.calbelio.f1mobilegame.mine.UserInfoManager;
import com.calbelio.f1mobilegame.mine.minesetting.mineInfo.MineInfoSettingActivity;
import com.luck.picture.lib.utils.DoubleUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Collections;

import stubserver.GameCenterServer;

/** The settings screen and changing the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingAvatarTest {
    /**
     * The stub server from setUp; loginNewUser reads SMS codes from it, and the avatar test reads
     * its base URL.
     */
    private GameCenterServer server;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        ServerTestSupport.forgetEarlierTests();
    }

    @Test
    public void settingsShowVersionAndOpenTheirLinks() {
        MineTestSupport.loginNewUser(server);
        MineSettingActivity activity = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        assertEquals("当前版本：1.0.0", ((TextView) activity.findViewById(R.id.tv_current_version)).getText().toString());
        activity.findViewById(R.id.tv_mine_info).performClick();
        // getNextStartedActivity removes each intent it returns, so every click's intent is read
        // once, in order.
        assertEquals(MineInfoSettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_privatepolicy_list).performClick();
        assertEquals(PrivatePolicyActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_feedback).performClick();
        // Feedback starts an intent whose data is a chat URI for a fixed uin, not an intent naming
        // an activity class.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", shadow.getNextStartedActivity().getDataString());
    }

    /**
     * Without the storage permission a tap asks for it; with it, the system picker opens, the picked
     * image goes through the crop screen and is uploaded, and the stored user and a reopened settings
     * screen show the new avatar.
     */
    @Test
    public void pickedAndCroppedAvatarIsUploadedAndKept() throws Exception {
        UserInfoBean user = MineTestSupport.loginNewUser(server);
        MineSettingActivity activity = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ImageView avatar = activity.findViewById(R.id.iv_user_avatar);
        // PictureSelector ignores a tap within 600 ms of the last one (its clock starts anew per test).
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Advancing the looper clock by a second after the reset means the first tap is not taken
        // as a repeat click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        avatar.performClick();
        // Without the permission, the tap only asks for WRITE_EXTERNAL_STORAGE. Robolectric
        // records this both as the last requested permission and as a started REQUEST_PERMISSIONS
        // intent, and the null check shows nothing else was started.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        // The user grants it, and the picker's own read permission (READ_MEDIA_IMAGES on SDK 33+).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        avatar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the permissions granted, the second tap opens the ACTION_PICK picker instead.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The gallery answers with the content Uri of a real image.
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // The path is relative to the directory the tests run from, and the image must exist
        // there.
        File image = new File("src/main/res/mipmap-xxhdpi/user_default_avatar.png");
        // Every read of the picked Uri through this resolver gets a new stream of the file.
        // IOException is wrapped because the supplier cannot throw checked exceptions.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(image);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Delivers the picker's OK result with the Uri as data, as a gallery would.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop intent is not started at once, so the test polls with peek, which leaves the
        // intent queued for the get that follows.
        ServerTestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());

        // Builds UCropActivity from that intent, then passes its result code and intent back to
        // settings as the crop result.
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // The upload is asynchronous; the test relies on the new user having no icon until the
        // upload's reply is stored.
        ServerTestSupport.waitUntil(() -> UserInfoManager.getInstance().getInfoBean().icon != null);

        String icon = UserInfoManager.getInstance().getInfoBean().icon;
        // The URL must sit under the stub server's base URL, at the avatar path, with the user id
        // and a dash. The icon itself is the failure message.
        assertTrue(icon, icon.startsWith(server.baseUrl() + "avatar/" + user.id + "-"));
        // The account is unchanged, so storing the upload's result did not drop the other fields
        // of the bean.
        assertEquals(user.account, UserInfoManager.getInstance().getInfoBean().account);
        // loadUserInfo asks the server, so this checks that the icon was kept there, not only in
        // the local bean.
        MineInfoBean shown = NetWorkManager.createService()
                .loadUserInfo(Collections.singletonMap("userId", "" + user.id)).blockingFirst().getResult();
        assertEquals(icon, shown.user.icon);

        ImageView reopened = Robolectric.buildActivity(MineSettingActivity.class).setup().get().findViewById(R.id.iv_user_avatar);
        // The reopened screen loads the avatar asynchronously. Loading is done once the drawable
        // is a bitmap not created from the default avatar resource.
        ServerTestSupport.waitUntil(() -> reopened.getDrawable() instanceof BitmapDrawable
                && shadowOf(reopened.getDrawable()).getCreatedFromResId() != R.mipmap.user_default_avatar);
    }
}
